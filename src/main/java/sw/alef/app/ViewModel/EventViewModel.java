/*
 * Exposes a category's events as a paged list, plus a network-state LiveData, for a screen to
 * observe. init() builds a factory for the static category_id and feeds it to a
 * LivePagedListBuilder that fetches on a five-thread pool. clear() rebuilds both LiveData fields,
 * reusing the pool. onCleared() shuts the pool down.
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

import sw.alef.app.DataSource.EventDataSource;
import sw.alef.app.DataSource.EventDataSourceFactory;
import sw.alef.app.models.Event;
import sw.alef.app.venders.NetworkState;

/**
 * Pages Event items for the category in category_id.
 */
public class EventViewModel extends ViewModel {
    EventDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<Event>> eventPagedList;
    /**
     * Static and read only by init(), so set it before construction or before clear(). It is
     * shared by every instance.
     */
    public static long category_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public EventViewModel() {
        init();
    }

    private void init() {
        // Because of the null check, clear() keeps the first pool rather than adding five threads
        // per call.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new EventDataSourceFactory(category_id);
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<EventDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(EventDataSource input) {
                // The input is ignored. The class-wide static getNetworkState() LiveData is
                // returned for every new source.
                return EventDataSource.getNetworkState();
            }
        });
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(EventDataSource.PAGE_SIZE)
                .build();
        eventPagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    /**
     * Invalidates the current source and rebuilds, replacing eventPagedList, so observers must
     * fetch it again.
     */
    public void clear() {
        // getValue() is null until a source has been published, and the invalidation is then
        // skipped.
        EventDataSource source = this.itemDataSourceFactory.eventLiveDataSource.getValue();
        if (source != null) {
            source.invalidate();
        }
        init();
    }

    @Override
    protected void onCleared() {
        // The cast holds because init() always leaves executor set to the pool from
        // Executors.newFixedThreadPool.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }
}
