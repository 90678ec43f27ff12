/*
 * Provides the common base for the app's screens. onCreate inflates the subclass layout from
 * getLayoutResId, looks up the toolbar, title, root and message views by fixed ids, and wires the
 * retry button to onRetry. Subclasses then use helpers to set a toolbar title and to show an
 * inline message panel, one snackbar at a time, and progress, loading, login and share dialogs.
 * Each dialog is found again by its fragment tag when it is dismissed. Back-stack changes reach
 * the overridable onBackStackChanged only between onStart and onStop. Each login-option callback
 * hands off to a UserAccountActivity launcher, and openChat starts a guest chat through HaptikSDK.
 */
package com.calvitra.catalog;

import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import ai.haptik.android.wrapper.sdk.HaptikSDK;
import ai.haptik.android.wrapper.sdk.model.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.FontedTextView;

import app.fragments.LoginDialogFragment;
import app.fragments.ProgressDialogFragment;
import app.fragments.NewsletterDialog;
import app.fragments.LoadingDialogFragment;
import app.fragments.LoginOptionsFragment;

import app.analytics.AppUtils;
import app.analytics.AppPreferences;
import app.analytics.AnalyticsTracker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.Unit;

/**
 * Subclasses must supply getLayoutResId. A view whose id is missing from that layout stays null,
 * so most helpers here check for null before touching it.
 */
