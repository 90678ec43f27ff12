package V1;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class ResourceIds {
    public static int ProgressBarDarkRtl = R.style.ProgressBarDarkRtl;
}
