/*
 * Turns local broadcasts from the sync queue task into listener callbacks. onReceive matches the
 * intent action against the task's action constants, reads the extras the task stored under the
 * same keys, and forwards them to the listener this receiver was built with. Each constructor sets
 * one listener and leaves the other null. As a result, most actions only reach a receiver built
 * with a look-creator listener, while the saved action reaches either kind.
 */
package app.quabetec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.lookcreator.LookCreatorListener;

public class InspirationBroadcastReceiver extends BroadcastReceiver {
    private LookCreatorListener lookCreatorListener;
    private InspirationSaveListener saveListener;

    public InspirationBroadcastReceiver(InspirationSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public InspirationBroadcastReceiver(LookCreatorListener lookCreatorListener) {
        this.lookCreatorListener = lookCreatorListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action can match none of the branches below, so it is dropped early.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // inspiration creation successful action
        if (intent.getAction().equals(SyncQueueTask.ACTION_INSPIRATION_CREATED)) {
            // -1 is the default when the extra is missing, and the callback is skipped in that
            // case.
            int inspirationId = intent.getIntExtra(SyncQueueTask.INSPIRATION_TABLE_PK, -1);

            if (inspirationId != -1) {
                if (lookCreatorListener != null) {
                    lookCreatorListener.onCountChanged(inspirationId);
                }
            }
        } else if (intent.getAction().equals(SyncQueueTask.ACTION_TAG_CREATED)) {
            // tag creation successful
            String tagClientId = intent.getStringExtra(SyncQueueTask.OBJECT_TABLE_CLIENT_ID);
            int tagServerId = intent.getIntExtra(SyncQueueTask.OBJECT_PK, -1);

            // Both the server id and the client id must be present; createObjectTag in the task
            // always sends them together.
            if (tagServerId != -1 && !TextUtils.isEmpty(tagClientId)) {
                if (lookCreatorListener != null) {
                    lookCreatorListener.onImageSelected(tagClientId, tagServerId);
                }
            }
        } else if (intent.getAction().equals(SyncQueueTask.ACTION_TAG_CREATION_FAILED)) {
            // tag creation failed
            String tagClientId = intent.getStringExtra(SyncQueueTask.OBJECT_TABLE_CLIENT_ID);

            if (!TextUtils.isEmpty(tagClientId)) {
                if (lookCreatorListener != null) {
                    lookCreatorListener.onTitleChanged(tagClientId);
                }
            }
        } else if (intent.getAction().equals(SyncQueueTask.ACTION_INSPIRATION_PUBLISHED)) {
            int inspirationId = intent.getIntExtra(SyncQueueTask.INSPIRATION_TABLE_PK, -1);
            // The literal key must stay equal to the task's INSPIRATION constant. The id check
            // guards the call, but the Inspiration is passed on as read.
            Inspiration inspiration = intent.getParcelableExtra("inspiration");
            if (inspirationId != -1) {
                if (lookCreatorListener != null) {
                    lookCreatorListener.onInspirationSelected(inspiration);
                }
            }
        } else if (intent.getAction().equals(SyncQueueTask.ACTION_INSPIRATION_SAVED)) {
            int inspirationId = intent.getIntExtra(SyncQueueTask.INSPIRATION_TABLE_PK, -1);
            Inspiration inspiration = intent.getParcelableExtra("inspiration");
            if (inspirationId != -1) {
                if (lookCreatorListener != null) {
                    lookCreatorListener.onInspirationClicked(inspiration);
                }

                // A receiver built with the save-listener constructor reacts only to this action,
                // because every other branch calls the look-creator listener alone.
                if (saveListener != null) {
                    saveListener.onInspirationSaved(inspiration);
                }
            }
        } else if (intent.getAction().equals(SyncQueueTask.ACTION_ERROR)) {
            // Every error path in the task sends this action with an empty message, and it is
            // forwarded without a presence check.
            String error = intent.getStringExtra("message");
            if (lookCreatorListener != null) {
                lookCreatorListener.onTaxonSelected(error);
            }
        }
    }
}
