/*
 * Keeps small per-install lists in the private SharedPreferences file "app_cache": inspiration ids
 * split into a pending set and a synced set, a wishlist set of variant ids, and string values
 * stamped with their write time so they can expire. Each writer builds the new state, commits it
 * synchronously and records a timestamp under an "_ts" or update_ts key. The wishlist writers then
 * call FontLoader.onWishlistChanged. Callers reach the one shared object through getInstance, and
 * the first Context passed there decides which preferences are opened.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitra.catalog.data.taxon.GetWishlistResponse;
import com.calvitra.catalog.data.taxon.WishlistCompactResponse;

import java.util.HashSet;
import java.util.Set;

import app.util.FontLoader;

public class AppCache {
    /**
     * Created by the first getInstance call and reused afterwards, so Context arguments passed on
     * later calls are ignored.
     */
    private static AppCache instance;
    private SharedPreferences prefs;

    private AppCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("app_cache", 0);
    }

    public static AppCache getInstance(Context context) {
        if (instance == null) {
            instance = new AppCache(context);
        }
        return instance;
    }

    /**
     * Passing null to putStringSet removes the key, so both inspiration getters return empty sets
     * afterwards; the update timestamp is still refreshed.
     */
    public void clearInspiration() {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putStringSet("key_synced_inspiration", null);
        edit.putStringSet("key_pending_inspiration", null);
        edit.putLong("inspiration_update_ts", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * The union of both lists; an id present in both appears once because the result is a set, and
     * HashSet gives no order.
     */
    public Set getAllInspiration() {
        Set result = new HashSet();
        result.addAll(getPendingInspiration());
        result.addAll(getSyncedInspiration());
        return result;
    }

    /**
     * Returns a fresh copy, never null, so the add and remove methods can change it and write it
     * back without touching the set held by SharedPreferences; a missing key yields an empty set.
     */
    public Set getPendingInspiration() {
        Set pendingSet = this.prefs.getStringSet("key_pending_inspiration", null);
        if (pendingSet == null) {
            return new HashSet();
        }
        return new HashSet(pendingSet);
    }

    // Returns null once the cached value is older than the refresh interval (default one week)
    public String getCachedValue(String key) {
        // The timestamp is written by putCachedValue; a key never written reads 0, so now minus 0
        // exceeds any realistic interval and the method returns null.
        long ts = this.prefs.getLong(key + "_ts", 0);
        // The default 604800000 ms is 7 × 24 × 3600 × 1000; a value written at time T is returned
        // until T + 604800000 and is null after that. setSlugCacheRefreshInterval replaces the
        // default for every key.
        if (System.currentTimeMillis() - ts > this.prefs.getLong("slug_cache_refresh_interval", 604800000)) {
            return null;
        }
        return this.prefs.getString(key, null);
    }

    public Set getSyncedInspiration() {
        Set syncedSet = this.prefs.getStringSet("key_synced_inspiration", null);
        if (syncedSet == null) {
            return new HashSet();
        }
        return new HashSet(syncedSet);
    }

    public long getWishlistUpdateTime() {
        return this.prefs.getLong("wishlist_update_ts", 0);
    }

    /**
     * Unlike the inspiration getters, this returns null when no wishlist was saved or after
     * clearWishlist.
     */
    public Set getWishlist() {
        return this.prefs.getStringSet("wishlist", null);
    }

    /**
     * Each removal commits separately and stamps inspiration_update_ts, so one call writes twice.
     */
    public void removeInspiration(int inspirationId) {
        removePendingInspiration(inspirationId);
        removeSyncedInspiration(inspirationId);
    }

    /**
     * Removing an id that is not present still rewrites the set and refreshes the timestamp.
     */
    public void removePendingInspiration(int inspirationId) {
        Set specialIds = getPendingInspiration();
        specialIds.remove(String.valueOf(inspirationId));
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putStringSet("key_pending_inspiration", specialIds);
        edit.putLong("inspiration_update_ts", System.currentTimeMillis());
        edit.commit();
    }

    public void removeSyncedInspiration(int inspirationId) {
        Set specialIds = getSyncedInspiration();
        specialIds.remove(String.valueOf(inspirationId));
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putStringSet("key_synced_inspiration", specialIds);
        edit.putLong("inspiration_update_ts", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Removes the timestamp too, so getWishlistUpdateTime returns 0 until the next save.
     */
    public void clearWishlist() {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.remove("wishlist");
        edit.remove("wishlist_update_ts");
        edit.commit();
        FontLoader.onWishlistChanged();
    }

    /**
     * Ids are stored as decimal strings (42 becomes "42"), and the set drops duplicates.
     */
    public void addPendingInspiration(int inspirationId) {
        Set specialIds = getPendingInspiration();
        specialIds.add(String.valueOf(inspirationId));
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putStringSet("key_pending_inspiration", specialIds);
        edit.putLong("inspiration_update_ts", System.currentTimeMillis());
        edit.commit();
        getPendingInspiration();
    }

    /**
     * Milliseconds, compared against now minus the stored "_ts" value in getCachedValue; it
     * applies to all cached keys read afterwards.
     */
    public void setSlugCacheRefreshInterval(long ts) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong("slug_cache_refresh_interval", ts);
        edit.commit();
    }

    public void addSyncedInspiration(int inspirationId) {
        Set specialIds = getSyncedInspiration();
        specialIds.add(String.valueOf(inspirationId));
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putStringSet("key_synced_inspiration", specialIds);
        edit.putLong("inspiration_update_ts", System.currentTimeMillis());
        edit.commit();
        getSyncedInspiration();
    }

    /**
     * Writes two keys: "slug" stores the value and "slug_ts" the current time that getCachedValue
     * checks.
     */
    public void putCachedValue(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.putLong(key + "_ts", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Replaces the whole stored wishlist with the response's variant ids. A null response, null
     * data or null variants leaves the stored set unchanged and sends no notification. An empty
     * variants list stores an empty set and still notifies.
     */
    public void saveWishlist(GetWishlistResponse wishlistResponse) {
        if (wishlistResponse != null) {
            if (!(wishlistResponse.getData() == null || wishlistResponse.getData().getVariants() == null)) {
                Set specialIds = new HashSet();
                for (int i = 0; i < wishlistResponse.getData().getVariants().size(); i++) {
                    specialIds.add(String.valueOf(wishlistResponse.getData().getVariants().get(i).getVariantId()));
                }
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putStringSet("wishlist", specialIds);
                edit.putLong("wishlist_update_ts", System.currentTimeMillis());
                edit.commit();
                FontLoader.onWishlistChanged();
            }
        }
    }

    /**
     * Reads only the wished variants of the first data entry. Null or empty data, or null wished
     * variants on that entry, leaves the stored wishlist and its timestamp unchanged.
     */
    public void saveCompactWishlist(WishlistCompactResponse wishlistResponse) {
        if (wishlistResponse != null) {
            if (!(wishlistResponse.getData() == null || wishlistResponse.getData().size() == 0)) {
                if (wishlistResponse.getData().get(0).getWishedVariants() == null) {
                    return;
                }
                Set specialIds = new HashSet();
                for (int i = 0; i < wishlistResponse.getData().get(0).getWishedVariants().size(); i++) {
                    specialIds.add(String.valueOf(wishlistResponse.getData().get(0).getWishedVariants().get(i).getVariantId()));
                }
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putStringSet("wishlist", specialIds);
                edit.putLong("wishlist_update_ts", System.currentTimeMillis());
                edit.commit();
                FontLoader.onWishlistChanged();
            }
        }
    }
}
