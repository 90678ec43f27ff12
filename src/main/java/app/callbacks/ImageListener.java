/*
 * Image viewer callbacks for a landscape request, a loaded Image and a changed position.
 */
package app.callbacks;

import com.calvitra.catalog.data.taxon.Image;

public interface ImageListener {
	void onLandscapeRequested();

	void onImageLoaded(Image image);

	void onPositionChanged(int position);
}
