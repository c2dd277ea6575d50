/*
 * Exposes EService items as a paged list, plus a network-state LiveData, for a screen to observe.
 * The constructor builds one factory and hands it to a LivePagedListBuilder whose loads run on a
 * five-thread pool. onCleared() shuts that pool down.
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

import sw.alef.app.DataSource.EServiceDataSource;
import sw.alef.app.DataSource.EServiceDataSourceFactory;
import sw.alef.app.models.EService;
import sw.alef.app.venders.NetworkState;

/**
 * Pages EService items for the category in category_id. There is no clear(), so the category is
 * fixed at construction.
 */
public class EServiceViewModel extends ViewModel {
    EServiceDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<EService>> servicePagedList;
    /**
     * Static and read once by the constructor, so set it before the ViewModel is created.
     */
    public static long category_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public EServiceViewModel() {
        init();
    }

    private void init() {
        // Created without a null check. Only the constructor calls init(), so each instance gets
        // exactly one pool.
        executor = Executors.newFixedThreadPool(5);
        itemDataSourceFactory = new EServiceDataSourceFactory(category_id);
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<EServiceDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(EServiceDataSource input) {
                // The input source is ignored. EServiceDataSource's static getNetworkState() is
                // returned, so each new source maps to the same LiveData.
                return EServiceDataSource.getNetworkState();
            }
        });
        // With placeholders off, the list holds only loaded items, and pages are sized by
        // EServiceDataSource.PAGE_SIZE.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(EServiceDataSource.PAGE_SIZE)
                .build();
        servicePagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown() lets running loads finish but accepts no new ones. The instanceof check
        // guards the cast.
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
