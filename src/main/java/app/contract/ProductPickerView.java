package app.contract;

import java.util.List;

/**
 * Receives a page of products for the comparator's picker, or the message of a failed load.
 */
public interface ProductPickerView {
    void showProducts(List products, boolean hasMoreProducts);

    void showPickerError(String message);
}
