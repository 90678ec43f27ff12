/*
 * Image callbacks: one for a click, and one that receives the Image once it is ready.
 */
package app.callbacks;

import com.calvitra.catalog.data.taxon.Image;

public interface ImageActionListener {
    void onImageClicked();

    void onImageReady(Image image);
}
