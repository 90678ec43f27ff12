/*
 * Hooks for CleverTap in-app notifications. Two methods return a Bundle, built either for an
 * action with its button id and extras or for a button, each given a Context. The other two report
 * that a notification was shown or closed, passing its argument Bundle.
 */
package inapp.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.inapp.CTInAppAction;
import com.clevertap.android.sdk.inapp.CTInAppNotification;
import com.clevertap.android.sdk.inapp.CTInAppNotificationButton;

public interface InAppCallback {

    Bundle onActionBundle(CTInAppNotification notification,
                          CTInAppAction action, String buttonId, Bundle extras, Context context);

    void onInAppClosed(CTInAppNotification notification,
                       Bundle args);

    Bundle buildButtonBundle(CTInAppNotification notification,
                             CTInAppNotificationButton button, Context context);

    void onInAppShown(CTInAppNotification notification, Bundle args);
}
