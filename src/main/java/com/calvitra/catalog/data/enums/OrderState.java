/*
 * Names three order states as plain constants, from payment pending to completed.
 */
package com.calvitra.catalog.data.enums;

public enum OrderState {
    PAYMENT_PENDING,
    PROCESSING_ORDER,
    ORDER_COMPLETED
}
