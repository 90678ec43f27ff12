/*
 * Copies attribute and styleable ids from the app's R class into static fields. Each int[] field
 * is a styleable set, passed when reading a custom view's attributes. Each int field named after a
 * set is an index into the TypedArray that set produces. The fields are not final and are assigned
 * when the class initializes.
 */
package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class AttrRes {
    /**
     * This is a plain attribute id, not an index into a styleable set.
     */
    public static int gifMovieViewStyle = R.attr.gifMovieViewStyle;
    /**
     * An array and the indices after it belong together; for example, CircularImageView_border
     * reads a value from the TypedArray obtained with CircularImageView.
     */
    public static int[] CircularImageView = R.styleable.CircularImageView;
    public static int CircularImageView_border = R.styleable.CircularImageView_border;
    public static int CircularImageView_border_color = R.styleable.CircularImageView_border_color;
    public static int CircularImageView_border_width = R.styleable.CircularImageView_border_width;
    public static int CircularImageView_shadow = R.styleable.CircularImageView_shadow;
    public static int[] CollapsibleBlock = R.styleable.CollapsibleBlock;
    public static int CollapsibleBlock_collapsed = R.styleable.CollapsibleBlock_collapsed;
    public static int CollapsibleBlock_headerLayout = R.styleable.CollapsibleBlock_headerLayout;
    public static int CollapsibleBlock_title = R.styleable.CollapsibleBlock_title;
    public static int[] ExpandableTextView = R.styleable.ExpandableTextView;
    public static int ExpandableTextView_animationDuration = R.styleable.ExpandableTextView_animationDuration;
    public static int ExpandableTextView_collapseText = R.styleable.ExpandableTextView_collapseText;
    public static int ExpandableTextView_expandText = R.styleable.ExpandableTextView_expandText;
    public static int ExpandableTextView_maxCollapsedLines = R.styleable.ExpandableTextView_maxCollapsedLines;
    public static int ExpandableTextView_textAlpha = R.styleable.ExpandableTextView_textAlpha;
    public static int[] FontedView = R.styleable.FontedView;
    /**
     * The field name FontedView_font differs from the resource it holds, which is the index of the
     * fontType attribute.
     */
    public static int FontedView_font = R.styleable.FontedView_fontType;
    public static int[] GifMovieView = R.styleable.GifMovieView;
    public static int GifMovieView_movie = R.styleable.GifMovieView_movie;
    public static int GifMovieView_paused = R.styleable.GifMovieView_paused;
    public static int[] RowLayout = R.styleable.RowLayout;
    public static int RowLayout_horizontalSpacing = R.styleable.RowLayout_horizontalSpacing;
    public static int RowLayout_rowLimit = R.styleable.RowLayout_rowLimit;
    public static int RowLayout_verticalSpacing = R.styleable.RowLayout_verticalSpacing;
    /**
     * SocialLoginButton_icon and SocialLoginButton_text are indices into this set's TypedArray,
     * not resource ids of an icon or a string.
     */
    public static int[] SocialLoginButton = R.styleable.SocialLoginButton;
    public static int SocialLoginButton_icon = R.styleable.SocialLoginButton_icon;
    public static int SocialLoginButton_text = R.styleable.SocialLoginButton_text;
    public static int[] UnderlineTextView = R.styleable.UnderlineTextView;
    public static int UnderlineTextView_text = R.styleable.UnderlineTextView_text;
    public static int UnderlineTextView_underlineWidth = R.styleable.UnderlineTextView_underlineWidth;
}
