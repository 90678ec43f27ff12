package analytics;

/**
 * A share of an item, using only the four BaseEvent fields.
 */
public class ShareEvent extends BaseEvent{
    public ShareEvent(String itemId,
                  String itemName,
                  String category,
                  String variant) {
        super(itemId, itemName, category, variant);
    }
}
