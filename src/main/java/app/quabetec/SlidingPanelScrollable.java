/*
 * Lets an implementer receive the view that a sliding panel should treat as its scrollable
 * content.
 */
package app.quabetec;

import android.view.View;

public interface SlidingPanelScrollable {
    public void setScrollableViewForSlidingPanel(View view);
}
