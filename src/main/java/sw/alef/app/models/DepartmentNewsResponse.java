package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of department news items; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class DepartmentNewsResponse {
    @SerializedName("data") private List<DepartmentNews> department_news;

    public List<DepartmentNews> getDepartmentNews() {
        return department_news;
    }
}
