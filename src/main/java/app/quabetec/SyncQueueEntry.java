/*
 * Holds one row of the sync queue, built either fresh for a new action or from a database cursor.
 * entryTs is the row's key, and nextEntryTs keeps it increasing across all entries created in this
 * process.
 */
package app.quabetec;

import android.database.Cursor;

public class SyncQueueEntry {

    public final long entryTs;
    public final String action;
    public final String inspirationServerId;
    public int inspirationClientId;
    public String tagClientId;
    public int tagServerId;
    public String payload;
    public int syncStatus;

    private static long lastEntryTs;

    /**
     * Rows are found again by entry_ts alone, so entries queued within one millisecond still get
     * distinct stamps.
     */
    private static synchronized long nextEntryTs() {
        // Example: with lastEntryTs at 999 and the clock at 1000, the first call gives max(1000,
        // 1000) = 1000 and a second call in the same millisecond gives max(1000, 1001) = 1001. A
        // clock that moves back still yields increasing stamps.
        lastEntryTs = Math.max(System.currentTimeMillis(), lastEntryTs + 1);
        return lastEntryTs;
    }

    public SyncQueueEntry(String action, String inspirationServerId) {
        this.entryTs = nextEntryTs();
        this.action = action;
        this.inspirationServerId = inspirationServerId;

        // -999 and "__NA__" mark ids that are not yet known. The sync task looks up a -999
        // inspiration or tag id in the store before using it. Status starts at 0.
        this.inspirationClientId = -999;
        this.tagClientId = "__NA__";
        this.tagServerId = -999;
        this.payload = null;
        this.syncStatus = 0;
    }

    /**
     * Reads every column by name, so the cursor must include all eight columns and be positioned
     * on a row.
     */
    public SyncQueueEntry(Cursor c) {
        this.entryTs = c.getLong(c.getColumnIndex("entry_ts"));
        this.action = c.getString(c.getColumnIndex("action"));
        this.inspirationServerId = c.getString(c.getColumnIndex("inspiration_server_id"));
        this.inspirationClientId = c.getInt(c.getColumnIndex("inspiration_client_id"));
        this.tagClientId = c.getString(c.getColumnIndex("tag_client_id"));
        this.tagServerId = c.getInt(c.getColumnIndex("tag_server_id"));
        this.payload = c.getString(c.getColumnIndex("payload"));
        this.syncStatus = c.getInt(c.getColumnIndex("sync_status"));
    }
}
