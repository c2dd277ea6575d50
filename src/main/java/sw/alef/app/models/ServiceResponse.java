package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of services; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class ServiceResponse {
    @SerializedName("data") private List<Service> services;

    public List<Service> getServices() {
        return services;
    }
}
