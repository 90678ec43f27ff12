package analytics;

/**
 * One product in a cart, list or order event. No caller gives a quantity, so it stays null.
 */
public class ProductInfo {
    String sku, name, category, subCategory, model;
    Long quantity;

    public ProductInfo(String sku, String name, String category, String subCategory, String model) {
        this.sku = sku;
        this.name = name;
        this.category = category;
        this.subCategory = subCategory;
        this.model = model;
    }
}
