package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sub-service of a store service. Built from a JSON object and also stored with Gson by TinyDB,
 * so every field is named exactly like its JSON key.
 */
public class SubPService {
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String LOGO_KYE = "logo";
    private static String DEPARTMENT_ID_KYE = "department_id";
    private static String DEPARTMENT_NAME_KYE = "department_name";
    private static String MAIN_SERVICE_KYE = "main_service";

    // model attributes
    private String id;
    private String title;
    private String logo;
    private String department_id;
    private String department_name;
    private String main_service;

    // getters
    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The stored path, unchanged; callers put url_base_file in front of it.
     */
    public String getLogo() {
        return logo;
    }

    public String getDepartmentID() {
        return department_id;
    }

    public String getDepartmentName() {
        return department_name;
    }

    /**
     * Title of the store service this sub-service belongs to.
     */
    public String getMainService() {
        return main_service;
    }

    /**
     * Equality is decided by id alone (DataController merges lists with it).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SubPService && id != null && id.equals(((SubPService) o).id);
    }

    /**
     * Only the id read can throw out of this constructor. Any other failed read is printed, and
     * that field keeps its default.
     */
    public SubPService(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        try { if (jsonObject.has(TITLE_KYE)) this.title = jsonObject.getString(TITLE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(LOGO_KYE)) this.logo = jsonObject.getString(LOGO_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_ID_KYE)) this.department_id = jsonObject.getString(DEPARTMENT_ID_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_NAME_KYE)) this.department_name = jsonObject.getString(DEPARTMENT_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(MAIN_SERVICE_KYE)) this.main_service = jsonObject.getString(MAIN_SERVICE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
    }
}
