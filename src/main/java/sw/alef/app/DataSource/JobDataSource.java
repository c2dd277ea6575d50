package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import retrofit2.Call;

import sw.alef.app.models.Job;
import sw.alef.app.models.JobResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.NetworkState;

/**
 * Pages of Job items for one category, keyed by page number and starting at FIRST_PAGE. The next
 * key is always key + 1; the list ends at the first later page that comes back empty, since the
 * paging library stops appending after an empty page.
 */
public class JobDataSource extends ApiPageDataSource<Job, JobResponse>
{
    private final long category_id;
    public static int PAGE_SIZE = 10;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public JobDataSource(long category_id){
        super(networkState = new MutableLiveData<>());
        this.category_id = category_id;
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    protected Call<JobResponse> page(ApiService apiService, long page) {
        return apiService.getJobs(page, category_id);
    }

    @Override
    protected List<Job> items(JobResponse response) {
        return response.getJobs();
    }
}
