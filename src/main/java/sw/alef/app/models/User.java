package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's account, built from an auth or account reply. The user may be the object
 * itself or be wrapped in "success" (or "data"); both are accepted. Every value is kept as text;
 * an absent value reads as the string "null", as the account screen expects, except the token,
 * which is null when absent.
 */
public class User {
    private static String ID_KYE = "id";
    private static String TOKEN_KYE = "token";
    private static String NAME_KYE = "name";
    private static String BIRTHDAY_KYE = "birthday";
    private static String EMAIL_KYE = "email";
    private static String MOBILE_KYE = "mobile";
    private static String CITY_KYE = "city";
    private static String COUNTRY_ID_KYE = "country_id";
    private static String GENDER_KYE = "gender";
    private static String WORK_ID_KYE = "work_id";
    private static String STUDY_ID_KYE = "study_id";
    private static String WORK_OTHER_KYE = "work_other";
    private static String STUDY_OTHER_KYE = "study_other";

    private String id;
    private String token;
    private String name;
    private String birthday;
    private String email;
    private String mobile;
    private String city;
    private String country_id;
    private String gender;
    private String work_id;
    private String study_id;
    private String work_other;
    private String study_other;

    /**
     * Throws JSONException when jsonObject is null.
     */
    public User(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("No user object");
        }
        JSONObject user = jsonObject;
        if (jsonObject.optJSONObject("success") != null) {
            user = jsonObject.getJSONObject("success");
        } else if (jsonObject.optJSONObject("data") != null) {
            user = jsonObject.getJSONObject("data");
        }

        token = user.isNull(TOKEN_KYE) ? null : user.getString(TOKEN_KYE);
        id = text(user, ID_KYE);
        name = text(user, NAME_KYE);
        birthday = text(user, BIRTHDAY_KYE);
        email = text(user, EMAIL_KYE);
        mobile = text(user, MOBILE_KYE);
        city = text(user, CITY_KYE);
        country_id = text(user, COUNTRY_ID_KYE);
        gender = text(user, GENDER_KYE);
        work_id = text(user, WORK_ID_KYE);
        study_id = text(user, STUDY_ID_KYE);
        work_other = text(user, WORK_OTHER_KYE);
        study_other = text(user, STUDY_OTHER_KYE);
    }

    /** The value of key as text; "null" when absent or JSON null. */
    private static String text(JSONObject object, String key) {
        return object.optString(key, "null");
    }

    public String getToken() {
        return token;
    }

    public String getID() {
        return id;
    }

    /** "first--last", or "null". */
    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    /** English city name (a value of string_array_city_en). */
    public String getCity() {
        return city;
    }

    /** English country name (a value of string_array_country_en_id). */
    public String getCountryID() {
        return country_id;
    }

    /** "0" unknown, "1" male, "2" female. */
    public String getGender() {
        return gender;
    }

    /** Id of a local category under parent 279, as decimal text. */
    public String getWorkID() {
        return work_id;
    }

    /** Id of a local category under parent 278, as decimal text. */
    public String getStudyID() {
        return study_id;
    }

    public String getWorkOther() {
        return work_other;
    }

    public String getStudyOther() {
        return study_other;
    }
}
