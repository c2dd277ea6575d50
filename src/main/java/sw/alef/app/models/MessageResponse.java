package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of messages; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class MessageResponse {
    @SerializedName("data") private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }
}
