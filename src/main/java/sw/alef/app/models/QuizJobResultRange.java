/*
 * Holds one result range of a quiz: a score band from point_from to point_to, with the result text
 * and note for that band, all stored as Strings. The JSONObject constructor copies each present
 * key to its field, and absent keys stay null. The String constructor sets only type. Equality
 * depends on id alone.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizJobResultRange {


    private String id;
    private String quiz_id;
    private String quiz_group;
    /**
     * Both bounds are raw strings, so comparing a score against them needs parsing, since as text
     * "100" orders before "20". This class does not decide whether the bounds are inclusive.
     */
    private String point_from;
    private String point_to;
    /**
     * This field shares its name with the local variable in equals, which shadows it there; equals
     * never reads or changes this field.
     */
    private String result;
    private String note;
    private String status;
    private String created_at ;
    private String updated_at ;
    public String type ;

    /**
     * Only type is set. With id null, equals treats any two ranges built this way as equal.
     */
    public QuizJobResultRange(String type) {
        this.type = type;
    }
    /**
     * Both ids null counts as equal; otherwise the other id must equal this one. Example: ids "3"
     * and "3" give true, "3" and null give false, and null and null give true.
     */
    public boolean equals(Object compareObject){

        boolean  result = false;
        if(!(compareObject instanceof QuizJobResultRange)){
            return false;
        }
        QuizJobResultRange compareInstance = (QuizJobResultRange) compareObject;

        if(compareInstance.id == null ? this.id == null : compareInstance.id.equals(this.id)){
            result = true;
        }
        return  result;
    }


    public String getID() {
        return id;
    }


    public String getQuizId() {
        return quiz_id;
    }
    public String getQuizGroup() {
        return quiz_group;
    }

    public String getPointFrom() {
        return point_from;
    }
    public String getPointTo() {
        return point_to;
    }


    public String getResult() {
        return result;
    }
    public String getNote() {
        return note;
    }

    public String getStatus() {
        return status;
    }
    public String getCreatedAt() {
        return created_at;
    }

    public String getUpdatedAt() {
        return updated_at;
    }




    private static String ID_KYE = "id";
    private static String QUIZ_ID_KYE = "quiz_id";
    private static String QUIZ_GROUP_KYE = "quiz_group" ;
    private static String POINT_FROM_KYE = "point_from" ;
    private static String POINT_TO_KYE = "point_to" ;
    private static String RESULT_KYE = "result" ;
    private static String NOTE_KYE = "note";
    private static String STATUS_KYE = "status";
    private static String CREATED_AT_KYE = "created_at" ;
    private static String UPDATED_AT_KYE = "updated_at" ;


    /**
     * Each key is read only when it is present, so a missing key leaves its field null and the
     * other keys still load.
     */
    public QuizJobResultRange(JSONObject data) throws JSONException {

        // id is read without a catch, so its JSONException leaves the constructor. The later keys
        // catch the exception, print it and continue.
        if(data.has(ID_KYE))
        {
            this.id =(data.getString(ID_KYE));
        }
        if(data.has(QUIZ_ID_KYE))
        {
            try {

                this.quiz_id = (data.getString(QUIZ_ID_KYE));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(QUIZ_GROUP_KYE))

        {
            try {

                this.quiz_group  = data.getString(QUIZ_GROUP_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(POINT_FROM_KYE))

        {
            try {

                this.point_from = data.getString(POINT_FROM_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(POINT_TO_KYE)) {
            try {

                this.point_to = data.getString(POINT_TO_KYE);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(RESULT_KYE)) {
            try {

                this.result = data.getString(RESULT_KYE);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(NOTE_KYE)) {
            try {

                this.note = data.getString(NOTE_KYE);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(STATUS_KYE))
        {
            try {

                this.status = data.getString(STATUS_KYE);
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
