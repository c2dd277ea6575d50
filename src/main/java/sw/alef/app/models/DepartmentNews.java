package sw.alef.app.models;

/**
 * One entry of a department's news feed (a job, news item or event), filled by Gson from a page
 * of getDepartmentNews. Field names are the JSON keys; a missing key leaves its field null.
 */
public class DepartmentNews {
    private String id;
    private String title;
    private String updated_at;
    private String category_name;
    private String activity_type;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public String getCategoryName() {
        return category_name;
    }

    /**
     * "jobs", "news" or "events". The list row calls equals() on it, so a missing value is
     * returned as the text "null".
     */
    public String getActivityType() {
        return activity_type == null ? "null" : activity_type;
    }
}
