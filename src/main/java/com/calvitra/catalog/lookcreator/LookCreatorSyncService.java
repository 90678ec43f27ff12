/*
 * Runs look-creator sync requests on the IntentService worker thread. onHandleIntent maps each
 * action string to a method that writes one or more SyncQueueEntry rows to CatalogStore, each
 * tagged with the inspiration's temporary client id and its id. Only the clear-queue, save,
 * publish and START_SYNC paths call startSyncTask, so entries from the other actions wait in the
 * store until one of those runs. When an image is present, save and publish queue the background
 * change (if flagged) and a create_tag for each tag, followed by their own entry and then
 * create_inspiration, in that order.
 */
package com.calvitra.catalog.lookcreator;

import android.app.IntentService;
import android.content.Intent;

import app.database.CatalogStore;

import app.quabetec.SyncQueueEntry;
import app.quabetec.SyncQueueTask;

import com.calvitra.catalog.api2.model.Inspiration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LookCreatorSyncService extends IntentService {

    /**
     * Queues a set_background entry whose payload is the background id as a decimal string; it
     * does not start syncing.
     */
    private void queueSetBackground(Inspiration inspiration, int backgroundId) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        SyncQueueEntry bgEvent = new SyncQueueEntry("set_background", inspiration.getTempClientId());
        bgEvent.inspirationClientId = inspiration.getId();
        bgEvent.payload = String.valueOf(backgroundId);
        store.queueSyncEntry(bgEvent);
    }

    private void queueClearQueue(Inspiration inspiration) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        SyncQueueEntry clearEntry = new SyncQueueEntry("clear_queue", inspiration.getTempClientId());
        clearEntry.inspirationClientId = inspiration.getId();
        store.queueSyncEntry(clearEntry);
        startSyncTask();
    }

    private void queueCreateInspiration(Inspiration inspiration) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        SyncQueueEntry createEntry = new SyncQueueEntry(
                "create_inspiration", inspiration.getTempClientId());
        createEntry.inspirationClientId = inspiration.getId();
        store.queueSyncEntry(createEntry);
    }

    /**
     * Serializes the whole tag with Gson as the payload and records both its client id and its
     * server id on the entry.
     */
    private void queueCreateTag(Inspiration inspiration, Inspiration.ObjectTag objectTag) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        String jsonTag = new com.google.gson.Gson().toJson(objectTag);
        SyncQueueEntry tagEvent = new SyncQueueEntry("create_tag", inspiration.getTempClientId());
        tagEvent.inspirationClientId = inspiration.getId();
        tagEvent.tagClientId = objectTag.getTempTagId();
        tagEvent.tagServerId = objectTag.getTagId();
        tagEvent.payload = jsonTag;
        if (jsonTag == null) {
            return;
        }
        store.queueSyncEntry(tagEvent);
    }

    /**
     * Works like queueCreateTag but queues an update_tag action and has no null check before
     * queuing.
     */
    private void queueUpdateTag(Inspiration inspiration, Inspiration.ObjectTag objectTag) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        String jsonTag = new com.google.gson.Gson().toJson(objectTag);
        SyncQueueEntry tagEvent = new SyncQueueEntry("update_tag", inspiration.getTempClientId());
        tagEvent.inspirationClientId = inspiration.getId();
        tagEvent.tagClientId = objectTag.getTempTagId();
        tagEvent.tagServerId = objectTag.getTagId();
        tagEvent.payload = jsonTag;
        store.queueSyncEntry(tagEvent);
    }

    /**
     * Carries no payload; the tag is identified only by the given client id and server id.
     */
    private void queueDeleteTag(Inspiration inspiration, String objectTagId,
                                int objectTagServerId) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        SyncQueueEntry queueEntry = new SyncQueueEntry(
                "delete_tag", inspiration.getTempClientId());
        queueEntry.inspirationClientId = inspiration.getId();
        queueEntry.tagClientId = objectTagId;
        queueEntry.tagServerId = objectTagServerId;
        store.queueSyncEntry(queueEntry);
    }

    /**
     * Tags come from inspiration.getImage(). With no image, neither the background nor any tag is
     * queued, but save_inspiration and create_inspiration still are.
     */
    private void saveInspiration(Inspiration inspiration, boolean isBgDirty) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        if (isBgDirty && inspiration.getImage() != null) {
            queueSetBackground(inspiration, inspiration.getImage().getBackgroundId());
        }
        if (inspiration.getImage() != null && inspiration.getImage().getObjectTags() != null) {
            for (int i = 0; i < inspiration.getImage().getObjectTags().size(); i++) {
                queueCreateTag(inspiration, inspiration.getImage().getObjectTags().get(i));
            }
        }
        SyncQueueEntry saveEntry = new SyncQueueEntry(
                "save_inspiration", inspiration.getTempClientId());
        saveEntry.inspirationClientId = inspiration.getId();
        store.queueSyncEntry(saveEntry);
        queueCreateInspiration(inspiration);
        startSyncTask();
    }

    /**
     * Queues the same entries as saveInspiration, with publish_inspiration in place of
     * save_inspiration. Right after starting sync it sends a local PUBLISH_LOOK broadcast carrying
     * the inspiration id.
     */
    private void publishInspiration(Inspiration inspiration, boolean isBgDirty) {
        CatalogStore store = CatalogStore.getInstance(getApplicationContext());
        if (isBgDirty && inspiration.getImage() != null) {
            queueSetBackground(inspiration, inspiration.getImage().getBackgroundId());
        }
        if (inspiration.getImage() != null && inspiration.getImage().getObjectTags() != null) {
            for (int i = 0; i < inspiration.getImage().getObjectTags().size(); i++) {
                queueCreateTag(inspiration, inspiration.getImage().getObjectTags().get(i));
            }
        }
        SyncQueueEntry publishEntry = new SyncQueueEntry(
                "publish_inspiration", inspiration.getTempClientId());
        publishEntry.inspirationClientId = inspiration.getId();
        store.queueSyncEntry(publishEntry);
        queueCreateInspiration(inspiration);
        startSyncTask();
        Intent published = new Intent("com.calvitra.intent.action.PUBLISH_LOOK");
        published.putExtra("inspiration_id", inspiration.getId());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(published);
    }

    /**
     * Does nothing while SyncQueueTask.isRunning reports true; otherwise it creates a task on the
     * application context and executes it.
     */
    private void startSyncTask() {
        if (SyncQueueTask.isRunning()) {
            return;
        }
        SyncQueueTask syncQueueTask = new SyncQueueTask(getApplicationContext());
        syncQueueTask.execute();
    }

    public LookCreatorSyncService() {
        // The name passed to the superclass labels the IntentService worker thread.
        super("SaveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action are ignored. Every recognised action reads its data from the
        // extras, so the extras must be present.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(
                "com.calvitra.catalog.LookCreator.CREATE_INSPIRATION")) {
            queueCreateInspiration(intent.getExtras().
                    getParcelable("inspiration"));
        } else if (intent.getAction().equals(
                "com.calvitra.catalog.LookCreator.UPDATE_BACKGROUND")) {
            queueSetBackground(intent.getExtras().getParcelable("inspiration"),
                    intent.getExtras().getInt("background_id"));
        } else if (intent.getAction().equals("com.calvitra.catalog.LookCreator.CREATE_TAG")) {
            queueCreateTag(intent.getExtras().getParcelable("inspiration"),
                    intent.getExtras().getParcelable("object_tag"));
        } if (intent.getAction().equals("com.calvitra.catalog.LookCreator.UPDATE_TAG")) {
            queueUpdateTag(intent.getExtras().getParcelable("inspiration"),
                    intent.getExtras().getParcelable("object_tag"));
        } else if (intent.getAction().equals("com.calvitra.catalog.LookCreator.DELETE_TAG")) {
            queueDeleteTag(intent.getExtras().getParcelable("inspiration"),
                    intent.getExtras().getString("object_tag_id"),
                    intent.getExtras().getInt("object_tag_server_id"));
        } else if (intent.getAction().equals(
                "com.calvitra.catalog.LookCreator.SAVE_INSPIRATION")) {
            // is_bg_dirty defaults to true when absent, so the background is queued unless the
            // caller says otherwise.
            saveInspiration(intent.getExtras().getParcelable("inspiration"),
                    intent.getExtras().getBoolean("is_bg_dirty", true));
        } else if (intent.getAction().equals(
                "com.calvitra.catalog.LookCreator.PUBLISH_INSPIRATION")) {
            publishInspiration(
                    (Inspiration) intent.getExtras().getParcelable("inspiration"),
                    intent.getExtras().getBoolean("is_bg_dirty", true));
        } else if (intent.getAction().equals(
                "com.calvitra.catalog.LookCreator.START_SYNC")) {
            // Only starts the sync task; nothing is queued.
            startSyncTask();
        } else if (intent.getAction().equals(
                "com.calvitra.catalog.LookCreator.CLEAR_QUEUE")) {
            queueClearQueue((Inspiration)intent.getExtras().getParcelable("inspiration"));
        }
    }
}
