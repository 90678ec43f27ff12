package app.analytics;

import com.calvitra.catalog.MainApplication;

import java.util.UUID;

import app.metrics.NetworkUtils;

/**
 * Per-process session: a random id made on first use, and the network state as last read by
 * refreshNetworkState.
 */
public class SessionManager {
    private static SessionManager instance;
    private final String sessionId;
    private boolean networkConnected;

    private SessionManager() {
        sessionId = UUID.randomUUID().toString();
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void refreshNetworkState() {
        networkConnected = NetworkUtils.isNetworkAvailable(MainApplication.getInstance());
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }
}
