package sw.alef.app.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Holds the app's one AppDatabase. Queries must run off the main thread (callers use AsyncTask).
 */
public class DatabaseClient {

    /** File name of the database, and of its pre-filled copy in the assets. */
    public static final String DATABASE_NAME = "app_room.db";

    private static DatabaseClient instance;

    private final AppDatabase appDatabase;

    /**
     * fromAsset: when the database file does not exist yet, create it as a copy of the pre-filled
     * asset (categories and phone numbers, which nothing in the app inserts); false creates it
     * empty. Every caller passes true. The flag only matters on the call that builds the database;
     * later calls get the same instance.
     */
    private DatabaseClient(Context context, boolean fromAsset) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME);
        if (fromAsset) {
            builder.createFromAsset(DATABASE_NAME);
        }
        appDatabase = builder.build();
    }

    public static synchronized DatabaseClient getInstance(Context context, boolean fromAsset) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new DatabaseClient(appContext != null ? appContext : context, fromAsset);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
