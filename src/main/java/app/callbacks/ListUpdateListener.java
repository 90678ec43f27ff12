package app.callbacks;

import com.calvitra.catalog.data.taxon.Image;

import java.util.ArrayList;

/**
 * List callbacks: replace or append items at an index, reach the end, select images.
 */
public interface ListUpdateListener {
    void onItemsReplaced(ArrayList<Image> items, int index, String taxon, String name, String tagValue);

    void onItemsAppended(ArrayList<Image> items, int index, String taxon, String presentationName);

    void onListEnd();

    void onImageSelected(Image image);
}
