/*
 * Holds application settings read from a JSON object: a last version string, a body text, a status
 * and three start values, each copied only when its key is present. Each read has its own try
 * block, so one bad value is logged and the remaining keys are still read. Values stay as strings;
 * nothing here parses or compares them.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    private static String VER_KYE = "last_ver";
    private static String BODY_KYE = "body";
    private static String STATUS_KYE = "status";
    private static String BUSS_START_KYE = "buss_start";
    private static String PAPER_START_KYE = "paper_start";
    private static String QUIZ_START_KYE = "quiz_start";


    public String type;
    public String getVer() { return last_ver; }
    public String getBody() { return body; }
    public String getStatus() { return status; }
    public String getBussStart() { return buss_start; }
    public String getPaperStart() { return paper_start; }
    public String getQuizStart() { return quiz_start; }

    private String  id,last_ver,body ,status ,buss_start ,paper_start ,quiz_start;



    /**
     * Only type is set; every setting stays null.
     */
    public AppConfig(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Neither constructor assigns id, so for objects built here equality falls back to
        // identity; with a non-null id, o would have to be an AppConfig or the cast throws.
        if (id == null) return this == o;
        return id.equals(((AppConfig) o).id);
    }

    /**
     * Declared to throw JSONException, though every read catches its own; absent keys leave their
     * fields null.
     */
    public AppConfig(JSONObject jsonObject) throws JSONException {

        if (jsonObject.has(VER_KYE)) {
            try {
                this.last_ver = jsonObject.getString(VER_KYE);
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
        if (jsonObject.has(STATUS_KYE)) {
            try {
                this.status = jsonObject.getString(STATUS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has(BUSS_START_KYE)) {
            try {
                this.buss_start = jsonObject.getString(BUSS_START_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(PAPER_START_KYE)) {
            try {
                this.paper_start = jsonObject.getString(PAPER_START_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(QUIZ_START_KYE)) {
            try {
                this.quiz_start = jsonObject.getString(QUIZ_START_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
