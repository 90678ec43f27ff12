package analytics;

/**
 * A product page view. Fields carry the names the sinks read; brand, seller, revenue, quantity and
 * currency are not given by callers and stay null. mrp is the list price, price the selling price.
 */
public class ProductViewed {
    String productId, productName, name, category, subCategory, model, variant, inStock, source,
            screenName, brand, seller, currency;
    Double price, mrp, revenue, quantity;
    Integer discount;

    public ProductViewed(String sku, String name, String category, String subCategory, String model,
                         double price, double discountedPrice, int discountPercent, String material,
                         String finish, String availability, Integer warrantyMonths,
                         String screenName, String productCategory) {
        this.productId = sku;
        this.productName = name;
        this.name = name;
        this.category = category;
        this.subCategory = subCategory;
        this.model = model;
        this.mrp = price;
        this.price = discountedPrice;
        this.discount = discountPercent;
        this.variant = finish;
        this.inStock = availability;
        this.source = screenName;
        this.screenName = screenName;
    }
}
