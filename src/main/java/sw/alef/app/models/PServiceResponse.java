package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of store services; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class PServiceResponse {
    @SerializedName("data") private List<PService> pservices;

    public List<PService> getPServices() {
        return pservices;
    }
}
