/*
 * Paging factory that creates a DepartmentDataSource for one category each time create() is called
 * and posts every new instance to departmentLiveDataSource, so observers can reach the current
 * source's loading state. The category is fixed at construction; the static category_id holds the
 * latest factory's value.
 */
package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.Department;

public class DepartmentDataSourceFactory extends DataSource.Factory<Long, Department>
{
    public MutableLiveData<DepartmentDataSource> departmentLiveDataSource = new MutableLiveData<>();
    private DepartmentDataSource departmentDataSource;
    public static long category_id ;
    private final long categoryId;


    public DepartmentDataSourceFactory(long category_id){
        this.category_id = category_id;
        this.categoryId = category_id;
    }




    @Override
    public DataSource<Long, Department> create() {

        departmentDataSource = new DepartmentDataSource(categoryId);
        departmentLiveDataSource.postValue(departmentDataSource);
        return departmentDataSource;
    }

    public MutableLiveData<DepartmentDataSource> getMutableLiveData() {
        return departmentLiveDataSource;
    }

}
