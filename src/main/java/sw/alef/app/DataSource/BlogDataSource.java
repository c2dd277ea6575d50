/*
 * Loads blog posts of one category page by page for the Paging library, with page numbers as keys.
 * Each load builds an ApiService, enqueues getBlogs with a page number and the category, and
 * passes the returned list to the paging callback together with the neighbouring page key.
 * Progress goes into two LiveData objects: initialLoading belongs to the instance and tracks only
 * the first page, while networkState is a static field that tracks the first and later pages.
 * loadInitial runs first and supplies key 2, from which loadAfter continues.
 */
package sw.alef.app.DataSource;

import static sw.alef.app.venders.NetworkState.LOADED;
import static sw.alef.app.venders.NetworkState.LOADING;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sw.alef.app.models.Blog;
import sw.alef.app.models.BlogResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.ApiServiceBuilder;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.NetworkState.Status;

public class BlogDataSource extends PageKeyedDataSource<Long, Blog>
{
    /**
     * Static, so all instances share it; it holds the category of the most recently created
     * instance.
     */
    public static long category_id;
    /**
     * Category sent with every request of this instance; the static category_id only holds the
     * value of the latest constructor call.
     */
    private final long categoryId;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private long currentPage = FIRST_PAGE;
    public static long FIRST_PAGE = 1;
    public static int PAGE_SIZE = 5;
    /**
     * Static, so all instances share it: getNetworkState returns the LiveData stored by the latest
     * constructor call, and the loads of any instance post to that one.
     */
    private static MutableLiveData<NetworkState> networkState;
    private MutableLiveData<NetworkState> initialLoading;

    private Executor retryExecutor;

    public BlogDataSource(long category_id){
        networkState = new MutableLiveData<>();
        this.initialLoading = new MutableLiveData<>();
        this.category_id = category_id;
        this.categoryId = category_id;
    }



    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }


    public MutableLiveData getInitialLoading() {
        return initialLoading;
    }

    @Override
    public void loadInitial(final LoadInitialParams<Long> params, final LoadInitialCallback<Long, Blog> callback) {
        initialLoading.postValue(LOADING);
        networkState.postValue(LOADING);
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        Call call = newsService.getBlogs(FIRST_PAGE,categoryId);

        call.enqueue(new Callback<BlogResponse>() {

            @Override
            public void onResponse(Call<BlogResponse> call, Response<BlogResponse> response) {

                // Retrofit leaves body() null for an unsuccessful HTTP status; that case posts
                // FAILED with the reason phrase from message().
                if (response.body() != null) {
                    BlogResponse blogResponse = response.body();
                    List<Blog> responseResults = blogResponse.getBlogs();
                    // A null previous key means nothing is loaded before the first page; the next
                    // key FIRST_PAGE+1, that is 2, is what the first loadAfter receives.
                    callback.onResult(responseResults,null, FIRST_PAGE+1);

                    initialLoading.postValue(LOADED);
                    networkState.postValue(LOADED);
                }else{
                    initialLoading.postValue(new NetworkState(Status.FAILED,response.message()));
                    networkState.postValue(new NetworkState(Status.FAILED,response.message()));
                }

            }

            @Override
            public void onFailure(Call<BlogResponse> call, Throwable t) {
                Log.d("NullPointerException", t.toString());

                // A null throwable falls back to "unknown error"; otherwise the exception message
                // is used, which can itself be null.
                String errorMessage = t == null ? "unknown error" : t.getMessage();
                // Both LiveData objects record the failure here.
                initialLoading.postValue(new NetworkState(Status.FAILED, errorMessage));
                networkState.postValue(new NetworkState(Status.FAILED, errorMessage));
            }
        });
    }


    @Override
    public void loadBefore(@NonNull final LoadParams<Long> params,
                           @NonNull final LoadCallback<Long, Blog> callback) {
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        Call call = newsService.getBlogs(params.key,categoryId);

        call.enqueue(new Callback<BlogResponse>() {

            @Override
            public void onResponse(Call<BlogResponse> call, Response<BlogResponse> response) {

                if (response.body() != null) {
                    BlogResponse blogResponse = response.body();
                    List<Blog> responseResults = blogResponse.getBlogs();

                    // The previous key is one below the requested page: key 3 gives 2 and key 2
                    // gives 1, while key 1 or lower gives 0 instead of null.
                    Long adjacentKey = (params.key > 1) ? params.key - 1 : 0;
                    callback.onResult(responseResults, adjacentKey);
                }

            }

            @Override
            public void onFailure(Call<BlogResponse> call, Throwable t) {

            }
        });

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params,
                          @NonNull final LoadCallback<Long, Blog> callback) {
        // Later pages report progress only through networkState; initialLoading keeps whatever the
        // first load left in it.
        networkState.postValue(LOADING);
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        Call call = newsService.getBlogs(params.key,categoryId);

        call.enqueue(new Callback<BlogResponse>() {

            @Override
            public void onResponse(Call<BlogResponse> call, Response<BlogResponse> response) {

                if (response.body() != null) {
                    BlogResponse blogResponse = response.body();
                    List<Blog> responseResults = blogResponse.getBlogs();

                    // The next key is the requested key plus one, so page 2 yields key 3; the list
                    // is passed on even when it is empty.
                    callback.onResult(responseResults, params.key + 1);
                    networkState.postValue(LOADED);
                }else{
                    networkState.postValue(new NetworkState(Status.FAILED,response.message()));
                }

            }

            @Override
            public void onFailure(Call<BlogResponse> call, Throwable t) {
                String errorMessage = t == null ? "unknown error" : t.getMessage();
                networkState.postValue(new NetworkState(Status.FAILED,errorMessage));
            }
        });
    }

}
