package app.analytics;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that hands a tapped URLSpan to onUrlClick instead of opening it. Touches that do
 * not lift over a link behave as in LinkMovementMethod.
 */
public abstract class BaseLinkMovement extends LinkMovementMethod {

    public abstract void onUrlClick(TextView widget, URLSpan span);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length != 0) {
                onUrlClick(widget, links[0]);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
