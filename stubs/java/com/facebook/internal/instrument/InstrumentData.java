/*
 * Stand-in for the Facebook SDK's InstrumentData (crash and error report records, which can't be
 * sent here): only the report types.
 */
package com.facebook.internal.instrument;

public final class InstrumentData {
    public enum Type {
        Analysis,
        AnrReport,
        CrashReport,
        CrashShield,
        ThreadCheck
    }
}
