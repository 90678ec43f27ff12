/*
 * Sends each log call two ways. It goes to the recorder in b_2.g when both b_2 fields are set and
 * b_2.b_4 accepts the level, and to Android logcat for INFO, WARNING, ERROR and WTF.
 */
package app.metrics;

import android.util.Log;

import com.amazon.pwain.sdk.b_2;

public abstract class Logger {
    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        WTF
    }

    // Forwards loggable messages to the metrics publisher, then writes INFO and above to logcat.
    public static int log(LogLevel logLevel, String tag, String message, Throwable exception) {
        // Both fields are null-checked first, so a call made before they are set skips recording
        // but still reaches logcat.
        if (b_2.b_4 != null && b_2.g != null && b_2.b_4.isLoggable(logLevel)) {
            b_2.g.recordLog(tag, message, exception);
        }
        switch (logLevel) {
            case INFO:
                if (exception != null) {
                    return Log.i(tag, message, exception);
                }
                return Log.i(tag, message);
            case WARNING:
                if (exception != null) {
                    return Log.w(tag, message, exception);
                }
                return Log.w(tag, message);
            case ERROR:
                if (exception != null) {
                    return Log.e(tag, message, exception);
                }
                return Log.e(tag, message);
            case WTF:
                if (exception != null) {
                    return Log.wtf(tag, message, exception);
                }
                return Log.wtf(tag, message);
            // VERBOSE and DEBUG end here. Nothing goes to logcat and -1 is returned, though the
            // message may already have been recorded above.
            default:
                return -1;
        }
    }
}
