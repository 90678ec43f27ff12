/*
 * Image list callbacks: a batch either replaces the list or is appended at a position, with
 * page-type and referrer, tag or sku strings; list end and selection come separately.
 */
package app.callbacks;

import com.calvitra.catalog.data.taxon.Image;

import java.util.ArrayList;

public interface ListUpdateListener {
    void onItemsReplaced(ArrayList<Image> images, int position, String referrer, String pageType, String tagValue);

    void onItemsAppended(ArrayList<Image> images, int position, String pageType, String sku);

    void onListEnd();

    void onImageSelected(Image image);
}
