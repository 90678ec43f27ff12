/*
 * Product list row callbacks: selection by product or position, a checked toggle that returns a
 * boolean, thumbnail loading into an ImageView, a favourite action and raw view clicks.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import com.calvitra.catalog.data.search.Product;

public interface ProductItemListener {
    void onProductSelected(Product product);

    void onPositionSelected(int position);

    boolean onProductChecked(Product product, boolean checked);

    void loadThumbnail(int position, ImageView imageView);

    void onProductFavourite(Product product);

    void onViewClicked(View view);
}
