/*
 * Exposes a paged list of PService items and a network state stream, both produced by a
 * PServiceDataSourceFactory built from two static filters. init() runs once from the constructor,
 * passes available and category_id to the factory, and gives it to a LivePagedListBuilder. That
 * builder fetches pages on a five-thread pool, and the pool is shut down when the ViewModel is
 * cleared.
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

import sw.alef.app.DataSource.PServiceDataSource;
import sw.alef.app.DataSource.PServiceDataSourceFactory;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;

public class PServiceViewModel extends ViewModel {
    PServiceDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<PService>> servicePagedList;
    private LiveData<PServiceDataSource> liveDataSource;
    /**
     * Both are read only once, in init(), so they must be set before the ViewModel is constructed.
     */
    public static long category_id, available;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public PServiceViewModel() {
        init();
    }

    private void init() {
        // One pool per instance, since init() is called only from the constructor.
        executor = Executors.newFixedThreadPool(5);
        // The factory takes available first, then category_id.
        itemDataSourceFactory = new PServiceDataSourceFactory(available, category_id);
        liveDataSource = itemDataSourceFactory.serviceLiveDataSource;
        // For every data source the factory emits, the mapping returns the static
        // PServiceDataSource.getNetworkState() LiveData, whatever the emitted source.
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<PServiceDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(PServiceDataSource input) {
                return PServiceDataSource.getNetworkState();
            }
        });
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(PServiceDataSource.PAGE_SIZE)
                .build();
        // Page loads run on the pool above rather than the builder's default fetch executor.
        servicePagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public LiveData<PagedList<PService>> getPServiceLiveData(){
        return servicePagedList;
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        // The cast holds because the executor always comes from newFixedThreadPool.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }
}
