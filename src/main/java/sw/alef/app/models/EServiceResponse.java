package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of e-services; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class EServiceResponse {
    @SerializedName("data") private List<EService> eservices;

    public List<EService> getEServices() {
        return eservices;
    }
}
