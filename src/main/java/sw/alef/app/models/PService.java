package sw.alef.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store service of a company. It is built from a JSON object (Volley) and also mapped by Gson
 * (Retrofit pages, Category.sub_categories, Department.pservices, TinyDB), so every field is
 * named exactly like its JSON key. Serializable, because Department holds a list of it.
 */
public class PService implements Serializable {
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String LOGO_KYE = "logo";
    private static String ABOUT_KYE = "about";
    private static String CITY_KYE = "city";
    private static String AVAILABLE_KYE = "available";
    private static String DEPARTMENT_ID_KYE = "department_id";
    private static String DEPARTMENT_NAME_KYE = "department_name";
    private static String DEPARTMENT_LOGO_KYE = "department_logo";
    private static String DEPARTMENT_WHATSAPP_KYE = "department_whatsapp";
    private static String SECTOR_NAME_KYE = "sector_name";
    private static String CATEGORY_ID_KYE = "category_id";
    private static String SLIDER_KYE = "slider";
    private static String PLANS_KYE = "plans";
    private static String CREATED_AT_KYE = "created_at";

    // model attributes
    private String id;
    private String title;
    private String logo;
    private String about;
    private String city;
    private String available;
    private String department_id;
    private String department_name;
    private String department_logo;
    private String department_whatsapp;
    private String sector_name;
    private String category_id;
    private List<String> slider;
    private List<Plan> plans;
    private String created_at;

    // getters
    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The stored path, unchanged; most callers put url_base_file in front of it.
     */
    public String getLogo() {
        return logo;
    }

    /**
     * HTML body. Callers hide it when it equals "-", so an absent body reads as "-".
     */
    public String getAbout() {
        return about == null ? "-" : about;
    }

    public String getCity() {
        return city;
    }

    public String getCreated() {
        return created_at;
    }

    /**
     * "1" shows the order button; an absent value reads as "0".
     */
    public String getAvailable() {
        return available == null ? "0" : available;
    }

    public String getDepartmentId() {
        return department_id;
    }

    public String getDepartmentName() {
        return department_name;
    }

    public String getDepartmentLogo() {
        return department_logo;
    }

    public String getDepartmentWhatsApp() {
        return department_whatsapp;
    }

    public String getSectorName() {
        return sector_name;
    }

    public String getCategoryId() {
        return category_id;
    }

    /**
     * Never null: Gson does not run field initialisers, so a missing list is returned empty.
     */
    public List<String> getSlider() {
        return slider == null ? new ArrayList<String>() : slider;
    }

    /**
     * Never null, for the same reason as getSlider.
     */
    public List<Plan> getPlans() {
        return plans == null ? new ArrayList<Plan>() : plans;
    }

    /**
     * Equality is decided by id alone (DataController merges lists with it).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PService && id != null && id.equals(((PService) o).id);
    }

    /**
     * Only the id read can throw out of this constructor. Any other failed read is printed, and
     * that field keeps its default. JSON null is kept as the text "null".
     */
    public PService(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        try { if (jsonObject.has(TITLE_KYE)) this.title = jsonObject.getString(TITLE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(LOGO_KYE)) this.logo = jsonObject.getString(LOGO_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(ABOUT_KYE)) this.about = jsonObject.getString(ABOUT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(CITY_KYE)) this.city = jsonObject.getString(CITY_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(AVAILABLE_KYE)) this.available = jsonObject.getString(AVAILABLE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_ID_KYE)) this.department_id = jsonObject.getString(DEPARTMENT_ID_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_NAME_KYE)) this.department_name = jsonObject.getString(DEPARTMENT_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_LOGO_KYE)) this.department_logo = jsonObject.getString(DEPARTMENT_LOGO_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_WHATSAPP_KYE)) this.department_whatsapp = jsonObject.getString(DEPARTMENT_WHATSAPP_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(SECTOR_NAME_KYE)) this.sector_name = jsonObject.getString(SECTOR_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(CATEGORY_ID_KYE)) this.category_id = jsonObject.getString(CATEGORY_ID_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(CREATED_AT_KYE)) this.created_at = jsonObject.getString(CREATED_AT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }

        // The slider holds absolute image URLs. A relative path is put under the media storage
        // URL, as Department does for its slider; empty entries are skipped.
        this.slider = new ArrayList<>();
        if (jsonObject.has(SLIDER_KYE)) {
            try {
                JSONArray array = jsonObject.getJSONArray(SLIDER_KYE);
                for (int i = 0; i < array.length(); i++) {
                    String path = array.get(i).toString();
                    if (path.isEmpty())
                        continue;
                    if (path.startsWith("http"))
                        this.slider.add(path);
                    else
                        this.slider.add("https://media.example/storage/" + path);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A plan that cannot be read ends the loop; the plans already added stay.
        this.plans = new ArrayList<>();
        if (jsonObject.has(PLANS_KYE)) {
            try {
                JSONArray array = jsonObject.getJSONArray(PLANS_KYE);
                for (int i = 0; i < array.length(); i++) {
                    this.plans.add(new Plan(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
