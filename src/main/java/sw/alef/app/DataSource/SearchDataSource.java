package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import retrofit2.Call;

import sw.alef.app.models.SearchResult;
import sw.alef.app.models.SearchResultResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.NetworkState;

/**
 * Pages of SearchResult items for a query across the comma-separated sections in activity, keyed by
 * page number and starting at FIRST_PAGE. The next key is always key + 1; the list ends at the
 * first later page that comes back empty, since the paging library stops appending after an empty
 * page.
 */
public class SearchDataSource extends ApiPageDataSource<SearchResult, SearchResultResponse>
{
    private final String query;
    private final String activity;
    public static int PAGE_SIZE = 5;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public SearchDataSource(String query, String activity){
        super(networkState = new MutableLiveData<>());
        this.query = query;
        this.activity = activity;
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    protected Call<SearchResultResponse> page(ApiService apiService, long page) {
        return apiService.search(page, query, activity);
    }

    @Override
    protected List<SearchResult> items(SearchResultResponse response) {
        return response.getSearchResults();
    }
}
