package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of notifications; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class NotificationResponse {
    @SerializedName("data") private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
