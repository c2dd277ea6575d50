package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import retrofit2.Call;

import sw.alef.app.models.QuizJobCard;
import sw.alef.app.models.QuizJobCardResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.NetworkState;

/**
 * Pages of QuizJobCard items for a city and a level (is_sreach "0"), or for a search text in
 * cat_title (is_sreach "1"), keyed by page number and starting at FIRST_PAGE. The next key is
 * always key + 1; the list ends at the first later page that comes back empty, since the paging
 * library stops appending after an empty page.
 */
public class QuizJobCardDataSource extends ApiPageDataSource<QuizJobCard, QuizJobCardResponse>
{
    private final String city_name;
    private final String cat_title;
    private final String is_sreach;
    public static int PAGE_SIZE = 5;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public QuizJobCardDataSource(String city_name, String cat_title, String is_sreach){
        super(networkState = new MutableLiveData<>());
        this.city_name = city_name;
        this.cat_title = cat_title;
        this.is_sreach = is_sreach;
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    protected Call<QuizJobCardResponse> page(ApiService apiService, long page) {
        return apiService.getQuizJobCards(page, city_name, cat_title, is_sreach);
    }

    @Override
    protected List<QuizJobCard> items(QuizJobCardResponse response) {
        return response.getQuizJobCards();
    }
}
