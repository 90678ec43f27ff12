package com.calvitra.catalog.pushnotifications;

/**
 * An inspiration already shown as a push banner, kept (as JSON) by NotificationInspirationCache
 * so the same image and link are not shown twice.
 */
public class NotificationInspiration {
    private String imageUrl;
    private String targetUrl;
    private long timestamp;

    public NotificationInspiration(String imageUrl, String targetUrl, long timestamp) {
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.timestamp = timestamp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
