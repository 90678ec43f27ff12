package analytics;

/**
 * A banner impression or click. Only Firebase reads it; userId stays null.
 */
public class BannerEvent {
    String userId, bannerName, bannerId;
    Integer position;

    public BannerEvent(String screenName, String bannerName, String bannerId, int position) {
        this.bannerName = bannerName;
        this.bannerId = bannerId;
        this.position = position;
    }
}
