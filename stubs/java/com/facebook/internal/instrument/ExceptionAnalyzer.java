/*
 * Stand-in for the Facebook SDK's ExceptionAnalyzer (the Facebook report service can't be reached here):
 * enabling it installs nothing.
 */
package com.facebook.internal.instrument;

public final class ExceptionAnalyzer {
    public static void enable() {
    }
}
