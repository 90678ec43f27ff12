/*
 * Tags list items with a view type: product, content block or upload.
 */
package com.calvitra.catalog.data.search;

public interface IProduct {
    int VIEW_TYPE_PRODUCT = 0;
    int VIEW_TYPE_CONTENT_BLOCK = 1;
    int VIEW_TYPE_UPLOAD = 2;

    int getViewType();
}
