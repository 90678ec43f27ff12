package analytics;

/**
 * A changed item quantity. Only Firebase reads it; listName, action, total, revenue and quantity
 * are not given by callers and stay null.
 */
public class WishlistUpdate {
    String wishlistId, productId, listName, action;
    Integer count, total;
    Double price, revenue, quantity;

    public WishlistUpdate(String wishlistId, String productId, String name, String variant,
                          Integer oldQuantity, Integer newQuantity, Double price,
                          Double discountedPrice, int discountPercent) {
        this.wishlistId = wishlistId;
        this.productId = productId;
        this.count = newQuantity;
        this.price = price;
    }
}
