/*
 * Filter model that can copy itself with new property and range-type lists.
 */
package app.callbacks;

import java.util.List;

public interface ProductFilter2 {
    ProductFilter2 cloneFilter(List properties, List rangeTypes);

    List getProperties();

    List getRangeTypes();
}
