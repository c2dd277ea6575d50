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

import sw.alef.app.models.QuizJobCard;
import sw.alef.app.models.QuizJobCardResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.ApiServiceBuilder;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.NetworkState.Status;

/**
 * Pages of QuizJobCard items for a city and a level (is_sreach "0"), or for a search text in
 * cat_title (is_sreach "1"), keyed by page number and starting at FIRST_PAGE. The next key is
 * always key + 1; the list ends at the first later page that comes back empty, since the paging
 * library stops appending after an empty page.
 */
public class QuizJobCardDataSource extends PageKeyedDataSource<Long, QuizJobCard>
{
    private final String city_name;
    private final String cat_title;
    private final String is_sreach;
    private static final long FIRST_PAGE = 1;
    public static int PAGE_SIZE = 5;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public QuizJobCardDataSource(String city_name, String cat_title, String is_sreach){
        networkState = new MutableLiveData<>();
        this.city_name = city_name;
        this.cat_title = cat_title;
        this.is_sreach = is_sreach;
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Long> params,
                            @NonNull final LoadInitialCallback<Long, QuizJobCard> callback) {
        networkState.postValue(LOADING);
        ApiService apiService = ApiServiceBuilder.buildService(ApiService.class);
        // The first request always asks for FIRST_PAGE; params is not used.
        Call<QuizJobCardResponse> call = apiService.getQuizJobCards(FIRST_PAGE, city_name, cat_title, is_sreach);

        call.enqueue(new Callback<QuizJobCardResponse>() {

            @Override
            public void onResponse(Call<QuizJobCardResponse> call, Response<QuizJobCardResponse> response) {

                // Retrofit leaves the body null for non-2xx responses, so that case counts as
                // failed and carries the HTTP reason phrase.
                if (response.body() != null) {
                    QuizJobCardResponse quizJobCardResponse = response.body();
                    List<QuizJobCard> responseResults = quizJobCardResponse.getQuizJobCards();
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
            public void onFailure(Call<QuizJobCardResponse> call, Throwable t) {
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
                           @NonNull final LoadCallback<Long, QuizJobCard> callback) {
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params,
                          @NonNull final LoadCallback<Long, QuizJobCard> callback) {
        networkState.postValue(LOADING);
        ApiService apiService = ApiServiceBuilder.buildService(ApiService.class);
        Call<QuizJobCardResponse> call = apiService.getQuizJobCards(params.key, city_name, cat_title, is_sreach);

        call.enqueue(new Callback<QuizJobCardResponse>() {

            @Override
            public void onResponse(Call<QuizJobCardResponse> call, Response<QuizJobCardResponse> response) {

                if (response.body() != null) {
                    QuizJobCardResponse quizJobCardResponse = response.body();
                    List<QuizJobCard> responseResults = quizJobCardResponse.getQuizJobCards();

                    // The next key is always key + 1. A page past the last one is empty, and the
                    // paging library asks for no more pages after an empty one.
                    callback.onResult(responseResults, params.key + 1);
                    networkState.postValue(LOADED);
                } else {
                    networkState.postValue(new NetworkState(Status.FAILED, response.message()));
                }
            }

            @Override
            public void onFailure(Call<QuizJobCardResponse> call, Throwable t) {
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
