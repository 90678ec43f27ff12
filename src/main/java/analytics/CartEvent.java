/*
 * Carries a product's listing details to FirebaseEventLogger.productClicked, which sends each
 * non-null field under a fixed key and ignores the rest.
 */
package analytics;

import java.util.ArrayList;

public class CartEvent {
    String cartId;
    String source;
    /**
     * Starts empty, and the logger never reads it.
     */
    ArrayList<ProductInfo> items = new ArrayList<>();
    String sku;
    String name;
    String category;
    String subCategory;
    String availability;
    String breadcrumb;
    String pageName;
    String screenName;
    String brand;
    /**
     * Boxed numeric fields let any of them be null; the logger's null guards skip such fields and
     * keep putInt and putDouble from unboxing a null.
     */
    Integer position;
    Double price;
    Double discountedPrice;
    Double discount;
    /**
     * Most parameters are Strings, so arguments passed in the wrong slot still compile; position
     * comes between subCategory and availability, and screenName comes before pageName.
     */
    public CartEvent(
                     String sku,
                     String name,
                     String category,
                     String subCategory,
                     Integer position,
                     String availability,
                     String breadcrumb,
                     String screenName,
                     String pageName,
                     Double price,
                     Double discountedPrice,
                     Double discount,
                     String brand){
        super();
        this.sku = sku;
        this.name = name;
        this.category = category;
        this.subCategory = subCategory;
        this.position = position;
        this.availability = availability;
        this.breadcrumb = breadcrumb;
        this.price = price;
        this.discountedPrice = discountedPrice;
        this.discount = discount;
        this.brand = brand;
        this.screenName = screenName;
        this.pageName = pageName;
    }
}
