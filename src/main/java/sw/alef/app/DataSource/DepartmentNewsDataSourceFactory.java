package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.DepartmentNews;

/**
 * Builds a new DepartmentNewsDataSource for one department on each create() call, for example after
 * invalidation, and publishes it so callers can reach its status LiveData.
 */
public class DepartmentNewsDataSourceFactory extends DataSource.Factory<Long, DepartmentNews>
{
    public MutableLiveData<DepartmentNewsDataSource> departmentNewsLiveDataSource = new MutableLiveData<>();
    private final long department_id;

    public DepartmentNewsDataSourceFactory(long department_id){
        this.department_id = department_id;
    }

    @Override
    public DataSource<Long, DepartmentNews> create() {
        DepartmentNewsDataSource departmentNewsDataSource = new DepartmentNewsDataSource(department_id);
        // postValue is used because create() may be called off the main thread.
        departmentNewsLiveDataSource.postValue(departmentNewsDataSource);
        return departmentNewsDataSource;
    }

    public MutableLiveData<DepartmentNewsDataSource> getMutableLiveData() {
        return departmentNewsLiveDataSource;
    }
}
