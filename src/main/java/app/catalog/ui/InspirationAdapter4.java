/*
 * Shows inspiration cards in a RecyclerView on top of BaseLoadMoreAdapter, which gets the content
 * count, view type and holders from the hooks overridden here. Every content row uses view type 5
 * and one card layout. Binding fills the image, title, relative date and call-to-action button. It
 * also stores the row position as a tag on the card and on the button. The shared click listener
 * reads that tag back, looks up the item and reports it to the callback.
 */
package app.catalog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import com.bumptech.glide.RequestManager;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.api2.model.Inspiration;

import java.util.List;

public class InspirationAdapter4 extends BaseLoadMoreAdapter {
    private RequestManager requestManager;

    private Context context;

    private List inspirations;

    /**
     * Card image height in pixels, computed once from the screen width so every card gets the same
     * height.
     */
    private int imageHeight = 0;

    private InspirationAdapter2.InspirationActionListener callback;

    public InspirationAdapter4(RequestManager requestManager, Context context, List inspirations,
            InspirationAdapter2.InspirationActionListener callback) {
        this.requestManager = requestManager;
        this.context = context;
        this.inspirations = inspirations;
        // The usable width is the screen width minus the left and right padding, divided by 1.35.
        // For a 1080 px screen and 24 px padding this is (1080 - 48) / 1.35 = 764.4, which is
        // truncated to 764 px.
        imageHeight = (int) ((int) (AppUtils.getScreenWidth(context) - 2 * context.getResources()
                .getDimension(DimenRes.screen_left_right_padding)) / 1.35f);
        this.callback = callback;
    }

    @Override
    protected int getContentCount() {
        return inspirations.size();
    }

    @Override
    protected int getContentViewType(int position) {
        // Every content row gets this one type. createContentViewHolder only handles type 5, so
        // changing this value without changing that switch would make it return null.
        return 5;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 5:
                return new InspirationViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                    LayoutRes.layout_inspiration_card_2, parent, false));
        }
        // Reached only for a view type other than 5.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of other types are left untouched. The position is used directly as an index
        // into the inspirations list.
        if (viewHolder instanceof InspirationViewHolder) {
            Inspiration inspiration = (Inspiration) inspirations.get(position);
            InspirationViewHolder inspirationViewHolder = (InspirationViewHolder) viewHolder;

            AppUtils.loadImage(requestManager, context, inspiration.getImage().getUrl(),
                    inspirationViewHolder.image);

            ViewGroup.LayoutParams layoutParams = inspirationViewHolder.image.getLayoutParams();
            // The height is forced on every bind, so recycled holders get the precomputed height
            // whatever the layout declares.
            layoutParams.height = imageHeight;
            inspirationViewHolder.image.setLayoutParams(layoutParams);

            // The button is shown only when the item has call-to-action text; its label is not set
            // here.
            if (TextUtils.isEmpty(inspiration.getCta())) {
                inspirationViewHolder.button.setVisibility(View.GONE);
            } else {
                inspirationViewHolder.button.setVisibility(View.VISIBLE);
            }

            String title = inspiration.getTitle();
            if (TextUtils.isEmpty(title)) {
                inspirationViewHolder.title.setVisibility(View.GONE);
            } else {
                inspirationViewHolder.title.setText(title);
                inspirationViewHolder.title.setVisibility(View.VISIBLE);
            }

            // The published time is in seconds and is scaled to milliseconds. If the formatter
            // returns "invalid_timestamp", the date view is hidden rather than showing that text.
            String date = AppUtils.formatRelativeTime(inspiration.getPublishedAt() * 1000L);
            if ("invalid_timestamp".equals(date)) {
                inspirationViewHolder.date.setVisibility(View.GONE);
            } else {
                inspirationViewHolder.date.setText(date);
                inspirationViewHolder.date.setVisibility(View.VISIBLE);
            }

            // Tags are refreshed on every bind, so a recycled holder reports its current position
            // when clicked.
            inspirationViewHolder.container.setTag(position);
            inspirationViewHolder.button.setTag(position);

            inspirationViewHolder.container.setOnClickListener(onItemClickListener);
            // The card and the button share one listener, so both lead to the same onCardClick
            // call.
            inspirationViewHolder.button.setOnClickListener(onItemClickListener);

        }
    }

    /**
     * Holds the card's child views, looked up once when the holder is created.
     */
    public static class InspirationViewHolder extends RecyclerView.ViewHolder {
        public View container;

        public ImageView image;

        public TextView title;

        public TextView date;

        public Button button;

        public InspirationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIdsPrimary.container);
            image = (ImageView) itemView.findViewById(ResourceIdsPrimary.image);
            title = (TextView) itemView.findViewById(ResourceIdsPrimary.title);
            date = (TextView) itemView.findViewById(ResourceIdsPrimary.text_inspiration_date);
            button = (Button) itemView.findViewById(ResourceIdsPrimary.button);
        }
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be the Integer position set in onBindViewHolder.
            int position = (Integer) v.getTag();
            Inspiration inspiration = (Inspiration) inspirations.get(position);
            callback.onCardClick(inspiration, position);
        }
    };
}
