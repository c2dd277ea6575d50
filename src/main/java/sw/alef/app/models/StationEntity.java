package sw.alef.app.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A radio station cached from getStation (table "stations"); RadioActivity fills the public
 * fields and replaces the whole table on every fetch.
 */
@Entity(tableName = "stations")
public class StationEntity {

    @PrimaryKey
    public int id;
    public int department_id;
    public String title;
    /** The stream URL. */
    public String url;
    public String frequency;
    /** Relative to R.string.url_base_file. */
    public String image;
    public int iorder;
    public int featured;
    public String visit;
}
