/*
 * Holds one record read from a JSON object. Scalar values are copied as strings, and the slider
 * and gallery arrays become lists of full image URLs. The our_works and pservices arrays become
 * OurWork and PService objects through Gson, and three counts are read as integers. Getters return
 * the stored values. The three getHeight methods turn a count into a height by raising small
 * counts to a floor, storing that count back, and multiplying by a fixed size per item. Equality
 * and hash code both depend only on id.
 */
package sw.alef.app.models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Department implements Serializable {
    /**
     * Set only by the Department(String) constructor. The JSON constructor leaves it null.
     */
    public String type;

    /**
     * JSON key names read by the JSON constructor. Most match their field name, but
     * OUR_SERVICES_KYE is "pservices" while the field it fills is our_services.
     */
    private static String ID_KYE = "id";
    private static String NAME_KYE = "name";
    private static String CATEGORY_NAME_KYE = "category_name";
    private static String CATEGORY_ID_KYE = "category_id";
    private static String COUNTRY_NAME_KYE = "country_name";
    private static String COUNTRY_ID_KYE = "country_id";
    private static String PCATEGORY_ID_KYE = "pcategory_id";
    private static String SUBSCRIPTION_TYPE_KYE = "subscription_type_id";
    private static String LOGO_KYE = "logo";
    private static String ABOUT_KYE = "about";
    private static String VISIT_KYE = "visit";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";
    private static String WEBSITE_KYE = "website";
    private static String EMAIL_KYE = "email";
    private static String FAX_KYE = "fax";
    private static String PHONE_KYE = "phone";
    private static String PHONE2_KYE = "phone2";
    private static String ADDRESS_KYE = "address";
    private static String WHATSAPP_KYE = "whatsapp";
    private static String FACEBOOK_KYE = "facebook";
    private static String INSTAGRAM_KYE = "instagram";
    private static String TELEGRAM_KYE = "telegram";
    private static String LINKEDIN_KYE = "linkedin";
    private static String YOUTUBE_KYE = "youtube";
    private static String TWITTER_KYE = "twitter";
    private static String IS_APP_KYE = "is_app";
    private static String TOP_KYE = "top";
    private static String OPEN_KYE = "open";
    private static String CLOSE_KYE = "close";
    private static String WORKDAYS_KYE = "workdays";
    private static String VERIFIED_KYE = "verified";
    private static String GOOGLE_PLAY_KYE = "google_play";
    private static String DIRECT_LINK_APP_KYE = "direct_link_app";
    private static String GALLERY_KYE = "gallery";
    private static String SLIDER_KYE = "slider";
    private static String OUR_WORKS_KYE = "our_works";
    private static String OUR_SERVICES_KYE = "pservices";
    private static String COUNT_JOBS_KYE = "count_jobs";
    private static String COUNT_WORKS_KYE = "count_works";
    private static String COUNT_SERVICES_KYE = "count_services";

    /**
     * Full URLs built in the JSON constructor, not the raw names from the JSON. Each list is null
     * when its key was absent.
     */
    private List<String> slider;
    private List<String> gallery;
    /**
     * Used by equals and hashCode as the whole identity of the record.
     */
    private String id;
    private String name;
    private String category_name;
    private String category_id;
    private String country_name;
    private String country_id;
    private String pcategory_id;
    private String subscription_type_id;
    private String logo;
    /**
     * Several fields are public, so code outside the class can read or assign them without the
     * getters.
     */
    public String about;
    private String visit;
    public String created_at;
    public String updated_at;
    private String website;
    private String email;
    private String fax;
    private String phone;
    private String phone2;
    private String address;
    private String whatsapp;
    private String facebook;
    private String instagram;
    private String telegram;
    private String linkedin;
    private String youtube;
    private String twitter;
    private String is_app;
    private String top;
    public String open;
    public String close;
    public String workdays;
    private String verified;
    private String google_play;
    private String direct_link_app;
    /**
     * Built by Gson from each object in the matching JSON array. Each is null when its key was
     * absent.
     */
    private List<OurWork> our_works;
    private List<PService> our_services;
    /**
     * Start at 0 so the height getters return a value even when the JSON omits the count keys.
     * Those getters may overwrite these fields with a raised minimum.
     */
    private Integer count_jobs = 0;
    private Integer count_works = 0;
    private Integer count_services = 0;

    /**
     * Returns the stored list itself, so changes made by the caller also change this object.
     */
    public List<String> getSlider() {
        return slider;
    }
    public List<String> getGallery() {
        return gallery;
    }
    public String getID() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getCategoryName() {
        return category_name;
    }
    public String getCategoryId() {
        return category_id;
    }
    public String getCountryName() {
        return country_name;
    }
    public String getCountryId() {
        return country_id;
    }
    public String getPCategoryId() {
        return pcategory_id;
    }
    public String getAbout() {
        return about;
    }
    public String getCreated() {
        return created_at;
    }
    public String getUpdated() {
        return updated_at;
    }
    public String getVisit() {
        return visit;
    }
    public String getLogo() {
        return logo;
    }
    /**
     * Returns the value read from the subscription_type_id key.
     */
    public String getSubscriptionType() {
        return subscription_type_id;
    }
    public String getWebsite() {
        return website;
    }
    public String getEmail() {
        return email;
    }
    public String getFax() {
        return fax;
    }
    public String getPhone() {
        return phone;
    }
    public String getPhone2() {
        return phone2;
    }
    public String getAddress() {
        return address;
    }
    public String getWhatsapp() {
        return whatsapp;
    }
    public String getFacebook() {
        return facebook;
    }
    public String getInstagram() {
        return instagram;
    }
    public String getTelegram() {
        return telegram;
    }
    public String getLinkedin() {
        return linkedin;
    }
    public String getYoutube() {
        return youtube;
    }
    public String getTwitter() {
        return twitter;
    }
    /**
     * Flags such as is_app, top and verified stay strings, so callers compare them as text.
     */
    public String getIsApp() {
        return is_app;
    }
    public String getTop() {
        return top;
    }
    public String getOpen() {
        return open;
    }
    public String getClose() {
        return close;
    }
    public String getWorkdays() {
        return workdays;
    }
    public String getVerified() {
        return verified;
    }
    public String getGooglePlay() {
        return google_play;
    }
    public String getDirectLinkApp() {
        return direct_link_app;
    }
    public List<OurWork> getOurWorks() {
        return our_works;
    }
    public List<PService> getServices() {
        return our_services;
    }
    /**
     * Raises any count of 3 or less, including 0 and negatives, to 4, writes that back into
     * count_jobs, then multiplies by 120. A count of 2 gives 4 * 120 = 480, and a count of 5 gives
     * 600, so the result is never below 480.
     */
    public Integer getHeightJobs() {
        if (count_jobs <= 3) count_jobs = 4;
        if (count_jobs == 0) count_jobs = 0;
        if (count_jobs == 1) count_jobs = 1;
        return count_jobs * 120;
    }
    /**
     * Raises any count of 3 or less to 3, stores it back, then multiplies by 75. A count of 0
     * gives 225, and a count of 6 gives 450.
     */
    public Integer getHeightWorks() {
        if (count_works <= 3) count_works = 3;
        return count_works * 75;
    }
    /**
     * Raises only a count of exactly 0, to 1, then multiplies by 290. A count of 0 gives 290 and a
     * count of 2 gives 580, while a negative count passes through unchanged.
     */
    public Integer getHeightServices() {
        if (count_services == 0) count_services = 1;
        return count_services * 290;
    }

    /**
     * Builds an instance that carries only a type tag. Every list and value stays null and the
     * counts stay 0.
     */
    public Department(String type) {
        this.type = type;
    }

    /**
     * Compares only the id strings. obj must be a Department, because the cast throws
     * ClassCastException for any other type, and obj's id must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        return ((Department)obj).id.equals(this.id);
    }

    /**
     * Matches equals by hashing only id, with 0 for a null id, so records that are equal get the
     * same hash code in sets and maps.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Reads keys in a fixed order: the image arrays, then id, then the scalar strings, then the
     * nested lists, then the counts. Only the id read sits outside a try block, so its
     * JSONException ends construction. Every other failure is printed, that field keeps its
     * default, and reading continues with the next key.
     */
    public Department(JSONObject obj) throws JSONException {
        super();

        // The list is created before the try. If the key is present but getJSONArray fails, the
        // field is an empty list rather than null. A failure partway through the loop keeps the
        // URLs added so far.
        if (obj.has(SLIDER_KYE)) {
            this.slider = new ArrayList<String>();
            try {
                JSONArray array = obj.getJSONArray(SLIDER_KYE);
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned into text with toString. Empty entries are dropped,
                    // and every other entry is appended to a fixed storage URL prefix. For
                    // example, an array of an empty string and "a.png" yields a one-element list
                    // ending in "a.png".
                    if (!"".equals(array.get(i).toString())) this.slider.add("https://media.example/storage/" + array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Builds the gallery URLs the same way as the slider list.
        if (obj.has(GALLERY_KYE)) {
            this.gallery = new ArrayList<String>();
            try {
                JSONArray array = obj.getJSONArray(GALLERY_KYE);
                for (int i = 0; i < array.length(); i++) {
                    if (!"".equals(array.get(i).toString())) this.gallery.add("https://media.example/storage/" + array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Not wrapped in try/catch: a JSONException from reading id reaches the caller and no
        // object is built.
        if (obj.has(ID_KYE)) {
            this.id = obj.getString(ID_KYE);
        }
        // Each scalar below follows the same pattern. has() skips an absent key, and a failing
        // read is printed and leaves the field null.
        if (obj.has(NAME_KYE)) {
            try {
                this.name = obj.getString(NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(CATEGORY_NAME_KYE)) {
            try {
                this.category_name = obj.getString(CATEGORY_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(CATEGORY_ID_KYE)) {
            try {
                this.category_id = obj.getString(CATEGORY_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(COUNTRY_NAME_KYE)) {
            try {
                this.country_name = obj.getString(COUNTRY_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(COUNTRY_ID_KYE)) {
            try {
                this.country_id = obj.getString(COUNTRY_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(PCATEGORY_ID_KYE)) {
            try {
                this.pcategory_id = obj.getString(PCATEGORY_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(SUBSCRIPTION_TYPE_KYE)) {
            try {
                this.subscription_type_id = obj.getString(SUBSCRIPTION_TYPE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(LOGO_KYE)) {
            try {
                this.logo = obj.getString(LOGO_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(ABOUT_KYE)) {
            try {
                this.about = obj.getString(ABOUT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(VISIT_KYE)) {
            try {
                this.visit = obj.getString(VISIT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(CREATED_AT_KYE)) {
            try {
                this.created_at = obj.getString(CREATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(UPDATED_AT_KYE)) {
            try {
                this.updated_at = obj.getString(UPDATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (obj.has(WEBSITE_KYE)) {
            try {
                this.website = obj.getString(WEBSITE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(EMAIL_KYE)) {
            try {
                this.email = obj.getString(EMAIL_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(FAX_KYE)) {
            try {
                this.fax = obj.getString(FAX_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(PHONE_KYE)) {
            try {
                this.phone = obj.getString(PHONE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(PHONE2_KYE)) {
            try {
                this.phone2 = obj.getString(PHONE2_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(ADDRESS_KYE)) {
            try {
                this.address = obj.getString(ADDRESS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(WHATSAPP_KYE)) {
            try {
                this.whatsapp = obj.getString(WHATSAPP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(FACEBOOK_KYE)) {
            try {
                this.facebook = obj.getString(FACEBOOK_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(INSTAGRAM_KYE)) {
            try {
                this.instagram = obj.getString(INSTAGRAM_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(TELEGRAM_KYE)) {
            try {
                this.telegram = obj.getString(TELEGRAM_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(LINKEDIN_KYE)) {
            try {
                this.linkedin = obj.getString(LINKEDIN_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(YOUTUBE_KYE)) {
            try {
                this.youtube = obj.getString(YOUTUBE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(TWITTER_KYE)) {
            try {
                this.twitter = obj.getString(TWITTER_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(IS_APP_KYE)) {
            try {
                this.is_app = obj.getString(IS_APP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(TOP_KYE)) {
            try {
                this.top = obj.getString(TOP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(OPEN_KYE)) {
            try {
                this.open = obj.getString(OPEN_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(CLOSE_KYE)) {
            try {
                this.close = obj.getString(CLOSE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(WORKDAYS_KYE)) {
            try {
                this.workdays = obj.getString(WORKDAYS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(VERIFIED_KYE)) {
            try {
                this.verified = obj.getString(VERIFIED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(GOOGLE_PLAY_KYE)) {
            try {
                this.google_play = obj.getString(GOOGLE_PLAY_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has(DIRECT_LINK_APP_KYE)) {
            try {
                this.direct_link_app = obj.getString(DIRECT_LINK_APP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each element must be a JSON object, and getJSONObject throws otherwise, which ends the
        // loop with the items read so far. The element is turned back into text and parsed by Gson
        // into an OurWork. Gson errors are not JSONException, so this catch does not handle them.
        if (obj.has(OUR_WORKS_KYE)) {
            this.our_works = new ArrayList<OurWork>();
            try {
                JSONArray array = obj.getJSONArray(OUR_WORKS_KYE);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj_inner  = array.getJSONObject(i);
                    Gson gson = new Gson();
                    OurWork my_obj = gson.fromJson(obj_inner.toString(), OurWork.class);
                    this.our_works.add(my_obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reads the pservices key into our_services in the same way as our_works, producing
        // PService objects.
        if (obj.has(OUR_SERVICES_KYE)) {
            this.our_services = new ArrayList<PService>();
            try {
                JSONArray array = obj.getJSONArray(OUR_SERVICES_KYE);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj_inner  = array.getJSONObject(i);
                    Gson gson = new Gson();
                    PService my_obj = gson.fromJson(obj_inner.toString(), PService.class);
                    this.our_services.add(my_obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // getInt replaces the default 0. If the read fails, the count stays 0, and
        // getHeightServices then returns 290.
        if (obj.has(COUNT_SERVICES_KYE)) {
            try {
                this.count_services = obj.getInt(COUNT_SERVICES_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If count_jobs stays at 0, getHeightJobs still returns 480.
        if (obj.has(COUNT_JOBS_KYE)) {
            try {
                this.count_jobs = obj.getInt(COUNT_JOBS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If count_works stays at 0, getHeightWorks still returns 225.
        if (obj.has(COUNT_WORKS_KYE)) {
            try {
                this.count_works = obj.getInt(COUNT_WORKS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
