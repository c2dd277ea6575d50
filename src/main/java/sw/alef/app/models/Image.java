package sw.alef.app.models;

import java.io.Serializable;

/**
 * One picture of a gallery or slideshow. Callers fill it with setters and hand lists of it to
 * SlideshowDialogFragment in a Bundle, so it is Serializable.
 */
public class Image implements Serializable {
    private String name;
    private String small;
    private String medium;
    private String large;
    private String timestamp;

    public Image() {
    }

    // getters
    public String getName() {
        return name;
    }

    public String getLarge() {
        return large;
    }

    // setters
    public void setName(String name) {
        this.name = name;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
