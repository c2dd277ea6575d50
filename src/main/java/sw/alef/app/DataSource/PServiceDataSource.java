package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import retrofit2.Call;

import sw.alef.app.models.PService;
import sw.alef.app.models.PServiceResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.NetworkState;

/**
 * Pages of PService items filtered by available and category, keyed by page number and starting at
 * FIRST_PAGE. The next key is always key + 1; the list ends at the first later page that comes back
 * empty, since the paging library stops appending after an empty page.
 */
public class PServiceDataSource extends ApiPageDataSource<PService, PServiceResponse>
{
    private final long available;
    private final long category_id;
    public static int PAGE_SIZE = 5;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public PServiceDataSource(long available, long category_id){
        super(networkState = new MutableLiveData<>());
        this.available = available;
        this.category_id = category_id;
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    protected Call<PServiceResponse> page(ApiService apiService, long page) {
        return apiService.getPServices(page, available, category_id);
    }

    @Override
    protected List<PService> items(PServiceResponse response) {
        return response.getPServices();
    }
}
