package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.Event;

/**
 * Builds a new EventDataSource on each create() call, for example after invalidation, and publishes
 * it so callers can reach its status LiveData.
 */
public class EventDataSourceFactory extends DataSource.Factory<Long, Event>
{
    public MutableLiveData<EventDataSource> eventLiveDataSource = new MutableLiveData<>();
    private final long category_id;

    public EventDataSourceFactory(long category_id){
        this.category_id = category_id;
    }

    @Override
    public DataSource<Long, Event> create() {
        EventDataSource eventDataSource = new EventDataSource(category_id);
        // postValue is used because create() may be called off the main thread.
        eventLiveDataSource.postValue(eventDataSource);
        return eventDataSource;
    }

    public MutableLiveData<EventDataSource> getMutableLiveData() {
        return eventLiveDataSource;
    }
}
