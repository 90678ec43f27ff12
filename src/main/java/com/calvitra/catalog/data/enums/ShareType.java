/*
 * Lists share targets, each holding an Android package name string that getPackageName returns;
 * GENERAL and EMAIL hold an empty one.
 */
package com.calvitra.catalog.data.enums;

public enum ShareType {

    GENERAL(""),
    EMAIL(""),
    WHATS_APP("com.whatsapp"),
    FACEBOOK("com.facebook.katana"),
    INSTAGRAM("com.instagram.android"),
    PINTEREST("com.pinterest"),
    TWITTER("com.twitter.android");

    private final String packageName;

    private ShareType(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

}
