package sw.alef.app.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import sw.alef.app.models.CategoryEntity;

/**
 * Reads of the pre-filled category tree. parentId selects the children, type the category type
 * (1 at every call). Lists are in id order unless said otherwise.
 */
@Dao
public interface CategoryDao {

    /** The shown children of parentId. */
    @Query("SELECT * FROM categories WHERE parent_id = :parentId AND type = :type AND status = 1 ORDER BY id")
    List<CategoryEntity> loadAllByParentIds(int parentId, int type);

    /** The shown children of parentId, in random order. */
    @Query("SELECT * FROM categories WHERE parent_id = :parentId AND type = :type AND status = 1 ORDER BY RANDOM()")
    List<CategoryEntity> loadAllByParentIdsRand(int parentId, int type);

    /**
     * For the account spinners: the parent itself first (its name is the spinner's "choose" entry
     * at position 0, and its id is the default study/work id), then its shown children.
     */
    @Query("SELECT * FROM categories WHERE (id = :parentId OR parent_id = :parentId) AND type = :type AND status = 1 ORDER BY id = :parentId DESC, id")
    List<CategoryEntity> loadAllByParentIdsAccount(int parentId, int type);

    /** Every child of parentId, shown or not; screens map them in this order to fixed slots. */
    @Query("SELECT * FROM categories WHERE parent_id = :parentId AND type = :type ORDER BY id")
    List<CategoryEntity> loadCategories(int parentId, int type);
}
