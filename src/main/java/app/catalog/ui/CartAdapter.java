/*
 * Shows a shopping cart in a RecyclerView: optional header rows, one row per order line item, a
 * coupon entry row and a price summary row, or a single empty-cart row when there are no items.
 * The constructor copies and reverses the order's line items and builds the summary rows once.
 * topRowCount, changed through setTopRowVisible and the banner methods, shifts every item
 * position, so getContentCount, getContentViewType and onBindViewHolder all depend on it. Bound
 * views carry their data in view tags and share this adapter as click listener, and onClick
 * forwards each action to the CartActionListener. Coupon text is held in couponCode by a text
 * watcher until the Done key or the apply button sends it.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.callbacks.StringListener;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.data.cart.Adjustment;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.cart.LineItem;
import com.calvitra.catalog.data.cart.OrderDetails;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.OfferInfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {

	public static class PromoHolder extends RecyclerView.ViewHolder {
		EditText couponField;
		Button applyButton;

		public PromoHolder(View view) {
			super(view);
			couponField = (EditText) view.findViewById(ResourceIdsPrimary.coupon_field);
			applyButton = (Button) view.findViewById(ResourceIdsPrimary.apply_coupon);
		}
	}

	public static class OfferHolder extends RecyclerView.ViewHolder {
		private OfferInfoView offerView;

		public OfferHolder(View view) {
			super(view);
			offerView = (OfferInfoView) view.findViewById(ResourceIdsPrimary.offer_info);
		}
	}

	/**
	 * One label and amount line of the price summary. removablePromoId holds the promotion id when
	 * the row may be removed and -1 otherwise, and at bind time only a positive id shows the
	 * remove control.
	 */
	private class SummaryRow {

		String label;
		String amount;
		int removablePromoId = -1;

		public SummaryRow(String label, String amount) {
			this.label = label;
			this.amount = amount;
		}

		public SummaryRow(Adjustment adj) {

			this(adj.getLabel(), adj.getDisplayAmount());
			removablePromoId = adj.isRemovablePromotion() ? adj.getId() : -1;

		}
	}

	public static class LineItemHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		View imageFrame;
		FontedTextView priceView;
		FontedTextView discountView;
		TextView totalView;
		TextView quantityView;
		View incrementButton;
		View decrementButton;
		ImageButton deleteButton;
		TextView stockView;
		View divider;
		LinearLayout adjustmentsContainer;

		public LineItemHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(ResourceIdsPrimary.item_name);
			imageFrame = view.findViewById(ResourceIdsPrimary.item_image_frame);
			priceView = (FontedTextView) view.findViewById(ResourceIdsPrimary.item_price);
			discountView = (FontedTextView) view.findViewById(ResourceIdsPrimary.item_discount);
			totalView = (TextView) view.findViewById(ResourceIdsPrimary.item_total);
			quantityView = (TextView) view.findViewById(ResourceIdsPrimary.item_quantity);
			incrementButton = view.findViewById(ResourceIdsPrimary.item_increment);
			decrementButton = view.findViewById(ResourceIdsPrimary.item_decrement);
			deleteButton = (ImageButton) view.findViewById(ResourceIdsPrimary.item_delete);
			stockView = (TextView) view.findViewById(ResourceIdsPrimary.item_stock);
			divider = view.findViewById(ResourceIdsPrimary.item_divider);
			adjustmentsContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.item_adjustments);
		}
	}

	public static class SpacerHolder extends RecyclerView.ViewHolder {

		public SpacerHolder(View itemView) {
			super(itemView);
		}
	}

	public static class SummaryHolder extends RecyclerView.ViewHolder {

		LinearLayout summaryContainer;
		View emiSection;
		TextView emiText;
		TextView emiLink;
		TextView extraInfoView;
		LinearLayout footerContainer;

		public SummaryHolder(View view) {
			super(view);

			summaryContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.summary_container);
			emiSection = view.findViewById(ResourceIdsPrimary.emi_section);
			emiText = (TextView) view.findViewById(ResourceIdsPrimary.emi_text);
			emiLink = (TextView) view.findViewById(ResourceIdsPrimary.emi_link);
			extraInfoView = (TextView) view.findViewById(ResourceIdsPrimary.extra_info);
			footerContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.footer_container);
		}
	}

	public static class CheckoutHolder extends RecyclerView.ViewHolder {

		Button checkoutButton;

		public CheckoutHolder(View view) {
			super(view);
			checkoutButton = (Button) view.findViewById(ResourceIdsPrimary.checkout_button);
		}
	}

	/**
	 * Receives every user action collected by onClick and the coupon editor; the adapter changes
	 * no cart data itself, so quantity changes, removal, coupons, links and payment all go through
	 * these calls.
	 */
	public interface CartActionListener {

		void increaseQuantity(LineItem item);

		void decreaseQuantity(LineItem item);

		void removeItem(LineItem item);

		void checkout();

		void removePromotion(int promoId);

		void applyCoupon(String code);

		void openUrl(String url);

		void startPayment(int amount);
	}

	/**
	 * Line items in reverse of the order's list, so the order's last item is shown first. It stays
	 * empty with the three-argument constructor, which gives the single empty-cart row.
	 */
	private List lineItems = new ArrayList();
	private List summaryRows;

	/**
	 * Latest text of the coupon field, kept by couponWatcher and sent by both the Done key and the
	 * apply button.
	 */
	private String couponCode = "";

	private Context context;
	private LayoutInflater inflater;
	private CartActionListener listener;

	/**
	 * topRowCount is the number of rows placed before the first line item: one for the spacer when
	 * topRowVisible, one for the offer banner when bottomRowVisible.
	 */
	private boolean topRowVisible;
	private int topRowCount;
	private boolean bottomRowVisible;

	private RequestManager imageLoader;
	private OrderDetails orderDetails;

	private StringListener linkListener;
	/**
	 * Index in summaryRows of the row drawn bold as the total; set by buildSummaryRows.
	 */
	private int totalRowIndex = -1;

	private String bannerImageUrl, bannerLinkUrl, bannerTitle;
	private int bannerCount;

	/**
	 * The chained constructor runs first so that context is set before buildSummaryRows reads
	 * strings from it.
	 */
	public CartAdapter(RequestManager imageLoader, Context context, OrderDetails orderDetails, CartActionListener listener, StringListener linkListener) {
		this(imageLoader, context, listener);
		this.linkListener = linkListener;
		lineItems.addAll(orderDetails.getLineItems());
		Collections.reverse(lineItems);

		summaryRows = buildSummaryRows(orderDetails);
		this.orderDetails = orderDetails;
	}

	/**
	 * When the item-adjusted total differs from the display total, the rows are the item total,
	 * each eligible order adjustment and the order total; otherwise one item-total row shows the
	 * display total. The last of these is marked as the total, unless payment checkout and payment
	 * total are both non-empty, in which case a checkout row is added and marked instead, followed
	 * by a delivery row. Example: totals 1000 and 900 with one eligible adjustment give rows 0 to
	 * 2 and total index 2; with payment values rows 3 and 4 follow and the index becomes 3.
	 */
	private List buildSummaryRows(OrderDetails orderDetails) {
		List rows = new ArrayList();
		if (!orderDetails.getItemAdjustedTotal().equals(orderDetails.getDisplayTotal())) {
			rows.add(new SummaryRow(context.getString(StringRes.cart_item_total), orderDetails.getItemAdjustedTotal()));

			for (int i = 0; i < orderDetails.getAdjustments().size(); i++) {
				if (orderDetails.getAdjustments().get(i).isEligible()) {
					rows.add(new SummaryRow(orderDetails.getAdjustments().get(i)));
				}
			}

			rows.add(new SummaryRow(context.getString(StringRes.cart_order_total), orderDetails.getDisplayTotal()));

		} else {
			rows.add(new SummaryRow(context.getString(StringRes.cart_item_total), orderDetails.getDisplayTotal()));
		}

		totalRowIndex = rows.size() - 1;

		if (!TextUtils.isEmpty(orderDetails.getPaymentCheckout()) && !TextUtils.isEmpty(orderDetails.getPaymentTotal())) {
			rows.add(new SummaryRow(context.getString(StringRes.cart_payment_checkout), orderDetails.getPaymentCheckout()));
			totalRowIndex = rows.size() - 1;
			rows.add(new SummaryRow(context.getString(StringRes.cart_payment_delivery), orderDetails.getPaymentDelivery()));
		}

		return rows;
	}

	public CartAdapter(RequestManager imageLoader, Context context, CartActionListener listener) {
		this.context = context;
		this.listener = listener;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	/**
	 * An empty or null item list gives one row, the empty-cart view. Otherwise the count is the
	 * header rows, every line item, one coupon row and one summary row: 3 items with topRowCount 1
	 * give 6.
	 */
	@Override
	public int getContentCount() {
		if (lineItems == null)
			return 1;
		if (lineItems.size() == 0)
			return 1;
		else
			return lineItems.size() + 2 + topRowCount;
	}

	/**
	 * Done hides the soft keyboard and submits couponCode. Returning true for every action,
	 * including ones it ignores, reports each event as consumed.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
					listener.applyCoupon(couponCode);
					break;
				default:
					break;
			}
			return true;
		}
	};

	/**
	 * Maps positions to view types: 3 empty cart, 4 top spacer, 5 offer banner, 0 line item, 1
	 * coupon, 2 summary. The checks run in this order, so with the spacer and a banner
	 * (topRowCount 2) position 0 is the spacer and 1 the banner, while with only the banner
	 * (topRowCount 1) position 0 is the banner. With 3 items and topRowCount 2, positions 2 to 4
	 * are items, 5 is the coupon row and 6 the summary.
	 */
	@Override
	public int getContentViewType(int position) {
		if (lineItems == null || lineItems.size() == 0) {
			return 3;
		}
		if (position == 0 && topRowVisible) {
			return 4;
		}
		if (position == topRowCount - 1 && bottomRowVisible) {
			return 5;
		}

		if (position < lineItems.size() + topRowCount) {
			return 0; // listitem
		} else if (position == lineItems.size() + topRowCount) {
			return 1; // promo
		} else if (position > lineItems.size() + topRowCount) {
			return 2; // Summary
		} else {
		    return 0;
        }
	}

	/**
	 * Keeps couponCode in step with the coupon field after each edit; only afterTextChanged does
	 * any work.
	 */
	private TextWatcher couponWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			couponCode = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	};

	/**
	 * Inflates the layout for each type returned by getContentViewType. The empty-cart layout is
	 * wrapped in CheckoutHolder, whose button leads to checkout() through onClick; an unknown type
	 * returns null.
	 */
	@Override
	public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {

		switch (viewType) {

			case 0:
				View v = inflater.inflate(LayoutRes.cart_line_item, parent, false);
				return new LineItemHolder(v);
			case 1:

				View prmView = inflater.inflate(LayoutRes.cart_promo, parent, false);
				return new PromoHolder(prmView);

			case 2:
				View summaryView = inflater.inflate(LayoutRes.cart_summary, parent, false);
				return new SummaryHolder(summaryView);

			case 3:

				View emptyView = inflater.inflate(LayoutRes.cart_empty, parent, false);
				return new CheckoutHolder(emptyView);
			case 4:
				return new SpacerHolder(inflater.inflate(LayoutRes.cart_top_spacer, parent, false));

			case 5:
				View lytView = inflater.inflate(LayoutRes.cart_offer, parent, false);
				return new OfferHolder(lytView);

			default:
				break;
		}

		return null;
	}

	/**
	 * Stored for the offer row and read when that row is next bound.
	 */
	public void setBannerImageAndLink(String imageUrl, String linkUrl) {
		bannerImageUrl = imageUrl;
		bannerLinkUrl = linkUrl;
	}

	/**
	 * Stores the banner content and reserves one header slot for it; a repeated call adds no
	 * second slot, because the increment is skipped while bottomRowVisible is already true.
	 */
	public void showBottomBanner(String title, int count) {
		bannerTitle = title;
		bannerCount = count;

		topRowCount += bottomRowVisible ? 0 : 1;

		bottomRowVisible = true;
	}

	/**
	 * Releases the banner slot only when one was reserved, so a second call leaves topRowCount
	 * unchanged.
	 */
	public void hideBottomBanner() {
		topRowCount -= bottomRowVisible ? 1 : 0;

		bottomRowVisible = false;
	}

	/**
	 * Overwrites topRowCount with 0 or 1 rather than adjusting it, so a banner slot already
	 * counted by showBottomBanner is dropped; call this before showBottomBanner when both are
	 * used.
	 */
	public void setTopRowVisible(boolean top) {
		topRowVisible = top;

		if (topRowVisible) {
			topRowCount = 1;
		} else {
			topRowCount = 0;
		}

	}

	/**
	 * Shared click handler for every bound view: the view id picks the action and the tag carries
	 * its data, a LineItem for the item buttons and image, a URL String for the extra-info text
	 * and an Integer promotion id for the remove control.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == ResourceIdsPrimary.item_increment) {
			LineItem item = (LineItem) v.getTag();
			listener.increaseQuantity(item);
		} else if (id == ResourceIdsPrimary.item_decrement) {
			LineItem item = (LineItem) v.getTag();
			// Decrementing an item at quantity 1 removes it instead of asking for quantity 0.
			if (item.getQuantity() == 1) {
				listener.removeItem(item);
				return;
			}
			listener.decreaseQuantity(item);
		} else if (id == ResourceIdsPrimary.item_delete) {
			LineItem item = (LineItem) v.getTag();
			listener.removeItem(item);
		} else if (id == ResourceIdsPrimary.apply_coupon) {
			InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
			listener.applyCoupon(couponCode);
		} else if (id == ResourceIdsPrimary.item_image_frame) {
			LineItem item = (LineItem) v.getTag();
			ProductDetailsActivity.startById(context, String.valueOf(item.getVariant().getProductId()), item.getVariantId(), item.getVariant().getSku(), "", false);
		} else if (id == ResourceIdsPrimary.emi_link) {
			// The order total is parsed and truncated toward zero, so "1499.99" sends 1499; text
			// that is not a number makes parseDouble throw NumberFormatException.
			Double total = Double.parseDouble(orderDetails.getTotal());
			listener.startPayment(total.intValue());
		} else if (id == ResourceIdsPrimary.extra_info) {
			String url = (String) v.getTag();
			listener.openUrl(url);
		} else if (id == ResourceIdsPrimary.checkout_button) {
			listener.checkout();
		} else if (id == ResourceIdsPrimary.remove_promotion) {
			int promotionId = (Integer) v.getTag();
			listener.removePromotion(promotionId);
		}
	}

	/**
	 * Chooses the binding by holder class. Line items and the summary rebuild their child views on
	 * each bind, because holders are reused for other positions.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

		if (holder instanceof LineItemHolder) {
			LineItemHolder lineHolder = (LineItemHolder) holder;
			// Subtracts the header rows to turn the adapter position into an index into lineItems.
			int position = pos - topRowCount;

			LineItem item = (LineItem) lineItems.get(position);
			lineHolder.nameView.setText(item.getVariant().getName());

			Image baseImage = item.getVariant().getFirstImageByTagName("Base");
			if (baseImage != null) {
				AppUtils.loadImage(imageLoader, context, baseImage.getUrl(), (ImageView) lineHolder.imageFrame.findViewById(ResourceIdsPrimary.item_image));
				lineHolder.imageFrame.setVisibility(View.VISIBLE);
				lineHolder.imageFrame.setTag(item);
				lineHolder.imageFrame.setOnClickListener(this);
			} else {
				lineHolder.imageFrame.setVisibility(View.GONE);
			}

			lineHolder.priceView.setText(item.getSingleDisplayAmount());
			// Both branches set strike-through, colour, font and discount visibility, since a
			// reused holder may still carry the other branch's state; a discounted item shows its
			// struck single price beside the discounted per-quantity price.
			if (!item.isDiscounted()) {
				lineHolder.discountView.setVisibility(View.GONE);
				lineHolder.priceView.setPaintFlags(lineHolder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				lineHolder.priceView.setTextColor(context.getResources().getColor(ColorRes.price_text));
				lineHolder.priceView.setFontAsset(context, "Modern-Bold.ttf");
			} else {
				lineHolder.priceView.setPaintFlags(lineHolder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				lineHolder.priceView.setTextColor(context.getResources().getColor(ColorRes.price_struck_text));
				lineHolder.priceView.setFontAsset(context, "Modern-Regular.ttf");
				lineHolder.discountView.setVisibility(View.VISIBLE);
				lineHolder.discountView.setText(AppUtils.formatRupees(context, item.getDiscountedPricePerQuantity()));
			}

			lineHolder.totalView.setText(AppUtils.formatRupees(context, item.getLineItemTotalPrice()));

			lineHolder.quantityView.setText(String.valueOf(item.getQuantity()));

			// Out of stock takes precedence over the product tag unless the variant is a
			// pre-order; without a tag the stock line is hidden.
			if (!item.getVariant().isInStock() && !item.getVariant().isPreOrder()) {
				lineHolder.stockView.setVisibility(View.VISIBLE);
				lineHolder.stockView.setText(context.getString(StringRes.cart_out_of_stock));
			} else if (TextUtils.isEmpty(item.getVariant().getProductTag())) {
				lineHolder.stockView.setVisibility(View.GONE);
			} else {
				lineHolder.stockView.setVisibility(View.VISIBLE);
				lineHolder.stockView.setText(item.getVariant().getProductTag());
			}

			lineHolder.incrementButton.setTag(item);
			lineHolder.incrementButton.setOnClickListener(this);

			lineHolder.decrementButton.setTag(item);
			lineHolder.decrementButton.setOnClickListener(this);

			lineHolder.deleteButton.setTag(item);
			lineHolder.deleteButton.setOnClickListener(this);

			// The divider is hidden only under the last line item.
			if (position == lineItems.size() - 1) {
				lineHolder.divider.setVisibility(View.GONE);
			} else {
				lineHolder.divider.setVisibility(View.VISIBLE);
			}

			ArrayList<Adjustment> adjustments = (ArrayList<Adjustment>) item.getAdjustments();
			if (adjustments.size() == 0) {
				lineHolder.adjustmentsContainer.setVisibility(View.GONE);
			} else {
				lineHolder.adjustmentsContainer.setVisibility(View.VISIBLE);
				// Cleared first so a reused holder keeps none of the previous item's adjustment
				// lines; each adjustment adds one line showing its label only.
				lineHolder.adjustmentsContainer.removeAllViews();
				for (int i = 0; i < adjustments.size(); i++) {
					View adjustmentLine = inflater.inflate(LayoutRes.cart_item_adjustment, null);
					FontedTextView textView = (FontedTextView) adjustmentLine.findViewById(ResourceIdsPrimary.adjustment_label);
					textView.setText(adjustments.get(i).getLabel());
					lineHolder.adjustmentsContainer.addView(adjustmentLine);
				}

			}

		} else if (holder instanceof OfferHolder) {
			OfferHolder offerHolder = (OfferHolder) holder;
			// The banner view is emptied and refilled from the stored banner fields on every bind.
			offerHolder.offerView.removeAllViews();
			offerHolder.offerView.setLinkClickListener(linkListener);
			offerHolder.offerView.populate(bannerTitle, bannerImageUrl, bannerLinkUrl, bannerCount);

		} else if (holder instanceof PromoHolder) {
			PromoHolder promoHolder = (PromoHolder) holder;

			// Connects the coupon field to couponWatcher and the Done handler, and the apply
			// button to onClick.
			promoHolder.couponField.addTextChangedListener(couponWatcher);
			promoHolder.applyButton.setOnClickListener(this);
			promoHolder.couponField.setOnEditorActionListener(editorActionListener);

		} else if (holder instanceof SummaryHolder) {

			SummaryHolder summaryHolder = (SummaryHolder) holder;

			summaryHolder.summaryContainer.removeAllViews();

			// One freshly inflated line per summary row; the remove control starts hidden and is
			// shown only for a positive promotion id, which becomes its tag for onClick.
			for (int i = 0; i < summaryRows.size(); i++) {
				View lineView = inflater.inflate(LayoutRes.cart_summary_row, null);
				FontedTextView lbl = (FontedTextView) lineView.findViewById(ResourceIdsPrimary.summary_label);
				FontedTextView amt = (FontedTextView) lineView.findViewById(ResourceIdsPrimary.summary_amount);
				FontedTextView minus = (FontedTextView) lineView.findViewById(ResourceIdsPrimary.remove_promotion);
				SummaryRow row = ((SummaryRow) summaryRows.get(i));
				lbl.setText(row.label);
				amt.setText(row.amount);
				minus.setVisibility(View.GONE);

				if (row.removablePromoId > 0) {
					minus.setVisibility(View.VISIBLE);
					minus.setTag(row.removablePromoId);
					minus.setOnClickListener(this);
				}

				// Only the row at totalRowIndex gets the bold font and primary colour; the other
				// rows keep the layout's styling because each line is newly inflated.
				if (i == totalRowIndex) {
					lbl.setFontAsset(context, "Modern-Bold.ttf");
					lbl.setTextColor(context.getResources().getColor(ColorRes.text_primary));
					amt.setFontAsset(context, "Modern-Bold.ttf");
					amt.setTextColor(context.getResources().getColor(ColorRes.text_primary));

				}

				summaryHolder.summaryContainer.addView(lineView);
			}

			// getEmiFrom must not be null here, as isEmpty is called on it directly. An empty EMI
			// text hides the section; otherwise the text is set and the link starts payment
			// through onClick.
			if (orderDetails.getEmiFrom().isEmpty()) {
				summaryHolder.emiSection.setVisibility(View.GONE);
			} else {
				summaryHolder.emiText.setText(orderDetails.getEmiFrom());
				summaryHolder.emiLink.setOnClickListener(this);
			}

			// The extra-info line joins a secondary-coloured prefix, the primary-coloured text
			// and, only when a target URL exists, a link-coloured suffix; the URL is stored in the
			// tag so onClick can open it.
			if (orderDetails.getExtraInfo() != null && !TextUtils.isEmpty(orderDetails.getExtraInfo().getText())) {
				SpannableString prefixSpan = new SpannableString(context.getString(StringRes.cart_extra_info_prefix));
				prefixSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.text_secondary)), 0, prefixSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				SpannableString textSpan = new SpannableString(orderDetails.getExtraInfo().getText());
				textSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.text_primary)), 0, textSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				summaryHolder.extraInfoView.setText(prefixSpan);
				summaryHolder.extraInfoView.append(textSpan);

				if (!TextUtils.isEmpty(orderDetails.getExtraInfo().getTargetUrl())) {
					SpannableString linkSpan = new SpannableString(context.getString(StringRes.cart_extra_info_link));
					linkSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.text_link)), 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					summaryHolder.extraInfoView.append(linkSpan);
					summaryHolder.extraInfoView.setTag(orderDetails.getExtraInfo().getTargetUrl());
					summaryHolder.extraInfoView.setOnClickListener(this);
				}
				summaryHolder.extraInfoView.setVisibility(View.VISIBLE);
			} else {
				summaryHolder.extraInfoView.setVisibility(View.GONE);
			}

			// The footer's visibility follows the stored preference each time the summary is
			// bound.
			summaryHolder.footerContainer.setVisibility(AppPreferences.getInstance(summaryHolder.footerContainer.getContext()).shouldShowCodTrustIcon() ? View.VISIBLE : View.GONE);
		} else if (holder instanceof CheckoutHolder) {
			// For the empty-cart row the only action is the button, which onClick routes to
			// checkout().
			CheckoutHolder checkoutHolder = (CheckoutHolder) holder;
			checkoutHolder.checkoutButton.setOnClickListener(this);
		}

	}
}
