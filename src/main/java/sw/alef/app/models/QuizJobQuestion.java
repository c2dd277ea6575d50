/*
 * Holds one quiz question with up to eight answer texts, point values for the first five answers,
 * the correct answer and display details, all kept as Strings. The JSONObject constructor copies
 * each present key into the field of the same name and leaves absent keys null. The String
 * constructor sets only type. equals and hashCode both depend on id alone, so equal questions also
 * share a hash code.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizJobQuestion {


    private String id;
    private String quiz_id;
    private String question_type;
    private String quiz_group;
    /**
     * question_order is a String, and as text "10" sorts before "9", so ordering by number needs
     * parsing.
     */
    private String question_order;
    private String question;
    /**
     * Answer texts run from a to h. Point values exist only for a to e, so answers f to h carry no
     * point field in this class.
     */
    private String answer_a;
    private String answer_b;
    private String answer_c;
    private String answer_d;
    private String answer_e;
    private String answer_f;
    private String answer_g;
    private String answer_h;
    /**
     * Points stay as the raw strings from the JSON, so summing them needs parsing, and a missing
     * key leaves null.
     */
    private String answer_a_point;
    private String answer_b_point ;
    private String answer_c_point ;
    private String answer_d_point;
    private String answer_e_point;
    private String correct_answer;
    private String note;
    /**
     * image_path is stored exactly as given; this class neither resolves nor checks it.
     */
    private String image_path;
    private String status;
    private String is_free;
    private String created_at ;
    private String updated_at ;
    /**
     * Set only by the String constructor; the JSONObject constructor never touches it, so it stays
     * null there.
     */
    public String type ;

/**
 * Leaves id null, so this instance equals only itself and hashCode returns 0.
 */
