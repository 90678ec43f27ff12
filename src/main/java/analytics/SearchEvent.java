package analytics;

import java.util.ArrayList;

/**
 * Search payload. results is stored by reference, so later changes to the caller's list show up
 * here. Any field may be null.
 */
public class SearchEvent {
    String query;
    String category;
    String filter;
    String brand;
    String sort;
    String source;
    ArrayList<ProductInfo> results;

    public SearchEvent(String query,
                       String category,
                       String filter,
                       String brand,
                       ArrayList<ProductInfo> results,
                       String sort,
                       String source){
        super();
        this.query = query;
        this.category = category;
        this.filter = filter;
        this.brand = brand;
        this.sort = sort;
        this.results = results;
        this.source = source;
    }
}
