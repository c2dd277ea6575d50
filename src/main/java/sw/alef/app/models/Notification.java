/*
 * Holds one notification read field by field from a JSON object, with the same keys and getters as
 * the news model plus a visit value, and a DiffUtil callback that matches items by id. The JSON
 * constructor copies each present key into its field and leaves absent ones null. The String
 * constructor sets only type. Equality and both diff checks depend on id alone.
 */
package sw.alef.app.models;

import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class Notification {
    /**
     * Key names the JSON constructor looks up. VISIT_KYE is the one key the news model lacks, and
     * each constant must keep matching the server's field name for its field to be filled.
     */
    @SerializedName("id") private static String ID_KYE = "id";
    private static String TITLE_KYE= "title";
    private static String BODY_KYE = "body";
    private static String TEXT_KEY = "ert";
    private static String COUNTRY_KEY = "ctry_name";
    private static String CATEGORY_KYE = "cat_name";
    private static String DEPARTMENT_KYE = "dep_name";
    private static String DEPARTMENT_ID_KYE = "dep_id";
    private static String DEPARTMENT_LOGO_KYE = "dep_img";
    private static String CREATED_KYE = "ctd_at";
    private static String VISIT_KYE = "visit";
    private static String LIST_TYPE_KYE = "list_type";
    private static String LIST_CAT_ID_KYE = "list_cat_id";
    private static String LINK_TYPE_KYE = "link_type";
    private static String LINK_KYE = "link";
    private static String FACEBOOK_KYE = "facebook";
    private static String MOBILE_KYE = "mobile";
    private static String WHATSAPP_KYE = "whatsapp";
    private static String EMAIL_KYE = "email";


    /**
     * All data fields start null and are assigned only by the JSON constructor, one per key that
     * is present.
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
    private String visit;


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
    public String getVisit() { return visit; }
    public String getListType() { return list_type; }
    public String getListCatId() { return list_cat_id; }
    public String getlLinkType() { return link_type; }
    public String getLink() { return link; }
    public String getFacebook() { return facebook; }
    public String getMobile() { return mobile; }
    public String getWhatsapp() { return whatsapp; }
    public String getEmail() { return email; }

    /**
     * Set by the String constructor only; notifications parsed from JSON leave it null.
     */
    public String type;

    public Notification(String type) {
        this.type=type;
    }

    /**
     * Compares ids with Objects.equals: a null id equals another null id, and title, body and
     * visit do not affect the result.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!Objects.equals(((Notification)obj).id, id)) {
            return false;
        }
        return true;
    }

    /**
     * An error reading id propagates as the declared JSONException. Because id is read first, that
     * failure ends construction before any other field is assigned. For every other key the
     * exception is printed and that field stays null, so one bad value does not stop the rest from
     * being read.
     */
    public Notification(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if(jsonObject.has(VISIT_KYE))
            try {  visit = jsonObject.getString(VISIT_KYE); } catch (JSONException e) { e.printStackTrace(); }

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
     * Static callback for a list adapter. areItemsTheSame matches on id with Objects.equals, so
     * two null ids match.
     */
    public static DiffUtil.ItemCallback<Notification> DIFF_CALLBACK = new DiffUtil.ItemCallback<Notification>() {
        @Override
        public boolean areItemsTheSame(Notification oldItem, Notification newItem) {
            return Objects.equals(oldItem.id, newItem.id);
        }
        @Override
        public boolean areContentsTheSame(Notification oldItem, Notification newItem) {
            // Delegates to equals, which also checks only id. For example, an old and a new
            // notification that both have id "12" but different visit values are reported as
            // unchanged, so the row is not redrawn.
            return oldItem.equals(newItem);
        }
    };
}
