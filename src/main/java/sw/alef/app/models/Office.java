/*
 * Holds one office read from a JSON object, including a list of image strings taken from a JSON
 * array. Equality and hashing are defined on id, so instances can be used in hash-based
 * collections. The JSON constructor fills each field whose key is present and leaves the rest
 * null, while the String constructor sets only type. Unlike the other fields, images is built by
 * walking an array rather than read as a single string.
 */
package sw.alef.app.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Office {
    /**
     * JSON key names for the constructor's lookups. Each must match the server's field name, and
     * if one does not, its field is silently left null.
     */
    private static String ID_KYE = "id";
    private static String NAME_KYE = "name";
    private static String PARENT_ID_KYE = "parent_id";
    private static String IMAGE_KYE = "image";
    private static String PARENT_NAME_KYE = "parent_name";
    private static String CATEGORY_ID_KYE = "category_id";
    private static String CATEGORY_NAME_KYE = "category_name";
    private static String ABOUT_KYE = "about";
    private static String VISIT_KYE = "visit";
    private static String WEBSITE_KYE = "website";
    private static String EMAIL_KYE = "email";
    private static String FAX_KYE = "fax";
    private static String PHONE_KYE = "phone";
    private static String FACEBOOK_KYE = "facebook";
    private static String ADDRESS_KYE = "address";
    private static String MAP_KYE = "map";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";

    private String id;
    private String name;
    private String parent_id;
    private String image;
    /**
     * Filled from the image key. A list is created whenever that key exists, so it is null only
     * when the key is absent.
     */
    private List<String> images;
    private String parent_name;
    private String category_id;
    private String category_name;
    private String about;
    private String visit;
    private String website;
    private String email;
    private String fax;
    private String phone;
    private String facebook;
    private String address;
    private String map;
    public String created_at;
    public String updated_at;


    public String getID() { return id; }
    public String getName() { return name; }
    public String getParentID() { return parent_id; }
    /**
     * Returns the images list, not the single image field. getMobile below likewise returns the
     * value read from the fax key.
     */
    public List<String> getImage() { return images; }
    public String getParentName() { return parent_name; }
    public String getCategoryID() { return category_id; }
    public String getCategoryName() { return category_name; }
    public String getAbout() { return about; }
    public String getVisit() { return visit; }
    public String getWebsite() { return website; }
    public String getEmail() { return email; }
    public String getMobile() { return fax; }
    public String getPhone() { return phone; }
    public String getFacebook() { return facebook; }
    public String getAddress() { return address; }
    public String getMap() { return map; }
    public String getCreated() { return created_at; }
    public String getUpdated() { return updated_at; }

    /**
     * Set only by the String constructor; offices parsed from JSON keep it null.
     */
    public String type;

    public Office(String type) {
        this.type=type;
    }

    /**
     * Returns false for null or a non-Office. Equality depends on id alone, and an office whose
     * id is null equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Office)) return false;
        return id != null && id.equals(((Office)obj).id);
    }

    /**
     * Kept consistent with equals: equal ids give equal hashes, and a null id hashes to 0. For
     * example, two offices parsed with id "7" are equal and share "7".hashCode(), so a HashSet
     * keeps only one of them.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * A failure reading id propagates as the declared JSONException before any other field is set.
     * For all other keys the exception is printed and the field stays null.
     */
    public Office(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if(jsonObject.has(NAME_KYE))
            try { name = jsonObject.getString(NAME_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(PARENT_ID_KYE))
            try { parent_id = jsonObject.getString(PARENT_ID_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(VISIT_KYE))
            try { visit = jsonObject.getString(VISIT_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(ABOUT_KYE))
            try { about = jsonObject.getString(ABOUT_KYE); } catch (JSONException e) { e.printStackTrace(); }

        // If the value is not an array, getJSONArray throws, the exception is printed, and images
        // remains the empty list created just before. Each array element is stored via toString,
        // so numbers or nested objects become their string form. An image array of two entries
        // yields a list of size two in the same order.
        if(jsonObject.has(IMAGE_KYE)) {
            images = new ArrayList<String>();
            try {
                JSONArray imgs = jsonObject.getJSONArray(IMAGE_KYE);
                for (int i=0; i < imgs.length(); i++)
                    images.add(imgs.get(i).toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(jsonObject.has(PARENT_NAME_KYE))
            try { parent_name = jsonObject.getString(PARENT_NAME_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(CATEGORY_ID_KYE))
            try { category_id = jsonObject.getString(CATEGORY_ID_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(WEBSITE_KYE))
            try { website = jsonObject.getString(WEBSITE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(EMAIL_KYE))
            try { email = jsonObject.getString(EMAIL_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(FAX_KYE))
            try { fax = jsonObject.getString(FAX_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(PHONE_KYE))
            try { phone = jsonObject.getString(PHONE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(FACEBOOK_KYE))
            try { facebook = jsonObject.getString(FACEBOOK_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(ADDRESS_KYE))
            try { address = jsonObject.getString(ADDRESS_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(MAP_KYE))
            try { map = jsonObject.getString(MAP_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(CATEGORY_NAME_KYE))
            try { category_name = jsonObject.getString(CATEGORY_NAME_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(CREATED_AT_KYE))
            try { created_at = jsonObject.getString(CREATED_AT_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(UPDATED_AT_KYE))
            try { updated_at = jsonObject.getString(UPDATED_AT_KYE); } catch (JSONException e) { e.printStackTrace(); }
    }
}
