/*
 * Shows testimonial cards after the content hooks of BaseLoadMoreAdapter, which this class
 * overrides for count, view type and holder creation. Testimonials are appended with
 * addTestimonials and removed with clear. The image height of every card is computed once in the
 * constructor. Card taps, action-button taps and body expand toggles all find their testimonial
 * from the adapter position stored in the view's tag, then pass it to the
 * TestimonialActionListener. expandedStates keeps the expanded state of each body by position, so
 * a recycled view shows the right state when it is bound again.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import com.bumptech.glide.RequestManager;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.data.home.Testimonial;
import com.calvitra.catalog.views.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class TestimonialAdapter extends BaseLoadMoreAdapter
        implements View.OnClickListener, ExpandableTextView.OnExpandStateChangeListener {
    /**
     * Passed with the position into ExpandableTextView.bindText; it is cleared together with the
     * list so that new items at the same positions do not take on old expanded states.
     */
    private final SparseBooleanArray expandedStates;
    private Context context;
    private List testimonials;
    private RequestManager requestManager;

    /**
     * Computed once and applied to each card's image in createContentViewHolder, so all cards
     * share one image height.
     */
    private int imageHeight;
    private TestimonialActionListener listener;

    public TestimonialAdapter(RequestManager requestManager, Context context,
                              TestimonialActionListener listener) {
        this.requestManager = requestManager;
        this.context = context;
        testimonials = new ArrayList();
        // Image height is the screen width less twice the DimenRes.card_margin dimension, truncated, then
        // divided by 1.35. Example: 1080 px wide with a 16 px dimension gives 1048 / 1.35, stored
        // as 776.
        imageHeight = (int)((int)(AppUtils.getScreenWidth(context) -
                (context.getResources().getDimension(DimenRes.card_margin) * 2))/ 1.35f);
        expandedStates = new SparseBooleanArray();
        this.listener = listener;
    }

    @Override
    protected int getContentCount() {
        return testimonials.size();
    }

    @Override
    protected int getContentViewType(int position) {
        // Every content row uses the same single view type, 0.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_testimonial_card, parent, false);
        TestimonialViewHolder holder = new TestimonialViewHolder(view);
        // The height is set on the inflated image's existing layout params before the holder is
        // returned, so every new card starts with the fixed height.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = imageHeight;
        holder.image.setLayoutParams(params);
        return holder;
    }

    /**
     * New items go after the existing ones; notifyDataSetChanged then redraws the whole list.
     */
    public void addTestimonials(List items) {
        testimonials.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // The expand states are keyed by position, so they are cleared with the list to stay in
        // step with it.
        expandedStates.clear();
        testimonials.clear();
        notifyDataSetChanged();
    }

    public List getTestimonials() {
        // Returns the adapter's own list rather than a copy, so if the caller changes it, the rows
        // change too without any notify call.
        return testimonials;
    }

    public boolean isEmpty() {
        return testimonials.isEmpty();
    }

    @Override
    public void onExpandStateChanged(ExpandableTextView view, boolean oldState, boolean newState) {
        // The tag is the Integer position set in onBindViewHolder, unboxed here to index
        // testimonials.
        listener.onExpandToggle((Testimonial) testimonials.get((int) view.getTag()), newState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the card opens the testimonial with false, and a tap on the action button opens
        // it with true.
        if (id == ResourceIdsPrimary.testimonial_card) {
            listener.onOpenTestimonial((Testimonial) testimonials.get((int) view.getTag()), false);
        } else if (id == ResourceIdsPrimary.testimonial_card_action) {
            listener.onOpenTestimonial((Testimonial) testimonials.get((int) view.getTag()), true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TestimonialViewHolder) {
            TestimonialViewHolder testimonialHolder = (TestimonialViewHolder) holder;
            Testimonial item = (Testimonial) testimonials.get(position);

            AppUtils.loadImageWithError(requestManager, context, item.getImageLarge(),
                    testimonialHolder.image, DrawableIds.testimonial_image_placeholder);
            AppUtils.loadImageWithError(requestManager, context, item.getCustomerPhoto(),testimonialHolder.customerPhoto,
                    DrawableIds.testimonial_photo_placeholder);
            testimonialHolder.nameText.setText(item.getCustomerName());
            testimonialHolder.sourceText.setText(
                    context.getString(StringRes.testimonial_source, item.getSource()));

            // Testimonial action
            if (item.getVariants() == null || item.getVariants().isEmpty()) {
                // With no variants, both the variant row and the action button are hidden;
                // otherwise the first variant's name is shown.
                testimonialHolder.variantRow.setVisibility(View.GONE);
                testimonialHolder.actionButton.setVisibility(View.GONE);
            } else {
                testimonialHolder.variantText.setText(
                        item.getVariants().get(0).getVariantName());
                testimonialHolder.variantRow.setVisibility(View.VISIBLE);
                testimonialHolder.actionButton.setVisibility(View.VISIBLE);
            }

            // Testimonial body
            if (TextUtils.isEmpty(item.getText())) {
                testimonialHolder.bodyText.setVisibility(View.GONE);
            } else {
                // The body is given as HTML and rendered with Html.fromHtml; bindText also
                // receives the shared state map and position so it can restore the expanded state.
                testimonialHolder.bodyText.bindText(
                        Html.fromHtml(item.getText()), expandedStates, position);
                testimonialHolder.bodyText.setVisibility(View.VISIBLE);
            }

            // Assign listeners
            testimonialHolder.card.setTag(position);
            // Positions are tagged at bind time, so the click and expand handlers above look up
            // the item for the row as it is currently bound.
            testimonialHolder.actionButton.setTag(position);
            testimonialHolder.bodyText.setTag(position);
            testimonialHolder.card.setOnClickListener(this);
            testimonialHolder.actionButton.setOnClickListener(this);
            testimonialHolder.bodyText.setOnExpandStateChangeListener(this);
        }
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    public static class TestimonialViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView image;
        public ImageView customerPhoto;
        public TextView nameText, sourceText, variantText;
        public ExpandableTextView bodyText;
        public Button actionButton;
        public LinearLayout variantRow;

        public TestimonialViewHolder(View v) {
            super(v);
            card = (CardView) v.findViewById(ResourceIdsPrimary.testimonial_card);
            image = (ImageView) v.findViewById(ResourceIdsPrimary.testimonial_card_image);
            customerPhoto = (ImageView) v.findViewById(ResourceIdsPrimary.testimonial_card_photo);
            nameText = (TextView) v.findViewById(ResourceIdsPrimary.testimonial_card_name);
            sourceText = (TextView) v.findViewById(ResourceIdsPrimary.testimonial_card_source);
            variantText = (TextView) v.findViewById(ResourceIdsPrimary.testimonial_card_variant);
            bodyText = (ExpandableTextView) v.findViewById(ResourceIdsPrimary.testimonial_card_body);
            actionButton = (Button) v.findViewById(ResourceIdsPrimary.testimonial_card_action);
            variantRow = (LinearLayout) v.findViewById(ResourceIdsPrimary.testimonial_card_variant_row);

            // Underline button text
            Button testimonialSwipe = (Button) v
                    .findViewById(ResourceIdsPrimary.testimonial_card_swipe);
            // The underline is added once when the holder is created; paint flags stay on the view
            // when it is rebound.
            testimonialSwipe.setPaintFlags(testimonialSwipe.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public interface TestimonialActionListener {
        void onExpandToggle(Testimonial item, boolean isExpanded);
        void onOpenTestimonial(Testimonial item, boolean isActionClicked);
    }
}
