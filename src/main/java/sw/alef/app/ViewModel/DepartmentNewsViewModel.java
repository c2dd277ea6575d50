/*
 * Exposes one department's news as a paged list, plus a network-state LiveData, for a screen to
 * observe. init() builds a factory for the static department_id and feeds it to a
 * LivePagedListBuilder whose loads run on a five-thread pool. clear() invalidates the current
 * source and then runs init() again, which replaces both public LiveData fields. The pool survives
 * clear() and is shut down in onCleared().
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

import sw.alef.app.DataSource.DepartmentNewsDataSource;
import sw.alef.app.DataSource.DepartmentNewsDataSourceFactory;
import sw.alef.app.models.DepartmentNews;
import sw.alef.app.venders.NetworkState;

/**
 * Pages DepartmentNews items for the department in department_id.
 */
public class DepartmentNewsViewModel extends ViewModel {
    DepartmentNewsDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<DepartmentNews>> servicePagedList;
    /**
     * Static and read only by init(), so set it before construction or before clear(). One value
     * is shared by every instance.
     */
    public static long department_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public DepartmentNewsViewModel() {
        init();
    }

    private void init() {
        // The null check makes clear() reuse the same pool instead of starting five more threads
        // on each call.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new DepartmentNewsDataSourceFactory(department_id);
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<DepartmentNewsDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(DepartmentNewsDataSource input) {
                // The input is ignored. The static getNetworkState() is returned, so every new
                // source maps to the same class-wide LiveData.
                return DepartmentNewsDataSource.getNetworkState();
            }
        });
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(DepartmentNewsDataSource.PAGE_SIZE)
                .build();
        servicePagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public void clear() {
        DepartmentNewsDataSource source = this.itemDataSourceFactory.departmentNewsLiveDataSource.getValue();
        // getValue() is null until the factory has published a source, and the invalidation is
        // then skipped.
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
