/*
 * Taxon screen callbacks to the host: event tracking with a category, int key, label and flag,
 * navigation by type, header and link pairs, text or image sharing, and taxon selection.
 */
package app.callbacks;

import android.graphics.Bitmap;

import com.calvitra.catalog.data.enums.NavigationType;
import com.calvitra.catalog.data.taxon.Taxon;

public interface TaxonListener {
    void onEventTracked(String category, int key, String label, boolean tagValue);

    void onNavigate(NavigationType navigationType);

    void onTextPair(String header, String link);

    void onShareText(String title, String subject, String link, String shareMsg);

    void onShareImage(Bitmap image, String title, String productMsg);

    void onTaxonSelected(Taxon taxon);
}
