package com.calvitra.catalog.data.cart;

import java.io.Serializable;

/**
 * Kept with the order; nothing reads its contents, so none are kept.
 */
public class BillAddress implements Serializable {
}
