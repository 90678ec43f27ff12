/*
 * Stand-in for Firebase Remote Config's settings (the service can't be reached here): the fetch
 * interval is accepted and not used, every fetch reads the run's file again.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
