/*
 * Holds one agent record read from a JSON object, with every field kept as a String and read back
 * through getters only. The JSONObject constructor copies each known key into its field when the
 * key is present, so absent keys stay null. The String constructor sets only the public type field
 * and leaves every record field null. Equality rests on id alone, so two records with the same id
 * compare equal whatever their other values.
 */
package sw.alef.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizAgent {


    private String id;
    private String name;
    private String city_id;
    private String zone ;
    private String is_new ;
    private String address ;
    private String status;
    private String created_at ;
    private String updated_at ;
    public String type ;

/**
 * Sets only type; every record field, id included, stays null, so any two agents built this way
 * are equal under equals.
 */
public QuizAgent(String type) {
    this.type = type;
}
    /**
     * Compares by id only. Both ids null counts as equal; otherwise the ids must be equal strings.
     * Example: ids "7" and "7" with different names give true, while "7" and null give false.
     */
    public boolean equals(Object compareObject){

        boolean  result = false;
        if(!(compareObject instanceof QuizAgent)){
            return false;
        }
        QuizAgent compareInstance = (QuizAgent) compareObject;

        if(compareInstance.id == null ? this.id == null : compareInstance.id.equals(this.id)){
            result = true;
        }
        return  result;
    }


    public String getID() {
        return id;
    }


    public String getName() {
        return name;
    }
    public String getCityId() {
        return city_id;
    }

    public String getZone() {
        return zone;
    }
    public String getIsNew() {
        return is_new;
    }


    public String getAddress() {
        return address;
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





    /**
     * JSON key names read by the JSONObject constructor; each is spelled like the snake_case field
     * it fills.
     */
    private static String ID_KYE = "id";
    private static String NAME_KYE = "name";
    private static String CITY_ID_KYE = "city_id" ;
    private static String ZONE_KYE = "zone" ;
    private static String IS_NEW_KYE = "is_new" ;
    private static String ADDRESS_KYE = "address" ;
    private static String STATUS_KYE = "status";
    private static String CREATED_AT_KYE = "created_at" ;
    private static String UPDATED_AT_KYE = "updated_at" ;


    /**
     * Reads each key only when data.has reports it, so a missing key leaves its field null. Keys
     * are handled one by one, so a failed read of one key does not stop the rest.
     */
    public QuizAgent(JSONObject data) throws JSONException {

        // id is read without a catch, so a JSONException here leaves the constructor through its
        // throws clause and no agent is produced.
        if(data.has(ID_KYE))
        {
            this.id =(data.getString(ID_KYE));
        }
        if(data.has(NAME_KYE))
        {
            // For this and every later key, a JSONException is printed and swallowed, so the agent
            // is still built with only that field left null.
            try {

                this.name = (data.getString(NAME_KYE));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(CITY_ID_KYE))

        {
            try {

                this.city_id  = data.getString(CITY_ID_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(data.has(ZONE_KYE))

        {
            try {

                this.zone = data.getString(ZONE_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(data.has(IS_NEW_KYE))
        {
            try {

                this.is_new  = data.getString(IS_NEW_KYE);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        if(data.has(ADDRESS_KYE))

        {
            try {

                this.address  = data.getString(ADDRESS_KYE);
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
