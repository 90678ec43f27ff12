package analytics;

/**
 * A click that carries only the four BaseEvent fields and no extra state.
 */
public class ClickEvent extends BaseEvent{

    public ClickEvent(String itemId,
                      String itemName,
                      String category,
                      String variant) {
        super(itemId, itemName, category, variant);
    }
}
