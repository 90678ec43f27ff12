/*
 * Shows one customer testimonial in a full-width dialog: bordered customer photo, name, source,
 * HTML text, and the product image and variant name. onCreateDialog reads the testimonial from the
 * arguments, inflates and binds the views, loads both images with Glide through AppUtils and wraps
 * the view in a title-less Dialog. Tapping the container opens product details for the first
 * variant, and the close text dismisses the dialog.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.analytics.AppUtils;
import com.bumptech.glide.Glide;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.StyleRes;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.data.home.Testimonial;
import com.calvitra.catalog.views.CircularImageView;

public class TestimonialDialog extends DialogFragment {

    /**
     * Set from the arguments in onCreateDialog; ProductOpenListener reads it at click time.
     */
    private Testimonial testimonial;

    private CircularImageView customerImage = null;
    private TextView customerNameView = null;
    private TextView sourceView = null;
    private ImageView productImageView = null;
    private TextView variantView = null;
    private TextView priceView = null;
    private TextView textView = null;
    private TextView closeButton = null;
    private LinearLayout containerLayout = null;

    /**
     * Simple class name, set in onCreate.
     */
    public String className;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
    }

    /**
     * Stored as a Parcelable argument under arg_testimonial, so it is restored with the fragment.
     */
    public static TestimonialDialog newInstance(Testimonial testimonial) {

        TestimonialDialog dialog = new TestimonialDialog();

        Bundle args = new Bundle();
        args.putParcelable("arg_testimonial", testimonial);
        dialog.setArguments(args);
        return dialog;
    }

    class ProductOpenListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Returns without navigating when there is no testimonial or no variant, so such a
            // testimonial ignores taps.
            if (testimonial == null || testimonial.getVariants() == null
                    || testimonial.getVariants().size() <= 0) {
                return;
            }

            // Only the first variant is opened; the referrer comes from a string resource and the
            // last argument is false.
            Testimonial.Variant variant = testimonial.getVariants().get(0);
            ProductDetailsActivity.startById(
                    getActivity(),
                    variant.getProductId(),
                    variant.getVariantId(),
                    variant.getSku(),
                    getString(StringRes.testimonialReferrer),
                    false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        testimonial = (Testimonial) getArguments().getParcelable("arg_testimonial");

        // Inflated without a parent because the view becomes the content of a new Dialog below.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.dialogTestimonial, null);

        containerLayout = (LinearLayout) view.findViewById(ResourceIdsPrimary.testimonialContainer);
        customerImage = (CircularImageView) view.findViewById(ResourceIdsPrimary.customerPhoto);
        customerNameView = (TextView) view.findViewById(ResourceIdsPrimary.customerName);
        sourceView = (TextView) view.findViewById(ResourceIdsPrimary.testimonialSource);
        productImageView = (ImageView) view.findViewById(ResourceIdsPrimary.testimonialProductImage);
        variantView = (TextView) view.findViewById(ResourceIdsPrimary.testimonialVariantName);
        priceView = (TextView) view.findViewById(ResourceIdsPrimary.testimonialViewProduct);
        textView = (TextView) view.findViewById(ResourceIdsPrimary.testimonialText);
        closeButton = (TextView) view.findViewById(ResourceIdsPrimary.testimonialClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        containerLayout.setOnClickListener(new ProductOpenListener());

        // getDimension returns pixels as a float, which the cast truncates; for example 2.75
        // becomes 2.
        float borderDimen = getActivity().getResources().getDimension(DimenRes.customerPhotoBorderWidth);
        int borderColor = getActivity().getResources().getColor(ColorRes.customerPhotoBorder);
        customerImage.setBorderWidth((int) borderDimen);
        customerImage.setBorderColor(borderColor);

        // The customer photo falls back to a placeholder drawable on error, while the product
        // image below uses no placeholder.
        AppUtils.loadImageWithError(
                Glide.with(getActivity()),
                getContext(),
                testimonial.getCustomerPhoto(),
                customerImage,
                DrawableIds.customerPhotoPlaceholder);

        // Without variants both the variant name and the view-product text are hidden; otherwise
        // the first variant's name is shown.
        if (testimonial.getVariants() == null || testimonial.getVariants().size() == 0) {
            variantView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else {
            variantView.setText(testimonial.getVariants().get(0).getVariantName());
        }

        AppUtils.loadImageNoPlaceholder(
                Glide.with(getActivity()),
                getContext(),
                testimonial.getImageSmall(),
                productImageView);

        // Upper-cased using the default locale.
        customerNameView.setText(testimonial.getCustomerName().toUpperCase());
        // The source is inserted into a format string resource.
        sourceView.setText(getActivity().getResources().getString(StringRes.testimonialSourceFormat, testimonial.getSource()));
        textView.setText(Html.fromHtml(testimonial.getText()));
        Dialog dialog = new Dialog(getActivity(), StyleRes.fullWidthDialog);

        // The no-title feature is requested before setContentView, as Android requires for window
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
