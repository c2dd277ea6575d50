package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.News;

/**
 * Builds a new NewsDataSource on each create() call, for example after invalidation, and publishes
 * it so callers can reach its status LiveData.
 */
public class NewsDataSourceFactory extends DataSource.Factory<Long, News>
{
    public MutableLiveData<NewsDataSource> newsLiveDataSource = new MutableLiveData<>();

    @Override
    public DataSource<Long, News> create() {
        NewsDataSource newsDataSource = new NewsDataSource();
        // postValue is used because create() may be called off the main thread.
        newsLiveDataSource.postValue(newsDataSource);
        return newsDataSource;
    }

    public MutableLiveData<NewsDataSource> getMutableLiveData() {
        return newsLiveDataSource;
    }
}
