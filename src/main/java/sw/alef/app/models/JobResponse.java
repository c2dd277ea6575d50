package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of jobs; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class JobResponse {
    @SerializedName("data") private List<Job> jobs;

    public List<Job> getJobs() {
        return jobs;
    }
}
