/*
 * Sends a stored queue of editing actions to the server on a background thread. doInBackground
 * repeatedly takes the next entry from the store and dispatches on its action string to one
 * handler. Each handler resolves missing ids from the store, marks the entry in progress, makes
 * one API call, then removes or updates the entry. Results go out as local broadcasts whose action
 * and extra constants the receiver reads. A NETWORK failure stops the run and resets the entry for
 * later, other failures drop the entry, and a static flag reports whether a run is under way.
 */
package app.quabetec;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.api.CalviTraApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.database.CatalogStore;
import logging.Logger;

import com.google.gson.Gson;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.InspirationCreateResponse;
import com.calvitra.catalog.api2.model.InspirationTagCreateResponse;
import com.calvitra.catalog.exceptions.RestException;
import com.calvitra.catalog.lookcreator.request.ObjectTagRequestParameter;

import retrofit.RetrofitError;

public class SyncQueueTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Shared by all instances. It is set on the main thread when a run starts, cleared when the
     * run finishes or is cancelled, and read through isRunning.
     */
    private static boolean running;

    public static final String ACTION_INSPIRATION_CREATED = "com.calvitra.catalog.action.INSPIRATION_CREATED";
    public static final String ACTION_TAG_CREATED = "com.calvitra.catalog.action.TAG_CREATED";
    public static final String ACTION_TAG_CREATION_FAILED = "com.calvitra.catalog.action.TAG_CREATION_FAILED";
    public static final String ACTION_INSPIRATION_PUBLISHED = "com.calvitra.catalog.action.INSPIRATION_PUBLISHED";
    public static final String ACTION_INSPIRATION_SAVED = "com.calvitra.catalog.action.INSPIRATION_SAVED";
    public static final String ACTION_ERROR = "com.calvitra.catalog.action.ACTION_ERROR";

    /**
     * Extra keys. The receiver reads the inspiration and error extras by the literal strings
     * "inspiration" and "message", so INSPIRATION and ERROR must keep those values.
     */
    public static final String INSPIRATION_TABLE_PK = "inspiration_id";
    public static final String OBJECT_TABLE_CLIENT_ID = "object_tag_client_id";
    public static final String OBJECT_PK = "object_tag_id";
    public static final String ERROR = "message";
    public static final String INSPIRATION = "inspiration";

    public SyncQueueTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        CatalogStore store = CatalogStore.getInstance(context);
        while (true) {
            // Entries are handled one at a time in the order the store returns them. The loop ends
            // when the store returns null.
            SyncQueueEntry entry = store.getNextSyncEntry();
            if (entry == null)
                break;

            RetrofitError error = null;

            log("action=" + entry.action + " i_c_id=" + entry.inspirationServerId + " i_s_id=" + entry.inspirationClientId + " t_c_id=" + entry.tagClientId + " t_s_id=" + entry.tagServerId + " entry_ts=" + entry.entryTs + " payload=" + entry.payload);
            if (entry.action.equals("create_inspiration")) {
                error = createInspiration(entry);
            } else if (entry.action.equals("set_background")) {
                error = setBackground(entry);
            } else if (entry.action.equals("create_tag")) {
                error = createObjectTag(entry);
            } else if (entry.action.equals("update_tag")) {
                error = updateObjectTag(entry);
            } else if (entry.action.equals("delete_tag")) {
                error = deleteObjectTag(entry);
            } else if (entry.action.equals("save_inspiration")) {
                error = saveInspiration(entry);
            } else if (entry.action.equals("publish_inspiration")) {
                error = publishInspiration(entry);
            } else if (entry.action.equals("clear_queue")) {
                error = clearQueue(entry);
            }

            // Only handleSyncError's NETWORK case makes a handler return an error. A lost
            // connection therefore ends the run, while a dropped, skipped or finished entry lets
            // the loop continue with the next one.
            if (error != null) {
                return null;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Cleared here and in both onCancelled forms, so isRunning does not stay true however a
        // run ends.
        running = false;
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        running = false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    /**
     * Saves the entry's inspiration as a draft on the server and tells listeners about the saved
     * result.
     */
    private RetrofitError saveInspiration(SyncQueueEntry entry) {
        log("saveInspiration() for inspiration id:" + entry.inspirationClientId);

        CatalogStore store = CatalogStore.getInstance(context);
        // -999 is the constructor default, so the id is fetched from the store by the entry's
        // inspirationServerId, where createInspiration saved it.
        if (entry.inspirationClientId == -999) {
            entry.inspirationClientId = store.findCreateInspirationId(entry.inspirationServerId);
            log("saveInspiration() for inspiration id:" + entry.inspirationClientId);
        }

        // The code treats -1 from the lookup as not found. The entry is deleted and null is
        // returned, so the loop moves on instead of stopping.
        if (entry.inspirationClientId == -1) {
            log("inspiration id not found :(");
            store.deleteSyncEntry(entry);
            return null;
        }
        // Status 1 is written before the API call, and a NETWORK error later sets it back to 0.
        store.updateSyncStatus(entry.entryTs, 1);
        InspirationCreateResponse inspirationResponse = null;

        try {
            CalviTraApi api = CalviTraApi.getInstance(context);
            inspirationResponse = api.saveInspirationDraft(entry.inspirationClientId);

        } catch (RetrofitError error) {
            // true means a NETWORK error, and that error is returned to stop the loop. For any
            // other kind, null is returned and the loop continues.
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;

        } catch (RestException e) {
            // A RestException that does not wrap a RetrofitError goes to handleSyncError as null.
            RetrofitError error = e.getCause() instanceof RetrofitError ? (RetrofitError) e.getCause() : null;
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        }

        // Reached only after a successful call. The entry is removed first, then listeners get
        // ACTION_INSPIRATION_SAVED with the returned inspiration.
        store.deleteSyncEntry(entry);
        broadcastInspiration(ACTION_INSPIRATION_SAVED, inspirationResponse.getInspiration());
        return null;
    }

    private RetrofitError publishInspiration(SyncQueueEntry entry) {
        log("publishInspiration() for inspiration id:" + entry.inspirationClientId);

        CatalogStore store = CatalogStore.getInstance(context);
        // Resolved the same way as in saveInspiration, with -1 again dropping the entry.
        if (entry.inspirationClientId == -999) {
            entry.inspirationClientId = store.findCreateInspirationId(entry.inspirationServerId);
            log("publishInspiration() for inspiration id:" + entry.inspirationClientId);
        }

        if (entry.inspirationClientId == -1) {
            log("inspiration id not found :(");
            store.deleteSyncEntry(entry);
            return null;
        }
        store.updateSyncStatus(entry.entryTs, 1);
        InspirationCreateResponse inspirationResponse = null;

        try {
            CalviTraApi api = CalviTraApi.getInstance(context);
            inspirationResponse = api.saveInspirationPublished(entry.inspirationClientId, null);
        } catch (RetrofitError error) {
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;

        } catch (RestException e) {
            RetrofitError error = e.getCause() instanceof RetrofitError ? (RetrofitError) e.getCause() : null;
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        }

        // On success this deletes the local inspiration records for this server id through
        // deleteInspirationByServerId, rather than calling deleteSyncEntry as the other handlers
        // do.
        store.deleteInspirationByServerId(entry.inspirationServerId);
        broadcastInspiration(ACTION_INSPIRATION_PUBLISHED, inspirationResponse.getInspiration());
        return null;
    }

    private RetrofitError updateObjectTag(SyncQueueEntry entry) {
        log("updateObjectTag() for inspiration id:" + entry.inspirationClientId);

        CatalogStore store = CatalogStore.getInstance(context);
        if (entry.inspirationClientId == -999) {
            entry.inspirationClientId = store.findCreateInspirationId(entry.inspirationServerId);
            log("updateObjectTag() for inspiration id:" + entry.inspirationClientId);
        }

        if (entry.inspirationClientId == -1) {
            log("inspiration id not found :(");
            store.deleteSyncEntry(entry);
            return null;
        }
        store.updateSyncStatus(entry.entryTs, 1);
        CalviTraApi api = null;
        // A tag queued before its create_tag entry finished has no server id yet. It is looked up
        // by tagClientId, using the id createObjectTag stored.
        if (entry.tagServerId == -999) {
            entry.tagServerId = store.findCreateTagId(entry.tagClientId);
        }

        // -1 from the tag lookup drops this update and lets the loop continue.
        if (entry.tagServerId == -1) {
            log("updateObjectTag() sync queue blocked!!!");
            store.deleteSyncEntry(entry);
            return null;
        }

        Gson gson = new Gson();
        // The payload is the tag serialized as JSON. It is turned back into an ObjectTag and
        // wrapped as the request body.
        Inspiration.ObjectTag tag = gson.fromJson(entry.payload, Inspiration.ObjectTag.class);
        ObjectTagRequestParameter requestParameter = new ObjectTagRequestParameter(tag);

        try {
            api = CalviTraApi.getInstance(context);
            api.updateInspirationObjectTag(entry.inspirationClientId, entry.tagServerId, requestParameter);
        } catch (RetrofitError error) {
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;

        } catch (RestException e) {
            RetrofitError error = e.getCause() instanceof RetrofitError ? (RetrofitError) e.getCause() : null;
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        }

        // Removed only after the server accepted the change.
        store.deleteSyncEntry(entry);
        log("updateObjectTag() success");
        return null;
    }

    private RetrofitError deleteObjectTag(SyncQueueEntry entry) {
        log("deleteObjectTag() for inspiration id:" + entry.inspirationClientId);

        CatalogStore store = CatalogStore.getInstance(context);
        if (entry.inspirationClientId == -999) {
            entry.inspirationClientId = store.findCreateInspirationId(entry.inspirationServerId);
            log("deleteObjectTag() for inspiration id:" + entry.inspirationClientId);
        }

        if (entry.inspirationClientId == -1) {
            log("inspiration id not found :(");
            store.deleteSyncEntry(entry);
            return null;
        }

        store.updateSyncStatus(entry.entryTs, 1);
        CalviTraApi api = null;
        // Same tag-id lookup as in updateObjectTag.
        if (entry.tagServerId == -999) {
            entry.tagServerId = store.findCreateTagId(entry.tagClientId);
        }

        if (entry.tagServerId == -1) {
            log("sync queue blocked !!!");
            store.deleteSyncEntry(entry);
            return null;
        }

        try {
            api = CalviTraApi.getInstance(context);
            api.deleteInspirationObjectTag(entry.inspirationClientId, entry.tagServerId);
        } catch (RetrofitError error) {
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;

        } catch (RestException e) {
            RetrofitError error = e.getCause() instanceof RetrofitError ? (RetrofitError) e.getCause() : null;
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        }

        // Removed only after the server accepted the deletion.
        store.deleteSyncEntry(entry);
        log("deleteObjectTag() success");
        return null;
    }

    /**
     * Creates one tag on the server and records its server id so later tag edits can find it.
     */
    private RetrofitError createObjectTag(SyncQueueEntry entry) {
        log("createObjectTag() for inspiration id: " + entry.inspirationClientId);

        CatalogStore store = CatalogStore.getInstance(context);
        if (entry.inspirationClientId == -999) {
            entry.inspirationClientId = store.findCreateInspirationId(entry.inspirationServerId);
            log("createObjectTag() for inspiration id: " + entry.inspirationClientId);
        }

        if (entry.inspirationClientId == -1) {
            log("inspiration id not found :(");
            store.deleteSyncEntry(entry);
            return null;
        }
        store.updateSyncStatus(entry.entryTs, 1);
        CalviTraApi api = null;
        Gson gson = new Gson();

        // Same JSON payload format that update_tag entries carry.
        Inspiration.ObjectTag tag = gson.fromJson(entry.payload, Inspiration.ObjectTag.class);
        ObjectTagRequestParameter requestParameter = new ObjectTagRequestParameter(tag);
        InspirationTagCreateResponse tagResponse = null;

        try {
            api = CalviTraApi.getInstance(context);
            tagResponse = api.addInspirationObjectTag(entry.inspirationClientId, requestParameter);
        } catch (RetrofitError error) {
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        } catch (RestException e) {
            RetrofitError error = e.getCause() instanceof RetrofitError ? (RetrofitError) e.getCause() : null;
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        }

        // The server's tag id is saved against the client id so later update_tag and delete_tag
        // entries can resolve it. This entry is then marked with status 2 rather than deleted.
        int tagId = tagResponse.getObjectTag().getTagId();
        store.updateTagServerId(entry.tagClientId, tagId);
        store.updateSyncStatus(entry.entryTs, 2);
        log("createObjectTag() success");
        // Listeners get both ids, so they can match the local tag to its server id.
        broadcastTag(ACTION_TAG_CREATED, entry.tagClientId, tagId);
        return null;
    }

    private RetrofitError setBackground(SyncQueueEntry entry) {
        log("setBackground to inspiration id: " + entry.inspirationClientId);

        CatalogStore store = CatalogStore.getInstance(context);
        if (entry.inspirationClientId == -999) {
            entry.inspirationClientId = store.findCreateInspirationId(entry.inspirationServerId);
            log("setBackground to inspiration id: " + entry.inspirationClientId);
        }

        if (entry.inspirationClientId == -1) {
            log("inspiration id not found :(");
            store.deleteSyncEntry(entry);
            return null;
        }

        store.updateSyncStatus(entry.entryTs, 1);
        CalviTraApi api = CalviTraApi.getInstance(context);

        try {
            // The payload holds the background image id as decimal text; for example, "42" gives
            // 42.
            int bgImageId = Integer.parseInt(entry.payload);
            api.addInspirationBackground(entry.inspirationClientId, bgImageId);
        } catch (RetrofitError error) {
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        } catch (RestException e) {
            RetrofitError error = e.getCause() instanceof RetrofitError ? (RetrofitError) e.getCause() : null;
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        }

        store.deleteSyncEntry(entry);
        log("setBackground() success");
        return null;
    }

    /**
     * Creates the server-side inspiration for a new draft. Entries that follow depend on the id it
     * stores.
     */
    private RetrofitError createInspiration(SyncQueueEntry entry) {
        log("createInspiration()");

        CatalogStore store = CatalogStore.getInstance(context);
        // Marked in progress before checking whether the inspiration already has an id.
        store.updateSyncStatus(entry.entryTs, 1);
        // If the entry already has an id, there is nothing left to create: status 2 is written and
        // no API call is made.
        if (entry.inspirationClientId != -999) {
            store.updateSyncStatus(entry.entryTs, 2);
            return null;
        }

        InspirationCreateResponse inspirationResponse = null;

        try {
            CalviTraApi api = CalviTraApi.getInstance(context);
            inspirationResponse = api.createInspiration("contentType_QuabeTec");
        } catch (RetrofitError error) {
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;

        } catch (RestException e) {
            RetrofitError error = e.getCause() instanceof RetrofitError ? (RetrofitError) e.getCause() : null;
            boolean errorHandled = handleSyncError(store, entry, error);
            if (errorHandled) {
                return error;
            }
            return null;
        }

        Inspiration inspiration = inspirationResponse.getInspiration();
        int inspirationId = inspiration.getId();
        log("created inspiration with id: " + inspirationId);

        // The new id is stored under the entry's inspirationServerId, which is the key later
        // handlers pass to findCreateInspirationId.
        store.updateInspirationClientId(entry.inspirationServerId, inspirationId);
        store.updateSyncStatus(entry.entryTs, 2);
        log("createInspiration() success");
        // The broadcast carries the id under INSPIRATION_TABLE_PK, and the receiver acts only when
        // that id is not -1.
        broadcastInspiration(ACTION_INSPIRATION_CREATED, inspirationResponse.getInspiration());
        return null;
    }

    private RetrofitError clearQueue(SyncQueueEntry entry) {
        // Deletes the local inspiration records for the entry's inspirationServerId and reports no
        // error, so the loop continues.
        CatalogStore store = CatalogStore.getInstance(context);
        store.deleteInspirationByServerId(entry.inspirationServerId);
        return null;
    }

    /**
     * Returns true only for NETWORK errors. Those entries go back to status 0 for a later run.
     * CONVERSION and HTTP errors, and a null error (a RestException that wraps no RetrofitError),
     * delete the entry; other kinds leave it untouched. Every kind broadcasts ACTION_ERROR with an
     * empty message.
     */
    private boolean handleSyncError(CatalogStore store, SyncQueueEntry entry, RetrofitError error) {
        if (error == null) {
            store.deleteSyncEntry(entry);
            broadcastError("");
            return false;
        }

        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
            //Gson conversionError
            store.deleteSyncEntry(entry);
            broadcastError("");
            return false;
        } else if (error.getKind() == RetrofitError.Kind.HTTP) {
            //http exception
            store.deleteSyncEntry(entry);
            broadcastError("");
            return false;
        } else if (error.getKind() == RetrofitError.Kind.NETWORK) {
            store.updateSyncStatus(entry.entryTs, 0);
            broadcastError("");
            return true;
        } else {
            broadcastError("");
            return false;
        }
    }

    private void broadcastInspiration(String action, Inspiration inspiration) {
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
        Intent broadcastIntent = new Intent(action);
        // The id comes from the inspiration object itself, so the response must contain an
        // inspiration.
        broadcastIntent.putExtra(INSPIRATION_TABLE_PK, inspiration.getId());
        broadcastIntent.putExtra(INSPIRATION, inspiration);
        broadcast.sendBroadcast(broadcastIntent);
    }

    /**
     * tagId is the client-side tag id string, and objectTagPk is the server's numeric id.
     */
    private void broadcastTag(String action, String tagId, int objectTagPk) {
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
        Intent tagCreatedBroadcast = new Intent(action);
        tagCreatedBroadcast.putExtra(OBJECT_TABLE_CLIENT_ID, tagId);
        tagCreatedBroadcast.putExtra(OBJECT_PK, objectTagPk);
        broadcast.sendBroadcast(tagCreatedBroadcast);
    }

    private void broadcastError(String error) {
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
        Intent broadcastError = new Intent(ACTION_ERROR);
        broadcastError.putExtra(ERROR, error);
        broadcast.sendBroadcast(broadcastError);
    }

    /**
     * Every task log goes under one tag, so a run's actions can be followed together.
     */
    private static void log(String message) {
        Logger.log("syncqueue_process", message);
    }

    /**
     * true from onPreExecute until onPostExecute or onCancelled of the most recent task to change
     * the flag.
     */
    public static boolean isRunning() {
        return running;
    }
}
