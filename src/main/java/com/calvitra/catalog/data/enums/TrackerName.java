/*
 * Names two trackers as plain constants with no data attached.
 */
package com.calvitra.catalog.data.enums;

public enum TrackerName {
    APP_TRACKER,
    BANNER_TRACKER
}
