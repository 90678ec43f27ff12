/*
 * Checks that the recent_searches table keeps a single row per search text, with the newest
 * timestamp winning.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void recentSearchTextIsStoredOnce() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insertWithOnConflict("recent_searches", null, RecentSearchTable.toContentValues("sofa", 1L), SQLiteDatabase.CONFLICT_REPLACE);
        // The second insert of the same text conflicts with the first. CONFLICT_REPLACE deletes
        // the old row and inserts the new one, so timestamp 2 replaces 1.
        db.insertWithOnConflict("recent_searches", null, RecentSearchTable.toContentValues("sofa", 2L), SQLiteDatabase.CONFLICT_REPLACE);
        try (Cursor c = db.query("recent_searches", RecentSearchTable.COLUMNS, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Column index 2 in COLUMNS holds the timestamp passed as toContentValues' second
            // argument.
            assertEquals(2L, c.getLong(2));
        }
    }
}
