/*
 * Base class for screen fragments that gives them a progress bar, an error panel with a retry
 * button, a snackbar, a blocking progress dialog, support-chat launch and broadcast-receiver
 * bookkeeping. onViewCreated looks up the optional views by resource id, and each helper
 * null-checks the view it needs, so layouts without some of them still work. The retry button
 * dismisses the snackbar, hides the error panel and then calls the subclass's refresh. Receivers
 * are tracked two ways. Context receivers go into a list that onBeforePause unregisters and
 * empties. A single local-broadcast receiver is kept in a field and unregistered in onDestroyView.
 */
package app.fragments;

import ai.haptik.android.wrapper.sdk.HaptikSDK;
import ai.haptik.android.wrapper.sdk.model.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.FontedTextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseFragment extends Fragment
{

    /**
     * Looked up only while null and reset to null in onDestroyView, so each new view binds its own
     * progress bar.
     */
    private ProgressBar progressBar;
    private BroadcastReceiver networkReceiver;
    /**
     * Holds every receiver registered through registerReceiverWithContext until onBeforePause
     * unregisters them.
     */
    private final List<BroadcastReceiver> contextReceivers = new ArrayList<>();

    protected RelativeLayout errorLayout;
    private FontedTextView errorText;
    private FontedButton retryButton;

    protected RelativeLayout snackbarContainer;
    private Snackbar snackbar;

    private String screenName = null;

    /**
     * Clears any visible message and error panel before reloading, so the new load's outcome is
     * what the user sees.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            dismissSnackbar();
            hideErrorLayout();
            refresh();
        }
    };

    /**
     * Compares the tag with the name of the newest back-stack entry. With three entries, entry 2
     * is checked. An empty back stack or an unnamed top entry gives false.
     */
    protected boolean isTopFragment(FragmentManager fragmentManager, String tag)
    {
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        return backStackCount > 0 && fragmentManager.getBackStackEntryAt(backStackCount - 1).getName() != null
                && fragmentManager.getBackStackEntryAt(backStackCount - 1).getName().equals(tag);
    }

    /**
     * Called by the retry button; each subclass decides what to reload.
     */
    protected abstract void refresh();

    public String getCurrentScreenName()
    {
        return screenName;
    }

    public void hideErrorLayout()
    {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void dismissSnackbar()
    {
        if (snackbar != null) {
            if (snackbar.isShownOrQueued())
                snackbar.dismiss();
        }
    }

    /**
     * Registers with the given context (system broadcasts such as CONNECTIVITY_ACTION);
     * onBeforePause unregisters every receiver registered here.
     */
    protected void registerReceiverWithContext(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter)
    {
        context.registerReceiver(broadcastReceiver, intentFilter);
        contextReceivers.add(broadcastReceiver);
    }

    /**
     * Only one local receiver is tracked. A later call overwrites the field, and
     * unregisterReceiver acts on that last one. Needs the fragment attached, because getActivity
     * supplies the context.
     */
    protected void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter)
    {
        networkReceiver = broadcastReceiver;
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(networkReceiver, intentFilter);
    }

    protected void unregisterReceiver()
    {
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Emptying the list after unregistering means a second call finds nothing, so each receiver is
     * unregistered once per registration.
     */
    protected void onBeforePause(Context appContext)
    {
        for (BroadcastReceiver receiver : contextReceivers) {
            appContext.unregisterReceiver(receiver);
        }
        contextReceivers.clear();
    }

    protected void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    /**
     * Clears the chat badge flag first, then invalidates the options menu so it redraws without
     * the badge. After that it asks the chat SDK for a guest conversation and toasts the result.
     */
    public void startSupportChat()
    {
        if (AppPreferences.getInstance(getContext().getApplicationContext()).isChatIconBadgeVisible()) {
            AppPreferences.getInstance(getContext().getApplicationContext()).setChatIconBadgeVisible(false);
            getActivity().supportInvalidateOptionsMenu();
        }

        // The callback reports through the application context, so it does not depend on this
        // fragment still being attached.
        HaptikSDK.INSTANCE.loadGuestConversation((Response guestUserConversationResponse) -> {
            if (guestUserConversationResponse.getStatus()) {
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "Launch successful", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "Failure : " + guestUserConversationResponse.getMessage(), Toast.LENGTH_LONG).show();
                // Error Occurred
            }
            return null;
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides any open soft keyboard whenever the screen leaves the foreground.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The local receiver is released together with the view.
        unregisterReceiver();
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // After onDestroyView nulls the field, this lookup runs again for the new view.
        if (progressBar == null) {
            progressBar = (ProgressBar) view.findViewById(ResourceIdsPrimary.progressBar);
        }

        snackbarContainer = (RelativeLayout) view.findViewById(ResourceIdsPrimary.snackbarContainer);
        errorLayout = (RelativeLayout) view.findViewById(ResourceIdsPrimary.errorLayout);
        errorText = (FontedTextView) view.findViewById(ResourceIdsPrimary.errorText);
        retryButton = (FontedButton) view.findViewById(ResourceIdsPrimary.retryButton);

        if (retryButton != null) {
            retryButton.setOnClickListener(retryClickListener);
        }

        // Every new view starts with the error panel hidden.
        hideErrorLayout();
    }

    public void showError(String message)
    {
        if (errorLayout != null) {
            errorText.setText(message);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showSnackbar(String message, int duration)
    {
        // Does nothing when detached or when the layout has no snackbar container.
        if (getActivity() != null && snackbarContainer != null) {
            // While an earlier snackbar is held and isShownOrQueued() returns true, the new message is dropped.
            if ((snackbar == null || !snackbar.isShownOrQueued())) {
                snackbar = Snackbar.make(snackbarContainer, message, duration);
                // The action button only closes the snackbar; it does not retry.
                snackbar.setAction(getString(StringRes.snackbarAction), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        snackbar.dismiss();
                    }
                });

                snackbar.show();
            }
        }
    }

    /**
     * Silently ignored when the layout has no progress bar or the view was destroyed.
     */
    public void showProgress(boolean show)
    {
        if (progressBar == null) {
            return;
        }
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shown and later found under the same tag string, which is how dismissProgressDialog locates
     * it.
     */
    public void showProgressDialog(String message)
    {
        ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance(message);
        dialogFragment.show(getFragmentManager(), "com.calvitra.catalog.ProgressDialog");
    }

    public void dismissProgressDialog()
    {
        ProgressDialogFragment fragment = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("com.calvitra.catalog.ProgressDialog");
        if (fragment != null) {
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state.
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Only reports to analytics; it does not change screenName.
     */
    public void trackScreen(String screenName)
    {
        AnalyticsTracker.trackScreenView(screenName);
    }

}
