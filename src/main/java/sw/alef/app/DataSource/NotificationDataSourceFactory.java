package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.Notification;

/**
 * Builds a new NotificationDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class NotificationDataSourceFactory extends DataSource.Factory<Long, Notification>
{
    public MutableLiveData<NotificationDataSource> notificationLiveDataSource = new MutableLiveData<>();
    private final long category_id;

    public NotificationDataSourceFactory(long category_id){
        this.category_id = category_id;
    }

    @Override
    public DataSource<Long, Notification> create() {
        NotificationDataSource notificationDataSource = new NotificationDataSource(category_id);
        // postValue is used because create() may be called off the main thread.
        notificationLiveDataSource.postValue(notificationDataSource);
        return notificationDataSource;
    }

    public MutableLiveData<NotificationDataSource> getMutableLiveData() {
        return notificationLiveDataSource;
    }
}
