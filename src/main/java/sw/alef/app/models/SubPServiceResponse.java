package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of sub-services; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class SubPServiceResponse {
    @SerializedName("data") private List<SubPService> sub_pservices;

    public List<SubPService> getSubPServices() {
        return sub_pservices;
    }
}
