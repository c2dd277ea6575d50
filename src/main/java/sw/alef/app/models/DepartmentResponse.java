package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one page of departments; the items arrive under "data", which stays null if the
 * payload has no such key.
 */
public class DepartmentResponse {
    @SerializedName("data") private List<Department> departments;

    public List<Department> getDepartments() {
        return departments;
    }
}
