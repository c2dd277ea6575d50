/*
 * Holds one electronic service record as plain strings. The JSON constructor copies each known key
 * into its matching field, and the getters return the stored values unchanged, so any field the
 * payload lacks stays null. When Gson builds the object instead, it writes the private fields
 * directly by name, and neither the constructor nor the key constants take part.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An electronic service: a web form opened in WebActivity. Built from a JSON object (Volley) and
 * mapped by Gson (Retrofit pages), so every field is named exactly like its JSON key. The keys
 * are those of Service.
 */
public class EService {
    /**
     * Keys that the JSON constructor looks up, one for each field below.
     */
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String VISIT_KYE = "visit";
    private static String SOURCE_KYE = "source";
    private static String DEPARTMENT_NAME_KYE = "department_name";
    private static String DEPARTMENT_LOGO_KYE = "department_logo";
    private static String SECTOR_NAME_KYE = "sector_name";
    private static String CITY_KYE = "city";
    private static String ABOUT_KYE = "about";
    private static String CREATED_AT_KYE = "created_at";

    // model attributes
    private String id;
    private String title;
    private String visit;
    private String source;
    private String department_name;
    private String department_logo;
    private String sector_name;
    private String city;
    private String about;
    private String created_at;

    // getters
    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVisit() {
        return visit;
    }

    /**
     * URL of the web form, loaded by WebActivity.
     */
    public String getSource() {
        return source;
    }

    public String getDepartmentName() {
        return department_name;
    }

    /**
     * The stored path, unchanged; callers put url_base_file in front of it.
     */
    public String getDepartmentLogo() {
        return department_logo;
    }

    /**
     * The value returned as the category is the sector name, not a separate category field.
     */
    public String getCategoryName() {
        return sector_name;
    }

    public String getCity() {
        return city;
    }

    /**
     * Help text, shown by GuideActivity from WebActivity.
     */
    public String getAbout() {
        return about;
    }

    public String getCreated() {
        return created_at;
    }

    /**
     * Each field is set only when its key is present, so an absent key leaves that field null. The
     * id is read outside any try, so a JSONException while reading it escapes the constructor.
     * Every other field is read in its own try, so a failure there is printed and leaves only that
     * field null, and the remaining keys are still read.
     */
    public EService(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        // The fields after id all follow this guarded pattern, so a new key needs its own constant
        // and its own guarded line like this one.
        try { if (jsonObject.has(TITLE_KYE)) this.title = jsonObject.getString(TITLE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(VISIT_KYE)) this.visit = jsonObject.getString(VISIT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(SOURCE_KYE)) this.source = jsonObject.getString(SOURCE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_NAME_KYE)) this.department_name = jsonObject.getString(DEPARTMENT_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_LOGO_KYE)) this.department_logo = jsonObject.getString(DEPARTMENT_LOGO_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(SECTOR_NAME_KYE)) this.sector_name = jsonObject.getString(SECTOR_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(CITY_KYE)) this.city = jsonObject.getString(CITY_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(ABOUT_KYE)) this.about = jsonObject.getString(ABOUT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(CREATED_AT_KYE)) this.created_at = jsonObject.getString(CREATED_AT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
    }
}
