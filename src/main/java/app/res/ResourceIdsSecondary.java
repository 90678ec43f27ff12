/*
 * Holds public, non-final static integer resource IDs, so any code can reassign them.
 */
package app.res;

import com.calvitra.catalog.R;

public abstract class ResourceIdsSecondary {
	public static int resourcea = 2131361798;
	public static int resourceb = 2131361807;
	/**
	 * Takes R's value when this class is initialized.
	 */
	public static int min_phone_digits = R.integer.min_phone_digits;
}
