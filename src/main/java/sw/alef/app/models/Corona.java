/*
 * Holds case statistics parsed from a JSON object: a body text, running totals for confirmed,
 * recovered and deaths, the same three for today, an overall total and timestamps. Every count is
 * kept as a string, so callers must parse it before doing arithmetic. The JSON constructor reads
 * id strictly and every other key leniently, logging failures and leaving those fields null. The
 * type constructor creates an object with only a type set.
 */
package sw.alef.app.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Corona {

    private static String ID_KYE = "id";
    private static String BODY_KYE = "body";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";

    private static String CONFIRMED_KYE = "confirmed";
    private static String RECOVERED_KYE = "recovered";
    private static String DEATHS_KYE = "deaths";
    private static String TOTAL_KYE = "total";
    private static String TODAY_CONFIRMED_KYE = "today_confirmed";
    private static String TODAY_RECOVERED_KYE = "today_recovered";
    private static String TODAY_DEATHS_KYE = "today_deaths";


    public String type;
    public String getID() { return id; }
    public String getBody() { return body; }
    public String getConfirmed() { return confirmed; }
    public String getRecovered() { return recovered; }
    public String getDeaths() { return deaths; }
    public String getTodayConfirmed() { return today_confirmed; }
    public String getTodayRecovered() { return today_recovered; }
    public String getTodayDeaths() { return today_deaths; }
    public String getTotal() { return total; }

    public String getCreated() { return created_at; }
    public String getUpdated() { return updated_at; }

    /**
     * Counters are strings; a missing key leaves null rather than zero, so callers need a null
     * check before parsing.
     */
    private String id;
    private String body;
    private String today_confirmed;
    private String today_recovered;
    private String today_deaths;
    private String confirmed;
    private String recovered;
    private String deaths;
    private String total;
    private List<String> images;
    public String created_at;
    public String updated_at;
    public Corona(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by id only, so o must be a Corona whose own id is non-null; otherwise the cast
        // or the call throws.
        return ((Corona) o).id.equals(id);
    }

    public Corona(JSONObject jsonObject) throws JSONException {

        // Only the id read sits outside a try block, so a JSONException here leaves the
        // constructor; all keys after it are optional.
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        if (jsonObject.has(BODY_KYE)) {
            try {
                this.body = jsonObject.getString(BODY_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The today values are read before the totals, but each key is handled on its own, so the
        // order has no effect and keys can be added or reordered freely.
        if (jsonObject.has(TODAY_CONFIRMED_KYE)) {
            try {
                this.today_confirmed = jsonObject.getString(TODAY_CONFIRMED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(TODAY_RECOVERED_KYE)) {
            try {
                this.today_recovered = jsonObject.getString(TODAY_RECOVERED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(TODAY_DEATHS_KYE)) {
            try {
                this.today_deaths = jsonObject.getString(TODAY_DEATHS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(CONFIRMED_KYE)) {
            try {
                this.confirmed = jsonObject.getString(CONFIRMED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(RECOVERED_KYE)) {
            try {
                this.recovered = jsonObject.getString(RECOVERED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(DEATHS_KYE)) {
            try {
                this.deaths = jsonObject.getString(DEATHS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(TOTAL_KYE)) {
            try {
                this.total = jsonObject.getString(TOTAL_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Timestamps are copied as given and are public, so callers may also overwrite them
        // directly.
        if (jsonObject.has(CREATED_AT_KYE)) {
            try {
                this.created_at = jsonObject.getString(CREATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(UPDATED_AT_KYE)) {
            try {
                this.updated_at = jsonObject.getString(UPDATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
