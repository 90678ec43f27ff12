/*
 * Holds three response field names in a mutable list, plus the TabMode values that
 * PwainConfig.buildPaymentUrl accepts.
 */
package app.metrics;

import java.util.ArrayList;
import java.util.List;

public abstract class ResponseKeys {
    static final List<String> KEYS = new ArrayList<String>() {
        {
            add("status");
            add("reasonCode");
            add("requestId");
        }
    };

    public enum TabMode {
        CUSTOM_TAB,
        BROWSER
    }
}
