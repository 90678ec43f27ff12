/*
 * Shows recommended bundles as rows of image, title and product count, and turns a tap on a row
 * into a BundleHolder event posted to SingletonRegistry. Callers append data through addBundles,
 * and each append redraws the whole list. onBindViewHolder fills a row and stores that row's
 * RecommendedBundle as the container's tag. The one shared click listener reads the bundle back
 * from that tag, so a click always reports the bundle most recently bound to the row.
 */
package app.bundles;

import com.bumptech.glide.RequestManager;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.dynamicbundling.model.RecommendedBundle;
import com.calvitra.catalog.views.FontedTextView;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppUtils;
import app.analytics.SingletonRegistry;

public class BundleAdapter extends RecyclerView.Adapter {
    /**
     * Glide request manager that AppUtils.loadImage uses for every row image; it is supplied by
     * the owner so image loads follow that owner's lifecycle.
     */
    private RequestManager imageLoader;
    /**
     * Raw list of RecommendedBundle objects; onBindViewHolder and getItemCount read it by
     * position.
     */
    private List bundles;
    private Context context;

    /**
     * A single instance serves all rows because the bundle comes from the clicked view's tag and
     * not from a captured position.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {
            RecommendedBundle recommendedBundle = (RecommendedBundle) view.getTag();
            SingletonRegistry.getRegistry().post(new SingletonRegistry.BundleHolder(recommendedBundle));
        }
    };

    public BundleAdapter(RequestManager imageLoader, Context context) {
        this.imageLoader = imageLoader;
        this.context = context;
        bundles = new ArrayList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_bundle, parent, false);
        return new BundleViewHolder(view);
    }

    /**
     * Appends and never clears, so passing the same list twice shows each bundle twice;
     * notifyDataSetChanged rebinds every row, not only the new ones.
     */
    public void addBundles(List bundleList) {
        bundles.addAll(bundleList);
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so an item's id changes if rows before it change.
        return position;
    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        BundleViewHolder holder = (BundleViewHolder) mHolder;
        RecommendedBundle bundle = (RecommendedBundle) bundles.get(position);
        AppUtils.loadImage(imageLoader, context, bundle.getImageUrl(), holder.imageView);
        holder.titleView.setText(context.getString(StringRes.bundle_name_format, bundle.getName()));
        holder.countView.setText(context.getString(StringRes.bundle_product_count_format, bundle.getProductCount()));
        // The tag is set on the same container that gets the listener, which lets onClick cast
        // view.getTag() straight to RecommendedBundle.
        holder.container.setOnClickListener(clickListener);
        holder.container.setTag(bundles.get(position));
    }


    public static class BundleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView imageView;
        private FontedTextView titleView;
        private FontedTextView countView;

        public BundleViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(ResourceIdsPrimary.bundle_item_container);
            titleView = (FontedTextView) view.findViewById(ResourceIdsPrimary.bundle_item_name);
            countView = (FontedTextView) view.findViewById(ResourceIdsPrimary.bundle_item_product_count);
            imageView = (ImageView) view.findViewById(ResourceIdsPrimary.bundle_item_image);
        }
    }

}
