package sw.alef.app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import sw.alef.app.models.StationEntity;

@Dao
public interface StationDao {

    /** The cached stations in the server's order (iorder). */
    @Query("SELECT * FROM stations ORDER BY iorder, id")
    List<StationEntity> getAll();

    @Query("DELETE FROM stations")
    void deleteAll();

    /** Returns the row ids of the inserted stations. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAllStations(List<StationEntity> stations);
}
