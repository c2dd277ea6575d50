/*
 * Builds advertisement records from JSON objects, copying each optional string key into a field
 * and turning the image array into a list of strings. The raw flag decides whether image entries
 * are kept as given or prefixed with the storage URL. Keys that are absent leave their fields
 * null, and the getters return the values as stored.
 */
package sw.alef.app.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adv {

    private static String ID_KYE = "id";
    private static String LINK_KYE = "link";
    private static String LINK_IDS_KYE = "link_ids";
    private static String CATEGORY_ID_KYE = "category_id";
    private static String IMAGE_KYE = "image";


    public String type;
    public String getID() { return id; }
    public String getLink() { return link; }
    public String getLinkIds() { return link_ids; }
    public String getCategoryID() { return category_id; }
    public List<String> getImage(){return images;}

    private String id,link,category_id,image,link_ids;
    private List<String> images;

    public Adv(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by id only, so o must be a non-null Adv whose own id is non-null; otherwise the
        // cast or the equals call throws.
        return ((Adv) o).id.equals(id);
    }

    public Adv(JSONObject jsonObject,Boolean raw) throws JSONException {
        // Only the id read sits outside a try block, so a JSONException here leaves the
        // constructor; the keys after it are logged on failure and left null.
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        if (jsonObject.has(CATEGORY_ID_KYE)) {
            try {
                this.category_id = jsonObject.getString(CATEGORY_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(LINK_KYE)) {
            try {
                this.link = jsonObject.getString(LINK_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(LINK_IDS_KYE)) {
            try {
                this.link_ids = jsonObject.getString(LINK_IDS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(IMAGE_KYE)) {
            // The list is created before the array is read, so a malformed image value still
            // leaves an empty, non-null list; when the key is absent, images stays null.
            this.images = new ArrayList<>();
            try {
                JSONArray array = jsonObject.getJSONArray(IMAGE_KYE);
                // raw images are kept as given, others are prefixed with the storage URL
                if(raw){
                    // Elements are turned into text with toString; raw must be non-null, since the
                    // Boolean is unboxed in the test above.
                    for (int i = 0; i < array.length(); i++)
                        this.images.add(array.get(i).toString());
                }
                else{
                    // Each entry is appended to the storage URL prefix, so an entry a.png becomes
                    // that prefix followed by a.png.
                    for (int i = 0; i < array.length(); i++)
                        this.images.add("https://app.example/storage/"+array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
