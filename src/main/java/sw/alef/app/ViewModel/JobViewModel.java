/*
 * Gives the UI a paged list of Job items and a matching network state stream, both driven by one
 * JobDataSourceFactory. init() builds the factory from the static category_id and hands it to a
 * LivePagedListBuilder, which fetches pages on a five-thread pool. clear() invalidates the current
 * source and rebuilds everything, so callers must re-read and re-observe the LiveData from the
 * getters afterwards.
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

import sw.alef.app.DataSource.JobDataSource;
import sw.alef.app.DataSource.JobDataSourceFactory;
import sw.alef.app.models.Job;
import sw.alef.app.venders.NetworkState;

public class JobViewModel extends ViewModel {
    JobDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<Job>> jobPagedList;
    private LiveData<JobDataSource> liveDataSource;
    /**
     * Read when init() builds the factory; set it before creating the ViewModel or calling
     * clear().
     */
    public static long category_id;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public JobViewModel() {
        init();
    }

    private void init() {
        // Reused across clear() calls because init() only creates the pool while the field is
        // still null.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        itemDataSourceFactory = new JobDataSourceFactory(category_id);
        liveDataSource = itemDataSourceFactory.jobLiveDataSource;
        // The mapping ignores its input and always returns the static
        // JobDataSource.getNetworkState() LiveData, re-subscribing whenever the factory emits a
        // new source.
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<JobDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(JobDataSource input) {
                return JobDataSource.getNetworkState();
            }
        });
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(JobDataSource.PAGE_SIZE)
                .build();
        jobPagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    public void clear() {
        // Skipped when the factory has not published a source yet; otherwise the old source is
        // invalidated before init() replaces the factory.
        JobDataSource dataSource = this.itemDataSourceFactory.jobLiveDataSource.getValue();
        if (dataSource != null) {
            dataSource.invalidate();
        }
        init();
    }

    @Override
    protected void onCleared() {
        // The pool built in init() is always an ExecutorService, so the cast holds; shutdown stops
        // new fetch work.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }

    public LiveData<PagedList<Job>> getJobLiveData(){
        return jobPagedList;
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }
}
