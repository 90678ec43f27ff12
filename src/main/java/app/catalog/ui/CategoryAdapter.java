/*
 * Shows a list of categories in two row shapes: a category whose sub-category list is non-null
 * becomes a titled two-column nested grid backed by a TaxonCategoryAdapter, and any other category
 * becomes a tappable card with title and text. getContentViewType picks the shape (1 or 2),
 * createContentViewHolder inflates the matching layout, and onBindViewHolder fills it, all
 * indexing the same categories list. Card taps share one listener that reads the Taxon stored as
 * the card's tag, passes its deeplink and permalink to the TaxonListener, then logs the click and
 * calls FontLoader.setSource with "Explore".
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.callbacks.TaxonListener;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.util.FontLoader;

import com.calvitra.catalog.data.taxon.Category;
import com.calvitra.catalog.data.taxon.Taxon;
import com.calvitra.catalog.views.FixedHeightGridLayoutManager;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class CategoryAdapter extends BaseLoadMoreAdapter {

    /**
     * Raw list whose elements are cast to Category at each use; its size is the content count.
     */
    private List categories;
    private Context context;
    private TaxonListener listener;
    private RequestManager imageLoader;


    public static class NestedListHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView nestedList;

        public NestedListHolder(View view) {
            super(view);

            title = view.findViewById(ResourceIdsPrimary.category_title);

            nestedList = view.findViewById(ResourceIdsPrimary.category_list);
            // Nested scrolling is turned off so the inner grid does not scroll on its own inside
            // the outer list.
            nestedList.setNestedScrollingEnabled(false);
            nestedList.setLayoutManager(new FixedHeightGridLayoutManager(view.getContext(), 2));
        }
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;
        public CardView card;

        public CategoryHolder(View view) {
            super(view);
            title = view.findViewById(ResourceIdsPrimary.category_title);
            description = view.findViewById(ResourceIdsPrimary.category_description);
            card = view.findViewById(ResourceIdsPrimary.category_card);
        }
    }

    public CategoryAdapter(RequestManager imageLoader, Context context, List categories, TaxonListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.imageLoader = imageLoader;
    }


    /**
     * One listener for every card; it depends on onBindViewHolder having set the card's tag to a
     * Taxon, otherwise the cast fails.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Taxon taxon = (Taxon) v.getTag();
            listener.onTextPair(taxon.getDeeplink(), taxon.getPermalink());
            AnalyticsTracker.trackCategoryClick(taxon.getName());
            FontLoader.setSource("Explore");
        }
    };

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {

        // Type 1 gets the nested grid layout; any other value falls through to the plain card.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_category_nested_list, parent, false);
            return new NestedListHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_category_card, parent, false);
            return new CategoryHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Category category = (Category) categories.get(position);

        if (getItemViewType(position) == 1) {

            NestedListHolder nestedHolder = (NestedListHolder)holder;
            nestedHolder.title.setText(category.getTaxon().getName());

            // Only replace the nested adapter when it shows a different taxon
            TaxonCategoryAdapter adapter = (TaxonCategoryAdapter) nestedHolder.nestedList.getAdapter();
            // A recycled holder keeps the adapter it was last given, so when the taxon id matches,
            // the existing nested grid is reused instead of being rebuilt.
            if (adapter == null || adapter.getTaxonId() != category.getTaxon().getId()) {
                adapter = new TaxonCategoryAdapter(imageLoader, context, category.getTaxon(), category.getCategories(), listener);
                nestedHolder.nestedList.setAdapter(adapter);
            }

        } else {

            CategoryHolder categoryHolder = (CategoryHolder)holder;
            categoryHolder.title.setText(category.getTaxon().getName());
            categoryHolder.description.setText(category.getText());
            // This tag is what clickListener reads back when the card is tapped.
            categoryHolder.card.setTag(category.getTaxon());
            categoryHolder.card.setOnClickListener(clickListener);

        }

    }

    @Override
    protected int getContentViewType(int position) {
        Category category = (Category) categories.get(position);
        // Only null counts as "no sub-categories": an empty but non-null list still gives type 1
        // and an empty nested grid.
        if (category.getCategories() != null)
            return 1;
        else
            return 2;

    }

    @Override
    protected int getContentCount() {
        // The category list itself; it must not be null.
        return categories.size();
    }
}
