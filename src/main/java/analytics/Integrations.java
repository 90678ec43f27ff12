/*
 * Maps each provider key to a new forwarder; every construction creates a fresh map and fresh
 * forwarders.
 */
package analytics;

import java.util.HashMap;

class Integrations {
    HashMap providers;

    Integrations() {
        providers = new HashMap();
        providers.put("cleverTap", new CleverTapForwarder());
        providers.put("googleAnalytics", new GoogleAnalyticsSink());
        providers.put("firebase", new FirebaseEventLogger());
    }
}
