/*
 * Holds a static page's id, body text and timestamps, read from JSON by copying each key that is
 * present. Pages compare and hash by id, so they can serve as keys in hash-based collections.
 */
package sw.alef.app.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticPage {
    private static String ID_KYE = "id";
    private static String BODY_KYE = "body";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";

    // model attributes
    private String id;
    private String body;
    public String created_at;
    public String updated_at;
    /**
     * Only the String constructor sets type. The JSON constructor leaves it null.
     */
    public String type;
    private List<String> images;


    // getters
    public String getID() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public String getCreated() {
        return created_at;
    }

    public String getUpdated() {
        return updated_at;
    }

    public StaticPage(String type) {
        this.type = type;
    }

    /**
     * Equality is decided by id alone; null or another type is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StaticPage)) return false;
        String otherId = ((StaticPage) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    /**
     * Uses 0 for a null id and the id's own hash otherwise. This matches equals, which also treats
     * two null ids as equal.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Only the id read is unguarded, so a JSONException on that key escapes the constructor. A bad
     * body or timestamp is printed and its field left null.
     */
    public StaticPage(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if (jsonObject.has(BODY_KYE)) {
            try {
                body = jsonObject.getString(BODY_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (jsonObject.has(CREATED_AT_KYE)) {
            try {
                created_at = jsonObject.getString(CREATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(UPDATED_AT_KYE)) {
            try {
                updated_at = jsonObject.getString(UPDATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
