package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.SearchResult;

/**
 * Builds a new SearchDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class SearchDataSourceFactory extends DataSource.Factory<Long, SearchResult>
{
    public MutableLiveData<SearchDataSource> searchLiveDataSource = new MutableLiveData<>();
    private final String query;
    private final String activity;

    public SearchDataSourceFactory(String query, String activity){
        this.query = query;
        this.activity = activity;
    }

    @Override
    public DataSource<Long, SearchResult> create() {
        SearchDataSource searchDataSource = new SearchDataSource(query, activity);
        // postValue is used because create() may be called off the main thread.
        searchLiveDataSource.postValue(searchDataSource);
        return searchDataSource;
    }

    public MutableLiveData<SearchDataSource> getMutableLiveData() {
        return searchLiveDataSource;
    }
}
