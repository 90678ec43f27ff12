/*
 * Names navigation destinations as plain constants that carry no data.
 */
package com.calvitra.catalog.data.enums;

public enum NavigationType {
    HOME,
    HELP_CENTER,
    CHAT_US,
    CONTACT_US,
    EMAIL_US,
    POLICIES,
    STORE_SCANNER
}
