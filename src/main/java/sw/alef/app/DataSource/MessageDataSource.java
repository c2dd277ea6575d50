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

import sw.alef.app.models.Message;
import sw.alef.app.models.MessageResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.ApiServiceBuilder;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.NetworkState.Status;

/**
 * Pages of the signed-in user's Message items (token from SharedHelper.isLogin), keyed by page
 * number and starting at FIRST_PAGE. The next key is always key + 1; the list ends at the first
 * later page that comes back empty, since the paging library stops appending after an empty page.
 */
public class MessageDataSource extends PageKeyedDataSource<Long, Message>
{
    private final String token;
    private static final long FIRST_PAGE = 1;
    public static int PAGE_SIZE = 5;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public MessageDataSource(String token){
        networkState = new MutableLiveData<>();
        this.token = token;
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Long> params,
                            @NonNull final LoadInitialCallback<Long, Message> callback) {
        networkState.postValue(LOADING);
        ApiService apiService = ApiServiceBuilder.buildService(ApiService.class);
        // The first request always asks for FIRST_PAGE; params is not used.
        Call<MessageResponse> call = apiService.getMessages(FIRST_PAGE, token);

        call.enqueue(new Callback<MessageResponse>() {

            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                // Retrofit leaves the body null for non-2xx responses, so that case counts as
                // failed and carries the HTTP reason phrase.
                if (response.body() != null) {
                    MessageResponse messageResponse = response.body();
                    List<Message> responseResults = messageResponse.getMessages();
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
            public void onFailure(Call<MessageResponse> call, Throwable t) {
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
                           @NonNull final LoadCallback<Long, Message> callback) {
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params,
                          @NonNull final LoadCallback<Long, Message> callback) {
        networkState.postValue(LOADING);
        ApiService apiService = ApiServiceBuilder.buildService(ApiService.class);
        Call<MessageResponse> call = apiService.getMessages(params.key, token);

        call.enqueue(new Callback<MessageResponse>() {

            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                if (response.body() != null) {
                    MessageResponse messageResponse = response.body();
                    List<Message> responseResults = messageResponse.getMessages();

                    // The next key is always key + 1. A page past the last one is empty, and the
                    // paging library asks for no more pages after an empty one.
                    callback.onResult(responseResults, params.key + 1);
                    networkState.postValue(LOADED);
                } else {
                    networkState.postValue(new NetworkState(Status.FAILED, response.message()));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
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
