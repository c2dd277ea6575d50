/*
 * Provides a paged list of SubPService items and a network state stream, both fed by one
 * PSubServiceDataSourceFactory. The constructor calls init() once, which reads the static
 * category_id, builds the factory and passes it to a LivePagedListBuilder. That builder runs
 * fetches on a five-thread pool that onCleared() shuts down. No rebuild method exists, so a new
 * category needs a new ViewModel.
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

import sw.alef.app.DataSource.PSubServiceDataSource;
import sw.alef.app.DataSource.PSubServiceDataSourceFactory;
import sw.alef.app.models.SubPService;
import sw.alef.app.venders.NetworkState;

public class PSubServiceViewModel extends ViewModel {
    PSubServiceDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<SubPService>> servicePagedList;
    private LiveData<PSubServiceDataSource> liveDataSource;
    /**
     * Must be assigned before construction; later changes do not reach an existing factory.
     */
    public static long category_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public PSubServiceViewModel() {
        init();
    }

    private void init() {
        // A new five-thread pool per instance; init() runs only from the constructor.
        executor = Executors.newFixedThreadPool(5);
        itemDataSourceFactory = new PSubServiceDataSourceFactory(category_id);
        liveDataSource = itemDataSourceFactory.serviceLiveDataSource;
        // Observers end up on the static PSubServiceDataSource.getNetworkState() LiveData, since
        // the mapping ignores the source it is given.
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<PSubServiceDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(PSubServiceDataSource input) {
                return PSubServiceDataSource.getNetworkState();
            }
        });
        // Placeholders are off, so the list size equals the items loaded so far, in steps of
        // PSubServiceDataSource.PAGE_SIZE.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(PSubServiceDataSource.PAGE_SIZE)
                .build();
        servicePagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public LiveData<PagedList<SubPService>> getPServiceLiveData(){
        return servicePagedList;
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        // The pool from newFixedThreadPool is an ExecutorService, so the cast succeeds; shutdown
        // ends further fetch scheduling.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }
}
