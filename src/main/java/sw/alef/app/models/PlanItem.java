package sw.alef.app.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of a plan: a feature name and its value. Serializable, because lists of it travel in a
 * Bundle to BottomSheetPlanItemFrg.
 */
public class PlanItem implements Serializable {
    private static String KEY_KYE = "key";
    private static String VALUE_KYE = "value";

    // model attributes
    private String key;
    private String value;

    // getters
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * A failed read is printed, and that field keeps its default.
     */
    public PlanItem(JSONObject jsonObject) throws JSONException {
        try { if (jsonObject.has(KEY_KYE)) this.key = jsonObject.getString(KEY_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(VALUE_KYE)) this.value = jsonObject.getString(VALUE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
    }
}
