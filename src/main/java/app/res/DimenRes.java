/*
 * Exposes dimension resource ids from the app's R class as static fields. Each holds an id, which
 * must be resolved through resources, for example with getDimensionPixelSize, to get a size in
 * pixels. The fields are not final and are assigned when the class initializes.
 */
package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class DimenRes {
    public static int badge_text_size = R.dimen.badge_text_size;
    public static int card_margin = R.dimen.card_margin;
    public static int content_block_bottom_margin = R.dimen.content_block_bottom_margin;
    public static int content_block_horizontal_margin = R.dimen.content_block_horizontal_margin;
    public static int contentBlockMarginStart = R.dimen.contentBlockMarginStart;
    public static int contentBlockMarginTop = R.dimen.contentBlockMarginTop;
    /**
     * customer_photo_border_width and customerPhotoBorderWidth are separate dimension resources
     * despite their similar names.
     */
    public static int customer_photo_border_width = R.dimen.customer_photo_border_width;
    public static int customerPhotoBorderWidth = R.dimen.customerPhotoBorderWidth;
    public static int compact_swatch_size = R.dimen.compact_swatch_size;
    public static int compact_swatch_spacing = R.dimen.compact_swatch_spacing;
    public static int filter_bar_height = R.dimen.filter_bar_height;
    public static int game_margin = R.dimen.game_margin;
    public static int grid_item_spacing = R.dimen.grid_item_spacing;
    public static int icon_medium_regular = R.dimen.icon_medium_regular;
    public static int more_offers_height = R.dimen.more_offers_height;
    /**
     * lookCreatorCanvas holds a dimension id, not a pixel size; it gives a size only after it is
     * resolved.
     */
    public static int lookCreatorCanvas = R.dimen.lookCreatorCanvas;
    public static int menu_icon_size = R.dimen.menu_icon_size;
    public static int menuIconTextSize = R.dimen.menuIconTextSize;
    public static int option_selected_border_width = R.dimen.option_selected_border_width;
    public static int popular_categories_spacing = R.dimen.popular_categories_spacing;
    public static int look_creator_image_padding = R.dimen.look_creator_image_padding;
    public static int screen_left_right_padding = R.dimen.screen_left_right_padding;
    public static int share_icon_size = R.dimen.share_icon_size;
    public static int showcase_horizontal_padding = R.dimen.showcase_horizontal_padding;
    public static int tile_margin = R.dimen.tile_margin;
    public static int ul_account_icon_size = R.dimen.ul_account_icon_size;
    public static int ul_share_cart_icon_size = R.dimen.ul_share_cart_icon_size;
    /**
     * underline_width is a dimension id, which is not the same thing as
     * AttrRes.UnderlineTextView_underlineWidth, a styleable index.
     */
    public static int underline_width = R.dimen.underline_width;
}
