/*
 * Lookup tables that give each of five InstrumentData.Type constants a fixed number from 1 to 5,
 * indexed by ordinal; any other constant keeps the default 0. The static block fills both arrays
 * with the same contents, but they are separate arrays.
 */
package crash.reporting;

import com.facebook.internal.instrument.InstrumentData;

/**
 * Switch indices for each report type, by ordinal.
 */
public abstract class CrashReportTypeMap {
    /**
     * Sized from values(), so every constant has a slot, listed or not.
     */
    public static final int[] TYPE_INDEX = new int[InstrumentData.Type.values().length];
    public static final int[] TYPE_INDEX_COPY;

    static {
        InstrumentData.Type analysis = InstrumentData.Type.Analysis;
        // Whatever ordinal Analysis has, its slot reads 1; ThreadCheck's slot reads 5.
        TYPE_INDEX[analysis.ordinal()] = 1;
        InstrumentData.Type anrReport = InstrumentData.Type.AnrReport;
        TYPE_INDEX[anrReport.ordinal()] = 2;
        InstrumentData.Type crashReport = InstrumentData.Type.CrashReport;
        TYPE_INDEX[crashReport.ordinal()] = 3;
        InstrumentData.Type crashShield = InstrumentData.Type.CrashShield;
        TYPE_INDEX[crashShield.ordinal()] = 4;
        InstrumentData.Type threadCheck = InstrumentData.Type.ThreadCheck;
        TYPE_INDEX[threadCheck.ordinal()] = 5;
        TYPE_INDEX_COPY = new int[InstrumentData.Type.values().length];
        TYPE_INDEX_COPY[analysis.ordinal()] = 1;
        TYPE_INDEX_COPY[anrReport.ordinal()] = 2;
        TYPE_INDEX_COPY[crashReport.ordinal()] = 3;
        TYPE_INDEX_COPY[crashShield.ordinal()] = 4;
        TYPE_INDEX_COPY[threadCheck.ordinal()] = 5;
    }
}
