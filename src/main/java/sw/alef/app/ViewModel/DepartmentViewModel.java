/*
 * Supplies the UI with a paged list of Department items and a network state stream, both built
 * from one DepartmentDataSourceFactory. init() connects the factory to a LivePagedListBuilder that
 * runs page fetches on a five-thread pool. clear() invalidates the current source and calls init()
 * again, which replaces every LiveData field, so observers must fetch them again through the
 * getters.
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

import sw.alef.app.DataSource.DepartmentDataSource;
import sw.alef.app.DataSource.DepartmentDataSourceFactory;
import sw.alef.app.models.Department;
import sw.alef.app.venders.NetworkState;

public class DepartmentViewModel extends ViewModel {
    DepartmentDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<Department>> servicePagedList;
    private LiveData<DepartmentDataSource> liveDataSource;
    /**
     * Static and shared by all instances; it is read only inside init(), so it must be set before
     * construction or before clear() to change the category.
     */
    public static long category_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public DepartmentViewModel() {
        init();
    }

    private void init() {
        // The null check keeps one pool across clear() calls, so each rebuild reuses the same five
        // threads instead of starting more.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new DepartmentDataSourceFactory(category_id);
        liveDataSource = itemDataSourceFactory.departmentLiveDataSource;
        // Each time the factory publishes a data source, switchMap re-points observers to the
        // LiveData returned by the static getNetworkState(), which ignores the source passed in.
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<DepartmentDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(DepartmentDataSource input) {
                return DepartmentDataSource.getNetworkState();
            }
        });
        // With placeholders off, the list holds only loaded items, growing by PAGE_SIZE per load.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(DepartmentDataSource.PAGE_SIZE)
                .build();
        servicePagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public void clear() {
        // The old source is invalidated before the rebuild; the null check skips that step when
        // the factory has not yet published a source.
        DepartmentDataSource source = this.itemDataSourceFactory.departmentLiveDataSource.getValue();
        if (source != null) {
            source.invalidate();
        }
        init();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The type check guards the cast; shutdown stops the pool from accepting further fetch
        // tasks once the ViewModel is discarded.
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    public LiveData<PagedList<Department>> getDepartmentLiveData(){
        return servicePagedList;
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }
}
