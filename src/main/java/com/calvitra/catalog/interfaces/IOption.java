/*
 * Declares a Parcelable item that reports an integer option view type.
 */
package com.calvitra.catalog.interfaces;

import android.os.Parcelable;

public interface IOption extends Parcelable {

  int getOptionViewType();
}
