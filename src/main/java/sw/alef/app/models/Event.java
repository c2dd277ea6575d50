package sw.alef.app.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event. Built from a JSON object (Volley) and mapped by Gson (Retrofit pages, TinyDB), so
 * every field is named exactly like its JSON key. The details screen tests several values with
 * equals/contains("null"), so those getters give the text "null" when the value is absent.
 */
public class Event {
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String BODY_KYE = "body";
    private static String TOP_KYE = "top";
    private static String DEPARTMENT_NAME_KYE = "department_name";
    private static String DEPARTMENT_LOGO_KYE = "department_logo";
    private static String CATEGORY_NAME_KYE = "category_name";
    private static String COUNTRY_NAME_KYE = "country_name";
    private static String CREATED_AT_KYE = "created_at";
    private static String TIME_KYE = "time";
    private static String START_DATE_KYE = "start_date";
    private static String PHONE_KYE = "phone";
    private static String ADDRESS_KYE = "address";
    private static String LINK_KYE = "link";
    private static String IMAGE_KYE = "image";

    // model attributes
    private String id;
    private String title;
    private String body;
    private String top;
    private String department_name;
    private String department_logo;
    private String category_name;
    private String country_name;
    private String created_at;
    private String time;
    private String start_date;
    private String phone;
    private String address;
    private String link;
    private List<String> image;

    // getters
    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * HTML body.
     */
    public String getBody() {
        return body;
    }

    /**
     * "1" shows the top badge; an absent value reads as "0".
     */
    public String getTop() {
        return top == null ? "0" : top;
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

    public String getCategoryName() {
        return category_name;
    }

    /**
     * Comma-separated city names; never null, since the list row runs a regex over it.
     */
    public String getCountryName() {
        return country_name == null ? "" : country_name;
    }

    public String getCreated() {
        return created_at;
    }

    public String getTime() {
        return time == null ? "null" : time;
    }

    public String getStartDate() {
        return start_date == null ? "null" : start_date;
    }

    public String getPhone() {
        return phone == null ? "null" : phone;
    }

    public String getAddress() {
        return address == null ? "null" : address;
    }

    /**
     * The form link, or "null" when the event has none.
     */
    public String getLink() {
        return link == null ? "null" : link;
    }

    /**
     * Relative image paths, or null when the event has no image.
     */
    public List<String> getImage() {
        return image;
    }

    /**
     * Only the id read can throw out of this constructor. Any other failed read is printed, and
     * that field keeps its default.
     */
    public Event(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        try { if (jsonObject.has(TITLE_KYE)) this.title = jsonObject.getString(TITLE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(BODY_KYE)) this.body = jsonObject.getString(BODY_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(TOP_KYE)) this.top = jsonObject.getString(TOP_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_NAME_KYE)) this.department_name = jsonObject.getString(DEPARTMENT_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(DEPARTMENT_LOGO_KYE)) this.department_logo = jsonObject.getString(DEPARTMENT_LOGO_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(CATEGORY_NAME_KYE)) this.category_name = jsonObject.getString(CATEGORY_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(COUNTRY_NAME_KYE)) this.country_name = jsonObject.getString(COUNTRY_NAME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(CREATED_AT_KYE)) this.created_at = jsonObject.getString(CREATED_AT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(TIME_KYE)) this.time = jsonObject.getString(TIME_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(START_DATE_KYE)) this.start_date = jsonObject.getString(START_DATE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(PHONE_KYE)) this.phone = jsonObject.getString(PHONE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(ADDRESS_KYE)) this.address = jsonObject.getString(ADDRESS_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(LINK_KYE)) this.link = jsonObject.getString(LINK_KYE); }
        catch (JSONException e) { e.printStackTrace(); }

        // The details screen reads image.get(0) whenever the list is not null, so an empty array
        // leaves the list null instead of empty.
        if (jsonObject.has(IMAGE_KYE)) {
            try {
                JSONArray array = jsonObject.getJSONArray(IMAGE_KYE);
                if (array.length() > 0) {
                    this.image = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        this.image.add(array.get(i).toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
