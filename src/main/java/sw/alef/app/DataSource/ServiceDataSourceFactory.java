package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.Service;

/**
 * Builds a new ServiceDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class ServiceDataSourceFactory extends DataSource.Factory<Long, Service>
{
    public MutableLiveData<ServiceDataSource> serviceLiveDataSource = new MutableLiveData<>();
    private final long category_id;

    public ServiceDataSourceFactory(long category_id){
        this.category_id = category_id;
    }

    @Override
    public DataSource<Long, Service> create() {
        ServiceDataSource serviceDataSource = new ServiceDataSource(category_id);
        // postValue is used because create() may be called off the main thread.
        serviceLiveDataSource.postValue(serviceDataSource);
        return serviceDataSource;
    }

    public MutableLiveData<ServiceDataSource> getMutableLiveData() {
        return serviceLiveDataSource;
    }
}
