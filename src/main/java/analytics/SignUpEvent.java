package analytics;

/**
 * A sign-up: the four BaseEvent fields plus a label.
 */
public class SignUpEvent extends BaseEvent{
    String label;

    public SignUpEvent(String itemId,
                    String itemName,
                    String label,
                    String category,
                    String variant) {
        super(itemId, itemName, category, variant);
        this.label = label;
    }
}
