/*
 * Loads departments of one category page by page for the Paging library, with page numbers as
 * keys. Each load builds an ApiService, enqueues getDepartments with a page number and the
 * category, and hands the list to the paging callback with the neighbouring key. initialLoading
 * tracks the first page and ownNetworkState tracks the first and later pages. The static
 * networkState points at the LiveData of the latest instance, and getNetworkState returns it. An
 * empty first page is reported as a failure.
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

import sw.alef.app.models.Department;
import sw.alef.app.models.DepartmentResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.ApiServiceBuilder;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.NetworkState.Status;

public class DepartmentDataSource extends PageKeyedDataSource<Long, Department>
{
    /**
     * Static, so all instances share it; it holds the category of the most recent constructor
     * call.
     */
    public static long category_id;
    /**
     * Category sent with every request; the static category_id only keeps the latest constructor
     * argument.
     */
    private long categoryId;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private long currentPage = FIRST_PAGE;
    public static long FIRST_PAGE = 1;
    public static int PAGE_SIZE = 5;
    private static MutableLiveData<NetworkState> networkState;
    private MutableLiveData<NetworkState> initialLoading;
    /**
     * LiveData created by this instance; loadInitial and loadAfter post to it through a local
     * variable, so their updates stay with this instance after a later constructor call replaces
     * the static field.
     */
    private final MutableLiveData<NetworkState> ownNetworkState;

    private Executor retryExecutor;

    public DepartmentDataSource(long category_id){
        // One new LiveData becomes both the static field and this instance's own, so right after
        // construction getNetworkState returns this instance's state.
        networkState = ownNetworkState = new MutableLiveData<>();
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
    public void loadInitial(final LoadInitialParams<Long> params, final LoadInitialCallback<Long, Department> callback) {
        // The local variable shadows the static field, so every post in this method and its
        // callbacks reaches ownNetworkState.
        final MutableLiveData<NetworkState> networkState = ownNetworkState;
        initialLoading.postValue(LOADING);
        networkState.postValue(LOADING);
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        Call call = newsService.getDepartments(FIRST_PAGE,categoryId);

        call.enqueue(new Callback<DepartmentResponse>() {

            @Override
            public void onResponse(Call<DepartmentResponse> call, Response<DepartmentResponse> response) {

                if (response.body() != null) {
                    DepartmentResponse departmentResponse = response.body();
                    List<Department> responseResults = departmentResponse.getDepartments();
                    // A null previous key means nothing comes before the first page; the next key
                    // FIRST_PAGE+1, that is 2, starts loadAfter.
                    callback.onResult(responseResults,null, FIRST_PAGE+1);

                    initialLoading.postValue(LOADED);
                    networkState.postValue(LOADED);

                    // An empty first page is turned into FAILED with "No Data Found" right after
                    // LOADED. postValue keeps only the latest pending value, so if both posts
                    // arrive before the main thread runs, observers may see just the failure.
                    if(responseResults.size()==0){
                        initialLoading.postValue(new NetworkState(Status.FAILED,"No Data Found"));
                        networkState.postValue(new NetworkState(Status.FAILED,"No Data Found"));
                    }


                }else{
                    // Retrofit gives a null body for an unsuccessful HTTP status; the reason
                    // phrase from message() becomes the error text.
                    initialLoading.postValue(new NetworkState(Status.FAILED,response.message()));
                    networkState.postValue(new NetworkState(Status.FAILED,response.message()));
                }

            }

            @Override
            public void onFailure(Call<DepartmentResponse> call, Throwable t) {
                Log.d("NullPointerException", t.toString());

                String errorMessage = t == null ? "unknown error" : t.getMessage();
                // Both initialLoading and networkState record the failure here.
                initialLoading.postValue(new NetworkState(Status.FAILED, errorMessage));
                networkState.postValue(new NetworkState(Status.FAILED, errorMessage));
            }
        });
    }


    @Override
    public void loadBefore(@NonNull final LoadParams<Long> params,
                           @NonNull final LoadCallback<Long, Department> callback) {
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        // No loading state is posted here, and the callback runs only when a body arrives.
        Call call = newsService.getDepartments(params.key,categoryId);

        call.enqueue(new Callback<DepartmentResponse>() {

            @Override
            public void onResponse(Call<DepartmentResponse> call, Response<DepartmentResponse> response) {

                if (response.body() != null) {
                    DepartmentResponse departmentResponse = response.body();
                    List<Department> responseResults = departmentResponse.getDepartments();

                    // Key 3 gives 2 and key 2 gives 1; key 1 or lower gives 0 rather than null.
                    Long adjacentKey = (params.key > 1) ? params.key - 1 : 0;
                    callback.onResult(responseResults, adjacentKey);
                }

            }

            @Override
            public void onFailure(Call<DepartmentResponse> call, Throwable t) {

            }
        });

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params,
                          @NonNull final LoadCallback<Long, Department> callback) {
        // Shadowing again keeps loading, success and failure for later pages on this instance's
        // own LiveData.
        final MutableLiveData<NetworkState> networkState = ownNetworkState;
        networkState.postValue(LOADING);
        ApiService newsService = ApiServiceBuilder.buildService(ApiService.class);
        Call call = newsService.getDepartments(params.key,categoryId);

        call.enqueue(new Callback<DepartmentResponse>() {

            @Override
            public void onResponse(Call<DepartmentResponse> call, Response<DepartmentResponse> response) {

                if (response.body() != null) {
                    DepartmentResponse departmentResponse = response.body();
                    List<Department> responseResults = departmentResponse.getDepartments();

                    // The next key is the requested key plus one: loading page 2 yields key 3.
                    callback.onResult(responseResults, params.key + 1);
                    networkState.postValue(LOADED);
                }else{
                    networkState.postValue(new NetworkState(Status.FAILED,response.message()));
                }

            }

            @Override
            public void onFailure(Call<DepartmentResponse> call, Throwable t) {
                String errorMessage = t == null ? "unknown error" : t.getMessage();
                networkState.postValue(new NetworkState(Status.FAILED,errorMessage));
            }
        });
    }


    private void showErrorView(Throwable throwable) {
    }

}
