package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.Job;

/**
 * Builds a new JobDataSource on each create() call, for example after invalidation, and publishes
 * it so callers can reach its status LiveData.
 */
public class JobDataSourceFactory extends DataSource.Factory<Long, Job>
{
    public MutableLiveData<JobDataSource> jobLiveDataSource = new MutableLiveData<>();
    private final long category_id;

    public JobDataSourceFactory(long category_id){
        this.category_id = category_id;
    }

    @Override
    public DataSource<Long, Job> create() {
        JobDataSource jobDataSource = new JobDataSource(category_id);
        // postValue is used because create() may be called off the main thread.
        jobLiveDataSource.postValue(jobDataSource);
        return jobDataSource;
    }

    public MutableLiveData<JobDataSource> getMutableLiveData() {
        return jobLiveDataSource;
    }
}
