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

import sw.alef.app.DataSource.QuizJobCardDataSource;
import sw.alef.app.DataSource.QuizJobCardDataSourceFactory;
import sw.alef.app.models.QuizJobCard;
import sw.alef.app.venders.NetworkState;

/**
 * Pages QuizJobCard items: for city_name and the level in cat_title when is_sreach is "0", or for
 * the search text in cat_title when is_sreach is "1".
 */
public class QuizJobCardViewModel extends ViewModel {
    QuizJobCardDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<QuizJobCard>> jobCardPagedList;
    /**
     * Static and read only by init(), so set them before construction or before clear().
     */
    public static String city_name, cat_title, is_sreach;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public QuizJobCardViewModel() {
        init();
    }

    private void init() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new QuizJobCardDataSourceFactory(city_name, cat_title, is_sreach);
        // The emitted source is ignored; the state comes from the static getNetworkState().
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<QuizJobCardDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(QuizJobCardDataSource input) {
                return QuizJobCardDataSource.getNetworkState();
            }
        });
        // No placeholders, so the list size counts only loaded items. The first load defaults to
        // three pages.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(QuizJobCardDataSource.PAGE_SIZE)
                .build();
        jobCardPagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    /**
     * Rebuilds for the current inputs, replacing jobCardPagedList, so observers must fetch it again.
     * The previous list is not invalidated: JobCardListQuizActivity keeps observing it, and an
     * invalidated list would load the previous query again into the same adapter.
     */
    public void clear() {
        init();
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }
}
