/*
 * Builds a paged list of Notification items and a network state stream for the UI from one
 * NotificationDataSourceFactory. init() runs once from the constructor, reading the static
 * category_id to build the factory. A LivePagedListBuilder then loads pages on a five-thread pool
 * without placeholders. Because there is no rebuild method, a different category_id only takes
 * effect in a newly created ViewModel.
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

import sw.alef.app.DataSource.NotificationDataSource;
import sw.alef.app.DataSource.NotificationDataSourceFactory;
import sw.alef.app.models.Notification;
import sw.alef.app.venders.NetworkState;

public class NotificationViewModel extends ViewModel {
    NotificationDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<Notification>> notificationPagedList;
    private LiveData<NotificationDataSource> liveDataSource;
    /**
     * Static, so the value set before construction is shared by every instance created afterwards.
     */
    public static long category_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public NotificationViewModel() {
        init();
    }

    private void init() {
        // No null check here; a fresh pool is made each time init() runs, which is once per
        // instance.
        executor = Executors.newFixedThreadPool(5);
        itemDataSourceFactory = new NotificationDataSourceFactory(category_id);
        liveDataSource = itemDataSourceFactory.notificationLiveDataSource;
        // The switchMap input is ignored; observers always follow the static
        // NotificationDataSource.getNetworkState() LiveData.
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<NotificationDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(NotificationDataSource input) {
                return NotificationDataSource.getNetworkState();
            }
        });
        // Page size comes from NotificationDataSource.PAGE_SIZE; with placeholders disabled, the
        // list contains only items already loaded.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(NotificationDataSource.PAGE_SIZE)
                .build();
        notificationPagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public LiveData<PagedList<Notification>> getNotificationLiveData(){
        return notificationPagedList;
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        // The cast is valid because newFixedThreadPool returns an ExecutorService; shutdown stops
        // further page fetches from being queued.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }
}
