package sw.alef.app.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user's token (table "user_token"). The table holds at most one row, id 1.
 * completed is 1 once the account profile is complete, else 0.
 */
@Entity(tableName = "user_token")
public class UserToken {

    public static final int ROW_ID = 1;

    @PrimaryKey
    public int id;
    public String token;
    public Integer completed;

    public UserToken(int id, String token, Integer completed) {
        this.id = id;
        this.token = token;
        this.completed = completed;
    }
}
