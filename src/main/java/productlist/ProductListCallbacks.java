package productlist;

import java.util.HashMap;

/**
 * Receives what the page's content loader delivers: the page title and the content blocks keyed
 * by section name.
 */
public interface ProductListCallbacks {
    void onPageTitleChanged(String title);

    void setContentBlocks(HashMap map);
}
