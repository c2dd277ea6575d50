package sw.alef.app.models;

/**
 * A local category shown as a card: a drawable resource id (0 when no drawable has the category's
 * image name), the raw name and the name with its HTML stripped.
 */
public class ModelCategory {
    private int image;
    private String title;
    private String desc;

    public ModelCategory(int image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }
}
