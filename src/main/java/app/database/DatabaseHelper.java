/*
 * Creates and migrates the SQLite database whose columns the table helpers in this package write
 * to. onCreate issues the CREATE statements for all eight tables, and onUpgrade brings an older
 * on-disk schema up to version 16. SQLiteOpenHelper chooses which of the two to run by comparing
 * the version stored in the file with the one passed to the constructor. Column names in these
 * statements must stay in step with the COLUMNS arrays and ContentValues keys of the Table
 * classes, or inserts and queries name columns that do not exist.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Contains raw queries for creating database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opens ul_data.db at schema version 16. A schema change here needs this number raised and a
     * matching step in onUpgrade, or existing installs never receive it.
     */
    public DatabaseHelper(Context context) {
        super(context, "ul_data.db", null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // fts_docid holds the document id the caller passes to TaxonTable.toContentValues. On
        // older installs, deeplink and render_as arrive through ALTER TABLE in onUpgrade instead
        // of through this statement.
        database.execSQL("CREATE TABLE IF NOT EXISTS taxons (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, pretty_name TEXT, permalink TEXT, deeplink TEXT, parent_id INTEGER, taxonomy_id INTEGER, icon_file_url TEXT, lft INTEGER, depth INTEGER,"
                + "catalog_enabled INTEGER,"
                + "look_creator_enabled INTEGER,"
                + "fts_docid INTEGER,"
                + "render_as TEXT"
                + ")");

        // This FTS3 virtual table has no IF NOT EXISTS, so onCreate may run only when it is
        // absent; the pre-8 branch of onUpgrade drops it before calling onCreate.
        database.execSQL("CREATE VIRTUAL TABLE taxon_fts USING fts3(taxon_name, order=\"desc\")");

        // The composite key on product_id and variant_id keeps one row per viewed variant.
        database.execSQL("CREATE TABLE IF NOT EXISTS recently_viewed (product_id INTEGER, product_name TEXT, display_detailed_name TEXT, variant_id INTEGER, display_price TEXT, discount_price TEXT, image_url TEXT, product_template TEXT, primary_taxon_name TEXT,primary_taxon_permalink TEXT,creation_time INTEGER, "
                + " PRIMARY KEY (product_id, variant_id))");

        // search_text is UNIQUE, so storing the same search twice conflicts rather than adding a
        // second row.
        database.execSQL("CREATE TABLE IF NOT EXISTS recent_searches(_id INTEGER PRIMARY KEY, search_text TEXT UNIQUE, timestamp INTEGER NOT NULL)");

        database.execSQL("CREATE TABLE IF NOT EXISTS push_notifications(_id INTEGER PRIMARY KEY, type TEXT, title TEXT, message TEXT, image_url TEXT, target_url TEXT, timestamp INTEGER, wake_time INTEGER)");

        // Buttons point at push_notifications by _id; SQLite enforces this reference only when
        // foreign key support is switched on for the connection.
        database.execSQL("CREATE TABLE IF NOT EXISTS push_notifications_buttons(_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, action TEXT, icon TEXT, notification_id INTEGER, FOREIGN KEY(notification_id) REFERENCES push_notifications(_id))");

        database.execSQL("CREATE TABLE IF NOT EXISTS coupon(code TEXT PRIMARY KEY, title TEXT, description TEXT, tnc_url TEXT, timestamp INTEGER, expiry_date INTEGER)");

        // Rows are keyed by action, inspiration_server_id and tag_client_id together. sync_status
        // and priority default to 0 when an insert leaves them out.
        database.execSQL("CREATE TABLE IF NOT EXISTS inspirations_sync_queue (entry_ts INTEGER, action TEXT, inspiration_server_id TEXT, inspiration_client_id INTEGER, tag_client_id TEXT, tag_server_id INTEGER, payload TEXT, sync_status INTEGER DEFAULT '0',priority INTEGER DEFAULT '0', PRIMARY KEY (action, inspiration_server_id ,tag_client_id))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each branch matches one exact old version and runs, by itself, the steps for every
        // version after it; there is no fall-through. For example, from 13 it runs four ALTER
        // statements, and from 15 only one. A new schema version therefore needs its step appended
        // to each branch.
        if (oldVersion < 8) {
            // Below version 8 these five tables are dropped and their rows lost.
            // push_notifications and coupon are not dropped, and the IF NOT EXISTS clauses in
            // onCreate keep any that already exist.
            database.execSQL("DROP TABLE IF EXISTS taxons");
            database.execSQL("DROP TABLE IF EXISTS taxon_fts");
            database.execSQL("DROP TABLE IF EXISTS recently_viewed");
            database.execSQL("DROP TABLE IF EXISTS recent_searches");
            database.execSQL("DROP TABLE IF EXISTS inspirations_sync_queue");
            onCreate(database);
        } else if (oldVersion == 8) {

            // CREATE TABLE IF NOT EXISTS does nothing when the table is already there. The ALTER
            // statements below are different: they throw SQLiteException if the column already
            // exists.
            database.execSQL("CREATE TABLE IF NOT EXISTS push_notifications(_id INTEGER PRIMARY KEY, type TEXT, title TEXT, message TEXT, image_url TEXT, target_url TEXT, timestamp INTEGER, wake_time INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS push_notifications_buttons(_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, action TEXT, icon TEXT, notification_id INTEGER, FOREIGN KEY(notification_id) REFERENCES push_notifications(_id))");
            database.execSQL("ALTER TABLE taxons ADD COLUMN deeplink TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS coupon(code TEXT PRIMARY KEY, title TEXT, description TEXT, tnc_url TEXT, timestamp INTEGER, expiry_date INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS inspirations_sync_queue (entry_ts INTEGER, action TEXT, inspiration_server_id TEXT, inspiration_client_id INTEGER, tag_client_id TEXT, tag_server_id INTEGER, payload TEXT, sync_status INTEGER DEFAULT '0',priority INTEGER DEFAULT '0', PRIMARY KEY (action, inspiration_server_id ,tag_client_id))");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_name TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_permalink TEXT");
            database.execSQL("ALTER TABLE taxons ADD COLUMN render_as TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");

        } else if (oldVersion == 9) {

            // Here push_notifications is altered rather than created, so this branch expects that
            // table to be present; ALTER TABLE on a missing table throws.
            database.execSQL("ALTER TABLE push_notifications ADD COLUMN type TEXT");
            database.execSQL("ALTER TABLE push_notifications ADD COLUMN timestamp INTEGER");
            database.execSQL("ALTER TABLE taxons ADD COLUMN deeplink TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS coupon(code TEXT PRIMARY KEY, title TEXT, description TEXT, tnc_url TEXT, timestamp INTEGER, expiry_date INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS inspirations_sync_queue (entry_ts INTEGER, action TEXT, inspiration_server_id TEXT, inspiration_client_id INTEGER, tag_client_id TEXT, tag_server_id INTEGER, payload TEXT, sync_status INTEGER DEFAULT '0',priority INTEGER DEFAULT '0', PRIMARY KEY (action, inspiration_server_id ,tag_client_id))");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_name TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_permalink TEXT");
            database.execSQL("ALTER TABLE taxons ADD COLUMN render_as TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");

        } else if (oldVersion == 10) {

            database.execSQL("ALTER TABLE taxons ADD COLUMN deeplink TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS coupon(code TEXT PRIMARY KEY, title TEXT, description TEXT, tnc_url TEXT, timestamp INTEGER, expiry_date INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS inspirations_sync_queue (entry_ts INTEGER, action TEXT, inspiration_server_id TEXT, inspiration_client_id INTEGER, tag_client_id TEXT, tag_server_id INTEGER, payload TEXT, sync_status INTEGER DEFAULT '0',priority INTEGER DEFAULT '0', PRIMARY KEY (action, inspiration_server_id ,tag_client_id))");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_name TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_permalink TEXT");
            database.execSQL("ALTER TABLE taxons ADD COLUMN render_as TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");

        } else if (oldVersion == 11) {

            database.execSQL("CREATE TABLE IF NOT EXISTS coupon(code TEXT PRIMARY KEY, title TEXT, description TEXT, tnc_url TEXT, timestamp INTEGER, expiry_date INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS inspirations_sync_queue (entry_ts INTEGER, action TEXT, inspiration_server_id TEXT, inspiration_client_id INTEGER, tag_client_id TEXT, tag_server_id INTEGER, payload TEXT, sync_status INTEGER DEFAULT '0',priority INTEGER DEFAULT '0', PRIMARY KEY (action, inspiration_server_id ,tag_client_id))");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_name TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_permalink TEXT");
            database.execSQL("ALTER TABLE taxons ADD COLUMN render_as TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");

        } else if (oldVersion == 12) {

            database.execSQL("CREATE TABLE IF NOT EXISTS inspirations_sync_queue (entry_ts INTEGER, action TEXT, inspiration_server_id TEXT, inspiration_client_id INTEGER, tag_client_id TEXT, tag_server_id INTEGER, payload TEXT, sync_status INTEGER DEFAULT '0',priority INTEGER DEFAULT '0', PRIMARY KEY (action, inspiration_server_id ,tag_client_id))");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_name TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_permalink TEXT");
            database.execSQL("ALTER TABLE taxons ADD COLUMN render_as TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");

        } else if (oldVersion == 13) {

            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_name TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN primary_taxon_permalink TEXT");
            database.execSQL("ALTER TABLE taxons ADD COLUMN render_as TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");

        } else if (oldVersion == 14) {

            database.execSQL("ALTER TABLE taxons ADD COLUMN render_as TEXT");
            database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");

        } else if (oldVersion == 15) {
            // Only this step tolerates a display_detailed_name column that is already present. The
            // SQLiteException is swallowed and the upgrade completes.
            try {
                database.execSQL("ALTER TABLE recently_viewed ADD COLUMN display_detailed_name TEXT");
            } catch (SQLiteException e) {
                   /* Do nothing */
            }
        } else {
            onCreate(database);
        }
    }

}
