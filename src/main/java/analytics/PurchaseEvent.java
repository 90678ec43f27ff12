/*
 * Carries an add-to-cart payload that FirebaseEventLogger.addedToCart turns into a Bundle, keeping
 * only the non-null fields it reads.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

public class PurchaseEvent {
    /**
     * Starts empty and is never set by the constructor.
     */
    ArrayList<String> products = new ArrayList<>();
    String sku;
    String name;
    Double discountedPrice;
    String category;
    String subCategory;
    String model;
    Double discount;
    Integer quantity;
    String cartId;
    String screenName;
    Double price;
    /**
     * Holds the caller's list itself, not a copy, and may be null; the logger never reads it.
     */
    List<ProductInfo> items;

    /**
     * quantity is an Integer and the three prices are Doubles, so callers may pass null for any of
     * them. Order matters: price, discountedPrice and discount come last.
     */
    public PurchaseEvent(
                 String sku,
                 String name,
                 String category,
                 String subCategory,
                 String model,
                 Integer quantity,
                 String cartId,
                 String screenName,
                 List<ProductInfo> items,
                 Double price,
                 Double discountedPrice,
                 Double discount) {
        super();
        this.sku = sku;
        this.name = name;
        this.category = category;
        this.subCategory = subCategory;
        this.model = model;
        this.quantity = quantity;
        this.cartId = cartId;
        this.screenName = screenName;
        this.items = items;
        this.price = price;
        this.discountedPrice = discountedPrice;
        this.discount = discount;
    }
}
