/*
 * Lists customer testimonials, with an optional loading footer at the end. When loading is true,
 * getItemCount adds one slot and getItemViewType marks the last slot as type 1, which
 * onCreateViewHolder inflates as the footer; every other slot binds a Testimonial. Binding stores
 * the position as the tag on the text, the container and the view-product label. The adapter's own
 * onClick maps the clicked view's id to an action string and passes it, with that position, to
 * TestimonialActionListener, so setListener must be called before those views can be clicked.
 */
package app.catalog.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.data.home.Testimonial;
import com.calvitra.catalog.views.CircularImageView;
import com.calvitra.catalog.views.EllipsizedTextView;
import com.calvitra.catalog.views.FontedTextView;

import java.util.List;

public class TestimonialAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Obtained once in the constructor from the given context and reused for every row.
     */
    private LayoutInflater inflater = null;

    private TestimonialActionListener listener = null;

    private List testimonials = null;

    private Context context = null;

    /**
     * When true, one footer row is appended; the setter does not notify, so the caller must
     * refresh the list after toggling it.
     */
    private boolean loading = false;

    public void setLoading(boolean loading) {

        this.loading = loading;
    }

    public boolean isLoading() {

        return this.loading;
    }


    public TestimonialAdapter2(Context context, List testimonials) {

        this.context = context;
        this.testimonials = testimonials;
        inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(TestimonialActionListener listener) {

        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // For example, 10 testimonials with loading on gives 11 items, and position 10 is the
        // footer.
        return loading ? testimonials.size() + 1 : testimonials.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The footer has no views to bind, so onBindViewHolder skips it.
     */
    public static class LoadingHolder extends RecyclerView.ViewHolder {

        public LoadingHolder(View view) {
            super(view);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // 1: loading footer shown as the last item, 2: testimonial
        if(loading && position == getItemCount() - 1) {

            return 1;
        }

        return 2;
    }

    public static class TestimonialHolder extends RecyclerView.ViewHolder {

        private CircularImageView customerPhoto = null;
        private TextView customerName = null;
        private TextView source = null;
        private ImageView imageSmall = null;
        private EllipsizedTextView text = null;
        private TextView variantLabel = null;

        private EllipsizedTextView variantName = null;
        private LinearLayout container = null;

        private FontedTextView textLabel = null;

        public TestimonialHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(ResourceIdsPrimary.main_product_container);
            customerPhoto = (CircularImageView) view.findViewById(ResourceIdsPrimary.customer_photo);
            // Border colour and width are set once at creation and shared by every testimonial
            // this holder later shows.
            customerPhoto.setBorderColor(view.getContext().getResources().getColor(ColorRes.customer_photo_border));
            customerPhoto.setBorderWidth((int)view.getContext().getResources().getDimension(DimenRes.customer_photo_border_width));
            customerName = (TextView) view.findViewById(ResourceIdsPrimary.customer_name);
            source = (TextView) view.findViewById(ResourceIdsPrimary.testimonial_source);
            imageSmall = (ImageView) view.findViewById(ResourceIdsPrimary.testimonial_image);
            variantName = (EllipsizedTextView) view.findViewById(ResourceIdsPrimary.variant_name);
            // The variant name is capped at two lines with no "view more"; the testimonial text
            // keeps "view more" enabled.
            variantName.setShowViewMore(false);
            variantName.setMaxLines(2);
            variantLabel = (TextView) view.findViewById(ResourceIdsPrimary.view_product);
            text = (EllipsizedTextView) view.findViewById(ResourceIdsPrimary.testimonial_text);
            text.setShowViewMore(true);
            textLabel = (FontedTextView) view.findViewById(ResourceIdsPrimary.testimonial_text_label);
        }
    }

    @Override
    public void onClick(View v) {

        String tag = "";
        // The tag is the Integer position stored in onBindViewHolder on the three clickable views.
        int position = (Integer)v.getTag();
        int id = v.getId();

        // Each clickable view id maps to a fixed action string; any other id returns without
        // calling the listener.
        if(id == ResourceIdsPrimary.testimonial_text) {

            tag = "cust_testimonial_view_more";
        } else if(id == ResourceIdsPrimary.main_product_container) {

            tag = "main_product_container";
        } else if(id == ResourceIdsPrimary.view_product) {

            tag = "cust_testimonial_view_product";
        } else {

            return;
        }

        listener.onTestimonialAction(position, tag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof TestimonialHolder) {

            TestimonialHolder testimonialHolder = (TestimonialHolder) holder;
            // Tags are set before the null check, so they always match the current position.
            testimonialHolder.text.setTag(position);
            testimonialHolder.container.setTag(position);
            testimonialHolder.variantLabel.setTag(position);

            Testimonial testimonial = (Testimonial) testimonials.get(position);
            // A null entry stops binding here, before images, texts and click listeners are set.
            if(testimonial == null) {
                return;
            }

            // Both images load as bitmaps with SOURCE disk caching, which caches the downloaded
            // source data.
            Glide.with(context).load(testimonial.getCustomerPhoto()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(testimonialHolder.customerPhoto);
            Glide.with(context).load(testimonial.getImageSmall()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(testimonialHolder.imageSmall);

            // A null name clears the previous text.
            if(testimonial.getCustomerName() != null) {

                testimonialHolder.customerName.setText(testimonial.getCustomerName().toUpperCase());
            } else {
                testimonialHolder.customerName.setText("");
            }

            // The source text is formatted into the testimonial_source string resource.
            testimonialHolder.source.setText(context.getResources().getString(StringRes.testimonial_source, testimonial.getSource()));

            // Without variants, the variant views are hidden and the text gets 7 lines. Otherwise
            // only the first variant's name is shown and the text is cut to 3 lines to leave room.
            if(testimonial.getVariants() == null || testimonial.getVariants().size() == 0) {

                testimonialHolder.variantLabel.setVisibility(View.GONE);
                testimonialHolder.variantName.setVisibility(View.GONE);
                testimonialHolder.text.setMaxLines(7);
            } else {

                if(testimonial.getVariants().get(0).getVariantName() != null) {

                    testimonialHolder.variantName.setText(testimonial.getVariants().get(0).getVariantName());
                } else {
                    testimonialHolder.variantName.setText("");
                }
                testimonialHolder.text.setMaxLines(3);
                testimonialHolder.variantName.setVisibility(View.VISIBLE);
                testimonialHolder.variantLabel.setVisibility(View.VISIBLE);
            }

            // Reset on every bind so a recycled holder always offers "view more".
            testimonialHolder.text.setShowViewMore(true);

            String text = testimonial.getText();

            // TextUtils.isEmpty is true for null as well as "", so a missing text hides both the
            // text and its label.
            if(!TextUtils.isEmpty(text)) {

                // The text is parsed as HTML, so markup in it is rendered as formatting.
                testimonialHolder.text.setText(Html.fromHtml(text));
                testimonialHolder.text.setVisibility(View.VISIBLE);
                testimonialHolder.textLabel.setVisibility(View.VISIBLE);


            } else {

                testimonialHolder.textLabel.setVisibility(View.GONE);
                testimonialHolder.text.setVisibility(View.GONE);
            }


            // All three clickable views route to this adapter's onClick, which tells them apart by
            // view id.
            testimonialHolder.container.setOnClickListener(this);
            testimonialHolder.text.setOnClickListener(this);
            testimonialHolder.variantLabel.setOnClickListener(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 1) {

            return new LoadingHolder(inflater.inflate(LayoutRes.loading_footer, parent, false));
        }

        View view = inflater.inflate(LayoutRes.testimonial_item, parent, false);
        return new TestimonialHolder(view);
    }

    /**
     * contentType is one of the three strings chosen in onClick.
     */
    public interface TestimonialActionListener {

        public void onTestimonialAction(int position, String contentType);
    }
}
