/*
 * Holds one work entry read from a JSON object and compares entries by id. The JSON constructor
 * turns the image key into a full address by prefixing a fixed base. It fills only the fields
 * whose keys are present, while the String constructor sets only type.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class OurWork {
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String DEPARTMENT_ID_KYE = "department_id";
    private static String DESCRIPTION_KYE = "description";
    private static String IMAGE_KYE = "image";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";

    private String id;
    private String title;
    private String department_id;
    public String description;
    public String image;
    public String created_at;
    public String updated_at;


    public String getID() { return id; }
    public String getTitle() { return title; }
    public String getDepartmentID() { return department_id; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getCreated() { return created_at; }
    public String getUpdated() { return updated_at; }

    /**
     * Set only by the String constructor; entries parsed from JSON leave it null. When the image
     * key is missing, the JSON constructor leaves image null, so no prefix is stored.
     */
    public String type;

    public OurWork(String type) {
        this.type=type;
    }

    /**
     * Compares only the other entry's id against this one's; no other field affects the result.
     */
    @Override
    public boolean equals(Object obj) {
        return (((OurWork)obj).id).equals(id);
    }

    /**
     * An error reading id propagates as the declared JSONException. For the remaining keys a
     * failure is printed and leaves that field null.
     */
    public OurWork(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if(jsonObject.has(TITLE_KYE))
            try { title = jsonObject.getString(TITLE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(DEPARTMENT_ID_KYE))
            try { department_id = jsonObject.getString(DEPARTMENT_ID_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(DESCRIPTION_KYE))
            try { description = jsonObject.getString(DESCRIPTION_KYE); } catch (JSONException e) { e.printStackTrace(); }

        // The server returns a relative path; prefix it with the storage base URL.
        if(jsonObject.has(IMAGE_KYE))
            try { image = "https://app.example/storage/" +
                    jsonObject.getString(IMAGE_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(CREATED_AT_KYE))
            try { created_at = jsonObject.getString(CREATED_AT_KYE); } catch (JSONException e) { e.printStackTrace(); }

        if(jsonObject.has(UPDATED_AT_KYE))
            try { updated_at = jsonObject.getString(UPDATED_AT_KYE); } catch (JSONException e) { e.printStackTrace(); }
    }
}