public QuizJobQuestion(String type) {
    this.type = type;
}
    /**
     * The same instance returns true first. Otherwise the other object must be a QuizJobQuestion
     * whose non-null id equals this one's, so distinct questions with null ids are unequal.
     * Example: ids "5" and "5" with different texts are equal; null and "5" are not, since the
     * null check is on the other id.
     */
    public boolean equals(Object compareObject){

        boolean  result = false;
        if(compareObject == this){
            return true;
        }
        if(!(compareObject instanceof QuizJobQuestion)){
            return false;
        }
        QuizJobQuestion compareInstance = (QuizJobQuestion) compareObject;

        if(compareInstance.id != null && compareInstance.id.equals(this.id)){
            result = true;
        }
        return  result;
    }

    @Override
    public int hashCode(){
        return id == null ? 0 : id.hashCode();
    }


    public String getID() {
        return id;
    }


    public String getQuizId() {
        return quiz_id;
    }
    public String getQuestionType() {
        return question_type;
    }

    public String getQuizGroup() {
        return quiz_group;
    }
    public String getQuestionOrder() {
        return question_order;
    }


    public String getQuestion() {
        return question;
    }
    /**
     * Answer getters end in a lowercase letter, getAnswera through getAnswerh, while the point
     * getters use an uppercase letter, as in getAnswerAPoint.
     */
    public String getAnswera() {
        return answer_a;
    }

    public String getAnswerb() {
        return answer_b;
    }
    public String getAnswerc() {
        return answer_c;
    }

    public String getAnswerd() {
        return answer_d;
    }
    public String getAnswere() {
        return answer_e;
    }
    public String getAnswerf() {
        return answer_f;
    }
    public String getAnswerg() {
        return answer_g;
    }
    public String getAnswerh() {
        return answer_h;
    }

    public String getAnswerAPoint() {
        return answer_a_point;
    }

    public String getAnswerBPoint() {
        return answer_b_point;
    }

    public String getAnswerCPoint() {
        return answer_c_point;
    }

    public String getAnswerDPoint() {
        return answer_d_point;
    }
    public String getAnswerEPoint() {
        return answer_e_point;
    }

    public String getCorrectAnswer() {
        return correct_answer;
    }

    public String getNote() {
        return note;
    }
    public String getImagePath() {
        return image_path;
    }


    public String getStatus() {
        return status;
    }
    public String getIsFree() {
        return is_free;
    }

    public String getCreatedAt() {
        return created_at;
    }
    public String getUpdatedAt() {
        return updated_at;
    }





    /**
     * Key names looked up in the JSON; each is spelled like the field it fills.
     */
    private static String ID_KYE = "id";
    private static String QUIZ_ID_KYE = "quiz_id";
    private static String QUESTION_TYPE_KYE = "question_type" ;
    private static String QUIZ_GROUP_KYE = "quiz_group" ;
    private static String QUESTION_ORDER_KYE = "question_order" ;
    private static String QUESTION_KYE = "question" ;
    private static String ANSWER_A_KYE = "answer_a";
    private static String ANSWER_B_KYE = "answer_b" ;
    private static String ANSWER_C_KYE = "answer_c";
    private static String ANSWER_D_KYE = "answer_d";
    private static String ANSWER_E_KYE = "answer_e";
    private static String ANSWER_F_KYE = "answer_f";
    private static String ANSWER_G_KYE = "answer_g";
    private static String ANSWER_H_KYE = "answer_h";
    private static String ANSWER_A_POINT_KYE = "answer_a_point";
    private static String ANSWER_B_POINT_KYE = "answer_b_point";
    private static String ANSWER_C_POINT_KYE = "answer_c_point";
    private static String ANSWER_D_POINT_KYE = "answer_d_point";
    private static String ANSWER_E_POINT_KYE = "answer_e_point";
    private static String CORRECT_ANSWER_KYE = "correct_answer";
    private static String NOTE_KYE = "note" ;
    private static String IMAGE_PATH_KYE = "image_path" ;
    private static String STATUS_KYE = "status";
    private static String IS_FREE_KYE = "is_free";
    private static String CREATED_AT_KYE = "created_at" ;
    private static String UPDATED_AT_KYE = "updated_at" ;


    /**
     * Each key is checked with has before it is read, so an object missing some keys still builds,
     * with those fields null.
     */
    public QuizJobQuestion(JSONObject data) throws JSONException {

        // id is the one key read outside a try, so a JSONException here propagates to the caller
        // and no question is built.
        if(data.has(ID_KYE))
        {
            this.id =(data.getString(ID_KYE));
        }
        if(data.has(QUIZ_ID_KYE))
        {
            // This key and every later one catch JSONException, print it and move on, leaving only
            // that field null.
            try {

                this.quiz_id = (data.getString(QUIZ_ID_KYE));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(QUESTION_TYPE_KYE))

        {
            try {

                this.question_type  = data.getString(QUESTION_TYPE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(QUIZ_GROUP_KYE))

        {
            try {

                this.quiz_group = data.getString(QUIZ_GROUP_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(QUESTION_ORDER_KYE))
        {
            try {

                this.question_order = data.getString(QUESTION_ORDER_KYE);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(QUESTION_KYE))

        {
            try {

                this.question  = data.getString(QUESTION_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(ANSWER_A_KYE))

        {
            try {

                this.answer_a  = data.getString(ANSWER_A_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }



        if(data.has(ANSWER_B_KYE))
        {
            try {
                this.answer_b  = data.getString(ANSWER_B_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(ANSWER_C_KYE))
        {
            try {
                this.answer_c  = data.getString(ANSWER_C_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(ANSWER_D_KYE))
        {
            try {

                this.answer_d  = data.getString(ANSWER_D_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(ANSWER_E_KYE))

        {
            try {

                this.answer_e   = data.getString(ANSWER_E_KYE );
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(ANSWER_F_KYE))

        {
            try {

                this.answer_f  = data.getString(ANSWER_F_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(ANSWER_G_KYE))
        {
            try {

                this.answer_g = data.getString(ANSWER_G_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(ANSWER_H_KYE))
        {
            try {
                this.answer_h  = data.getString(ANSWER_H_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Point keys for a to e follow the answer keys; there is no lookup for points of answers f
        // to h.
        if(data.has(ANSWER_A_POINT_KYE))
        {
            try {
                this.answer_a_point  = data.getString(ANSWER_A_POINT_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(ANSWER_B_POINT_KYE))
        {
            try {

                this.answer_b_point  = data.getString(ANSWER_B_POINT_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(ANSWER_C_POINT_KYE))
        {
            try {

                this.answer_c_point  = data.getString(ANSWER_C_POINT_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(ANSWER_D_POINT_KYE))

        {
            try {

                this.answer_d_point   = data.getString(ANSWER_D_POINT_KYE );
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(ANSWER_E_POINT_KYE))

        {
            try {

                this.answer_e_point  = data.getString(ANSWER_E_POINT_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        // correct_answer is copied as received, with no check that it names an answer present in
        // this object.
        if(data.has(CORRECT_ANSWER_KYE))
        {
            try {

                this.correct_answer = data.getString(CORRECT_ANSWER_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(NOTE_KYE))
        {
            try {
                this.note  = data.getString(NOTE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(IMAGE_PATH_KYE))
        {
            try {
                this.image_path  = data.getString(IMAGE_PATH_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
       if(data.has(STATUS_KYE))
        {
            try {
                this.status  = data.getString(STATUS_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(IS_FREE_KYE))
        {
            try {
                this.is_free  = data.getString(IS_FREE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(CREATED_AT_KYE))
        {
            try {
                this.created_at  = data.getString(CREATED_AT_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }



        if(data.has(UPDATED_AT_KYE))
        {
            try {
                this.updated_at  = data.getString(UPDATED_AT_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }






}
