/*
 * Loads the news of one department page by page for the Paging library, keyed by page number. Each
 * load builds an ApiService, enqueues getDepartmentNews with a page number and the department id,
 * and hands the returned list to the paging callback along with the adjacent key. initialLoading
 * follows the first page only, and ownNetworkState follows every page. Each constructor call
 * resets the static networkState to the newest instance's LiveData, which getNetworkState returns.
 * A first page with no items is reported as FAILED.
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

import sw.alef.app.models.DepartmentNews;
import sw.alef.app.models.DepartmentNewsResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.ApiServiceBuilder;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.NetworkState.Status;

public class DepartmentNewsDataSource extends PageKeyedDataSource<Long, DepartmentNews>
{
    /**
     * Static, so all instances share it and it holds the most recent constructor argument; each
     * instance requests its own department.
     */
    public static long department_id;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private long currentPage = FIRST_PAGE;
    public static  long FIRST_PAGE = 1;
    public static int PAGE_SIZE = 5;
    private static MutableLiveData<NetworkState> networkState;
    private MutableLiveData<NetworkState> initialLoading;
    /**
     * Department sent with every request of this instance, unaffected by later constructor calls.
     */
    private final long departmentId;
    /**
     * Created once per instance; loadInitial and loadAfter post through a local copy of it, so
     * their updates never reach another instance's observers.
     */
    private final MutableLiveData<NetworkState> ownNetworkState;

    private Executor retryExecutor;

    public DepartmentNewsDataSource(long department_id){
        this.ownNetworkState = new MutableLiveData<>();
        // Points the shared static field at this instance's LiveData, replacing the one of any
        // earlier instance.
        networkState = ownNetworkState;
        this.initialLoading = new MutableLiveData<>();
        this.department_id = department_id;
        this.departmentId = department_id;
    }



    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }


    /**
     * Holds LOADING while the first page is requested, then LOADED or FAILED with a message; later
     * pages do not touch it.
     */
    public MutableLiveData getInitialLoading() {
        return initialLoading;
    }

    @Override
    public void loadInitial(final LoadInitialParams<Long> params, final LoadInitialCallback<Long, DepartmentNews> callback) {
        // Shadows the static field, so the posts below and in the callbacks go to this instance's
        // LiveData.
        final MutableLiveData<NetworkState> networkState = ownNetworkState;
        initialLoading.postValue(LOADING);
        networkState.postValue(LOADING);
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        Call call = newsService.getDepartmentNews(FIRST_PAGE,departmentId);

        call.enqueue(new Callback<DepartmentNewsResponse>() {

            @Override
            public void onResponse(Call<DepartmentNewsResponse> call, Response<DepartmentNewsResponse> response) {

                // A null body, which Retrofit returns for an unsuccessful HTTP status, posts
                // FAILED with the reason phrase from message().
                if (response.body() != null) {
                    DepartmentNewsResponse departmentNewsResponse = response.body();
                    List<DepartmentNews> responseResults = departmentNewsResponse.getDepartmentNews();
                    // There is no previous key, so nothing is requested before the first page; the
                    // next key is FIRST_PAGE+1, that is 2.
                    callback.onResult(responseResults,null, FIRST_PAGE+1);

                    initialLoading.postValue(LOADED);
                    networkState.postValue(LOADED);

                    // LOADED is posted first and then overwritten by "No Data Found"; postValue
                    // keeps only the latest pending value, so observers may never see LOADED for
                    // an empty page.
                    if(responseResults.size()==0){
                        initialLoading.postValue(new NetworkState(Status.FAILED,"No Data Found"));
                        networkState.postValue(new NetworkState(Status.FAILED,"No Data Found"));
                    }


                }else{
                    initialLoading.postValue(new NetworkState(Status.FAILED,response.message()));
                    networkState.postValue(new NetworkState(Status.FAILED,response.message()));
                }

            }

            @Override
            public void onFailure(Call<DepartmentNewsResponse> call, Throwable t) {
                Log.d("NullPointerException", t.toString());

                // Without a throwable the text is "unknown error"; otherwise it is getMessage(),
                // which may be null.
                String errorMessage = t == null ? "unknown error" : t.getMessage();
                // Both initialLoading and networkState record the failure here.
                initialLoading.postValue(new NetworkState(Status.FAILED, errorMessage));
                networkState.postValue(new NetworkState(Status.FAILED, errorMessage));
            }
        });
    }


    @Override
    public void loadBefore(@NonNull final LoadParams<Long> params,
                           @NonNull final LoadCallback<Long, DepartmentNews> callback) {
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        // No loading state is posted for earlier pages.
        Call call = newsService.getDepartmentNews(params.key,departmentId);

        call.enqueue(new Callback<DepartmentNewsResponse>() {

            @Override
            public void onResponse(Call<DepartmentNewsResponse> call, Response<DepartmentNewsResponse> response) {

                if (response.body() != null) {
                    DepartmentNewsResponse departmentNewsResponse = response.body();
                    List<DepartmentNews> responseResults = departmentNewsResponse.getDepartmentNews();

                    // The previous key is the requested page minus one, down to 1 for key 2; key 1
                    // or lower yields 0, not null.
                    Long adjacentKey = (params.key > 1) ? params.key - 1 : 0;
                    callback.onResult(responseResults, adjacentKey);
                }

            }

            @Override
            public void onFailure(Call<DepartmentNewsResponse> call, Throwable t) {

            }
        });

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params,
                          @NonNull final LoadCallback<Long, DepartmentNews> callback) {
        // Same shadowing as in loadInitial, keeping later-page progress on this instance.
        final MutableLiveData<NetworkState> networkState = ownNetworkState;
        networkState.postValue(LOADING);
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        Call call = newsService.getDepartmentNews(params.key,departmentId);

        call.enqueue(new Callback<DepartmentNewsResponse>() {

            @Override
            public void onResponse(Call<DepartmentNewsResponse> call, Response<DepartmentNewsResponse> response) {

                if (response.body() != null) {
                    DepartmentNewsResponse departmentNewsResponse = response.body();
                    List<DepartmentNews> responseResults = departmentNewsResponse.getDepartmentNews();

                    // The next key is the requested one plus one, so key 2 leads to 3; an empty
                    // list is passed on like any other.
                    callback.onResult(responseResults, params.key + 1);
                    networkState.postValue(LOADED);
                }else{
                    networkState.postValue(new NetworkState(Status.FAILED,response.message()));
                }

            }

            @Override
            public void onFailure(Call<DepartmentNewsResponse> call, Throwable t) {
                String errorMessage = t == null ? "unknown error" : t.getMessage();
                networkState.postValue(new NetworkState(Status.FAILED,errorMessage));
            }
        });
    }


    private void showErrorView(Throwable throwable) {
    }

}
