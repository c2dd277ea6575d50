package sw.alef.app.DataSource;

import static sw.alef.app.venders.NetworkState.LOADED;
import static sw.alef.app.venders.NetworkState.LOADING;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.ApiServiceBuilder;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.NetworkState.Status;

/**
 * Pages of T from one paged ApiService call whose reply R holds the items, keyed by page number
 * and starting at FIRST_PAGE. The next key is always key + 1; the list ends at the first later
 * page that comes back empty, since the paging library stops appending after an empty page. Each
 * load posts its state to the networkState handed in by the subclass.
 */
public abstract class ApiPageDataSource<T, R> extends PageKeyedDataSource<Long, T> {
    private static final long FIRST_PAGE = 1;
    private final MutableLiveData<NetworkState> networkState;

    protected ApiPageDataSource(MutableLiveData<NetworkState> networkState) {
        this.networkState = networkState;
    }

    /** The request for one page. */
    protected abstract Call<R> page(ApiService apiService, long page);

    /** The items of a reply. */
    protected abstract List<T> items(R response);

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Long> params,
                            @NonNull final LoadInitialCallback<Long, T> callback) {
        networkState.postValue(LOADING);
        // The first request always asks for FIRST_PAGE; params is not used.
        page(ApiServiceBuilder.buildService(ApiService.class), FIRST_PAGE).enqueue(new Callback<R>() {

            @Override
            public void onResponse(Call<R> call, Response<R> response) {

                // Retrofit leaves the body null for non-2xx responses, so that case counts as
                // failed and carries the HTTP reason phrase.
                if (response.body() != null) {
                    List<T> responseResults = items(response.body());
                    // A null previous key stops the paging library from calling loadBefore.
                    callback.onResult(responseResults, null, FIRST_PAGE + 1);

                    networkState.postValue(LOADED);

                    // Posted after LOADED; postValue keeps only the latest pending value, so on an
                    // empty first page observers end on FAILED "No Data Found".
                    if (responseResults.size() == 0) {
                        networkState.postValue(new NetworkState(Status.FAILED, "No Data Found"));
                    }
                } else {
                    networkState.postValue(new NetworkState(Status.FAILED, response.message()));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                Log.d("NullPointerException", t.toString());
                networkState.postValue(new NetworkState(Status.FAILED, errorMessage(t)));
            }
        });
    }

    /**
     * Never called: loadInitial hands over no previous key.
     */
    @Override
    public void loadBefore(@NonNull final LoadParams<Long> params,
                           @NonNull final LoadCallback<Long, T> callback) {
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params,
                          @NonNull final LoadCallback<Long, T> callback) {
        networkState.postValue(LOADING);
        page(ApiServiceBuilder.buildService(ApiService.class), params.key).enqueue(new Callback<R>() {

            @Override
            public void onResponse(Call<R> call, Response<R> response) {

                if (response.body() != null) {
                    // The next key is always key + 1. A page past the last one is empty, and the
                    // paging library asks for no more pages after an empty one.
                    callback.onResult(items(response.body()), params.key + 1);
                    networkState.postValue(LOADED);
                } else {
                    networkState.postValue(new NetworkState(Status.FAILED, response.message()));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                networkState.postValue(new NetworkState(Status.FAILED, errorMessage(t)));
            }
        });
    }

    /**
     * Callers call equals() on the message of a FAILED state, so it is never null.
     */
    private static String errorMessage(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
