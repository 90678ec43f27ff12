/*
 * Checks how ProductGrouper.merge inserts listing banners into a growing product list as pages
 * arrive. The banner map is keyed by slot, and the first call's return value is passed into the
 * second call. Trace: three products with spacing 2 give top before p1 and second after p2; after
 * p4 and p5 arrive, the 99999 banner follows p5 and the call returns 8, the list's new size.
 */
package grouping;

import static org.junit.Assert.assertEquals;

import com.calvitra.catalog.contentblocks.model.ContentBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Where listing banners land as the pages of a list come in. */
public class ProductGrouperTest {

    @Test
    public void bannersGoEveryFrequencyProductsAndTheLastOneAfterTheLastProduct() {
        ContentBlock top = new ContentBlock(), second = new ContentBlock(), last = new ContentBlock();
        Map<Integer, ContentBlock> banners = new HashMap<>();
        banners.put(0, top);
        banners.put(1, second);
        // Key 99999 lands only after the last of the five expected products, so the first page
        // leaves it out.
        banners.put(99999, last);
        List<Object> items = new ArrayList<>(Arrays.asList("p1", "p2", "p3"));

        int rendered = ProductGrouper.merge(items, banners, 2, 1, 0, 5);
        assertEquals(Arrays.asList(top, "p1", "p2", second, "p3"), items);
        items.addAll(Arrays.asList("p4", "p5"));
        assertEquals(8, ProductGrouper.merge(items, banners, 2, 2, rendered, 5));
        assertEquals(Arrays.asList(top, "p1", "p2", second, "p3", "p4", "p5", last), items);
    }
}
