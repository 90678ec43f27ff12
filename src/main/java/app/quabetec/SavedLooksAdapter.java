/*
 * Shows the user's created looks through InspirationAdapter2, passing it "created_inspirations"
 * and a Relay as its action listener. The Relay is created before the real listener exists, so the
 * base adapter gets a fixed listener at construction and setActionListener fills in the target
 * later. setActionListener must be called before cards can report actions.
 */
package app.quabetec;

import android.content.Context;

import app.catalog.ui.InspirationAdapter2;

import com.bumptech.glide.RequestManager;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.enums.ShareType;

import java.util.List;

/**
 * The user's own looks: InspirationAdapter2's cards for created looks. When editable, a tap on a
 * draft opens it for editing instead of opening the look.
 */
public class SavedLooksAdapter extends InspirationAdapter2 {

    /**
     * This is the same Relay instance that the base adapter holds as its listener.
     */
    private final Relay relay;

    public SavedLooksAdapter(RequestManager loader, Context context, List looks, boolean editable) {
        // Delegating to the private constructor lets one new Relay be passed to super and also
        // kept in the field.
        this(loader, context, looks, new Relay(editable));
    }

    private SavedLooksAdapter(RequestManager loader, Context context, List looks, Relay relay) {
        super(loader, context, looks, "created_inspirations", relay);
        this.relay = relay;
    }

    public void setActionListener(SavedLooksListener listener) {
        relay.listener = listener;
    }

    public interface SavedLooksListener extends InspirationAdapter2.InspirationActionListener {
        void onDismiss();

        void onEditLook(Inspiration inspiration);
    }

    /** Hands the card actions on to the listener set later through setActionListener. */
    private static class Relay implements InspirationAdapter2.InspirationActionListener {
        private final boolean editable;
        private SavedLooksListener listener;

        Relay(boolean editable) {
            this.editable = editable;
        }

        @Override
        public void onCardClick(Inspiration inspiration, int position) {
            // A tap goes to onEditLook only when the list is editable and the status equals
            // "Draft" exactly. For example, a published look, or any look in a non-editable list,
            // goes to onCardClick.
            if (editable && "Draft".equals(inspiration.getStatus())) {
                listener.onEditLook(inspiration);
            } else {
                listener.onCardClick(inspiration, position);
            }
        }

        @Override
        public void onShare(ShareType type, Inspiration inspiration) {
            // This and the remaining actions pass straight through to the listener unchanged.
            listener.onShare(type, inspiration);
        }

        @Override
        public void onLikeChanged(Inspiration inspiration, boolean isLiked) {
            listener.onLikeChanged(inspiration, isLiked);
        }

        @Override
        public void onDelete(Inspiration inspiration) {
            listener.onDelete(inspiration);
        }

        @Override
        public void onEmptyStateAction(String action) {
            listener.onEmptyStateAction(action);
        }
    }
}
