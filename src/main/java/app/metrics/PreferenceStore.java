/*
 * Wraps SharedPreferences so that every read and write is synchronized on the store and each write
 * is committed synchronously before returning. Missing keys read as null for strings and 0 for
 * longs.
 */
package app.metrics;

import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PreferenceStore {
  private SharedPreferences prefs;

  public PreferenceStore(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  synchronized String getString(String key) {
    return prefs.getString(key, null);
  }

  synchronized void clear() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    editor.commit();
  }

  synchronized void putLong(String key, long value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, value);
    editor.commit();
  }

  synchronized void putString(String key, String value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.commit();
  }

  /**
   * Counts the UTF-8 bytes of all stored values' text joined together, longs included; for
   * example, a 13-digit millisecond deadline adds 13 bytes.
   */
  synchronized long totalSize() throws UnsupportedEncodingException {
    StringBuilder builder = new StringBuilder();
    Map<String, ?> map = prefs.getAll();
    if(map != null) {
      for (Map.Entry<String, ?> entry : map.entrySet()) {
        builder.append(entry.getValue().toString());
      }
      return builder.toString().getBytes("UTF-8").length;
    }else{
      return 0;
    }
  }

  synchronized long getLong(String key) {
    return prefs.getLong(key, 0);
  }

  synchronized boolean contains(String key) {
    return prefs.contains(key);
  }


}
