package sw.alef.app.models;

/**
 * One page of AdapterTopService. image is a drawable name, looked up as "@drawable/" + image.
 * Nothing builds these yet, so only the getters the adapter reads are here.
 */
public class ModelTopService {
    private String image;
    private String title;
    private String body;

    // getters
    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
