/*
 * Room DAO that reads every row of the phones table, ordered by id.
 */
package sw.alef.app.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import sw.alef.app.models.PhoneEntity;

@Dao
public interface PhoneDao {

    @Query("SELECT * FROM phones ORDER BY id")
    List<PhoneEntity> getAll();
}
