package analytics;

import java.util.ArrayList;

/**
 * Refund payload. refundItems starts empty, and the constructor never sets note, so it stays null.
 * product and both prices are optional, and null values are left out when logged. Callers pass
 * null as affiliation.
 */
public class RefundEvent {
    ArrayList<ProductInfo> refundItems = new ArrayList<>();
    String note;
    String sku;
    String name;
    Double price;
    String category;
    String subCategory;
    String model;
    Double discountedPrice;
    Integer quantity;
    String affiliation;
    String screenName;
    ProductInfo product;

    public RefundEvent(
                       String sku,
                       String name,
                       String category,
                       String subCategory,
                       String model,
                       Integer quantity,
                       String affiliation,
                       String screenName,
                       ProductInfo product,
                       Double price,
                       Double discountedPrice) {
        super();
        this.sku = sku;
        this.name = name;
        this.category = category;
        this.subCategory = subCategory;
        this.model = model;
        this.quantity = quantity;
        this.affiliation = affiliation;
        this.screenName = screenName;
        this.product = product;
        this.price = price;
        this.discountedPrice = discountedPrice;
    }
}
