/*
 * Builds a themed loading dialog that plays a bundled GIF from the assets in a GifMovieView. The
 * height of that view is set from the screen size.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import com.calvitra.catalog.views.GifMovieView;

import java.io.InputStream;

public class LoadingDialogFragment extends DialogFragment {
    public static final String TAG = "b";


    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // LoadingDialogTheme styles the plain Dialog, and the layout must contain the gif_loader
        // view that the cast below expects.
        Dialog dialog = new Dialog(getActivity(), StyleRes.LoadingDialogTheme);
        dialog.setContentView(LayoutRes.dialog_loading);
        GifMovieView loader = (GifMovieView) dialog.findViewById(ResourceIdsPrimary.gif_loader);
        InputStream input = AppUtils.openAsset(getActivity().getApplicationContext(), "server_animation.gif");
        // If the asset cannot be opened, the loader stays without a movie but is still sized
        // below.
        if (input != null) {
            loader.setMovieInputStream(input);
        }

        ViewGroup.LayoutParams params = loader.getLayoutParams();

        int maxWidth = AppUtils.getScreenWidth(getActivity().getApplicationContext());
        // The height is capped at the smaller of the screen width and 1.5 times the screen height.
        // For a 1080×1920 screen that is min(1080, 2880) = 1080, so the width usually decides.
        int maxHeight = (int) (AppUtils.getScreenHeight(getActivity().getApplicationContext()) * 1.5);

        params.height = Math.min(maxWidth, maxHeight);
        loader.setLayoutParams(params);

        return dialog;
    }

}
