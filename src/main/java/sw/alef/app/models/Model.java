package sw.alef.app.models;

/**
 * One page of the Adapter pager: an image URL, a title and an HTML description. Nothing fills
 * these lists yet, so no constructor besides the default one is needed.
 */
public class Model {
    private String image;
    private String title;
    private String desc;

    // getters
    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
