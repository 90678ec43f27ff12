package logging;

import android.util.Log;

/**
 * App-wide debug log over android.util.Log. Messages without a tag go under "ul_app". A null
 * message (for example a null exception message) is logged as "null" instead of throwing.
 */
public abstract class Logger {
    private static final String TAG = "ul_app";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
