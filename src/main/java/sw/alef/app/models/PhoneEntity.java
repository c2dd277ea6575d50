package sw.alef.app.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A useful phone number (table "phones"), shipped pre-filled with the app. Serializable because
 * the list is handed to PhoneActivity in a Bundle.
 */
@Entity(tableName = "phones")
public class PhoneEntity implements Serializable {

    @PrimaryKey
    public int id;
    public String name;
    public String number1;
    public String number2;
    public String city;

    public PhoneEntity(int id, String name, String number1, String number2, String city) {
        this.id = id;
        this.name = name;
        this.number1 = number1;
        this.number2 = number2;
        this.city = city;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber1() {
        return number1;
    }

    public String getNumber2() {
        return number2;
    }

    public String getCity() {
        return city;
    }
}
