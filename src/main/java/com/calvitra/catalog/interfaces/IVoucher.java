/*
 * Declares a Parcelable voucher item that reports an integer view type.
 */
package com.calvitra.catalog.interfaces;

import android.os.Parcelable;

public interface IVoucher extends Parcelable {
  int getViewType();
}
