/*
 * Holds one set of exchange-rate values read from a JSON object, each kept exactly as the JSON
 * gave it as a string. The JSON constructor checks each key constant below with has() and copies
 * any key that is present into the matching field. Keys that are absent leave their field null.
 * The getters only return those fields and do no parsing or conversion, so callers convert rates
 * to numbers themselves. A second constructor sets only the type tag. Two instances are equal when
 * their id strings are equal.
 */
package sw.alef.app.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Currency {
    private String id;

    /**
     * JSON key names, one per stored value. The JSON constructor reads each field under exactly
     * this key, so changing a string here changes which server field fills that value.
     */
    private static String ID_KYE = "id";
    private static String VISIT_KYE = "visit";
    private static String SELL_USD_KYE = "sell_usd";
    private static String BUY_USD_KYE = "buy_usd";
    private static String ARMY_USD_KYE = "army_usd";
    private static String TRANSFER_USD_KYE = "transfer_usd";
    private static String EXCH_USD_KYE = "exch_usd";
    private static String EXCH_EUR_KYE = "exch_eur";
    private static String SELL_EUR_KYE = "sell_eur";
    private static String BUY_EUR_KYE = "buy_eur";
    private static String SELL_KWD_KYE = "sell_kwd";
    private static String BUY_KWD_KYE = "buy_kwd";
    private static String SELL_SAR_KYE = "sell_sar";
    private static String BUY_SAR_KYE = "buy_sar";
    private static String SELL_JOD_KYE = "sell_jod";
    private static String BUY_JOD_KYE = "buy_jod";
    private static String SELL_AED_KYE = "sell_aed";
    private static String BUY_AED_KYE = "buy_aed";
    private static String SELL_EGP_KYE = "sell_egp";
    private static String BUY_EGP_KYE = "buy_egp";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";

    /**
     * Raw rate strings from the JSON. Each is null when its key was absent, when reading it
     * failed, or when the object came from the type-only constructor.
     */
    private String sell_usd;
    private String buy_usd;
    private String army_usd;
    private String transfer_usd;
    private String exch_usd;
    private String exch_eur;
    private String sell_eur;
    private String buy_eur;
    private String sell_kwd;
    private String buy_kwd;
    private String sell_sar;
    private String buy_sar;
    private String sell_jod;
    private String buy_jod;
    private String sell_aed;
    private String buy_aed;
    private String sell_egp;
    private String buy_egp;
    /**
     * Public, and also returned by getCreated and getUpdated, so callers may read or overwrite
     * these values directly.
     */
    public String created_at;
    public String updated_at;
    private String visit;
    /**
     * Set only by the Currency(String) constructor. The JSON constructor leaves it null.
     */
    public String type;

    /**
     * No code shown here fills this list, so it stays null.
     */
    private List<String> images;

    public String getID() {
        return id;
    }
    /**
     * Returns the stored string as read, for example "1450" stays the text "1450". It is null if
     * the key was missing.
     */
    public String getSellUsd() {
        return sell_usd;
    }
    public String getBuyUsd() {
        return buy_usd;
    }
    public String getArmyUsd() {
        return army_usd;
    }
    public String getTransferUsd() {
        return transfer_usd;
    }
    /**
     * Returns the value read from the exch_usd key.
     */
    public String getExchangeUsd() {
        return exch_usd;
    }
    public String getExchangeEur() {
        return exch_eur;
    }
    public String getSellEur() {
        return sell_eur;
    }
    public String getBuyEur() {
        return buy_eur;
    }
    public String getSellKwd() {
        return sell_kwd;
    }
    public String getBuyKwd() {
        return buy_kwd;
    }
    public String getSellSar() {
        return sell_sar;
    }
    public String getBuySar() {
        return buy_sar;
    }
    public String getSellJod() {
        return sell_jod;
    }
    public String getBuyJod() {
        return buy_jod;
    }
    public String getSellAed() {
        return sell_aed;
    }
    public String getBuyAed() {
        return buy_aed;
    }
    public String getSellEgp() {
        return sell_egp;
    }
    public String getBuyEgp() {
        return buy_egp;
    }
    /**
     * Returns the public created_at field, which callers can also assign directly.
     */
    public String getCreated() {
        return created_at;
    }
    public String getUpdated() {
        return updated_at;
    }

    /**
     * Builds an instance that carries only a type tag. Its id, visit, every rate and both
     * timestamps stay null.
     */
    public Currency(String type) {
        this.type = type;
    }

    public String getVisit() {
        return visit;
    }

    /**
     * Compares only the id strings. obj must be a Currency, because the cast throws
     * ClassCastException for any other type, and obj's id must be non-null. This object's id may
     * be null, and the result is then false.
     */
    @Override
    public boolean equals(Object obj) {
        return ((Currency)obj).id.equals(this.id);
    }

    /**
     * Reads every known key from obj in a fixed order. Only the id read sits outside a try block,
     * so a JSONException there leaves the constructor and no object is built. A failure on any
     * other key is printed, that field stays null, and reading goes on with the next key. For
     * example, an object holding only id and sell_usd yields an instance where getSellUsd returns
     * its text and every other rate getter returns null.
     */
    public Currency(JSONObject obj) throws JSONException {
        super();

        // Not wrapped in try/catch, unlike every other key: a JSONException from reading id ends
        // construction and reaches the caller.
        if (obj.has(ID_KYE)) {
            id = obj.getString(ID_KYE);
        }
        // Each remaining key follows the same pattern. has() skips an absent key, and the catch
        // keeps one unreadable value from stopping the others.
        if (obj.has(VISIT_KYE)) {
            try {
                visit = obj.getString(VISIT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SELL_USD_KYE)) {
            try {
                sell_usd = obj.getString(SELL_USD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(BUY_USD_KYE)) {
            try {
                buy_usd = obj.getString(BUY_USD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(ARMY_USD_KYE)) {
            try {
                army_usd = obj.getString(ARMY_USD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(TRANSFER_USD_KYE)) {
            try {
                transfer_usd = obj.getString(TRANSFER_USD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(EXCH_USD_KYE)) {
            try {
                exch_usd = obj.getString(EXCH_USD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(EXCH_EUR_KYE)) {
            try {
                exch_eur = obj.getString(EXCH_EUR_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SELL_EUR_KYE)) {
            try {
                sell_eur = obj.getString(SELL_EUR_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(BUY_EUR_KYE)) {
            try {
                buy_eur = obj.getString(BUY_EUR_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SELL_KWD_KYE)) {
            try {
                sell_kwd = obj.getString(SELL_KWD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(BUY_KWD_KYE)) {
            try {
                buy_kwd = obj.getString(BUY_KWD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SELL_SAR_KYE)) {
            try {
                sell_sar = obj.getString(SELL_SAR_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(BUY_SAR_KYE)) {
            try {
                buy_sar = obj.getString(BUY_SAR_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SELL_JOD_KYE)) {
            try {
                sell_jod = obj.getString(SELL_JOD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(BUY_JOD_KYE)) {
            try {
                buy_jod = obj.getString(BUY_JOD_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SELL_AED_KYE)) {
            try {
                sell_aed = obj.getString(SELL_AED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(BUY_AED_KYE)) {
            try {
                buy_aed = obj.getString(BUY_AED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SELL_EGP_KYE)) {
            try {
                sell_egp = obj.getString(SELL_EGP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(BUY_EGP_KYE)) {
            try {
                buy_egp = obj.getString(BUY_EGP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Timestamps are kept as the raw JSON text, with no date parsing.
        if (obj.has(CREATED_AT_KYE)) {
            try {
                created_at = obj.getString(CREATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(UPDATED_AT_KYE)) {
            try {
                updated_at = obj.getString(UPDATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
