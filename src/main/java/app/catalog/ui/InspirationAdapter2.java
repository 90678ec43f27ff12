/*
 * Shows a list of Inspiration items as cards, image banners or a single empty-state prompt, and a
 * source string decides which like, creator, status and delete controls appear. getContentCount
 * and getContentViewType map each position to content type 1, 2, 3, 4 or 7,
 * createContentViewHolder inflates the matching layout, and onBindViewHolder fills it, with
 * bindCard doing the work shared by all card types. Clicks go through three shared listeners that
 * find their item from the clicked view's tag, so binding must set the tags. Every user action is
 * forwarded to the InspirationActionListener given to the constructor.
 */
package app.catalog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.LikeView;

import java.util.List;

import com.bumptech.glide.RequestManager;
import app.util.FontLoader;

public class InspirationAdapter2 extends BaseLoadMoreAdapter {

    /**
     * Selects the list's behaviour: the code compares it with "created_inspirations",
     * "liked_inspirations" and "whats_new", and an empty value turns off the empty-state row.
     */
    private String source;
    /**
     * Holds the caller's list reference, which is read by position on every count, bind and click.
     */
    private List inspirations;
    private Context context;
    private RequestManager imageLoader;
    /**
     * Checked once in the constructor, so the WhatsApp share button keeps this visibility for the
     * adapter's whole life.
     */
    private boolean whatsAppInstalled = false;
    /**
     * Pixel height given to every card image, computed once from the screen width.
     */
    private int imageHeight = 0;
    private InspirationActionListener actionListener;

    public InspirationAdapter2(RequestManager loader, Context context, List inspirations, String source, InspirationActionListener listener) {
        super();

        if (AppUtils.isPackageInstalled(context, "com.whatsapp")) {
            whatsAppInstalled = true;
        }
        this.context = context;
        this.imageLoader = loader;
        this.inspirations = inspirations;
        this.source = source;

        // Will be using a 1.35 aspect ratio
        int width = (int) (AppUtils.getScreenWidth(context) - 2 * context.getResources().getDimension(DimenRes.card_margin));
        // With a 1080 px screen and a 24 px card margin, the width is 1080 - 48 = 1032 and the
        // height is (int)(1032 / 1.35) = 764.
        imageHeight = (int) (width / 1.35f);

        this.actionListener = listener;
    }

    /**
     * Shared by card containers, CTA buttons, share buttons, banners and the footer action text;
     * each of these views must carry its Integer adapter position as its tag, and that position is
     * also used to fetch the item from the list.
     */
    private View.OnClickListener onCardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            Inspiration inspiration = (Inspiration) inspirations.get(position);

