package res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class ThemeRes {
    public static int circularImageViewStyle = R.attr.circularImageViewStyle;
}
