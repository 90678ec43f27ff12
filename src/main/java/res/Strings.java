package res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class Strings {
    public static int err_place_order_fail = R.string.err_place_order_fail;
    public static int err_prepare_payment_fail = R.string.err_prepare_payment_fail;
}
