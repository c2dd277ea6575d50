/*
 * Holds one job card record parsed from a JSON object, with all fields stored as Strings and read
 * through getters. The JSONObject constructor fills each field from the key of the same name when
 * it is present. The String constructor only sets mtype, which is separate from the type field
 * filled from JSON. Equality depends on identity or a matching non-null id.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizJobCard {


    private String id;
    private String num_job_card;
    /**
     * Filled from the JSON "type" key; it is a different field from the public mtype, which only
     * the String constructor sets.
     */
    private String type ;
    private String city;
    private String ministry;
    private String main_department_title;
    private String main_sub_department_title;
    private String job_title;
    private String cat_title;
    /**
     * num_job and num_job_card are separate keys, both kept as Strings, so any arithmetic on them
     * needs parsing first.
     */
    private String num_job;
    private String unit_title;
    private String boss_unit_title;
    private String education;
    private String characters;
    private String tasks;
    private String created_at ;
    private String updated_at ;
    /**
     * Set only by the String constructor; the JSONObject constructor leaves it null.
     */
    public String mtype ;

/**
 * All record fields, id included, stay null here, so an instance built this way equals only
 * itself.
 */
public QuizJobCard(String type) {
    this.mtype = type;
}
    /**
     * Returns true for the same instance, or when the other card has a non-null id equal to this
     * one's. Two distinct cards with null ids are not equal. A null this.id against a non-null
     * other id gives false, because equals is called on the other id. Example: ids "12" and "12"
     * give true; null and null on two separate objects give false.
     */
    public boolean equals(Object compareObject){

        boolean  result = false;
        if(!(compareObject instanceof QuizJobCard)){
            return false;
        }
        QuizJobCard compareInstance = (QuizJobCard) compareObject;

        // compareInstance.id is checked for null before equals is called on it, so a null id on
        // either side never throws here.
        if(compareInstance == this || (compareInstance.id != null && compareInstance.id.equals(this.id))){
            result = true;
        }
        return  result;
    }


    public String getID() {
        return id;
    }


    public String getNumJobCard() {
        return num_job_card;
    }
    public String getType() {
        return type;
    }

    public String getCity() {
        return city;
    }
    public String getMinistry() {
        return ministry;
    }


    public String getMainDepartmentTitle() {
        return main_department_title;
    }
    public String getMainSubDepartmentTitle() {
        return main_sub_department_title;
    }

    public String getJobTitle() {
        return job_title;
    }
    public String getCatTitle() {
        return cat_title;
    }


    public String getNumJob() {
        return num_job;
    }
    public String getUnitTitle() {
        return unit_title;
    }

    public String getBossUnitTitle() {
        return boss_unit_title;
    }
    public String getEducation() {
        return education;
    }

    public String getCharacters() {
        return characters;
    }
    public String getTasks() {
        return tasks;
    }

    public String getCreatedAt() {
        return created_at;
    }
    public String getUpdatedAt() {
        return updated_at;
    }





    /**
     * Key names looked up in the incoming JSON; changing one changes which key fills its field.
     */
    private static String ID_KYE = "id";
    private static String NUM_JOB_CARD_KYE = "num_job_card";
    private static String TYPE_KYE = "type" ;
    private static String CITY_KYE = "city" ;
    private static String MINISTRY_KYE = "ministry" ;
    private static String MAIN_DEPARTMENT_TITLE_KYE = "main_department_title" ;
    private static String MAIN_SUB_DEPARTMENT_TITLE_KYE = "main_sub_department_title";
    private static String JOB_TITLE_KYE = "job_title" ;
    private static String CAT_TITLE_KYE = "cat_title" ;
    private static String NUM_JOB_KYE = "num_job";
    private static String UNIT_TITLE_KYE = "unit_title" ;
    private static String BOSS_UNIT_TITLE_KYE = "boss_unit_title" ;
    private static String EDUCATION_KYE = "education";
    private static String CHARACTERS_KYE = "characters" ;
    private static String TASKS_KYE = "tasks" ;
    private static String CREATED_AT_KYE = "created_at" ;
    private static String UPDATED_AT_KYE = "updated_at" ;


    /**
     * Fields are filled in key order, but each key stands alone: a missing key or a caught read
     * failure only leaves its own field null.
     */
    public QuizJobCard(JSONObject data) throws JSONException {

        // Only the id read has no catch, so a JSONException from it propagates out of the
        // constructor and the caller gets no card.
        if(data.has(ID_KYE))
        {
            this.id =(data.getString(ID_KYE));
        }
        if(data.has(NUM_JOB_CARD_KYE))
        {
            // For this and every later key, a JSONException is printed and swallowed, so the card
            // is still built with that field left null.
            try {

                this.num_job_card  = data.getString(NUM_JOB_CARD_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        // Fills type, not mtype, so a card built from JSON has mtype null.
        if(data.has(TYPE_KYE))
        {
            try {

                this.type  = data.getString(TYPE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(CITY_KYE))

        {
            try {

                this.city  = data.getString(CITY_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(MINISTRY_KYE))

        {
            try {

                this.ministry = data.getString(MINISTRY_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(MAIN_DEPARTMENT_TITLE_KYE))
        {
            try {

                this.main_department_title = data.getString(MAIN_DEPARTMENT_TITLE_KYE);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(MAIN_SUB_DEPARTMENT_TITLE_KYE))

        {
            try {

                this.main_sub_department_title  = data.getString(MAIN_SUB_DEPARTMENT_TITLE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(JOB_TITLE_KYE))

        {
            try {

                this.job_title  = data.getString(JOB_TITLE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }



        if(data.has(CAT_TITLE_KYE))
        {
            try {
                this.cat_title  = data.getString(CAT_TITLE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(NUM_JOB_KYE))
        {
            try {
                this.num_job  = data.getString(NUM_JOB_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(UNIT_TITLE_KYE))
        {
            try {

                this.unit_title  = data.getString(UNIT_TITLE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(BOSS_UNIT_TITLE_KYE))

        {
            try {

                this.boss_unit_title   = data.getString(BOSS_UNIT_TITLE_KYE );
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(EDUCATION_KYE))

        {
            try {

                this.education  = data.getString(EDUCATION_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(CHARACTERS_KYE))
        {
            try {

                this.characters = data.getString(CHARACTERS_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(TASKS_KYE))
        {
            try {
                this.tasks  = data.getString(TASKS_KYE);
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
