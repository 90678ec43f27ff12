/*
 * Builds the single-column row for the taxon_fts full-text table from a taxon's name.
 */
package app.database;

import android.content.ContentValues;

import com.calvitra.catalog.data.taxon.Taxon;

public abstract class TaxonNameTable {

    public static ContentValues toContentValues(Taxon taxon) {

        ContentValues values = new ContentValues();
        values.put("taxon_name", taxon.getName());

        return values;
    }

}
