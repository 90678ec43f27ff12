package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class AnimationRes {
    public static int launcher_exit = R.anim.launcher_exit;
}