public abstract class BaseActivity extends AppCompatActivity
		implements LoginOptionsFragment.LoginOptionsListener  {

	protected Toolbar toolbar;
	protected TextView titleView;
	private FontedTextView messageView;
	private FontedButton actionButton;

	/**
	 * Holds only the receiver from the last registerLocalReceiver call, and onDestroy unregisters
	 * only that one.
	 */
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set by onReceiverRegister and cleared by onContextReady, so at most one context receiver is
	 * tracked at a time.
	 */
	private BroadcastReceiver contextReceiver;
	/**
	 * The latest snackbar is kept so that showSnackbar can skip new messages while it is visible
	 * and dismissSnackbar can close it.
	 */
	private Snackbar snackbar;

	protected abstract int getLayoutResId();

	/**
	 * Shows a long toast for success, or one carrying the response message for failure. The Unit
	 * return type lets it serve as the Kotlin callback passed in openChat.
	 */
	private Unit handleLaunchResponse(Response response) {
		if(response.getStatus()) Toast.makeText(getApplicationContext(), "Launch successful", Toast.LENGTH_LONG).show();
		else Toast.makeText(getApplicationContext(), "Failure : " + response.getMessage(), Toast.LENGTH_LONG).show();
		return null;
	}

	/**
	 * Uses the top back-stack entry's name as a fragment tag, so it finds the fragment only when
	 * the same string was used for both. It returns null when the back stack is empty.
	 */
	protected Fragment getCurrentFragment() {
		Fragment currentFragment = null;
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count > 0) {
			String fragmentTag = getSupportFragmentManager()
					.getBackStackEntryAt(count - 1).getName();
			currentFragment = getSupportFragmentManager()
					.findFragmentByTag(fragmentTag);
		}
		return currentFragment;
	}

	/**
	 * Finds the dialog by the same TAG that showInfoDialog uses. dismissAllowingStateLoss lets
	 * this run after state has been saved without throwing.
	 */
	protected void dismissInfoDialog() {
		DialogFragment dialog = (LoadingDialogFragment) getSupportFragmentManager()
				.findFragmentByTag(LoadingDialogFragment.TAG);
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
	}

	public void hideMessage() {
		if (messageLayout != null) {
			messageLayout.setVisibility(View.GONE);
		}
	}

	public void dismissSnackbar() {
		if (snackbar != null && snackbar.isShownOrQueued()) {
			snackbar.dismiss();
		}
	}

	@Override
	public void onFacebookLogin() {
		UserAccountActivity.launchFacebookLogin(this);
	}

	protected void onBackStackChanged() {
		// Nothing to do here
	}

	/**
	 * Kept as a field so that the same instance added in onStart can be removed in onStop.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			BaseActivity.this.onBackStackChanged();
		}
	};

	protected void registerLocalReceiver(BroadcastReceiver receiver,
			IntentFilter intentFilter) {
		broadcastReceiver = receiver;
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				broadcastReceiver, intentFilter);
	}

	/**
	 * Registers a receiver with ctx (for system broadcasts such as CONNECTIVITY_ACTION); called
	 * from onResume, undone by onContextReady from onPause.
	 */
	protected void onReceiverRegister(Context ctx, BroadcastReceiver recevier,
			IntentFilter intentFilter) {
		// Unregisters any receiver from an earlier call first, so a second call does not leave the
		// earlier receiver registered and untracked.
		onContextReady(ctx);
		contextReceiver = recevier;
		ctx.registerReceiver(recevier, intentFilter);
	}

	protected RelativeLayout rootLayout, messageLayout;

	/**
	 * The tag must match the one dismissProgress looks up, or the dialog cannot be found to close.
	 */
	public void showProgress(String message) {
		ProgressDialogFragment progress = ProgressDialogFragment.newInstance(message);
		progress.show(getSupportFragmentManager(), "com.calvitra.catalog.ProgressDialog");
	}

	/**
	 * A null or empty title is ignored. The title shows in upper case, so "Shoes" becomes "SHOES",
	 * while the task label gets the original text.
	 */
	public void showTitle(String title) {
		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title.toUpperCase());
			titleView.setVisibility(View.VISIBLE);
			AppUtils.setTaskLabel(this, title);
		}
	}

	/**
	 * Creates a new dialog on each call, under the tag that dismissInfoDialog searches for.
	 */
	protected void showInfoDialog() {
		DialogFragment loadingDialog = LoadingDialogFragment.newInstance();
		loadingDialog.show(getSupportFragmentManager(),
				LoadingDialogFragment.TAG);
	}

	@Override
	public void onLoginClick() {
		UserAccountActivity.launchEmailLogin(this);
	}

	/**
	 * When the chat badge flag is set, it is cleared and the options menu is invalidated so the
	 * menu is rebuilt without the badge. pageName serves as both the screen and the label of the
	 * analytics event.
	 */
	public void openChat(String pageName) {
		if(AppPreferences.getInstance(getApplicationContext()).isChatIconBadgeVisible()) {
			AppPreferences.getInstance(getApplicationContext()).setChatIconBadgeVisible(false);
			supportInvalidateOptionsMenu();
		}
		HaptikSDK.INSTANCE.loadGuestConversation(response -> handleLaunchResponse(response));
		AnalyticsTracker.trackScreenEvent(pageName, "Chat", "Click", pageName);
	}

	/**
	 * Does nothing when the layout has no message_layout.
	 */
	public void showMessage(String message) {
		if (messageLayout != null) {
			messageView.setText(message);
			messageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When a snackbar exists and snackbar.isShownOrQueued() returns true, this message is not shown. Needs
	 * rootLayout from the layout.
	 */
	public void showSnackbar(String message, int duration) {
		if (snackbar == null || !snackbar.isShownOrQueued()) {
			snackbar = Snackbar.make(rootLayout, message, duration);
			snackbar.setAction(getString(StringRes.dismiss),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							snackbar.dismiss();
						}
					});
			snackbar.show();
		}
	}

	/**
	 * Clears the snackbar and the inline message before onRetry, so a retry starts with no stale
	 * error showing.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismissSnackbar();
			hideMessage();
			onRetry();
		}
	};

	protected void onRetry() {
		// Called when the retry button is clicked; empty by default
	}

	/**
	 * Unregisters the receiver registered by onReceiverRegister, if any.
	 */
	protected void onContextReady(Context appContext) {
		if (contextReceiver != null) {
			appContext.unregisterReceiver(contextReceiver);
			contextReceiver = null;
		}
	}

	protected void showLoginOverlay() {
		// Skips showing a dialog on an activity that is already finishing.
		if (isFinishing()) return;
		DialogFragment dialog = LoginDialogFragment.newInstance();
		dialog.show(getSupportFragmentManager(), "com.calvitra.catalog.LOGIN_OVERLAY_DIALOG");
	}

	protected void showShareDialog(Bitmap deepLinkBitmap, String referrerName, String productName){
		if (isFinishing()) return;
		DialogFragment dialog = NewsletterDialog.newInstance(deepLinkBitmap, referrerName, productName);
		dialog.show(getSupportFragmentManager(), NewsletterDialog.TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Window window = getWindow();

		// Keeps content inside the system bars and clears any fullscreen flag so the status bar
		// shows, with a stable layout.
		WindowCompat.setDecorFitsSystemWindows(window, true);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

		// Must come before the findViewById lookups, since they search this layout.
		setContentView(getLayoutResId());
		toolbar = findViewById(ResourceIdsPrimary.toolbar);
		titleView = (TextView) findViewById(ResourceIdsPrimary.toolbar_title);
		rootLayout = (RelativeLayout) findViewById(ResourceIdsPrimary.root_layout);
		messageLayout = (RelativeLayout) findViewById(ResourceIdsPrimary.message_layout);
		messageView = (FontedTextView) findViewById(ResourceIdsPrimary.message_text);
		actionButton = findViewById(ResourceIdsPrimary.retry_button);
		if (actionButton != null) {
			actionButton.setOnClickListener(retryClickListener);
		}
		// The message panel starts hidden until showMessage is called.
		hideMessage();
		if (toolbar != null) {
			// Makes the toolbar the action bar, so the options menu and
			// supportInvalidateOptionsMenu apply to it.
			setSupportActionBar(toolbar);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext())
					.unregisterReceiver(broadcastReceiver);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}

	/**
	 * Compares the top back-stack entry name with fragmentName. For a stack of A then B,
	 * isTopFragment("B") is true, and an empty stack gives false.
	 */
	protected boolean isTopFragment(String fragmentName) {
		FragmentManager fm = getSupportFragmentManager();
		int entryCount = fm.getBackStackEntryCount();
		if (entryCount > 0) {
			FragmentManager.BackStackEntry topEntry = fm
					.getBackStackEntryAt(entryCount - 1);
			return topEntry.getName().equals(fragmentName);
		}
		return false;
	}

	public void setToolbarVisible(boolean visible) {
		if(visible) {
			toolbar.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the layout reclaims the toolbar's space.
			toolbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGoogleLogin() {
		UserAccountActivity.launchGoogleLogin(this);
	}

	@Override
	public void onRegisterClick() {
		UserAccountActivity.launchEmailRegister(this);
	}

	/**
	 * Looks up the dialog by the tag used in showProgress and allows dismissal after state has
	 * been saved.
	 */
	public void dismissProgress() {
		ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("com.calvitra.catalog.ProgressDialog");
		if (progress != null) {
			progress.dismissAllowingStateLoss();
		}
	}
}
