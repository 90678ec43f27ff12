/*
 * Shows an inspiration's image with a row of share buttons and shares that image to the chosen
 * app. onCreate takes the Inspiration from the arguments, and onCreateView loads its image and
 * builds one button per share target. A click sends the button's stored package name through
 * shareTo, which first asks for storage permission. Once permission is granted, a background task
 * downloads the image into the cache directory and passes the file path, a share text and the
 * package name to the share helper. The package name waits in pendingTag so that a permission
 * grant can resume the same share.
 */
package app.quabetec;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.fragments.BaseFragment;
import com.bumptech.glide.Glide;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.views.IconTextDrawable;

import java.io.File;

public class QuabetecFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Buttons appear in this order, and every value here has a case in addShareOptions.
     */
    private static final ShareType[] SHARE_TYPES = {ShareType.WHATS_APP, ShareType.FACEBOOK, ShareType.INSTAGRAM, ShareType.PINTEREST, ShareType.TWITTER, ShareType.GENERAL};
    private Inspiration inspiration;
    /**
     * Package name of the share in progress, kept across the permission request so
     * onRequestPermissionsResult can repeat it.
     */
    private String pendingTag;

    public QuabetecFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_share_quabetec, container, false);

        ImageView imageView = (ImageView) view.findViewById(ResourceIdsPrimary.share_quabetec_image);
        // The arguments given to newInstance must hold an Inspiration under "inspiration", since
        // onCreate and this line both use it without a null check.
        AppUtils.loadImage(Glide.with(getActivity()), getContext(), inspiration.getImage().getUrl(), imageView);

        LinearLayout shareOptionsContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.quabetec_share_options_container);
        addShareOptions(shareOptionsContainer);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is in place before onCreateView builds the image and buttons.
        inspiration = getArguments().getParcelable("inspiration");
    }

    private void addShareOptions(LinearLayout shareOptionsContainer) {
        int shareIconDrawableSize = getResources().getDimensionPixelSize(DimenRes.share_icon_size);

        // Declared outside the loop and overwritten on each pass. Every SHARE_TYPES value has a
        // case, so each button gets the label and icon of its own type.
        int labelResId = 0;
        IconTextDrawable iconTextDrawable = null;

        for (ShareType type : SHARE_TYPES) {
            // GENERAL is exempt from the installed-package check, so it always gets a button.
            // Other targets whose app is missing are skipped.
            if (type != ShareType.GENERAL &&
                    !AppUtils.isPackageInstalled(getActivity().getApplicationContext(), type.getPackageName())) {
                continue;
            }

            switch (type) {
                case WHATS_APP:
                    labelResId = StringRes.whatsapp_label;
                    iconTextDrawable = IconTextDrawable.create(getContext(), getString(StringRes.whatsapp_icon),
                            ContextCompat.getColor(getContext(), ColorRes.whatsapp_color), shareIconDrawableSize);
                    break;

                case FACEBOOK:
                    labelResId = StringRes.facebook_label;
                    iconTextDrawable = IconTextDrawable.create(getContext(), getString(StringRes.facebook_icon),
                            ContextCompat.getColor(getContext(), ColorRes.facebook_color), shareIconDrawableSize);
                    break;

                case INSTAGRAM:
                    labelResId = StringRes.instagram_label;
                    iconTextDrawable = IconTextDrawable.create(getContext(), getString(StringRes.instagram_icon),
                            ContextCompat.getColor(getContext(), ColorRes.instagram_color), shareIconDrawableSize);
                    break;

                case PINTEREST:
                    labelResId = StringRes.pinterest_label;
                    iconTextDrawable = IconTextDrawable.create(getContext(), getString(StringRes.pinterest_icon),
                            ContextCompat.getColor(getContext(), ColorRes.pinterest_color), shareIconDrawableSize);
                    break;

                case TWITTER:
                    labelResId = StringRes.twitter_label;
                    iconTextDrawable = IconTextDrawable.create(getContext(), getString(StringRes.twitter_icon),
                            ContextCompat.getColor(getContext(), ColorRes.twitter_color), shareIconDrawableSize);
                    break;

                case GENERAL:
                    labelResId = StringRes.general_share_label;
                    iconTextDrawable = IconTextDrawable.create(getContext(), getString(StringRes.general_share_icon),
                            ContextCompat.getColor(getContext(), ColorRes.general_share_color), shareIconDrawableSize);
                    break;
            }

            TextView shareOptionView = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.share_option_item_view, shareOptionsContainer, false);
            shareOptionView.setText(labelResId);
            shareOptionView.setCompoundDrawablesWithIntrinsicBounds(iconTextDrawable, null, null, null);
            // The tag carries the package name to onClick, which is how one listener serves all
            // buttons.
            shareOptionView.setTag(type.getPackageName());
            shareOptionView.setOnClickListener(this);
            shareOptionsContainer.addView(shareOptionView);
        }
    }

    /**
     * BaseFragment's refresh hook has nothing to reload here, because the content comes only from
     * the arguments.
     */
    @Override
    protected void refresh() {
        // donothing
    }

    @Override
    public void onClick(View view) {
        // Clicks are handled only for views with this id, so the share buttons rely on their item
        // layout providing it.
        if (view.getId() == ResourceIdsPrimary.share_option_view) {
            String packageName = (String) view.getTag();
            shareTo(packageName);
        }
    }

    private void shareTo(String packageName) {
        // Stored before the permission check, so a later grant can repeat the share with the same
        // target.
        pendingTag = packageName;

        if (!ensureStoragePermission()) {
            return;
        }

        // Each share starts a new task. The tag passed in is the package name that selects the
        // target app.
        new ShareQuabetecTask(pendingTag).execute(inspiration);
    }

    /**
     * Returns whether write permission is already granted. If it is not, this also starts the
     * request, and the answer arrives in onRequestPermissionsResult under request code 1001.
     */
    private boolean ensureStoragePermission() {
        int rs = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (rs != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
        return rs == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // share request
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareTo(pendingTag);
        }
    }

    /**
     * Runs the download off the main thread. onPreExecute shows a progress dialog, doInBackground
     * caches the image and returns its path, and onPostExecute records the share, closes the
     * dialog and opens the share.
     */
    private class ShareQuabetecTask extends AsyncTask<Inspiration, Void, String> {

        private String tagName;

        public ShareQuabetecTask(String tag) {
            this.tagName = tag;
        }

        @Override
        protected String doInBackground(Inspiration... inspirations) {
            return downloadImageFor(inspirations);
        }

        @Override
        protected void onPostExecute(String s) {
            handleShareResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(StringRes.msg_please_wait));
        }

        protected String downloadImageFor(Inspiration... params) {
            Inspiration inspiration = params[0];
            // Uses the first Inspiration passed to execute; shareTo passes exactly one.
            return cacheImageFile(inspiration.getImage().getUrl());
        }

        protected void handleShareResult(String path) {
            super.onPostExecute(path);
            // A null or empty package name is recorded as General.
            AnalyticsTracker.trackScreenEvent("Home Artist Share", "Quabetec", "Click Share", TextUtils.isEmpty(tagName) ? "General" : tagName);
            dismissProgressDialog();
            AppUtils.shareImage(getContext(), path, buildShareText(), tagName);
        }

        private String cacheImageFile(String url) {
            // The name uses the current time in whole seconds, cast to int. For example, 5,432,100
            // ms gives ShopCatalog_5432.jpg.
            String filename = "ShopCatalog_" + ((int) (System.currentTimeMillis() / 1000)) + ".jpg";
            File destFile = new File(getContext().getCacheDir(), filename);
            AppUtils.downloadFile(url, destFile);
            return destFile.getAbsolutePath();
        }
    }

    private String buildShareText() {
        String message = getString(StringRes.share_message);
        // The result is the description, a line break, the share message, a space and the
        // inspiration URL.
        return inspiration.getDescription() + "\n" + message + " " + inspiration.getUrl();
    }

    /**
     * Callers supply the arguments Bundle, and onCreate reads the Inspiration from it under
     * "inspiration".
     */
    public static QuabetecFragment newInstance(Bundle extras) {
        QuabetecFragment fragment = new QuabetecFragment();
        fragment.setArguments(extras);
        return fragment;
    }
}
