package sw.alef.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A price plan of a store service. Serializable, because plan lists travel in Intents and Bundles
 * (ORDER_PLANS, "plans").
 */
public class Plan implements Serializable {
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String PRICE_KYE = "price";
    private static String PRICE_TYPE_KYE = "price_type";
    private static String PLAN_ITEMS_KYE = "plan_items";

    // model attributes
    private String id;
    private String title;
    private String price;
    private String price_type;
    private List<PlanItem> plan_items;

    // getters
    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * PlanAdapter compares the price with "0" (the free label), so an absent price reads as "0".
     */
    public String getPrice() {
        return price == null ? "0" : price;
    }

    /**
     * "1", "2" or "3"; PlanAdapter compares it, so an absent type reads as "".
     */
    public String getPriceType() {
        return price_type == null ? "" : price_type;
    }

    /**
     * Null when the JSON had no plan_items.
     */
    public List<PlanItem> getPlanItems() {
        return plan_items;
    }

    /**
     * Only the id read can throw out of this constructor. Any other failed read is printed, and
     * that field keeps its default.
     */
    public Plan(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        try { if (jsonObject.has(TITLE_KYE)) this.title = jsonObject.getString(TITLE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(PRICE_KYE)) this.price = jsonObject.getString(PRICE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        try { if (jsonObject.has(PRICE_TYPE_KYE)) this.price_type = jsonObject.getString(PRICE_TYPE_KYE); }
        catch (JSONException e) { e.printStackTrace(); }
        if (jsonObject.has(PLAN_ITEMS_KYE)) {
            // The list is created before the read, so a non-array value leaves an empty list.
            this.plan_items = new ArrayList<>();
            try {
                JSONArray array = jsonObject.getJSONArray(PLAN_ITEMS_KYE);
                for (int i = 0; i < array.length(); i++) {
                    this.plan_items.add(new PlanItem(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
