package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.Message;

/**
 * Builds a new MessageDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class MessageDataSourceFactory extends DataSource.Factory<Long, Message>
{
    public MutableLiveData<MessageDataSource> messageLiveDataSource = new MutableLiveData<>();
    private final String token;

    public MessageDataSourceFactory(String token){
        this.token = token;
    }

    @Override
    public DataSource<Long, Message> create() {
        MessageDataSource messageDataSource = new MessageDataSource(token);
        // postValue is used because create() may be called off the main thread.
        messageLiveDataSource.postValue(messageDataSource);
        return messageDataSource;
    }

    public MutableLiveData<MessageDataSource> getMutableLiveData() {
        return messageLiveDataSource;
    }
}
