package analytics;

/**
 * An item view: the four BaseEvent fields plus a free-text label.
 */
public class ViewItemEvent extends BaseEvent{
    String label;

    public ViewItemEvent(String itemId,
                    String itemName,
                    String label,
                    String category,
                    String variant) {
        super(itemId, itemName, category, variant);
        this.label = label;
    }
}
