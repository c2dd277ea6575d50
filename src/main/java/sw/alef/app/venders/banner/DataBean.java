package sw.alef.app.venders.banner;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.models.Adv;

/**
 * One slide of an advert banner: an image URL with the advert's link and the id the slide opens
 * (the department id at the same position of the advert's comma-separated link ids).
 */
public class DataBean {

    private final String imageUrl;
    private final String link;
    private final String linkId;

    public DataBean(String imageUrl, String link, String linkId) {
        this.imageUrl = imageUrl;
        this.link = link;
        this.linkId = linkId;
    }

    /**
     * One bean per image of adv, in order. Image i gets link id i of adv.getLinkIds() split on
     * ","; "" when there is no such id. An advert without images gives an empty list.
     */
    public static List<DataBean> getImageData(Adv adv) {
        List<DataBean> list = new ArrayList<>();
        if (adv == null || adv.getImage() == null) {
            return list;
        }
        String[] linkIds = adv.getLinkIds() == null ? new String[0] : adv.getLinkIds().split(",");
        List<String> images = adv.getImage();
        for (int i = 0; i < images.size(); i++) {
            String linkId = i < linkIds.length ? linkIds[i].trim() : "";
            list.add(new DataBean(images.get(i), adv.getLink(), linkId));
        }
        return list;
    }

    /** The absolute image URL. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The advert's link ("#" for none). */
    public String getLink() {
        return link;
    }

    /** The department id this slide opens; may be "", "0" or "#" for none. */
    public String getLinkId() {
        return linkId;
    }
}
