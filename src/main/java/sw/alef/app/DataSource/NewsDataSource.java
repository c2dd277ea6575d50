package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import retrofit2.Call;

import sw.alef.app.models.News;
import sw.alef.app.models.NewsResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.NetworkState;

/**
 * Pages of News items, keyed by page number and starting at FIRST_PAGE. The next key is always key
 * + 1; the list ends at the first later page that comes back empty, since the paging library stops
 * appending after an empty page.
 */
public class NewsDataSource extends ApiPageDataSource<News, NewsResponse>
{
    public static int PAGE_SIZE = 5;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public NewsDataSource(){
        super(networkState = new MutableLiveData<>());
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    protected Call<NewsResponse> page(ApiService apiService, long page) {
        return apiService.getNews(page);
    }

    @Override
    protected List<News> items(NewsResponse response) {
        return response.getNews();
    }
}
