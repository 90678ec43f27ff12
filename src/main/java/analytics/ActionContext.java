package analytics;

/**
 * The envelope of one tracked event. url and referrer come from the identity (page) section of the
 * event context; EventHub.putFields copies them into Firebase bundles.
 */
class ActionContext {
    String anonymousId, messageId, receivedAt, sentAt, timestamp, type, userId, version, channel;
    EventContext context;
    String url, referrer;

    ActionContext(String anonymousId, EventContext context, String messageId, String receivedAt,
                  String sentAt, String timestamp, String type, String userId, String version,
                  String channel) {
        this.anonymousId = anonymousId;
        this.context = context;
        this.messageId = messageId;
        this.receivedAt = receivedAt;
        this.sentAt = sentAt;
        this.timestamp = timestamp;
        this.type = type;
        this.userId = userId;
        this.version = version;
        this.channel = channel;
        this.url = context.identity.url;
        this.referrer = context.identity.referrer;
    }
}
