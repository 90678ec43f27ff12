/*
 * Names payment gateway kinds as plain constants: two named gateways and NON_NATIVE.
 */
package com.calvitra.catalog.data.enums;

public enum PaymentGatewayType {
    AMAZON,
    PAYPAL,
    NON_NATIVE
}
