/*
 * Voucher callbacks for apply, remove and error, each passing the IVoucher concerned.
 */
package app.callbacks;

import com.calvitra.catalog.interfaces.IVoucher;

public interface VoucherListener {
    void onVoucherApplied(IVoucher code);

    void onVoucherRemoved(IVoucher code);

    void onVoucherError(IVoucher code);
}
