/*
 * Represents a blog post parsed from a JSON object, with title, body, author, category, social
 * links, image, visit count and timestamps all kept as strings. The JSON constructor copies each
 * key when present and logs, rather than rethrows, failures on every key but id. Two helpers turn
 * a stored file descriptor string into a storage URL, one returning the bare URL and one wrapping
 * it in an HTML anchor. Most fields are public and can also be filled directly, for instance by
 * Gson when the paged response list is deserialized.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Blog {

    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String BODY_KYE = "body";
    private static String AUTHER_KYE = "auther";
    private static String CATEGORY_ID_KYE = "category_id";
    private static String ABOUT_KYE = "about";
    private static String CATEGORY_NAME_KYE = "category_name";
    private static String VISIT_KYE = "visit";
    private static String AVATAR_KYE = "avatar";
    private static String IMAGE_KYE = "image";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";
    private static String FACEBOOK_KYE = "facebook";
    private static String TWITTER_KYE = "twitter";
    private static String INSTAGRAM_KYE = "instagram";
    private static String IMAGES_KYE = "image";
    private static String YOUTUBE_KYE = "youtube";


    public String type;
    public String getID() { return id; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getAbout() { return about; }
    public String getAuther() { return auther; }
    public String getCategoryID() { return category_id; }
    public String getCategoryName() { return category_name; }
    public String getAvatar() { return avatar; }
    public String getImage() { return image; }
    public String getVisit() { return visit; }
    public String getCreated() { return created_at; }
    public String getUpdated() { return updated_at; }
    public String getFacebook() { return facebook; }
    public String getTwitter() { return twitter; }
    public String getYoutube() { return youtube; }
    public String getInstagram() { return instagram; }

    /**
     * id, title and visit are private and reachable only through getters, while the remaining
     * fields are public and may be written by callers.
     */
    private String id,title,visit;
    public String category_id,category_name,avatar,image,facebook,twitter;
    public String about;
    public String auther;
    public String youtube;
    public String instagram,body;
    public String created_at;
    public String updated_at;




    /**
     * Creates a placeholder carrying only a type; every other field stays null.
     */
    public Blog(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by id only, so o must be a Blog whose own id is non-null, or the cast or the
        // call throws.
        return ((Blog) o).id.equals(id);
    }

    public Blog(JSONObject jsonObject) throws JSONException {

        // id is read outside a try block, so a JSONException here escapes the constructor; every
        // later key is optional and is left null on failure.
        if (jsonObject.has(ID_KYE))
            this.id = jsonObject.getString(ID_KYE);
        if (jsonObject.has(TITLE_KYE)) {
            try {
                this.title = jsonObject.getString(TITLE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(BODY_KYE)) {
            try {
                this.body = jsonObject.getString(BODY_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(FACEBOOK_KYE)) {
            try {
                this.facebook = jsonObject.getString(FACEBOOK_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(TWITTER_KYE)) {
            try {
                this.twitter = jsonObject.getString(TWITTER_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(INSTAGRAM_KYE)) {
            try {
                this.instagram = jsonObject.getString(INSTAGRAM_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(YOUTUBE_KYE)) {
            try {
                this.youtube = jsonObject.getString(YOUTUBE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(AUTHER_KYE)) {
            try {
                this.auther = jsonObject.getString(AUTHER_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(ABOUT_KYE)) {
            try {
                this.about = jsonObject.getString(ABOUT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(CATEGORY_ID_KYE)) {
            try {
                this.category_id = jsonObject.getString(CATEGORY_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(CATEGORY_NAME_KYE)) {
            try {
                this.category_name = jsonObject.getString(CATEGORY_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(VISIT_KYE)) {
            try {
                this.visit = jsonObject.getString(VISIT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(AVATAR_KYE)) {
            try {
                this.avatar = jsonObject.getString(AVATAR_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // image is read as one string here, whereas Adv reads the same key name as an array.
        if (jsonObject.has(IMAGE_KYE)) {
            try {
                this.image = jsonObject.getString(IMAGE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
    // Extracts the stored file path from the serialized file descriptor
    public String setLink(String fileName){
        // Backslashes are removed first, and the path is then the text from index 19 up to two
        // characters before the first comma, the character just before the comma being dropped.
        // For example, with the comma at index 40, indices 19 to 38 are kept, 20 characters. With
        // no comma, indexOf gives -1, the end becomes -2 and substring throws; it also throws when
        // the first comma lies before index 20.
        fileName = fileName.replace("\\","");
        fileName = "https://app.example/storage/"+ fileName.substring(19,fileName.indexOf(",") -1 );
        // Wraps the URL in an anchor with fixed Arabic link text, for display as HTML.
        return "<a href=\"" + fileName+ "\">عرض الملف</a>";
    }
    /**
     * Same extraction as setLink but returns the URL alone; the index rules and exceptions are
     * identical.
     */
    public String findPath(String fileName){
        fileName = fileName.replace("\\","");
        fileName = "https://app.example/storage/"+ fileName.substring(19,fileName.indexOf(",") -1 );
        return fileName;
    }
}
