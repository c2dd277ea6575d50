/*
 * Represents one quiz question with its text and its answer options, built from a JSON object. The
 * JSON constructor reads the id and the question text. It then turns each element of the options
 * array into a QuizOption, using the no-argument constructor and one setter for each key.
 * Questions compare equal by id.
 */
package sw.alef.app.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizQuestion {
    private static String ID_KYE = "id";
    private static String QUESTION_KYE = "question";
    private static String OPTIONS_KYE = "options";

    // model attributes
    private String id;
    private String question;
    /**
     * This stays null when the JSON has no options key. It is an empty list when the key is
     * present but no element could be read.
     */
    public List<QuizOption> options;
    public String type;

    // getters
    public String getID() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<QuizOption> getOptions() {
        return options;
    }

    public QuizQuestion(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also turns away a null argument, because null is never an instance.
        if (!(o instanceof QuizQuestion))
            return false;
        String otherId = ((QuizQuestion) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    /**
     * Only the id read is unguarded, so a JSONException on that key is the one that escapes the
     * constructor.
     */
    public QuizQuestion(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if (jsonObject.has(QUESTION_KYE)) {
            try {
                question = jsonObject.getString(QUESTION_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (jsonObject.has(OPTIONS_KYE)) {
            // The list is created before the try. If the options value is not an array,
            // getJSONArray throws, and the question keeps an empty list rather than null.
            options = new ArrayList<QuizOption>();
            // An option missing any of the six keys is skipped, and the rest still load.
            try {
                JSONArray optionsArray = jsonObject.getJSONArray(OPTIONS_KYE);
                for (int i = 0; i < optionsArray.length(); i++) {
                    try {
                        // If an element is not a JSON object, this call throws. The inner catch
                        // handles it, so only that element is dropped and the loop goes on with
                        // the next index.
                        JSONObject option = optionsArray.getJSONObject(i);

                        QuizOption quizOption = new QuizOption();
                        quizOption.setID(option.getString("id"));
                        quizOption.setOption(option.getString("option"));
                        quizOption.setCorrect(option.getString("correct"));
                        quizOption.setQuestionID(option.getString("question_id"));
                        quizOption.setCreated(option.getString("created_at"));
                        quizOption.setUpdated(option.getString("updated_at"));

                        options.add(quizOption);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
