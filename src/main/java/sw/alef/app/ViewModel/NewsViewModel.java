/*
 * Builds a paged News list on a five-thread fetch pool and exposes the load state beside it.
 * init() wires three objects in order: a new NewsDataSourceFactory, a networkStateLiveData
 * switched on the factory's source LiveData, and newsPagedList built from that factory with the
 * pool as fetch executor. clear() invalidates the current source and then runs init() again, so
 * both newsPagedList and networkStateLiveData become new LiveData objects that observers must
 * re-read. onCleared() shuts the pool down when the ViewModel is discarded.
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

import sw.alef.app.DataSource.NewsDataSource;
import sw.alef.app.DataSource.NewsDataSourceFactory;
import sw.alef.app.models.News;
import sw.alef.app.venders.NetworkState;

/**
 * Pages News items.
 */
public class NewsViewModel extends ViewModel {
    NewsDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<News>> newsPagedList;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public NewsViewModel() {
        init();
    }

    private void init() {
        // The null check keeps one pool across every clear(); without it, each rebuild would start
        // five more threads.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new NewsDataSourceFactory();
        // The emitted source is ignored; the state comes from the static getNetworkState().
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<NewsDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(NewsDataSource input) {
                return NewsDataSource.getNetworkState();
            }
        });
        // No placeholders, so the list size counts only loaded items. The first load defaults to
        // three pages.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(NewsDataSource.PAGE_SIZE)
                .build();
        newsPagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    /**
     * Invalidates the current source and rebuilds, replacing newsPagedList, so observers must
     * fetch it again.
     */
    public void clear() {
        // getValue() is null when no source has been set on the factory's LiveData yet; clear()
        // then only rebuilds.
        NewsDataSource source = this.itemDataSourceFactory.newsLiveDataSource.getValue();
        if (source != null) {
            source.invalidate();
        }
        init();
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
