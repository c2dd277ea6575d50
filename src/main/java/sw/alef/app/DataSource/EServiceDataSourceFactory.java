package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.EService;

/**
 * Builds a new EServiceDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class EServiceDataSourceFactory extends DataSource.Factory<Long, EService>
{
    public MutableLiveData<EServiceDataSource> eServiceLiveDataSource = new MutableLiveData<>();
    private final long category_id;

    public EServiceDataSourceFactory(long category_id){
        this.category_id = category_id;
    }

    @Override
    public DataSource<Long, EService> create() {
        EServiceDataSource eServiceDataSource = new EServiceDataSource(category_id);
        // postValue is used because create() may be called off the main thread.
        eServiceLiveDataSource.postValue(eServiceDataSource);
        return eServiceDataSource;
    }

    public MutableLiveData<EServiceDataSource> getMutableLiveData() {
        return eServiceLiveDataSource;
    }
}
