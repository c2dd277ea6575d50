package sw.alef.app.venders;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.Department;
import sw.alef.app.models.PService;
import sw.alef.app.models.StaticPage;
import sw.alef.app.models.SubPService;

/**
 * A named SharedPreferences file used as a local cache of server objects. An object is stored
 * under its key as Gson JSON, a list as one JSON array.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context, String prefsName) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The list stored under key, each element read as mClass. A missing or unreadable key gives an
     * empty list, never null. The element type is left to the caller's declaration.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getListObject(String key, Class<?> mClass) {
        ArrayList<T> objects = new ArrayList<>();
        String json = preferences.getString(key, null);
        if (json == null) {
            return objects;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) {
                return objects;
            }
            JsonArray array = root.getAsJsonArray();
            for (JsonElement element : array) {
                objects.add((T) gson.fromJson(element, mClass));
            }
        } catch (RuntimeException e) {
            objects.clear();
        }
        return objects;
    }

    /**
     * The object stored under key. Throws when nothing is stored there
     * (IllegalStateException) or the value is not a classOfT (a Gson exception); callers treat any
     * exception as a cache miss.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        String json = preferences.getString(key, null);
        if (json == null) {
            throw new IllegalStateException("No value stored under " + key);
        }
        T value = gson.fromJson(json, classOfT);
        if (value == null) {
            throw new IllegalStateException("No value stored under " + key);
        }
        return value;
    }

    public void putListObjectAdv(String key, List<Adv> list) {
        putList(key, list);
    }

    public void putListObjectCategory(String key, List<Category> list) {
        putList(key, list);
    }

    public void putListObjectDepartment(String key, List<Department> list) {
        putList(key, list);
    }

    public void putListObjectSubPService(String key, List<SubPService> list) {
        putList(key, list);
    }

    public void putObjectDepartment(String key, Department department) {
        putObject(key, department);
    }

    public void putObjectPService(String key, PService pService) {
        putObject(key, pService);
    }

    public void putObjectStaticPage(String key, StaticPage staticPage) {
        putObject(key, staticPage);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /** Empties the whole named file. */
    public void clear() {
        preferences.edit().clear().apply();
    }

    private void putList(String key, List<?> list) {
        preferences.edit().putString(key, gson.toJson(list == null ? new ArrayList<>() : list)).apply();
    }

    private void putObject(String key, Object object) {
        preferences.edit().putString(key, gson.toJson(object)).apply();
    }
}
