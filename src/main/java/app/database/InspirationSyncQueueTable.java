/*
 * Names the inspirations_sync_queue columns and turns a SyncQueueEntry into the ContentValues used
 * to insert one queue row.
 */
package app.database;

import android.content.ContentValues;

import app.quabetec.SyncQueueEntry;

public abstract class InspirationSyncQueueTable {

    public static final String[] COLUMNS = new String[]{ "entry_ts",
                                                            "action",
                                                            "inspiration_server_id",
                                                            "inspiration_client_id",
                                                            "tag_client_id",
                                                            "tag_server_id",
                                                            "payload",
                                                            "sync_status",
                                                            "priority" };

    /**
     * Copies the entry's public fields straight into a map keyed by the names in COLUMNS. Because
     * action, inspiration_server_id and tag_client_id together form the table's primary key, a
     * second entry with the same three values conflicts on insert.
     */
    public static ContentValues toContentValues(SyncQueueEntry entry) {
        ContentValues cv = new ContentValues();
        cv.put("entry_ts",entry.entryTs);
        cv.put("action",entry.action);
        cv.put("inspiration_server_id",entry.inspirationServerId);
        cv.put("inspiration_client_id",entry.inspirationClientId);
        cv.put("tag_client_id",entry.tagClientId);
        cv.put("tag_server_id",entry.tagServerId);
        cv.put("payload",entry.payload);
        // sync_status is written from the entry; the column's default of 0 applies only when a key
        // is absent from the map.
        cv.put("sync_status",entry.syncStatus);

        return cv;
    }
}
