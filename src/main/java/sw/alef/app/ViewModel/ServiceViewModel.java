/*
 * Supplies the UI with a paged list of Service items and a network state stream from one
 * ServiceDataSourceFactory. init() builds the factory from the static category_id and passes it to
 * a LivePagedListBuilder that fetches on a five-thread pool. clear() invalidates the active source
 * and runs init() again, which replaces all LiveData fields. Observers must then re-read them from
 * the getters, or they keep watching the old, abandoned list.
 */
package sw.alef.app.ViewModel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sw.alef.app.DataSource.ServiceDataSource;
import sw.alef.app.DataSource.ServiceDataSourceFactory;
import sw.alef.app.models.Service;
import sw.alef.app.venders.NetworkState;

public class ServiceViewModel extends ViewModel {
    ServiceDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<Service>> servicePagedList;
    private LiveData<ServiceDataSource> liveDataSource;
    /**
     * Static and read only by init(), so assign it before constructing the ViewModel or before
     * calling clear().
     */
    public static long category_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public ServiceViewModel() {
        init();
    }

    private void init() {
        // Creating the pool only when the field is null lets clear() rebuild without leaking extra
        // threads.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new ServiceDataSourceFactory(category_id);
        liveDataSource = itemDataSourceFactory.serviceLiveDataSource;
        // The switchMap input is unused; every emission maps to the static
        // ServiceDataSource.getNetworkState() LiveData.
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<ServiceDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(ServiceDataSource input) {
                return ServiceDataSource.getNetworkState();
            }
        });
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(ServiceDataSource.PAGE_SIZE)
                .build();
        servicePagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public void clear() {
        // The null check skips invalidation when the factory has not published a source;
        // invalidating first lets the old list stop loading.
        ServiceDataSource source = this.itemDataSourceFactory.serviceLiveDataSource.getValue();
        if (source != null) {
            source.invalidate();
        }
        // Rebuilds the factory with the current category_id and swaps in new LiveData objects.
        init();
    }

    public LiveData<PagedList<Service>> getServiceLiveData(){
        return servicePagedList;
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        // The executor is always set in init() from newFixedThreadPool, so the cast holds;
        // shutdown stops new fetch work.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }
}
