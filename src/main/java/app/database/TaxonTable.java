/*
 * Lists the taxons columns and converts a Taxon into ContentValues, storing the document id
 * supplied by the caller in fts_docid.
 */
package app.database;

import android.content.ContentValues;

import com.calvitra.catalog.data.taxon.Taxon;

public abstract class TaxonTable {

    public static final String[] COLUMNS = new String[]{"_id",
            "name",
            "pretty_name",
            "permalink",
            "deeplink",
            "parent_id",
            "taxonomy_id",
            "icon_file_url",
            "depth",
            "lft",
            "catalog_enabled",
            "look_creator_enabled",
            "fts_docid",
            "render_as"
    };

    /**
     * _id comes from taxon.getId(), so the taxon's own id becomes the primary key and inserting it
     * again conflicts. ftsDocId comes from the caller rather than from the taxon.
     */
    public static ContentValues toContentValues(Taxon taxon, long ftsDocId) {

        ContentValues values = new ContentValues();
        values.put("_id", taxon.getId());
        values.put("name", taxon.getName());
        values.put("pretty_name", taxon.getPrettyName());
        values.put("permalink", taxon.getPermalink());
        values.put("parent_id", taxon.getParentId());
        values.put("taxonomy_id", taxon.getTaxonomyId());
        values.put("icon_file_url", taxon.getIconFileUrl());
        // COLUMNS lists depth before lft, the reverse of the table's order; this matters only to
        // code that reads a cursor by column position.
        values.put("lft", taxon.getLft());
        values.put("depth", taxon.getDepth());
        values.put("fts_docid", ftsDocId);
        values.put("render_as", taxon.getRenderAs());
        return values;
    }
}
