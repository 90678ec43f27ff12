package analytics;

/**
 * The four item fields shared by the click, share, sign-up and view-item events. The login and
 * sign-up callers pass the email as itemId and the login method as itemName, and the view-item
 * and sign-up events take the failure reason as their label; CleverTap reads them so.
 */
public class BaseEvent {
    String itemId, itemName, category, variant;

    BaseEvent(String itemId, String itemName, String category, String variant) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.category = category;
        this.variant = variant;
    }
}
