/*
 * Holds one news item read field by field from a JSON object, exposes each field through a getter,
 * and supplies a DiffUtil callback for list adapters that compares items by id. The JSON
 * constructor fills only the fields whose keys are present, so any absent key leaves its field
 * null. The String constructor sets only type and leaves every data field null. Both equality and
 * the diff callback rely on id alone.
 */
package sw.alef.app.models;

import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class News {
    /**
     * JSON key names looked up by the JSON constructor. Each constant pairs with the instance
     * field of the same key below, and changing a value changes which key that field is read from.
     */
    @SerializedName("id") private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String BODY_KYE= "body";
    private static String TEXT_KEY = "ert";
    private static String COUNTRY_KEY = "ctry_name";
    private static String CATEGORY_KYE = "cat_name";
    private static String DEPARTMENT_KYE = "dep_name";
    private static String DEPARTMENT_ID_KYE = "dep_id";
    private static String DEPARTMENT_LOGO_KYE = "dep_img";
    private static String CREATED_KYE = "ctd_at";
    private static String LIST_TYPE_KYE = "list_type";
    private static String LIST_CAT_ID_KYE = "list_cat_id";
    private static String LINK_TYPE_KYE = "link_type";
    private static String LINK_KYE = "link";
    private static String FACEBOOK_KYE = "facebook";
    private static String MOBILE_KYE = "mobile";
    private static String WHATSAPP_KYE = "whatsapp";
    private static String EMAIL_KYE = "email";


    /**
     * Filled only by the JSON constructor, and each getter returns its field unchanged, so a
     * caller sees null for any key the JSON lacked.
     */
    private String id;
    private String title;
    private String body;
    private String ert;
    private String ctry_name;
    private String cat_name;
    private String dep_name;
    private String dep_id;
    private String dep_img;
    private String ctd_at;

    private String list_type;
    private String list_cat_id;
    private String link_type;
    private String link;
    private String facebook;
    private String mobile;
    private String whatsapp;
    private String email;


    public String getID() { return id; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getText() { return ert; }
    public String getCountry() { return ctry_name; }
    public String getCategory() { return cat_name; }
    public String getDepartment() { return dep_name; }
    public String getDepartmentId() { return dep_id; }
    public String getLogo() { return dep_img; }
    public String getCreated() { return ctd_at; }
    public String getListType() { return list_type; }
    public String getListCatId() { return list_cat_id; }
    public String getlLinkType() { return link_type; }
    public String getLink() { return link; }
    public String getFacebook() { return facebook; }
    public String getMobile() { return mobile; }
    public String getWhatsapp() { return whatsapp; }
    public String getEmail() { return email; }


    /**
     * Set only through the String constructor; the JSON constructor never assigns it, so items
     * built from JSON have a null type.
     */
    public String type;

    public News(String type) {
        this.type=type;
    }

    /**
     * Two items are equal when their ids are equal per Objects.equals, so two items with null ids
     * count as equal and no other field plays any part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!Objects.equals(((News)obj).id, id)) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the other keys, a failure reading id is not caught and propagates to the caller as
     * the declared JSONException. For every other key, a failure is printed, that field stays
     * null, and parsing continues with the next key.
     */
    public News(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if(jsonObject.has(TITLE_KYE))
            try { title = jsonObject.getString(TITLE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(BODY_KYE))
            try { body = jsonObject.getString(BODY_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(TEXT_KEY))
            try { ert = jsonObject.getString(TEXT_KEY); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(COUNTRY_KEY))
            try { ctry_name = jsonObject.getString(COUNTRY_KEY); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(CATEGORY_KYE))
            try { cat_name = jsonObject.getString(CATEGORY_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(DEPARTMENT_KYE))
            try { dep_name = jsonObject.getString(DEPARTMENT_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(DEPARTMENT_ID_KYE))
            try { dep_id = jsonObject.getString(DEPARTMENT_ID_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(DEPARTMENT_LOGO_KYE))
            try { dep_img = jsonObject.getString(DEPARTMENT_LOGO_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(CREATED_KYE))
            try { ctd_at = jsonObject.getString(CREATED_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(LIST_TYPE_KYE))
            try { list_type = jsonObject.getString(LIST_TYPE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(LIST_CAT_ID_KYE))
            try { list_cat_id = jsonObject.getString(LIST_CAT_ID_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(LINK_TYPE_KYE))
            try { link_type = jsonObject.getString(LINK_TYPE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(LINK_KYE))
            try { link = jsonObject.getString(LINK_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(FACEBOOK_KYE))
            try { facebook = jsonObject.getString(FACEBOOK_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(MOBILE_KYE))
            try { mobile = jsonObject.getString(MOBILE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(WHATSAPP_KYE))
            try { whatsapp = jsonObject.getString(WHATSAPP_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(EMAIL_KYE))
            try { email = jsonObject.getString(EMAIL_KYE); } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Shared static callback for a list adapter: both checks reduce to an id comparison, because
     * equals compares only id.
     */
    public static DiffUtil.ItemCallback<News> DIFF_CALLBACK = new DiffUtil.ItemCallback<News>() {
        @Override
        public boolean areItemsTheSame(News oldItem, News newItem) {
            return Objects.equals(oldItem.id, newItem.id);
        }
        @Override
        public boolean areContentsTheSame(News oldItem, News newItem) {
            // Since equals looks only at id, an old and a new item with the same id report the
            // same contents even if title or body changed, so the adapter does not rebind that
            // row.
            return oldItem.equals(newItem);
        }
    };
}
