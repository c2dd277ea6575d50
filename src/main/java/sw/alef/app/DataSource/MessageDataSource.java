package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import retrofit2.Call;

import sw.alef.app.models.Message;
import sw.alef.app.models.MessageResponse;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.NetworkState;

/**
 * Pages of the signed-in user's Message items (token from SharedHelper.isLogin), keyed by page
 * number and starting at FIRST_PAGE. The next key is always key + 1; the list ends at the first
 * later page that comes back empty, since the paging library stops appending after an empty page.
 */
public class MessageDataSource extends ApiPageDataSource<Message, MessageResponse>
{
    private final String token;
    public static int PAGE_SIZE = 5;
    /**
     * Static and replaced by each constructor, so getNetworkState() reports the status of the most
     * recently created instance.
     */
    private static MutableLiveData<NetworkState> networkState;

    public MessageDataSource(String token){
        super(networkState = new MutableLiveData<>());
        this.token = token;
    }

    public static MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    protected Call<MessageResponse> page(ApiService apiService, long page) {
        return apiService.getMessages(page, token);
    }

    @Override
    protected List<Message> items(MessageResponse response) {
        return response.getMessages();
    }
}
