/*
 * Persists the app's catalog data in SQLite through one shared store: the taxon tree, recently
 * viewed variants, recent searches, coupons, push notifications with their buttons, and a queue of
 * pending inspiration sync actions. Writers turn model objects into rows through the table helper
 * classes, and readers rebuild model objects from cursors; several prune stale rows on the way, by
 * age, count or expiry. queueSyncEntry fills the sync queue and merges each new action into
 * matching pending rows. getNextSyncEntry drains it one row at a time, and each row is then
 * addressed by its entry_ts value. A taxon refresh marks every row disabled, re-enables what the
 * new tree contains and then deletes the rest.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.quabetec.SyncQueueEntry;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model2.Variant;
import com.calvitra.catalog.api2.model2.voucher.Coupon;
import com.calvitra.catalog.data.home.PushNotificationButton;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.data.home.RecentlyViewed;
import com.calvitra.catalog.data.taxon.SearchSuggestion;
import com.calvitra.catalog.data.taxon.Taxon;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method fetches its database from dbHelper on every call, and every cursor opened here is
 * closed before the method returns normally.
 */
public class CatalogStore {
    private DatabaseHelper dbHelper = null;
    /**
     * getInstance creates this on first use; the Context from that first call builds the helper,
     * and contexts passed on later calls are ignored.
     */
    private static CatalogStore instance = null;

