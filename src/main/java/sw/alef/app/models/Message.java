/*
 * Holds one message as strings read from a JSON object, with the same per-key pattern as the job
 * model: absent keys stay null, per-field read errors are printed and skipped, and only a failed
 * id read escapes the constructor. Identity rests on the id alone, through equals, hashCode and a
 * DiffUtil callback that a RecyclerView list adapter can use to match old and new items.
 */
package sw.alef.app.models;

import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    /**
     * JSON key names read by the JSONObject constructor, one per field.
     */
    @SerializedName("id")
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String BODY_KYE = "body";
    private static String SENDER_ID_KEY = "sender_id";
    private static String SENDER_NAME_KEY = "sender_name";
    private static String SENDER_EMAIL_KEY = "sender_email";
    private static String RECEIVER_ID_KEY = "receiver_id";
    private static String RECEIVER_NAME_KEY = "receiver_name";
    private static String RECEIVER_EMAIL_KEY = "receiver_email";
    private static String IS_READ_KYE = "is_read";
    private static String IS_GLOBAL_KYE = "is_global";
    private static String CREATED_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";
    private static String LINK_KYE = "link";
    private static String FACEBOOK_KYE = "facebook";
    private static String MOBILE_KYE = "mobile";
    private static String WHATSAPP_KYE = "whatsapp";
    private static String EMAIL_KYE = "email";

    /**
     * areItemsTheSame compares ids null-safely, so two messages that both have null ids count as
     * the same item. areContentsTheSame goes through equals, which also compares only ids, so for
     * any pair both methods give the same answer; a message whose title or body changes under the
     * same id is reported as unchanged by DiffUtil.
     */
    public static DiffUtil.ItemCallback<Message> DIFF_CALLBACK = new DiffUtil.ItemCallback<Message>() {
        @Override
        public boolean areItemsTheSame(Message m1, Message m2) {
            return Objects.equals(m1.id, m2.id);
        }

        @Override
        public boolean areContentsTheSame(Message m1, Message m2) {
            return m1.equals(m2);
        }
    };

    /**
     * Set only by the one-argument String constructor; a Message built from JSON has a null type.
     */
    public String type;

    /**
     * Every field holds the raw JSON string; a key missing from the JSON, or one whose read fails,
     * leaves the field null.
     */
    private String id;
    private String title;
    private String body;
    private String sender_id;
    private String sender_name;
    private String sender_email;
    private String receiver_id;
    private String receiver_name;
    private String receiver_email;
    /**
     * Flags such as is_read and is_global stay as the JSON text; nothing here parses them to
     * booleans, so callers compare the strings.
     */
    private String is_read;
    private String is_global;
    private String created_at;
    private String updated_at;
    private String link;
    private String facebook;
    private String mobile;
    private String whatsapp;
    private String email;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getSenderId() {
        return sender_id;
    }

    public String getSenderName() {
        return sender_name;
    }

    public String getSenderEmail() {
        return sender_email;
    }

    public String getReceiverId() {
        return receiver_id;
    }

    public String getReceiverName() {
        return receiver_name;
    }

    public String getReceiverEmail() {
        return receiver_email;
    }

    public String getIsRead() {
        return is_read;
    }
    public String getIsGlobal() {
        return is_global;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getLink() {
        return link;
    }
    public String getFacebook() {
        return facebook;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getEmail() {
        return email;
    }

    public Message(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance returns true before the cast and id comparison.
        if (obj == this) {
            return true;
        }
        // Compares ids with Objects.equals, so two messages that both lack an id are equal.
        // hashCode uses Objects.hashCode on the same id, giving 0 for null, which keeps the two
        // consistent in hash-based collections.
        Message m = (Message) obj;
        return Objects.equals(m.id, this.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }


    public Message(JSONObject msgJson) throws JSONException {
        // As in the job model, the id read has no try, so its JSONException leaves the constructor
        // and no Message is made. Every later key is optional and is read independently.
        if (msgJson.has(ID_KYE)) {
            this.id = msgJson.getString(ID_KYE);
        }
        if (msgJson.has(TITLE_KYE)) {
            try {
                this.title = msgJson.getString(TITLE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each following block uses the same shape: has() skips absent keys, and a failed read
        // prints the stack trace, leaves that field null and continues with the next key.
        if (msgJson.has(BODY_KYE)) {
            try {
                this.body = msgJson.getString(BODY_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(SENDER_ID_KEY)) {
            try {
                this.sender_id = msgJson.getString(SENDER_ID_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(SENDER_NAME_KEY)) {
            try {
                this.sender_name = msgJson.getString(SENDER_NAME_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(SENDER_EMAIL_KEY)) {
            try {
                this.sender_email = msgJson.getString(SENDER_EMAIL_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(RECEIVER_ID_KEY)) {
            try {
                this.receiver_id = msgJson.getString(RECEIVER_ID_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(RECEIVER_NAME_KEY)) {
            try {
                this.receiver_name = msgJson.getString(RECEIVER_NAME_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(RECEIVER_EMAIL_KEY)) {
            try {
                this.receiver_email = msgJson.getString(RECEIVER_EMAIL_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(IS_READ_KYE)) {
            try {
                this.is_read = msgJson.getString(IS_READ_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(IS_GLOBAL_KYE)) {
            try {
                this.is_global = msgJson.getString(IS_GLOBAL_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(CREATED_KYE)) {
            try {
                this.created_at = msgJson.getString(CREATED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The contact fields link, facebook, mobile, whatsapp and email are copied exactly as
        // given, with no format checks.
        if (msgJson.has(LINK_KYE)) {
            try {
                this.link = msgJson.getString(LINK_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(FACEBOOK_KYE)) {
            try {
                this.facebook = msgJson.getString(FACEBOOK_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(MOBILE_KYE)) {
            try {
                this.mobile = msgJson.getString(MOBILE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(WHATSAPP_KYE)) {
            try {
                this.whatsapp = msgJson.getString(WHATSAPP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msgJson.has(EMAIL_KYE)) {
            try {
                this.email = msgJson.getString(EMAIL_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
