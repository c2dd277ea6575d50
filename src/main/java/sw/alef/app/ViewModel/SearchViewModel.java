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

import sw.alef.app.DataSource.SearchDataSource;
import sw.alef.app.DataSource.SearchDataSourceFactory;
import sw.alef.app.models.SearchResult;
import sw.alef.app.venders.NetworkState;

/**
 * Pages SearchResult items for query across the comma-separated sections in activity.
 */
public class SearchViewModel extends ViewModel {
    SearchDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<SearchResult>> searchPagedList;
    /**
     * Static and read only by init(), so set them before construction or before clear().
     */
    public static String query, activity;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public SearchViewModel() {
        init();
    }

    private void init() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new SearchDataSourceFactory(query, activity);
        // The emitted source is ignored; the state comes from the static getNetworkState().
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<SearchDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(SearchDataSource input) {
                return SearchDataSource.getNetworkState();
            }
        });
        // No placeholders, so the list size counts only loaded items. The first load defaults to
        // three pages.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(SearchDataSource.PAGE_SIZE)
                .build();
        searchPagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    /**
     * Rebuilds for the current inputs, replacing searchPagedList, so observers must fetch it again.
     * The previous list is not invalidated: SearchActivity keeps observing it, and an invalidated
     * list would load the previous query again into the same adapter.
     */
    public void clear() {
        init();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }
}
