package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class AnimRes {
    public static int fade_in = R.anim.fade_in;
    public static int fade_out = R.anim.fade_out;
    public static int first_panel_enter = R.anim.first_panel_enter;
    public static int second_panel_enter = R.anim.second_panel_enter;
    public static int slide_in = R.anim.slide_in;
    public static int slide_out = R.anim.slide_out;
}
