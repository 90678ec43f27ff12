package grouping;

import com.calvitra.catalog.contentblocks.model.ContentBlock;
import com.calvitra.catalog.contentblocks.model.ContentBlocksResponse;

import java.util.List;
import java.util.Map;

/**
 * Merges listing banners into a product list. Banner k goes after k * frequency products, so
 * banner 0 heads the list; the last block (ContentBlocksResponse.LAST_BLOCK_POSITION) goes after
 * the last product once all totalCount products are in.
 */
public class ProductGrouper {

    /**
     * Items before renderedCount were merged by an earlier call and are left as they are. Returns
     * the new rendered count, which is the size of the merged list.
     */
    public static int merge(List items, Map banners, int frequency, int currentPage, int renderedCount,
                            int totalCount) {
        int shown = 0;
        for (int i = 0; i < renderedCount; i++) {
            if (!(items.get(i) instanceof ContentBlock)) {
                shown++;
            }
        }
        int index = renderedCount;
        while (index < items.size()) {
            Object banner = frequency > 0 && shown % frequency == 0 ? banners.get(shown / frequency) : null;
            if (banner != null) {
                items.add(index++, banner);
            }
            index++;
            shown++;
        }
        Object last = banners.get(ContentBlocksResponse.LAST_BLOCK_POSITION);
        if (last != null && shown > 0 && shown >= totalCount && items.get(items.size() - 1) != last) {
            items.add(last);
        }
        return items.size();
    }
}
