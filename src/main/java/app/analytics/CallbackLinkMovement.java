/*
 * Sends taps on "http"-prefixed URL spans to the given listener, or to a back-enabled web view
 * when the listener is null. Any other span runs its own click action.
 */
package app.analytics;

import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import app.callbacks.StringListener;
import com.calvitra.catalog.CommonActivity;

public class CallbackLinkMovement extends BaseLinkMovement {

    private StringListener listener;

    public CallbackLinkMovement(StringListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUrlClick(TextView widget, URLSpan span) {
        try {
            String url = span.getURL();
            // Also matches "https"; schemes such as "mailto:" or "tel:" fall through to the span's
            // own handling.
            if (url.startsWith("http")) {
                if (listener != null)
                    listener.onValueSelected(url);
                else
                    CommonActivity.startWebViewBackEnabled(widget.getContext(), url, true);
            } else {
                span.onClick(widget);
            }
        } catch (Exception e) {
            // A null URL fails at startsWith and lands here, so the tap is only logged.
            Log.e("CallbackLinkMovement", "Link click handling failed", e);
        }
    }
}
