/*
 * Holds one station entry: its id, department, title, url, frequency, image, featured flag, order
 * and visit value. Each is a string copied from its JSON key when present. The JSON constructor is
 * the only way to build one. Stations compare and hash by id.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Station {
    private static String ID_KYE = "id";
    private static String DEPARTMENT_ID_KYE = "department_id";
    private static String TITLE_KYE = "title";
    private static String URL_KYE = "url";
    private static String FREQUENCY_KYE = "frequency";
    private static String IMAGE_KYE = "image";
    private static String FEATURED_KYE = "featured";
    /**
     * The value under iorder is kept in the iorder field and returned by getOrder.
     */
    private static String IORDER_KYE = "iorder";
    private static String VISIT_KYE = "visit";

    // model attributes
    private String id;
    private String visit;
    private String department_id;
    private String title;
    private String url;
    private String frequency;
    private String image;
    private String featured;
    private String iorder;

    // getters
    public String getID() {
        return id;
    }

    public String getDepartmentId() {
        return department_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getImage() {
        return image;
    }

    public String getOrder() {
        return iorder;
    }

    public String getFeatured() {
        return featured;
    }

    public String getVisit() {
        return visit;
    }


    /**
     * Equality is decided by id alone; anything that is not a Station is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Station)) return false;
        String otherId = ((Station) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    /**
     * The hash is taken from the same id that equals compares, with 0 for a null id, so equal
     * stations share a hash.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Only the id read can throw out of the constructor. A failure on any other key is printed and
     * leaves that field null.
     */
    public Station(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        // Each if here has no braces and governs the whole try statement that follows, catch
        // included. Any new line added under an if must go inside the try, or it will run whether
        // or not the key exists.
        if (jsonObject.has(VISIT_KYE))
            try {
                visit = jsonObject.getString(VISIT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if (jsonObject.has(DEPARTMENT_ID_KYE))
            try {
                department_id = jsonObject.getString(DEPARTMENT_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if (jsonObject.has(TITLE_KYE))
            try {
                title = jsonObject.getString(TITLE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if (jsonObject.has(URL_KYE))
            try {
                url = jsonObject.getString(URL_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        if(jsonObject.has(FREQUENCY_KYE))
            try {
                frequency = jsonObject.getString(FREQUENCY_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if(jsonObject.has(IMAGE_KYE))
            try {
                image = jsonObject.getString(IMAGE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        if (jsonObject.has(FEATURED_KYE))
            try {
                featured = jsonObject.getString(FEATURED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (jsonObject.has(IORDER_KYE))
            try {
                iorder = jsonObject.getString(IORDER_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

}
