package app.quabetec;

import com.calvitra.catalog.api2.model.Inspiration;

/**
 * Told by InspirationBroadcastReceiver when the look creator has saved a look.
 */
public interface InspirationSaveListener {
    void onInspirationSaved(Inspiration inspiration);
}
