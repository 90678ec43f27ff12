/*
 * Builds one ViewPager page for each entry of a mixed list of vouchers, coupons and a
 * remove-voucher item, choosing the layout from each entry's getViewType. instantiateItem inflates
 * and fills the page, adds it to the container and returns the view itself as the page key, which
 * isViewFromObject and destroyItem rely on. Clickable controls carry their list position as their
 * tag, and the single onClick maps the clicked id to a VoucherListener callback for the entry at
 * that position.
 */
package app.catalog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.callbacks.VoucherListener;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.api2.model2.voucher.Coupon;
import com.calvitra.catalog.api2.model2.voucher.Voucher;
import com.calvitra.catalog.interfaces.IVoucher;

import java.util.ArrayList;

/**
 * Adapter for {@link androidx.viewpager.widget.ViewPager}
 */
public class VoucherPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * Entries must implement IVoucher; entries of type 0 must be Voucher and entries of type 1
     * must be Coupon, because they are cast directly.
     */
    private ArrayList vouchers;
    private VoucherListener listener;

    public VoucherPagerAdapter(Context context, ArrayList vouchers, VoucherListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.vouchers = vouchers;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup containerView, int position, Object object) {
        // The page object is the view returned by instantiateItem, so it can be removed directly.
        containerView.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Every entry becomes a page, including the remove-voucher entry.
        return vouchers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup containerView, final int position) {
        View rootView = null;
        IVoucher voucher = (IVoucher) vouchers.get(position);
        int viewType = voucher.getViewType();

        if(viewType == 0) { // voucher
            rootView = inflater.inflate(LayoutRes.item_voucher, containerView, false);

            Voucher v = (Voucher) voucher;

            TextView name;
            name = (TextView) rootView.findViewById(ResourceIdsPrimary.text_voucher_name);
            name.setText(v.getName());

            TextView codeText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_code);
            codeText.setText(v.getCode());

            TextView expiryText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_expiry);
            String expiryDate = v.getExpiryDate();
            expiryText.setText(expiryDate);

            //Set total amount
            TextView tv_total_amt = (TextView)rootView.findViewById(ResourceIdsPrimary.text_total_amount);
            // The amounts and usage left are shown as the voucher returns them, with no formatting
            // here.
            tv_total_amt.setText(v.getTotalAmount());

            // Set balance amount
            TextView tv_balance = (TextView)rootView.findViewById(ResourceIdsPrimary.text_balance_amount);
            tv_balance.setText(v.getBalanceAmount());

            // Set usage left
            TextView tv_usage_left = (TextView)rootView.findViewById(ResourceIdsPrimary.text_usage_left);
            tv_usage_left.setText(v.getUsageLeft());

            TextView applyBtn = (TextView) rootView.findViewById(ResourceIdsPrimary.button_apply);
            // The position becomes the tag so onClick can fetch the entry.
            applyBtn.setTag(position);
            applyBtn.setOnClickListener(this);

            TextView tncText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_tnc);
            if (TextUtils.isEmpty(v.getTncUrl())) {
                // With no terms URL the link is INVISIBLE rather than GONE, so it keeps its space
                // in the layout, and it gets no click listener.
                tncText.setVisibility(View.INVISIBLE);
            } else {
                tncText.setVisibility(View.VISIBLE);
                tncText.setTag(position);
                tncText.setOnClickListener(this);
            }
        } else if(viewType == 1) { // coupon
            rootView = inflater.inflate(LayoutRes.item_coupon, containerView, false);

            Coupon c = (Coupon) voucher;

            TextView title;
            title = (TextView) rootView.findViewById(ResourceIdsPrimary.text_coupon_title);
            title.setText(c.getTitle());

            TextView descText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_description);
            descText.setText(c.getDescription());

            TextView codeText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_code);
            codeText.setText(c.getCode());

            TextView expiryText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_expiry);
            // Coupons show an already formatted expiry date, while vouchers show the raw expiry
            // string.
            expiryText.setText(c.getFormattedExpiryDate());

            TextView applyBtn = (TextView) rootView.findViewById(ResourceIdsPrimary.button_apply);
            applyBtn.setTag(position);
            applyBtn.setOnClickListener(this);

            TextView tncText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_tnc);
            if (TextUtils.isEmpty(c.getTncUrl())) {
                tncText.setVisibility(View.INVISIBLE);
            } else {
                tncText.setVisibility(View.VISIBLE);
                tncText.setTag(position);
                tncText.setOnClickListener(this);
            }
        } else if(viewType == 2) { // remove voucher
            rootView = inflater.inflate(LayoutRes.item_remove_voucher, containerView, false);

            ImageView removeVoucher = (ImageView) rootView.findViewById(ResourceIdsPrimary.image_remove_voucher);
            removeVoucher.setImageResource(DrawableIds.ic_remove_voucher);
            // On this page only the remove image is clickable, and it carries the position tag
            // like the other controls.
            removeVoucher.setTag(position);
            removeVoucher.setOnClickListener(this);
        }

        // The page is added to the container here because PagerAdapter leaves that to
        // instantiateItem.
        containerView.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the page views themselves, so an identity check is enough.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view on every page carries an Integer position tag.
        int position = (Integer) v.getTag();
        IVoucher voucher = (IVoucher) vouchers.get(position);

        int id = v.getId();
        if (id == ResourceIdsPrimary.button_apply) {
            listener.onVoucherApplied(voucher);
        } else if (id == ResourceIdsPrimary.text_tnc) {
            // Clicks on the terms link are passed to onVoucherError.
            listener.onVoucherError(voucher);
        } else if(id == ResourceIdsPrimary.image_remove_voucher) {
            listener.onVoucherRemoved(voucher);
        }
    }
}
