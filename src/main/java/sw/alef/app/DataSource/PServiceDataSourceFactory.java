package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.PService;

/**
 * Builds a new PServiceDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class PServiceDataSourceFactory extends DataSource.Factory<Long, PService>
{
    public MutableLiveData<PServiceDataSource> serviceLiveDataSource = new MutableLiveData<>();
    private final long available;
    private final long category_id;

    public PServiceDataSourceFactory(long available, long category_id){
        this.available = available;
        this.category_id = category_id;
    }

    @Override
    public DataSource<Long, PService> create() {
        PServiceDataSource pServiceDataSource = new PServiceDataSource(available, category_id);
        // postValue is used because create() may be called off the main thread.
        serviceLiveDataSource.postValue(pServiceDataSource);
        return pServiceDataSource;
    }

    public MutableLiveData<PServiceDataSource> getMutableLiveData() {
        return serviceLiveDataSource;
    }
}
