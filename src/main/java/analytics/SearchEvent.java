package analytics;

import java.util.List;

/**
 * Search payload. products is stored by reference, so later changes to the caller's list show up
 * here. Any field may be null.
 */
public class SearchEvent {
    String category;
    String subCategory;
    String breadcrumb;
    String level;
    String screenName;
    String pageName;
    List<ProductInfo> products;

    public SearchEvent(String category,
                       String subCategory,
                       String breadcrumb,
                       String level,
                       List products,
                       String screenName,
                       String pageName){
        super();
        this.category = category;
        this.subCategory = subCategory;
        this.breadcrumb = breadcrumb;
        this.level = level;
        this.screenName = screenName;
        this.products = products;
        this.pageName = pageName;
    }
}