            int id = view.getId();
            // Any of the container or CTA ids, for cards and for banners, opens the item.
            if (id == ResourceIdsPrimary.card_container || id == ResourceIdsPrimary.button_cta || id == ResourceIdsPrimary.banner_container || id == ResourceIdsPrimary.banner_cta || id == ResourceIdsPrimary.single_banner_container || id == ResourceIdsPrimary.single_banner_cta) {
                actionListener.onCardClick(inspiration, position);
            } else if (id == ResourceIdsPrimary.button_share) {
                actionListener.onShare(ShareType.GENERAL, inspiration);
            } else if (id == ResourceIdsPrimary.button_share_whatsapp) {
                actionListener.onShare(ShareType.WHATS_APP, inspiration);
            } else if (id == ResourceIdsPrimary.button_share_facebook) {
                actionListener.onShare(ShareType.FACEBOOK, inspiration);
            } else if (id == ResourceIdsPrimary.text_delete) {
                actionListener.onDelete(inspiration);
            }
        }
    };

    /**
     * Used only by the empty-state button, whose tag is the source string, so the callback learns
     * which empty list the action came from.
     */
    private View.OnClickListener onTagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String source = (String) view.getTag();
            if (actionListener != null)
                actionListener.onEmptyStateAction(source);
        }
    };

    /**
     * The tag here is the Inspiration itself, not a position. The view's liked state is flipped
     * first and the new state is then reported, so the listener receives the value now on screen.
     */
    private View.OnClickListener onLikeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Inspiration inspiration = (Inspiration) view.getTag();

            LikeView viewLikeContainer = (LikeView) view;
            if (!viewLikeContainer.isLiked()) {
                viewLikeContainer.setLiked(true);
                actionListener.onLikeChanged(inspiration, true);
            } else {
                viewLikeContainer.setLiked(false);
                actionListener.onLikeChanged(inspiration, false);
            }
        }
    };

    /**
     * Returns false for created items in "Pending Review" or "Draft" status; otherwise returns
     * true when the item is liked locally or has at least one like. For example, a published item
     * with 0 likes that the user liked locally returns true.
     */
    private boolean shouldShowLike(Inspiration inspiration) {
        boolean showLike = true;

        // Sources other than the created list, and items with no status, keep showLike true.
        if (!TextUtils.isEmpty(source) && source.equals("created_inspirations") && !TextUtils.isEmpty(inspiration.getStatus())) {
            if(inspiration.getStatus().equals("Pending Review")
                    || inspiration.getStatus().equals("Draft")) {
                showLike = false;
            }
        }

        if (showLike && FontLoader.isLikedLocally(context.getApplicationContext(), inspiration.getId())) {
            return true;
        }

        return (showLike && inspiration.getLikes().getLikeCount() > 0);
    }

    private void bindCard(InspirationCardViewHolder holder, Inspiration inspiration, int position) {
        //Set the image height first
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = imageHeight;
        holder.image.setLayoutParams(params);
        AppUtils.loadImage(imageLoader, context, inspiration.getImage().getUrl(), holder.image);

        //Set the title
        holder.titleText.setText(inspiration.getTitle());

        //Set the CTA
        //Show the button
        if (TextUtils.isEmpty(inspiration.getCta())) {
            // If no CTA, fall back to the default CTA text
            holder.ctaButton.setText(context.getString(StringRes.default_cta));
        } else {
            holder.ctaButton.setText(inspiration.getCta());
        }

        //Set the creator name
        //Hide it for the hidden-creator marker
        if ("DoNotShow@UL123".equals(inspiration.getCreator().getCreatorName())) {
            holder.creatorNameText.setVisibility(View.GONE);
            holder.creatorDivider.setVisibility(View.GONE);
        } else {
            // An empty or null name hides the name but keeps the divider.
            if (TextUtils.isEmpty(inspiration.getCreator().getCreatorName())) {
                holder.creatorNameText.setVisibility(View.GONE);
                holder.creatorDivider.setVisibility(View.VISIBLE);
            } else {
                 // In the created list the name stays hidden even when it is set.
                 if(!TextUtils.isEmpty(source) && source.equals("created_inspirations")) {
                    holder.creatorNameText.setVisibility(View.GONE);
                    holder.creatorDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.creatorNameText.setVisibility(View.VISIBLE);
                    holder.creatorDivider.setVisibility(View.VISIBLE);
                    // Displays the localized prefix, a space and then the name.
                    holder.creatorNameText.setText(context.getString(StringRes.creator_prefix) + " " + inspiration.getCreator().getCreatorName());
                }
            }
        }

        //Set the like and the like count view
        //Show the like for published
        if (TextUtils.isEmpty(source)) {
            holder.likeView.setVisibility(View.VISIBLE);
        } else if (source.equals("liked_inspirations")) {
            holder.likeView.setVisibility(View.VISIBLE);
        } else if (source.equals("created_inspirations")) {
            if(TextUtils.isEmpty(inspiration.getStatus())) {
                holder.likeView.setVisibility(View.GONE);
            } else if(inspiration.getStatus().equals("Promoted")) {
                holder.likeView.setVisibility(View.VISIBLE);
            } else if(inspiration.getStatus().equals("Published")) {
                holder.likeView.setVisibility(View.VISIBLE);
            } else {
                holder.likeView.setVisibility(View.GONE);
            }
        } else {
            holder.likeView.setVisibility(View.GONE);
        }

        // A local like adds one to the server count, so 4 likes plus a local like displays 5.
        int count = inspiration.getLikes().getLikeCount();
        if (FontLoader.isLikedLocally(context.getApplicationContext(), inspiration.getId()))
            count = count + 1;

        // The count text is controlled apart from the like view, so it can stay visible while
        // likeView is gone, for example for the "whats_new" source when the count is positive.
        if (!shouldShowLike(inspiration)) {
            holder.likeCountText.setVisibility(View.GONE);
        } else {
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(String.valueOf(count));
        }

        //Show WhatsApp sharing only if WhatsApp is installed
        if (whatsAppInstalled) {
            holder.shareWhatsAppButton.setVisibility(View.VISIBLE);
        } else {
            holder.shareWhatsAppButton.setVisibility(View.GONE);
        }

        //Set the actions and their corresponding tags
        holder.cardContainer.setTag(position);
        holder.likeView.setTag(inspiration);
        holder.shareGeneralButton.setTag(position);
        holder.shareWhatsAppButton.setTag(position);
        holder.shareFacebookButton.setTag(position);
        holder.ctaButton.setTag(position);
        holder.shareGeneralButton.setOnClickListener(onCardClickListener);
        holder.shareWhatsAppButton.setOnClickListener(onCardClickListener);
        holder.shareFacebookButton.setOnClickListener(onCardClickListener);
        // The liked state is set on every bind so a recycled LikeView does not keep the previous
        // item's state.
        holder.likeView.setLiked(FontLoader.isLiked(context, inspiration.getId()));
        holder.likeView.setOnClickListener(onLikeClickListener);
        holder.cardContainer.setOnClickListener(onCardClickListener);
        holder.ctaButton.setOnClickListener(onCardClickListener);
    }

    @Override
    protected int getContentCount() {
        // If no inspirations are set, add 1 to the item count.
        // This is to enable the empty state.
        if(inspirations.size() == 0 && !TextUtils.isEmpty(source)) {
            return 1;
        }

        return inspirations.size();
    }

    @Override
    protected int getContentViewType(int position) {
        // Display the empty-state prompt if there are no inspirations
        if(inspirations.size() == 0 && position == 0 && !TextUtils.isEmpty(source)) {
            // Type 4 is the empty-state prompt; it is only chosen while the list is empty, so the
            // lookup below always has a real item.
            return 4;
        }

        String type = ((Inspiration) inspirations.get(position)).getType();
        // A null type is turned into "" first, because a switch on a null String throws
        // NullPointerException; unknown and empty types fall back to type 1.
        if (TextUtils.isEmpty(type)) { type = ""; }
        switch (type) {
            case "contentType_Looks":
            case "contentType_QuabeTec":
                return 3;
            case "contentType_Blogs":
                return 2;
            case "contentType_WhatsNew":
                return 7;
        }
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Type 2 uses the blog layout with HeaderViewHolder, 3 the look layout with
        // FooterViewHolder, 4 the empty state, and 7 the image banner with ShowcaseAdapter's
        // holder.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_inspiration_blog, parent, false);
                return new HeaderViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_inspiration_look, parent, false);
                return new FooterViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_empty_state, parent, false);
                return new PromptViewHolder(view);
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_image_banner, parent, false);
                return new ShowcaseAdapter.ImageBannerHolder(view);
        }

        // Type 1 is the plain card with TitleViewHolder; any other type left here returns null.
        if (viewType != 1) {
            return null;
        }

        view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_inspiration, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, not on the view type; the base class's spacer and
        // progress holders match no branch and are left unbound.
        if (holder instanceof InspirationCardViewHolder) {
            Inspiration inspiration = (Inspiration) inspirations.get(position);
            bindCard((InspirationCardViewHolder) holder, inspiration, position);

            // After the shared binding, each card subtype adjusts only its own extra views.
            if(holder instanceof TitleViewHolder) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                if (TextUtils.isEmpty(inspiration.getTitle()))
                    titleHolder.titleContainer.setVisibility(View.GONE);
                else
                    titleHolder.titleContainer.setVisibility(View.VISIBLE);
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerHolder = (FooterViewHolder) holder;

                //Set the title
                if (TextUtils.isEmpty(inspiration.getTitle())) {
                    footerHolder.titleText.setVisibility(View.GONE);
                } else {
                    footerHolder.titleText.setVisibility(View.VISIBLE);
                }

                // Reads the visibility that bindCard just set on the creator name, so this has to
                // stay after the bindCard call.
                if (footerHolder.creatorNameText.getVisibility() == View.VISIBLE) {
                    footerHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.divider.setVisibility(View.GONE);
                }

                // The footer action text shows only in the created list, for items with no status
                // or with a status other than Published, Promoted or Pending Review (for example
                // "Draft").
                String status = inspiration.getStatus();
                if(TextUtils.isEmpty(source) || source.equals("liked_inspirations")) {
                    footerHolder.actionText.setVisibility(View.GONE);
                } else if(source.equals("created_inspirations")) {
                    if(TextUtils.isEmpty(inspiration.getStatus())) {
                        footerHolder.actionText.setVisibility(View.VISIBLE);
                    } else {
                        if(status.equals("Published")
                                || status.equals("Promoted")
                                || status.equals("Pending Review")) {
                            footerHolder.actionText.setVisibility(View.GONE);
                        } else {
                            footerHolder.actionText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    footerHolder.actionText.setVisibility(View.GONE);
                }
                // Tagged with the position like the other card controls; onCardClickListener maps
                // this view's id to onDelete.
                footerHolder.actionText.setOnClickListener(onCardClickListener);
                footerHolder.actionText.setTag(position);
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                //Set the header
                if (TextUtils.isEmpty(inspiration.getTitleHeader())) {
                    headerHolder.headerText.setVisibility(View.GONE);
                } else {
                    headerHolder.headerText.setText(inspiration.getTitleHeader());
                    headerHolder.headerText.setVisibility(View.VISIBLE);
                }

                //Set the date
                headerHolder.dateText.setText(AppUtils.formatDate(inspiration.getPublishedAt() * 1000L, "MMM d, yyyy"));
            }
        } else if (holder instanceof ShowcaseAdapter.ImageBannerHolder) {

            Inspiration inspiration = (Inspiration) inspirations.get(position);
            ShowcaseAdapter.ImageBannerHolder bannerHolder = (ShowcaseAdapter.ImageBannerHolder) holder;

            // A banner with no image hides its whole container and skips the rest of the binding,
            // including its tags and listeners.
            if (inspiration.getImage() == null) {
                bannerHolder.container.setVisibility(View.GONE);
                return;
            }

            AppUtils.loadImageWithError(imageLoader, context, inspiration.getImage().getUrl(), bannerHolder.image, DrawableIds.placeholder_banner);
            ViewGroup.LayoutParams params = bannerHolder.image.getLayoutParams();
            // The banner height comes from the item itself, not from the card aspect ratio.
            params.height = inspiration.getSingleImageBannerHeight();
            bannerHolder.image.setLayoutParams(params);

            if (TextUtils.isEmpty(inspiration.getTitle())) {
                bannerHolder.title.setVisibility(View.GONE);
            } else {
                bannerHolder.title.setVisibility(View.VISIBLE);
                bannerHolder.title.setText(AppUtils.capitalizeWords(inspiration.getTitle()));
            }

            if (TextUtils.isEmpty(inspiration.getCta())) {
                bannerHolder.cta.setVisibility(View.GONE);
            } else {
                bannerHolder.cta.setVisibility(View.VISIBLE);
                bannerHolder.cta.setText(inspiration.getCta());
            }

            // The container is shown again because a recycled holder may have been hidden by the
            // missing-image case above.
            bannerHolder.container.setVisibility(View.VISIBLE);
            bannerHolder.container.setOnClickListener(onCardClickListener);
            bannerHolder.cta.setOnClickListener(onCardClickListener);
            bannerHolder.container.setTag(position);
            bannerHolder.cta.setTag(position);
        } else if (holder instanceof PromptViewHolder) {
            PromptViewHolder promptHolder = (PromptViewHolder) holder;

            // Set the action button's tag and click listener
            promptHolder.actionButton.setTag(source);
            promptHolder.actionButton.setOnClickListener(onTagClickListener);

            // Only the liked list keeps the action button. The created list shows an icon and
            // message, and unknown sources hide the icon, the message and the button.
            if("created_inspirations".equals(source)) {
                promptHolder.icon.setImageResource(DrawableIds.ic_empty_created);
                promptHolder.messageText.setText(StringRes.empty_created_message);
                promptHolder.actionButton.setVisibility(View.GONE);
            } else if ("liked_inspirations".equals(source)) {
                promptHolder.icon.setImageResource(DrawableIds.ic_empty_liked);
                promptHolder.messageText.setText(StringRes.empty_liked_message);
                promptHolder.actionButton.setText(StringRes.empty_liked_action);
            } else if ("whats_new".equals(source)) {
                promptHolder.icon.setVisibility(View.GONE);
                promptHolder.messageText.setText(StringRes.empty_whats_new_message);
                promptHolder.actionButton.setVisibility(View.GONE);
            } else {
                promptHolder.icon.setVisibility(View.GONE);
                promptHolder.messageText.setVisibility(View.GONE);
                promptHolder.actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Base holder for the three card layouts; bindCard uses every field here, so each layout
     * inflated for types 1, 2 and 3 needs all of these ids.
     */
    public abstract static class InspirationCardViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout cardContainer;
        public ImageView image;
        public View creatorDivider;
        public TextView shareGeneralButton;
        public TextView shareWhatsAppButton;
        public TextView shareFacebookButton;
        public LikeView likeView;
        public FontedTextView likeCountText;
        public FontedTextView creatorNameText;
        public TextView titleText;
        public Button ctaButton;

        public InspirationCardViewHolder(View itemView) {
            super(itemView);
            cardContainer = (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.card_container);
            image = (ImageView) itemView.findViewById(ResourceIdsPrimary.image_card);
            creatorDivider = itemView.findViewById(ResourceIdsPrimary.divider_creator);
            shareGeneralButton = (TextView) itemView.findViewById(ResourceIdsPrimary.button_share);
            shareWhatsAppButton = (TextView) itemView.findViewById(ResourceIdsPrimary.button_share_whatsapp);
            shareFacebookButton = (TextView) itemView.findViewById(ResourceIdsPrimary.button_share_facebook);
            likeView = (LikeView) itemView.findViewById(ResourceIdsPrimary.like_view);
            likeCountText = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.text_like_count);
            creatorNameText = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.text_creator_name);
            titleText = (TextView) itemView.findViewById(ResourceIdsPrimary.text_card_title);
            ctaButton = (Button) itemView.findViewById(ResourceIdsPrimary.button_cta);
        }
    }

    public static class TitleViewHolder extends InspirationCardViewHolder {
        /**
         * Wraps the title; it is hidden when the item has no title.
         */
        public LinearLayout titleContainer;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleContainer = (LinearLayout) itemView.findViewById(ResourceIdsPrimary.title_container);
        }
    }

    public static class HeaderViewHolder extends InspirationCardViewHolder {
        /**
         * Header line, hidden when the item has no header text.
         */
        public TextView headerText;
        public TextView dateText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(ResourceIdsPrimary.text_header);
            dateText = (TextView) itemView.findViewById(ResourceIdsPrimary.text_date);
        }
    }

    public static class FooterViewHolder extends InspirationCardViewHolder {
        public View divider;
        /**
         * Bound to the text_delete view, whose click reaches onDelete.
         */
        public TextView actionText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(ResourceIdsPrimary.divider);
            actionText = (TextView) itemView.findViewById(ResourceIdsPrimary.text_delete);
        }
    }

    /**
     * Holder for the single empty-state row; its three views are set up according to the source.
     */
    public static class PromptViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView messageText;
        public Button actionButton;

        public PromptViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ResourceIdsPrimary.image_empty_icon);
            messageText = (TextView) itemView.findViewById(ResourceIdsPrimary.text_empty_message);
            actionButton = (Button) itemView.findViewById(ResourceIdsPrimary.button_empty_action);
        }
    }

    /**
     * Receives every user action from the adapter; onCardClick gets the adapter position that was
     * stored in the clicked view's tag.
     */
    public interface InspirationActionListener {
        void onCardClick(Inspiration inspiration, int position);
        void onShare(ShareType type, Inspiration inspiration);
        void onLikeChanged(Inspiration inspiration, boolean isLiked);
        void onDelete(Inspiration inspiration);
	    // Handle actions for empty states
	    void onEmptyStateAction(String action);
    }
}
