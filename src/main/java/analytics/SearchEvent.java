package analytics;

import java.util.List;

/**
 * Search payload. results is stored by reference, so later changes to the caller's list show up
 * here. Any field may be null. Callers pass (category, subCategory, breadcrumb, level, products,
 * screenName, pageName) in parameter order, and the CleverTap and Google Analytics sinks read them
 * by that position.
 */
public class SearchEvent {
    String query;
    String category;
    String filter;
    String brand;
    String sort;
    String source;
    List<ProductInfo> results;

    public SearchEvent(String query,
                       String category,
                       String filter,
                       String brand,
                       List results,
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
