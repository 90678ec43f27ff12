/*
 * Lists the recent_searches columns and builds the row for one search term with its timestamp.
 */
package app.database;

import android.content.ContentValues;

public abstract class RecentSearchTable {

    public static final String[] COLUMNS = new String[] { "_id", "search_text", "timestamp" };

    /**
     * _id is left for SQLite to assign. search_text is UNIQUE, so a repeated search conflicts on
     * insert.
     */
    public static ContentValues toContentValues(String searchText, long timeStamp) {
        ContentValues values = new ContentValues();
        values.put("search_text", searchText);
        values.put("timestamp", timeStamp);
        return values;
    }
}