    private CatalogStore(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns the one shared store and creates it only when none exists yet.
     */
    public static CatalogStore getInstance(Context context) {
        if (instance == null) {
            instance = new CatalogStore(context);
        }
        return instance;
    }

    /**
     * Walks the tree depth first and gives each taxon its depth before recursing into its children
     * at depth + 1, so a root, its child and its grandchild get 0, 1 and 2. Each row is upserted
     * with catalog_enabled set, which is what saves it from deleteDisabledTaxons during
     * replaceTaxons. A null list, such as a leaf's children, ends the recursion.
     */
    private void insertTaxonTree(SQLiteDatabase db, List<Taxon> taxons, int depth) {
        if (taxons == null) {
            return;
        }
        for (int i = 0; i < taxons.size(); i++) {
            // insert the taxon itself
            taxons.get(i).setDepth(depth);
            // Stays -1 for depths 0 and 1; only taxons at depth 2 or deeper get a taxon_fts row,
            // and the id returned for it is stored with the taxon.
            long textId = -1;
            if (depth > 1) {
                ContentValues values = TaxonNameTable.toContentValues(taxons.get(i));
                textId = db.insertWithOnConflict("taxon_fts", null,
                                                 values, SQLiteDatabase.CONFLICT_IGNORE);
            }

            ContentValues values = TaxonTable.toContentValues(taxons.get(i), textId);
            values.put("catalog_enabled", true);
            // Updating first lets an existing row keep its _id while it is re-enabled; the insert
            // runs only when no row had this id.
            if (db.update("taxons", values, "_id=?",
                          new String[] { String.valueOf(taxons.get(i).getId()) }) == 0) {
                db.insertWithOnConflict("taxons", null, values,
                                        SQLiteDatabase.CONFLICT_IGNORE);
            }
            // insert all its children
            insertTaxonTree(db, taxons.get(i).getTaxons(), depth + 1);
        }
    }

    /**
     * Deletes every taxon row where either flag is 0. In replaceTaxons this removes the rows
     * insertTaxonTree did not re-enable, and also any row whose look_creator_enabled is 0.
     */
    private void deleteDisabledTaxons(SQLiteDatabase db) {
        db.delete(
            "taxons",
            "catalog_enabled=? OR look_creator_enabled=?",
            new String[] { String.valueOf(0), String.valueOf(0) });
    }

    /**
     * REPLACE conflict handling means a coupon that conflicts with a stored row overwrites that
     * row instead of being dropped.
     */
    public void insertCoupon(Coupon coupon) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = CouponTable.toContentValues(coupon);
        db.insertWithOnConflict("coupon", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * IGNORE conflict handling leaves a conflicting stored row unchanged. The table is trimmed to
     * the 20 newest rows after this transaction has ended.
     */
    public void insertRecentlyViewed(RecentlyViewed item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = RecentlyViewedTable.toContentValues(item);
        db.insertWithOnConflict("recently_viewed", null, values,
                                SQLiteDatabase.CONFLICT_IGNORE);
        db.setTransactionSuccessful();
        db.endTransaction();
        trimRecentlyViewed();
    }

    /**
     * Removes every button stored for the notification; deletePushNotification removes the
     * notification row itself.
     */
    public void deletePushButtons(int pushNotificationId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("push_notifications_buttons",
                  "notification_id=?",
                  new String[] { String.valueOf(pushNotificationId) });
    }

    public void deletePushNotification(int pushNotificationId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("push_notifications", "_id=?",
                  new String[] { String.valueOf(pushNotificationId) });
    }

    /**
     * Stamps each button object with the notification id before inserting it, which changes the
     * caller's objects. All inserts commit together, and a button that conflicts with a stored row
     * is skipped.
     */
    public void insertPushButtons(int pushNotificationId, ArrayList<PushNotificationButton> buttons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setNotificationId(pushNotificationId);
            ContentValues values = PushNotificationButtonTable.toContentValues(buttons.get(i));
            db.insertWithOnConflict("push_notifications_buttons", null,
                                    values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stores the time in whole seconds. REPLACE lets a conflicting repeat of a search overwrite
     * the old row with the new time, so it moves to the front in getRecentSearches.
     */
    public void insertRecentSearch(String searchText) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = RecentSearchTable.toContentValues(searchText,
                                                                 System.currentTimeMillis() / 1000);
        // The cutoff that follows is 30 × 86400 = 2592000 seconds, so a search stored at time T is
        // deleted on the first call made once the clock reaches T + 2592001.
        db.insertWithOnConflict("recent_searches", null, values,
                                SQLiteDatabase.CONFLICT_REPLACE);

        // drop searches older than 30 days
        db.execSQL("DELETE FROM recent_searches WHERE ?-timestamp>2592000",
                   new String[] { String.valueOf(System.currentTimeMillis() / 1000) });
    }

    /**
     * Merges the new action into the queue instead of always appending it. Rows are matched by
     * action and inspiration server id, and tag actions also match the client tag id. Rows with
     * status 0 are the ones still open to edits here. Every branch logs its outcome under the
     * syncqueue_entry tag.
     */
    public void queueSyncEntry(SyncQueueEntry entry) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String action = entry.action;
        Logger.log(
            "syncqueue_entry", "action=" + entry.action + " i_c_id=" +
                entry.inspirationServerId + " i_s_id=" + entry.inspirationClientId +
                " t_c_id=" + entry.tagClientId + " t_s_id=" + entry.tagServerId +
                " payload=" + entry.payload);
        // Queued once per inspiration: a create_inspiration row for the same server id blocks a
        // second one, whatever its status. Priority 1 makes getNextSyncEntry return it ahead of
        // rows with lower priority.
        if (action.equals("create_inspiration")) {
            Cursor cursor = db.query("inspirations_sync_queue",
                                     InspirationSyncQueueTable.COLUMNS,
                                     "action=? AND inspiration_server_id=?",
                                     new String[] { "create_inspiration",
                                         entry.inspirationServerId }, null, null, null);
            // Only existence matters, so the cursor is closed before the result is used.
            boolean found = cursor.moveToFirst();
            cursor.close();
            if (!found) {
                ContentValues values = InspirationSyncQueueTable.toContentValues(entry);
                values.put("priority", 1);
                long docId = db.insert("inspirations_sync_queue", null,
                                       values);

                Logger.log("syncqueue_entry", "inserted create_inspiration with docid:" + docId);
            }
        } else if (action.equals("set_background")) {
            // Repeated background changes collapse into one pending row. Its payload is
            // overwritten with the newest value, so the queue holds only the latest payload for a
            // pending set_background.
            ContentValues values = new ContentValues();
            values.put("payload", entry.payload);
            int updatedRows = db.updateWithOnConflict(
                "inspirations_sync_queue", values,
                "action=? AND inspiration_server_id=? AND sync_status=?",
                new String[] { action, entry.inspirationServerId,
                    String.valueOf(0) },
                SQLiteDatabase.CONFLICT_IGNORE);
            Logger.log("syncqueue_entry", "updated set_background value ? rows updated:" +
                                              updatedRows);
            // No status 0 row matched, either because none exists or because the stored one has
            // moved on, so a new row is added. REPLACE lets it overwrite any row it conflicts
            // with.
            if (updatedRows == 0) {
                ContentValues newValues = InspirationSyncQueueTable.toContentValues(entry);
                long docId = db.insertWithOnConflict("inspirations_sync_queue", null,
                                                     newValues, SQLiteDatabase.CONFLICT_REPLACE);
                Logger.log("syncqueue_entry", "inserted set_background with docid:" + docId);
            }
        } else if (action.equals("delete_tag")) {
            // a pending create_tag for the same tag is simply dropped;
            // otherwise the delete_tag entry is queued
            int updatedRows = db.delete(
                "inspirations_sync_queue",
                "action=? AND inspiration_server_id=? AND tag_client_id=? AND sync_status=?",
                new String[] { "create_tag", entry.inspirationServerId,
                    entry.tagClientId, String.valueOf(0) });
            Logger.log("syncqueue_entry", "deleted create_tag entry? updated rows=" +
                                              updatedRows);
            // updatedRows here counts deleted create_tag rows. The delete is queued only when none
            // was pending, and IGNORE drops it if it conflicts with a stored row.
            if (updatedRows == 0) {
                long docId = db.insertWithOnConflict(
                    "inspirations_sync_queue", null,
                    InspirationSyncQueueTable.toContentValues(entry), SQLiteDatabase.CONFLICT_IGNORE);
                Logger.log("syncqueue_entry", "inserted delete_tag entry with docid:" + docId);
            }
        } else if (action.equals("create_tag")) {
            // Tries to fold the new payload into a stored row before adding one. It first tries a
            // pending create_tag for the same tag, then an update_tag row whose status equals this
            // entry's syncStatus.
            ContentValues values = new ContentValues();
            values.put("payload", entry.payload);
            int updatedRows = db.update(
                "inspirations_sync_queue", values,
                "action=? AND inspiration_server_id=? AND tag_client_id=? AND sync_status=?",
                new String[] { entry.action, entry.inspirationServerId,
                    entry.tagClientId, String.valueOf(0) });
            Logger.log("syncqueue_entry", "updated create_tag entries ? rows updated=" +
                                              updatedRows);

            // Reached only when no pending create_tag for this tag took the payload.
            if (updatedRows == 0) {
                int updateRows = db.update(
                    "inspirations_sync_queue", values,
                    "action=? AND inspiration_server_id=? AND tag_client_id=? AND sync_status=?",
                    new String[] { "update_tag", entry.inspirationServerId,
                        entry.tagClientId, String.valueOf(entry.syncStatus) });
                Logger.log("syncqueue_entry", "updated update_tag entries ? rows updated=" +
                                                  updateRows);
                // Neither kind of row matched, so a fresh row is queued; for example, a
                // tagServerId of 57 stores action update_tag, while -999 keeps create_tag.
                if (updateRows == 0) {
                    ContentValues newValues = InspirationSyncQueueTable.toContentValues(entry);

                    // change create_tag to update_tag if we have a valid tag server id i.e it is
                    // not -999
                    if (entry.tagServerId != -999) {
                        newValues.put("action", "update_tag");
                    }
                    long docId = db.insert("inspirations_sync_queue", null, newValues);
                    Logger.log("syncqueue_entry", "created create_tag entry with docid:" + docId);
                }
            }
        } else {
            // Any other action is appended as a new row without merging.
            ContentValues values = InspirationSyncQueueTable.toContentValues(entry);
            if (action.equals("create_inspiration")) {
                values.put("priority", 1);
            }
            long docId = db.insert("inspirations_sync_queue", null, values);
            Logger.log("syncqueue_entry", "created " + action + " entry with docid:" + docId);
        }
    }

    /**
     * Removes every queue row for the inspiration, whatever its action or status.
     */
    public void deleteInspirationByServerId(String inspirationServerId) {
        dbHelper.getWritableDatabase().delete("inspirations_sync_queue",
                                              "inspiration_server_id=?",
                                              new String[] { inspirationServerId });
    }

    /**
     * entry_ts is the key that picks out a queue row here and in updateSyncStatus; every row
     * sharing that entry_ts is deleted.
     */
    public void deleteSyncEntry(SyncQueueEntry entry) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("inspirations_sync_queue",
                  "entry_ts=?",
                  new String[] { String.valueOf(entry.entryTs) });
    }

    /**
     * Refreshes the whole tree in one transaction, in three ordered steps: clear catalog_enabled
     * on every row, re-enable or add each taxon of the new tree, then delete what is still
     * disabled. Taxons missing from the new list are removed, and the rows that stay keep their
     * ids. Deleting before the insert would wipe every row, and skipping the first step would keep
     * stale taxons. A null list re-enables nothing, so every taxon row is deleted.
     */
    public void replaceTaxons(List<Taxon> taxons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // disable all the existing taxons
        ContentValues values = new ContentValues();
        values.put("catalog_enabled", 0);
        db.update("taxons", values, null, null);
        insertTaxonTree(db, taxons, 0);
        deleteDisabledTaxons(db);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes the client id onto every queue row of that inspiration, whatever its action or
     * status.
     */
    public void updateInspirationClientId(String inspirationServerId, int inspirationClientId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inspiration_client_id", inspirationClientId);
        db.update("inspirations_sync_queue", values,
                  "inspiration_server_id=?",
                  new String[] { inspirationServerId });
    }

    /**
     * Sets the status of the rows with this entry_ts, and IGNORE skips the change if it would
     * break a constraint. getNextSyncEntry returns rows with status 0 or 1, while
     * findCreateInspirationId and findCreateTagId read rows with status 2.
     */
    public void updateSyncStatus(long entryTs, int status) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sync_status", status);
        db.updateWithOnConflict("inspirations_sync_queue", values,
                                "entry_ts=?",
                                new String[] { String.valueOf(entryTs) },
                                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Records the server id on every queue row that carries this client tag id, whatever its
     * action or status.
     */
    public void updateTagServerId(String tagClientId, int tagServerId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag_server_id", tagServerId);
        db.update("inspirations_sync_queue", values,
                  "tag_client_id=?", new String[] { String.valueOf(tagClientId) });
    }

    /**
     * Returns true when no recently_viewed row exists for the product and variant, or when either
     * stored price string differs from the variant's price breakup. It returns false only when
     * both match, and only the first matching row is compared.
     */
    private boolean isPriceChanged(Variant variant) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("recently_viewed", new String[] {
            "display_price", "discount_price" },
                                 "product_id=? AND variant_id=?", new String[] {
                variant.getProductId(), String.valueOf(variant.getVariantId()) }, null, null, null);
        boolean priceChanged = true;
        if (cursor.moveToFirst()) {
            String displayPrice = cursor.getString(cursor
                                                       .getColumnIndex("display_price"));
            String discountPrice = cursor.getString(cursor
                                                        .getColumnIndex("discount_price"));
            if (displayPrice.equals(variant.getPriceBreakup().getDisplayPrice()) &&
                    discountPrice.equals(variant.getPriceBreakup().getDisplayDiscountedPrice())) {
                priceChanged = false;
            }
        }
        cursor.close();
        return priceChanged;
    }

    /**
     * Overwrites both price strings on every recently_viewed row for the product and variant. When
     * isPriceChanged returned true because no row exists, this update matches nothing.
     */
    private void updateVariantPrices(Variant variant) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("display_price", variant.getPriceBreakup().getDisplayPrice());
        values.put("discount_price", variant.getPriceBreakup()
            .getDisplayDiscountedPrice());
        db.update(
            "recently_viewed", values,
            "product_id=? AND variant_id=?",
            new String[] { variant.getProductId(), String.valueOf(variant.getVariantId()) });
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Runs after each insertRecentlyViewed. In SQLite LIMIT -1 means no limit, so the subquery
     * picks every row after the 20 newest by creation_time; with 23 rows the 3 oldest are removed.
     */
    private void trimRecentlyViewed() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // keep only the 20 newest entries
        db.execSQL("DELETE FROM recently_viewed WHERE variant_id IN ( SELECT variant_id" +
                   " FROM recently_viewed ORDER BY creation_time DESC LIMIT -1 OFFSET 20 )");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes every stored row for this product and variant pair, used when the variant is no
     * longer enabled.
     */
    private void deleteRecentlyViewed(Variant variant) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        db.delete("recently_viewed",
                  "product_id=? AND variant_id=?", new String[] { variant.getProductId(),
                      String.valueOf(variant.getVariantId()) });
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Brings stored recently viewed rows in line with fresh variant data: disabled variants are
     * removed, and enabled ones get new prices only when a price differs. Each variant uses its
     * own read and write, not one shared transaction.
     */
    public void updateVariants(List<Variant> variants) {
        for (Variant variant : variants) {
            if (variant.isEnabled()) {
                if (isPriceChanged(variant)) {
                    updateVariantPrices(variant);
                }
            } else {
                deleteRecentlyViewed(variant);
            }
        }
    }

    /**
     * Stores one notification. IGNORE keeps a conflicting stored row, so a second insert with a
     * conflicting key leaves the first row unchanged.
     */
    public void insertPushNotification(PushNotificationPayload notificationPayload) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = PushNotificationTable.toContentValues(notificationPayload);
        db.insertWithOnConflict("push_notifications", null, values,
                                SQLiteDatabase.CONFLICT_IGNORE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts and prunes in one transaction: among rows of type personal, only the 10 newest by
     * timestamp survive, since LIMIT -1 OFFSET 10 selects all the rest. Rows of other types are
     * not touched. With 12 personal rows the 2 oldest are deleted, and that can include the new
     * row if its timestamp is older than the other ten.
     */
    public void insertTrimmedPushNotification(PushNotificationPayload notificationPayload) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = PushNotificationTable.toContentValues(notificationPayload);
        db.insertWithOnConflict("push_notifications", null, values,
                                SQLiteDatabase.CONFLICT_IGNORE);
        // keep only the 10 newest personal notifications
        db.execSQL("DELETE FROM push_notifications WHERE _id IN ( SELECT _id" +
                   " FROM push_notifications WHERE type = ? " + " ORDER BY" +
                   " timestamp DESC LIMIT -1 OFFSET 10 )",
                   new String[] { "personal" });
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Rebuilds one notification's buttons in the order the query returns them, and returns an
     * empty list when it has none.
     */
    public ArrayList<PushNotificationButton> getPushButtons(int pushNotificationId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("push_notifications_buttons",
                                 PushNotificationButtonTable.COLUMNS,
                                 "notification_id=?",
                                 new String[] { String.valueOf(pushNotificationId) }, null, null,
                                 null, null);
        ArrayList<PushNotificationButton> buttons = new ArrayList<PushNotificationButton>();
        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(cursor.getColumnIndex("label"));
                String action = cursor.getString(cursor
                                                     .getColumnIndex("action"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                int notificationId = cursor.getInt(cursor
                                                       .getColumnIndex("notification_id"));
                PushNotificationButton button = new PushNotificationButton(label, action, icon,
                                                                           notificationId);
                buttons.add(button);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return buttons;
    }

    /**
     * 20 matches the number of rows trimRecentlyViewed keeps.
     */
    public List<RecentlyViewed> getRecentlyViewed() {
        return getRecentlyViewed(20);
    }

    /**
     * Returns rows newest first by creation_time. maxItems goes into the SQL text as a number, and
     * a negative value such as -1 means no limit in SQLite.
     */
    public List<RecentlyViewed> getRecentlyViewed(int maxItems) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM recently_viewed" +
                                        " ORDER BY creation_time DESC LIMIT " + String.valueOf(maxItems),
                                    null);
        List<RecentlyViewed> recentlyViewed = new ArrayList<RecentlyViewed>();
        if (cursor.moveToFirst()) {
            do {
                recentlyViewed.add(new RecentlyViewed(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recentlyViewed;
    }

    public List<Taxon> getRootTaxons() {
        return getTaxonsAtDepth(0);
    }

    /**
     * Loads the enabled taxons at this depth, ordered by lft, and fills in each one's enabled
     * subtree through loadTaxonChildren on the same db. Returns null, not an empty list, when the
     * depth has no enabled rows.
     */
    public List<Taxon> getTaxonsAtDepth(int depth) {
        List<Taxon> taxons = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("taxons", TaxonTable.COLUMNS,
                                 "depth=? AND catalog_enabled=?", new String[] {
            String.valueOf(depth), String.valueOf(1) }, null, null, "lft ASC");
        if (cursor.moveToFirst()) {
            taxons = new ArrayList<Taxon>();
            do {
                Taxon taxon = new Taxon(cursor);
                taxons.add(taxon);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (taxons == null) {
            return null;
        }

        for (int i = 0; i < taxons.size(); i++) {
            List<Taxon> subTaxons = loadTaxonChildren(db, taxons.get(i).getId());
            taxons.get(i).setTaxons(subTaxons);
        }
        return taxons;
    }

    /**
     * Goes depth first: each enabled child, ordered by lft, gets its own children from a recursive
     * call. A taxon with no enabled children gets null as its list, and each parent costs one
     * query.
     */
    public List<Taxon> loadTaxonChildren(SQLiteDatabase db, int parentId) {
        List<Taxon> taxons = null;
        Cursor cursor = db.query("taxons", TaxonTable.COLUMNS,
                                 "parent_id=? AND catalog_enabled=?", new String[] {
            String.valueOf(parentId), String.valueOf(1) }, null, null, "lft ASC");
        if (cursor.moveToFirst()) {
            taxons = new ArrayList<Taxon>();
            do {
                Taxon taxon = new Taxon(cursor);
                taxons.add(taxon);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (taxons == null) {
            return null;
        }

        for (int i = 0; i < taxons.size(); i++) {
            List<Taxon> subTaxons = loadTaxonChildren(db, taxons.get(i).getId());
            taxons.get(i).setTaxons(subTaxons);
        }
        return taxons;
    }

    /**
     * Strips one leading slash, so "/shoes" and "shoes" look up the same row. The value goes to
     * LIKE as given, so SQLite ignores case for ASCII letters and treats % and _ in it as
     * wildcards. Only the first matching row is used, and null is returned when none matches.
     */
    public Taxon getTaxonByPermalink(String permalink) {
        if (permalink.startsWith("/")) {
            permalink = permalink.substring(1);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("taxons", TaxonTable.COLUMNS,
                                 "permalink LIKE ?", new String[] { permalink },
                                 null, null, null);
        Taxon cat = null;
        if (cursor.moveToFirst()) {
            cat = new Taxon(cursor);
        }
        cursor.close();
        if (cat == null) {
            return null;
        }

        // Loads only direct children, disabled ones included, in no set order. Unlike
        // getTaxonsAtDepth, their own children are not loaded, and a taxon with none gets an empty
        // list.
        cursor = db.query("taxons", TaxonTable.COLUMNS, "parent_id=?",
                          new String[] { String.valueOf(cat.getId()) }, null, null, null);
        List<Taxon> subCats = new ArrayList<Taxon>();
        if (cursor.moveToFirst()) {
            do {
                subCats.add(new Taxon(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        cat.setTaxons(subCats);
        return cat;
    }

    /**
     * Prunes before reading. It deletes rows whose expiry_date is before now in milliseconds, and
     * rows whose timestamp is more than 15 days old: 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms,
     * which fits in an int. The remaining rows come back soonest expiring first.
     */
    public ArrayList<Coupon> getCoupons() {
        long timeInMillis = System.currentTimeMillis();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // drop expired coupons and those stored more than 15 days ago
        db.delete("coupon", "expiry_date<" + timeInMillis + " OR " +
                      "timestamp<" + (timeInMillis - 15 * 24 * 60 * 60 * 1000), null);
        ArrayList<Coupon> result = new ArrayList<Coupon>();
        Cursor cursor = db.query("coupon", CouponTable.COLUMNS, null, null, null, null,
                                 "expiry_date ASC");
        // On a fresh cursor moveToNext moves to the first row, so this loop reads every row and
        // none when the table is empty.
        while (cursor.moveToNext()) {
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String tnc = cursor.getString(cursor.getColumnIndex("tnc_url"));
            long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            long expiryDate = cursor.getLong(cursor.getColumnIndex("expiry_date"));
            result.add(new Coupon(code, title, description, tnc, timestamp, expiryDate));
        }
        cursor.close();
        return result;
    }

    /**
     * Picks the single row with status 1 or 0 that has the highest priority, with the oldest
     * entry_ts breaking ties, or null when there is none. The row stays in the table until
     * deleteSyncEntry removes it or its status changes.
     */
    public SyncQueueEntry getNextSyncEntry() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("inspirations_sync_queue",
                                 InspirationSyncQueueTable.COLUMNS,
                                 "sync_status=? OR sync_status=?", new String[] {
            String.valueOf(1),
            String.valueOf(0) }, null, null,
                                 "priority DESC, entry_ts ASC", "1");
        SyncQueueEntry entry = null;
        if (cursor.moveToFirst()) {
            entry = new SyncQueueEntry(cursor);
        }
        cursor.close();
        return entry;
    }

    /**
     * Returns the newest _id first; each payload's time comes from the wake_time column.
     */
    public ArrayList<PushNotificationPayload> getPushNotifications() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("push_notifications", PushNotificationTable.COLUMNS,
                                 null, null, null, null, "_id DESC", null);
        ArrayList<PushNotificationPayload> payloads = new ArrayList<PushNotificationPayload>();
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                String imageUrl = cursor.getString(cursor
                                                       .getColumnIndex("image_url"));
                String targetUrl = cursor.getString(cursor
                                                        .getColumnIndex("target_url"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("wake_time"));
                payloads.add(new PushNotificationPayload(id, title, message, imageUrl, targetUrl,
                                                         timestamp));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return payloads;
    }

    /**
     * Maps personal notifications to Inspiration items in query order. The stored timestamp is
     * divided by 1000 with integer division, so 1,700,999 becomes 1,700.
     */
    public ArrayList<Inspiration> getPersonalInspirations() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("push_notifications", PushNotificationTable.COLUMNS,
                                 "type=?", new String[] { "personal" },
                                 null, null, null, null);
        ArrayList<Inspiration> inspirations = new ArrayList<Inspiration>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String description = cursor.getString(cursor
                                                      .getColumnIndex("message"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
            String targetUrl = cursor.getString(cursor.getColumnIndex("target_url"));
            long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            String type = "contentType_PushNotification";
            inspirations.add(new Inspiration(id, type, description, title, imageUrl, targetUrl,
                                             timestamp / 1000));
        }
        cursor.close();
        return inspirations;
    }

    /**
     * Returns at most maxSuggestions searches, newest first.
     */
    public List<SearchSuggestion> getRecentSearches(int maxSuggestions) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("recent_searches",
                                 RecentSearchTable.COLUMNS, null, null, null, null,
                                 "timestamp DESC", String.valueOf(maxSuggestions));
        List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
        if (cursor.moveToFirst()) {
            do {
                String text = cursor.getString(cursor.getColumnIndex("search_text"));
                suggestions.add(new SearchSuggestion(text));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return suggestions;
    }

    /**
     * Finds a create_inspiration row with status 2 for the given server id and returns its
     * inspiration client id, or -1 when none exists; with several matches the first row returned
     * wins.
     */
    public int findCreateInspirationId(String ids) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("inspirations_sync_queue",
                                 InspirationSyncQueueTable.COLUMNS,
                                 "action=? AND inspiration_server_id=? AND sync_status=?",
                                 new String[] { "create_inspiration", ids,
                                     String.valueOf(2) }, null, null, null);
        int inspirationClientId = -1;
        if (cursor.moveToFirst()) {
            inspirationClientId = new SyncQueueEntry(cursor).inspirationClientId;
        }
        cursor.close();
        return inspirationClientId;
    }

    /**
     * Same kind of lookup for a tag: returns the tag server id from a status 2 create_tag row with
     * this client id, or -1 when none exists.
     */
    public int findCreateTagId(String clientTagId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("inspirations_sync_queue",
                                 InspirationSyncQueueTable.COLUMNS,
                                 "tag_client_id=? AND action=? AND sync_status=?",
                                 new String[] { clientTagId, "create_tag",
                                     String.valueOf(2) }, null, null, null);
        int tagId = -1;
        if (cursor.moveToFirst()) {
            tagId = new SyncQueueEntry(cursor).tagServerId;
        }
        cursor.close();
        return tagId;
    }
}
