/*
 * Opens every tapped URL span whose address starts with "http" in a back-enabled web view and lets
 * any other span run its own click action. Errors are logged and swallowed.
 */
package app.analytics;

import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import com.calvitra.catalog.CommonActivity;

public class SimpleLinkMovement extends BaseLinkMovement {

    private static SimpleLinkMovement instance;

    /**
     * One shared instance is created on the first call and returned by every later one.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new SimpleLinkMovement();
        return instance;
    }

    @Override
    public void onUrlClick(TextView widget, URLSpan span) {
        try {
            String url = span.getURL();
            if (url.startsWith("http")) {
                CommonActivity.startWebViewBackEnabled(widget.getContext(), url, true);
            } else {
                span.onClick(widget);
            }
        } catch (Exception e) {
            Log.e("SimpleLinkMovement", "Link click handling failed", e);
        }
    }
}
