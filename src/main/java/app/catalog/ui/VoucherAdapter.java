/*
 * Shows a load-more list that mixes voucher cards, coupon cards and image rows. Each item
 * implements IVoucher and reports its own view type (0 voucher, 1 coupon, 2 image), and that type
 * picks the layout and holder. addVouchers appends items and redraws the list. Every clickable
 * view shares one onClick, which finds the item from the position in the view's tag and routes by
 * view id to VoucherListener: the details button calls onVoucherApplied, the terms button calls
 * onVoucherError and the image calls onVoucherRemoved.
 */
package app.catalog.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.VoucherListener;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.api2.model2.voucher.Coupon;
import com.calvitra.catalog.api2.model2.voucher.Voucher;
import com.calvitra.catalog.interfaces.IVoucher;

import java.util.ArrayList;

public class VoucherAdapter extends BaseLoadMoreAdapter 
        implements View.OnClickListener {
    /**
     * Mixed list of IVoucher items; adapter positions index straight into it.
     */
    private ArrayList vouchers;
    private VoucherListener actions;

    public VoucherAdapter(VoucherListener actions) {
        vouchers = new ArrayList();
        this.actions = actions;
    }

    @Override
    protected int getContentCount() {
        return vouchers.size();
    }

    @Override
    protected int getContentViewType(int position) {
        // The item decides its own type, which createContentViewHolder then maps to a layout.
        return ((IVoucher) vouchers.get(position)).getViewType();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent,
                                                              int viewType) {
        // 0: voucher, 1: coupon, 2: image
        switch (viewType) {
            case 0:
                View voucher = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_voucher_card, parent, false);
                return new VoucherViewHolder(voucher);
            case 1:
                View coupon = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_coupon_card, parent, false);
                return new CouponViewHolder(coupon);
            case 2:
                View image = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_voucher_image, parent, false);
                return new VoucherImageViewHolder(image);
        }
        return null;
    }

    public void addVouchers(ArrayList items) {
        vouchers.addAll(items);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return vouchers.isEmpty();
    }

    @Override
    public void onClick(View v) {
        // The tag must be the Integer position; each view wired to this listener gets
        // setTag(position) in onBindViewHolder first.
        IVoucher voucher = (IVoucher) vouchers.get((int) v.getTag());
        int id = v.getId();
        // Voucher and coupon cards use the same details and terms button ids, so each branch
        // serves both card kinds.
        if (id == ResourceIdsPrimary.voucher_details_button) {
            actions.onVoucherApplied(voucher);
        } else if (id == ResourceIdsPrimary.voucher_tnc_button) {
            actions.onVoucherError(voucher);
        } else if (id == ResourceIdsPrimary.voucher_remove_image) {
            actions.onVoucherRemoved(voucher);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is cast only to IVoucher here; the Voucher or Coupon casts below rely on the
        // holder having been made from this item's view type.
        IVoucher item = (IVoucher) vouchers.get(position);
        if (holder instanceof VoucherViewHolder) {
            VoucherViewHolder voucherHolder = (VoucherViewHolder) holder;
            Voucher voucher = (Voucher) item;
            voucherHolder.name.setText(voucher.getName());
            voucherHolder.code.setText(voucher.getCode());
            voucherHolder.expiry.setText(voucher.getExpiryDate());
            voucherHolder.totalAmount.setText(voucher.getTotalAmount());
            voucherHolder.balance.setText(voucher.getBalanceAmount());
            voucherHolder.usageLeft.setText(voucher.getUsageLeft());

            // The position tag lets onClick find this voucher again.
            voucherHolder.detailsButton.setTag(position);
            voucherHolder.detailsButton.setOnClickListener(this);

            // Hide terms and conditions if URL is empty
            if (TextUtils.isEmpty(voucher.getTncUrl())) {
                // Button is hidden but the spacing will still be retained
                voucherHolder.tncButton.setVisibility(View.INVISIBLE);
            } else {
                // The tag and listener are set only when the button is visible; an invisible view
                // receives no clicks.
                voucherHolder.tncButton.setVisibility(View.VISIBLE);
                voucherHolder.tncButton.setTag(position);
                voucherHolder.tncButton.setOnClickListener(this);
            }

        } else if (holder instanceof CouponViewHolder) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;
            Coupon coupon = (Coupon) item;
            couponHolder.title.setText(coupon.getTitle());
            couponHolder.description.setText(coupon.getDescription());
            couponHolder.code.setText(coupon.getCode());
            couponHolder.expiry.setText(coupon.getFormattedExpiryDate());

            couponHolder.detailsButton.setTag(position);
            couponHolder.detailsButton.setOnClickListener(this);

            // Hide terms and conditions if URL is empty
            if (TextUtils.isEmpty(coupon.getTncUrl())) {
                // Button is hidden but the spacing will still be retained
                couponHolder.tncButton.setVisibility(View.INVISIBLE);
            } else {
                couponHolder.tncButton.setVisibility(View.VISIBLE);
                couponHolder.tncButton.setTag(position);
                couponHolder.tncButton.setOnClickListener(this);
            }
        } else if (holder instanceof VoucherImageViewHolder) {
            VoucherImageViewHolder imageHolder = (VoucherImageViewHolder) holder;
            // Items of view type 2 show the remove-voucher banner drawable.
            if (item.getViewType() == 2) {
                imageHolder.image.setImageResource(DrawableIds.remove_voucher_banner);
            }
            // A tap on the image reaches onClick under the voucher_remove_image id and calls
            // onVoucherRemoved.
            imageHolder.image.setTag(position);
            imageHolder.image.setOnClickListener(this);
        }
    }

    /**
     * View holder for Voucher type
     */
    public static class VoucherViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views looked up once per holder; detailsButton and tncButton are TextViews that act as
         * buttons.
         */
        TextView name, code, expiry, totalAmount, balance, usageLeft, detailsButton, tncButton;

        public VoucherViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(ResourceIdsPrimary.voucher_name_text);
            code = (TextView) v.findViewById(ResourceIdsPrimary.voucher_code_text);
            expiry = (TextView) v.findViewById(ResourceIdsPrimary.voucher_expiry_text);
            totalAmount = (TextView) v.findViewById(ResourceIdsPrimary.voucher_total_text);
            balance = (TextView) v.findViewById(ResourceIdsPrimary.voucher_balance_text);
            usageLeft = (TextView) v.findViewById(ResourceIdsPrimary.voucher_usage_text);
            detailsButton = (TextView) v.findViewById(ResourceIdsPrimary.voucher_details_button);
            tncButton = (TextView) v.findViewById(ResourceIdsPrimary.voucher_tnc_button);
        }
    }

    /**
     * View holder for Coupon type
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, code, expiry, detailsButton, tncButton;

        public CouponViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(ResourceIdsPrimary.coupon_title_text);
            description = (TextView) v.findViewById(ResourceIdsPrimary.coupon_description_text);
            // The coupon layout reuses the voucher ids for code, expiry and both buttons, so
            // onClick's id checks also cover the coupon buttons.
            code = (TextView) v.findViewById(ResourceIdsPrimary.voucher_code_text);
            expiry = (TextView) v.findViewById(ResourceIdsPrimary.voucher_expiry_text);
            detailsButton = (TextView) v.findViewById(ResourceIdsPrimary.voucher_details_button);
            tncButton = (TextView) v.findViewById(ResourceIdsPrimary.voucher_tnc_button);
        }
    }

    /**
     * ViewHolder to handle image as an item
     */
    public static class VoucherImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public VoucherImageViewHolder(View v) {
            super(v);
            // Its id is the voucher_remove_image id that onClick matches to route taps to
            // onVoucherRemoved.
            image = (ImageView) v.findViewById(ResourceIdsPrimary.voucher_remove_image);
        }
    }
}
