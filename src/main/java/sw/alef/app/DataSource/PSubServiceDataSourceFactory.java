package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.SubPService;

/**
 * Builds a new PSubServiceDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class PSubServiceDataSourceFactory extends DataSource.Factory<Long, SubPService>
{
    public MutableLiveData<PSubServiceDataSource> serviceLiveDataSource = new MutableLiveData<>();
    private final long category_id;

    public PSubServiceDataSourceFactory(long category_id){
        this.category_id = category_id;
    }

    @Override
    public DataSource<Long, SubPService> create() {
        PSubServiceDataSource pSubServiceDataSource = new PSubServiceDataSource(category_id);
        // postValue is used because create() may be called off the main thread.
        serviceLiveDataSource.postValue(pSubServiceDataSource);
        return pSubServiceDataSource;
    }

    public MutableLiveData<PSubServiceDataSource> getMutableLiveData() {
        return serviceLiveDataSource;
    }
}
