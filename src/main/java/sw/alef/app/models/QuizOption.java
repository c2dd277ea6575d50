/*
 * Holds one answer option of a quiz question as strings: its id, the option text, the correct
 * flag, the question id and two timestamps. There are two ways to fill it. The JSON constructor
 * copies each key it finds. The other way is the no-argument constructor followed by the setters,
 * which is how QuizQuestion builds options from its options array. Options compare equal by id.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizOption {
    /**
     * These are the JSON key names that the JSON constructor looks up, one for each stored field.
     */
    private static String ID_KYE = "id";
    private static String OPTION_KYE = "option";
    private static String CORRECT_KYE = "correct";
    private static String QUESTION_ID_KYE = "question_id";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";

    // model attributes
    private String id;
    private String option;
    private String correct;
    private String question_id;
    private String created_at;
    private String updated_at;
    /**
     * Only the String constructor sets type. The JSON constructor and the setters leave it null.
     */
    public String type;

    // getters and setters
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getQuestionID() {
        return question_id;
    }

    public void setQuestionID(String question_id) {
        this.question_id = question_id;
    }

    public String getCreated() {
        return created_at;
    }

    public void setCreated(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated() {
        return updated_at;
    }

    public void setUpdated(String updated_at) {
        this.updated_at = updated_at;
    }

    public QuizOption(String type)
    {
        this.type = type;
    }

    /**
     * Leaves every field null so that a caller can fill them through the setters one at a time.
     */
    public QuizOption()
    {

    }

    /**
     * Compares only the two ids. Two null ids count as equal, and a null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        String otherId = ((QuizOption)o).id;
        return otherId == null ? id == null : otherId.equals(id);
    }

    /**
     * A key that is absent leaves its field null. The id read sits outside any try, so a
     * JSONException there leaves the constructor through its throws clause. A failure on any other
     * key is printed and that field stays null.
     */
    public QuizOption(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if(jsonObject.has(OPTION_KYE)) {
            try {
                option = jsonObject.getString(OPTION_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(jsonObject.has(CORRECT_KYE)) {
            try {
                correct = jsonObject.getString(CORRECT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(jsonObject.has(QUESTION_ID_KYE)) {
            try {
                question_id = jsonObject.getString(QUESTION_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(jsonObject.has(CREATED_AT_KYE)) {
            try {
                created_at = jsonObject.getString(CREATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(jsonObject.has(UPDATED_AT_KYE)) {
            try {
                updated_at = jsonObject.getString(UPDATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
