/*
 * Shows a web resource in a dialog with an optional title and a close control. newInstance packs
 * the URL, title, resource type and dialog type into arguments, and onCreate reads them back into
 * fields. onCreateDialog uses the dialog type to pick the window style, size and gravity.
 * onCreateView inflates the dialog layout and embeds a WebViewFragment as a child fragment that
 * shows the resource.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import com.calvitra.catalog.views.FontedTextView;

public class ResourceDialogFragment extends DialogFragment implements View.OnClickListener
{
    public static final String TAG = "j4.e0";

    private String resource;
    private int resourceType;
    /**
     * Only values 1 and 2 change the window; any other value keeps the default dialog built first
     * in onCreateDialog.
     */
    private int dialogType;

    public static ResourceDialogFragment newInstance(String url, String title, int resourceType, int dialogType)
    {
        ResourceDialogFragment fragment = new ResourceDialogFragment();
        Bundle args = new Bundle();
        args.putString("resource", url);
        args.putString("title", title);
        args.putInt("resource_type", resourceType);
        args.putInt("dialog_type", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onClick(View v)
    {
        // Only the close text is wired to this listener, so other clicks are ignored.
        if (v.getId() == ResourceIdsPrimary.closeText) {
            dismiss();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments the fields stay null and 0, and a dialog type of 0 then matches no
        // case.
        if (getArguments() != null) {
            resource = getArguments().getString("resource");
            resourceType = getArguments().getInt("resource_type");
            dialogType = getArguments().getInt("dialog_type");

        }

    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), StyleRes.dialogStyle);
        dialog.setContentView(LayoutRes.dialogResource);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen's pixel size is read here so both cases can size the window as a fraction of
        // it.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 1: full-width sheet at the bottom, 2: centered popup
        switch (dialogType) {
            case 1:
                // Case 1 swaps in a dialog built on the bottom style.
                dialog = new Dialog(getActivity(), StyleRes.bottomDialogStyle);

                Window sheetWindow = dialog.getWindow();
                // Full width and three quarters of the screen height, so a 1920 px tall screen
                // gives a 1440 px sheet.
                sheetWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (displayMetrics.heightPixels * 0.75));
                sheetWindow.setGravity(Gravity.BOTTOM);
                break;
            case 2:
                Window window = dialog.getWindow();
                // 80% of the width by 50% of the height, so a 1080 by 1920 screen gives 864 by 960
                // px.
                window.setLayout((int) (displayMetrics.widthPixels * 0.8), (int) (displayMetrics.heightPixels * 0.5));
                window.setGravity(Gravity.CENTER);
                break;
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.dialogResource, container, false);

        FontedTextView textClose = (FontedTextView) view.findViewById(ResourceIdsPrimary.closeText);

        textClose.setOnClickListener(this);
        // The title view is made visible only for a non-empty title; otherwise it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(getArguments().getString("title"))) {
            FontedTextView title = (FontedTextView) view.findViewById(ResourceIdsPrimary.titleText);
            title.setText(getArguments().getString("title"));
            title.setVisibility(View.VISIBLE);
        }

        WebViewFragment fragment = WebViewFragment.newInstance(resource, resourceType, true);
        // Replacing the container's content means only one web fragment sits in it; the commit is
        // carried out asynchronously.
        getChildFragmentManager().beginTransaction().replace(ResourceIdsPrimary.contentContainer, fragment, null).commit();

        return view;
    }
}
