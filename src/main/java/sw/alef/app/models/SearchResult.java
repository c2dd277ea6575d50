/*
 * Holds one search hit as strings read from a JSON object: the id, title, department id and name,
 * activity type, image and update time. DIFF_CALLBACK lets a RecyclerView diff adapter match old
 * and new lists of hits. Both of its checks come down to comparing ids. Keys missing from the JSON
 * leave their fields null.
 */
package sw.alef.app.models;

import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult {
    @SerializedName("id")
    private static String ID_KYE = "id";
    private static String DEPARTMENT_ID_KYE = "department_id";
    private static String ACTIVITY_TYPE_KYE = "activity_type";
    private static String TITLE_KYE = "title";

    /**
     * The department name and logo come from the plain keys name and image. They do not use
     * department-prefixed keys.
     */
    private static String DEPARTMENT_NAME_KEY = "name";
    private static String DEPARTMENT_LOGO_KEY = "image";
    private static String UPDATED_AT_KEY = "updated_at";

    // model attributes
    private String id;
    private String department_id;
    private String activity_type;
    private String title;
    private String name;
    private String image;
    private String updated_at;
    /**
     * Only the String constructor sets type. The JSON constructor leaves it null.
     */
    public String type;

    // getters
    public String getID() {
        return this.id;
    }

    public String getDepartmentId() {
        return this.department_id;
    }

    public String getActivityType() {
        return this.activity_type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDepartmentName() {
        return this.name;
    }

    public String getDepartmentLogo() {
        return this.image;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public SearchResult(String type){
        this.type = type;
    }

    /**
     * areItemsTheSame uses Objects.equals on the ids, so two hits that both have a null id count
     * as the same item. areContentsTheSame hands the comparison to equals below.
     */
    public static DiffUtil.ItemCallback<SearchResult> DIFF_CALLBACK = new DiffUtil.ItemCallback<SearchResult>() {
        @Override
        public boolean areItemsTheSame(SearchResult item1, SearchResult item2) {
            return Objects.equals(item1.id, item2.id);
        }

        @Override
        public boolean areContentsTheSame(SearchResult item1, SearchResult item2) {
            return item1.equals(item2);
        }
    };

    /**
     * Returns true for the very same instance. Otherwise it compares the ids with Objects.equals,
     * where two nulls match.
     */
    @Override
    public boolean equals(Object o) {
        // If the object is compared with itself then return true
        if (o == this) {
            return true;
        }

        return Objects.equals(((SearchResult) o).id, this.id);
    }

    /**
     * Each key that is present is copied with getString. Only the id read can throw out of the
     * constructor. For every other key, the error is printed and the field stays null.
     */
    public SearchResult(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if(jsonObject.has(TITLE_KYE))
            try {
                title = jsonObject.getString(TITLE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        if (jsonObject.has(DEPARTMENT_ID_KYE))
            try {
                department_id = jsonObject.getString(DEPARTMENT_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if(jsonObject.has(ACTIVITY_TYPE_KYE))
            try {
                activity_type = jsonObject.getString(ACTIVITY_TYPE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if(jsonObject.has(DEPARTMENT_NAME_KEY))
            try {
                name = jsonObject.getString(DEPARTMENT_NAME_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if(jsonObject.has(DEPARTMENT_LOGO_KEY))
            try {
                image = jsonObject.getString(DEPARTMENT_LOGO_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if(jsonObject.has(UPDATED_AT_KEY))
            try {
                updated_at = jsonObject.getString(UPDATED_AT_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }
}
