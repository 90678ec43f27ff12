/*
 * Opens tapped "http"-prefixed URL spans through AppUtils.openUrl when AppUtils.isNotInAppDeeplink
 * returns false, and in a back-enabled web view otherwise. Any other span runs its own click
 * action, and errors are logged and swallowed. One shared instance is created on the first
 * getInstance call and reused after that.
 */
package app.analytics;

import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import com.calvitra.catalog.CommonActivity;

public class ExternalLinkMovement extends BaseLinkMovement {

    private static ExternalLinkMovement instance;

    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new ExternalLinkMovement();
        return instance;
    }

    @Override
    public void onUrlClick(TextView widget, URLSpan span) {
        try {
            String url = span.getURL();
            if (url.startsWith("http")) {
                // Note the negation: openUrl runs only when the check returns false.
                if (!AppUtils.isNotInAppDeeplink(url)) {
                    AppUtils.openUrl(widget.getContext(), url, null);
                } else {
                    CommonActivity.startWebViewBackEnabled(widget.getContext(), url, true);
                }
            } else {
                span.onClick(widget);
            }
        } catch (Exception e) {
            Log.e("ExternalLinkMovement", "Link click handling failed", e);
        }
    }
}
