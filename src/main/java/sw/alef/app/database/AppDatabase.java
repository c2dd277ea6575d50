package sw.alef.app.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.PhoneEntity;
import sw.alef.app.models.StationEntity;

/**
 * The app's local Room database: the pre-filled category tree and phone numbers, the radio
 * station cache and the user's token.
 */
@Database(entities = {CategoryEntity.class, PhoneEntity.class, StationEntity.class, UserToken.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract CategoryDao categoryDao();

    public abstract UserDao userDao();

    public abstract PhoneDao phoneDao();

    public abstract StationDao stationDao();
}
