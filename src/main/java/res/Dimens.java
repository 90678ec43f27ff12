package res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class Dimens {
    public static int bannerHorizontalMargin = R.dimen.bannerHorizontalMargin;
}
