/*
 * Gives other code the app's style resource ids as non-final int fields copied from R.style at
 * class initialization, so they cannot be switch case labels and a reassignment is seen by every
 * later reader.
 */
package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class StyleRes {
    public static int more_offers_text = R.style.more_offers_text;
    public static int bottom_list_dialog = R.style.bottom_list_dialog;
    public static int BottomDialog = R.style.BottomDialog;
    public static int bottomDialogStyle = R.style.bottomDialogStyle;
    public static int BundleDialog = R.style.BundleDialog;
    public static int compactDialog = R.style.compactDialog;
    public static int dialogStyle = R.style.dialogStyle;
    public static int fullWidthDialog = R.style.fullWidthDialog;
    public static int LoadingDialogTheme = R.style.LoadingDialogTheme;
    public static int PopupTheme = R.style.PopupTheme;
    public static int TabText = R.style.TabText;
    /**
     * The field keeps the underscore of the style name Widget_GifMovieView.
     */
    public static int Widget_GifMovieView = R.style.Widget_GifMovieView;
}
