package sw.alef.app.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A category of the local category tree (table "categories"), shipped pre-filled with the app.
 * parent_id links a category to its parent (0 for the roots 16, 79, 152, 206, 241, 278, 279,
 * 300, 5000); type is the category type the queries ask for (1); image names a drawable;
 * status 1 marks a category that is shown.
 */
@Entity(tableName = "categories")
public class CategoryEntity {

    @PrimaryKey
    @NonNull
    public Integer id;
    public int parent_id;
    public int type;
    public String name;
    public String image;
    public int status;

    public CategoryEntity(@NonNull Integer id, int parent_id, int type, String name, String image, int status) {
        this.id = id;
        this.parent_id = parent_id;
        this.type = type;
        this.name = name;
        this.image = image;
        this.status = status;
    }

    @NonNull
    public Integer getId() {
        return id;
    }

    /** May hold HTML; callers pass it through Html.fromHtml. */
    public String getName() {
        return name;
    }

    /** A drawable name, looked up as "@drawable/" + image. */
    public String getImage() {
        return image;
    }
}
