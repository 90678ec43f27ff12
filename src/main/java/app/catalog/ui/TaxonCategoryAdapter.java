/*
 * Shows the sub-category cards of one parent taxon and serves as the nested grid adapter inside
 * CategoryAdapter. Each card shows the category image, taxon name and text, and its tag holds the
 * sub-category's Taxon. One shared click listener reads that tag, passes the deeplink and
 * permalink to TaxonListener, tracks the click under the parent and child names joined by an
 * underscore, and calls FontLoader.setSource with "Explore". getTaxonId exposes the parent's id so
 * CategoryAdapter can decide whether a recycled grid can keep this adapter.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.callbacks.TaxonListener;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.util.FontLoader;

import com.calvitra.catalog.data.taxon.Category;
import com.calvitra.catalog.data.taxon.Taxon;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class TaxonCategoryAdapter extends RecyclerView.Adapter {

    /**
     * The parent taxon; its name prefixes every tracked click and its id is what getTaxonId
     * returns.
     */
    private Taxon taxon;
    private List categories;
    private Context context;
    private TaxonListener listener;
    private RequestManager imageLoader;

    public static class TaxonCardHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView description;
        public CardView card;

        public TaxonCardHolder(View view) {
            super(view);

            image = view.findViewById(ResourceIdsPrimary.taxon_image);
            name = view.findViewById(ResourceIdsPrimary.taxon_name);
            description =  view.findViewById(ResourceIdsPrimary.taxon_description);
            card = view.findViewById(ResourceIdsPrimary.taxon_card);
        }
    }

    public TaxonCategoryAdapter(RequestManager imageLoader, Context context, Taxon taxon, List categories, TaxonListener listener) {
        this.context = context;
        this.taxon = taxon;
        this.categories = categories;
        this.listener = listener;
        this.imageLoader = imageLoader;
    }

    /**
     * Compared by CategoryAdapter against the bound category's taxon id when a row is reused.
     */
    public int getTaxonId() {
        return taxon.getId();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This local taxon is the tapped sub-category and hides the parent field, so the
            // parent is reached through TaxonCategoryAdapter.this below.
            Taxon taxon = (Taxon) v.getTag();
            listener.onTextPair(taxon.getDeeplink(), taxon.getPermalink());
            // For example, parent "Home" and child "Lamps" are tracked as "Home_Lamps".
            AnalyticsTracker.trackCategoryClick(TaxonCategoryAdapter.this.taxon.getName() + "_" + taxon.getName());
            FontLoader.setSource("Explore");
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is only one view type, so viewType is not checked.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_taxon_category_card, parent, false);
        return new TaxonCardHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TaxonCardHolder cardHolder = (TaxonCardHolder)holder;
        Category category = (Category) categories.get(position);

        AppUtils.loadImage(this.imageLoader, context, category.getImageUrl(), cardHolder.image);

        cardHolder.name.setText(category.getTaxon().getName());
        cardHolder.description.setText(category.getText());
        // The card's tag is the sub-category's Taxon that clickListener casts back on tap.
        cardHolder.card.setTag(category.getTaxon());
        cardHolder.card.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        // One card per sub-category; the list passed in must not be null.
        return categories.size();
    }
}
