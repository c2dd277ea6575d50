package sw.alef.app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * The one-row user token table.
 */
@Dao
public abstract class UserDao {

    /** The stored token, or null when none is stored. */
    @Query("SELECT token FROM user_token WHERE id = " + UserToken.ROW_ID)
    public abstract String selectUserToken();

    /** Stores token as the user's token, replacing any stored one. */
    public void insertUserToken(String token, Integer completed) {
        insert(new UserToken(UserToken.ROW_ID, token, completed));
    }

    /** Updates the stored row to token and completed; does nothing when no row is stored. */
    @Query("UPDATE user_token SET token = :token, completed = :completed WHERE id = " + UserToken.ROW_ID)
    public abstract void updateUserToken(String token, Integer completed);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract void insert(UserToken userToken);
}
