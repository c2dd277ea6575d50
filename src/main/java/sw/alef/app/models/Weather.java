package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather page: an HTML body, a view count and the last update, built from one JSON object. Absent
 * keys leave their fields null.
 */
public class Weather {
    private static String ID_KYE = "id";
    private static String BODY_KYE = "body";
    private static String VISIT_KYE = "visit";
    private static String UPDATED_AT_KYE = "updated_at";

    // model attributes
    private String id;
    private String body;
    private String visit;
    private String updated_at;

    // getters
    public String getBody() {
        return body;
    }

    public String getVisit() {
        return visit;
    }

    public String getUpdated() {
        return updated_at;
    }

    /**
     * Only the id read can throw out of this constructor. Any other failed read is printed, and
     * that field keeps its default.
     */
    public Weather(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        try { if (jsonObject.has(BODY_KYE)) this.body = jsonObject.getString(BODY_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(VISIT_KYE)) this.visit = jsonObject.getString(VISIT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(UPDATED_AT_KYE)) this.updated_at = jsonObject.getString(UPDATED_AT_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
    }
}
