/*
 * Parses a category from JSON, copying id, name, parent id and image as strings and building its
 * sub-categories from a nested paged object. Sub-category entries are converted to PService
 * objects through Gson rather than through a JSON constructor.
 */
package sw.alef.app.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    private static String ID_KYE = "id";
    private static String IMAGE_KYE = "image";
    private static String NAME_KYE = "name";
    private static String PARENT_ID_KYE = "parent_id";
    private static String SUB_CATEGORIES_KYE = "sub_categories";

    public String getID() { return id; }
    public String getName() { return name; }
    public String getParentID() { return parent_id; }
    public String getImage() { return image; }
    public List<PService> getPServices() { return sub_categories; }

    private String id;
    private String name;
    private String parent_id;
    private String image;
    private List<PService> sub_categories;

    @Override
    public boolean equals(Object o) {
        // Equality accepts any object and null ids: a non-Category gives false, and two categories
        // whose ids are both null compare equal.
        if (!(o instanceof Category)) return false;
        String otherId = ((Category) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }
    public Category(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        try { if (jsonObject.has(NAME_KYE)) this.name = jsonObject.getString(NAME_KYE);}
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(PARENT_ID_KYE)) this.parent_id = jsonObject.getString(PARENT_ID_KYE);}
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(IMAGE_KYE)) this.image = jsonObject.getString(IMAGE_KYE);}
        catch (JSONException e) { e.printStackTrace(); }
        // Sub-categories sit under sub_categories.data; the list is created first, so a malformed
        // nested value leaves it empty, and it stays null when the key is missing.
        if (jsonObject.has(SUB_CATEGORIES_KYE)) {
                this.sub_categories = new ArrayList<>();
                try {
                    JSONArray array = jsonObject.getJSONObject(SUB_CATEGORIES_KYE).getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ojb = array.getJSONObject(i);
                        // Each element is turned back into text and mapped by Gson, so PService
                        // fields are matched by name.
                        this.sub_categories.add(new Gson().fromJson(ojb.toString(), PService.class));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    }
}
