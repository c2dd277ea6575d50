package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of events; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class EventResponse {
    @SerializedName("data") private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
