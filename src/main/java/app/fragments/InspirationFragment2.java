/*
 * Displays one inspiration image with its creator name, like state and like count, all taken from
 * the fragment's arguments when the view is created. onCreateView reads the "inspiration"
 * parcelable and the "is_liked" flag, then finds each view and immediately fills it through a bind
 * helper. The back control delegates to the activity's onBackPressed.
 */
package app.fragments;

import com.bumptech.glide.Glide;
import app.util.FontLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.LikeView;
import com.calvitra.catalog.views.TouchImageView;

public class InspirationFragment2 extends Fragment {

  private View.OnClickListener backListener;

  private View rootView;
  private TextView backButton;
  private TouchImageView image;
  private FontedTextView creatorText;
  private LikeView likeView;
  private FontedTextView likeCountText;

  /**
   * Adds one to the server count only when the argument flag and FontLoader.isLiked for this id
   * are both true. For example, a stored count of 12 gives 13 when both are true and 12 otherwise.
   */
  private int computeLikeCount(Inspiration inspiration, boolean isLiked) {
    return (isLiked && FontLoader.isLiked(getActivity().getApplicationContext(), inspiration.getId())) ?
        (inspiration.getLikes().getLikeCount() + 1) : (inspiration.getLikes().getLikeCount());
  }

  public static InspirationFragment2 newInstance(Bundle params) {
    InspirationFragment2 fragment = new InspirationFragment2();
    fragment.setArguments(params);
    return fragment;
  }

  private View.OnClickListener createBackListener() {
    return new View.OnClickListener() {
      @Override public void onClick(View view) {
        getActivity().onBackPressed();
      }
    };
  }

  private void loadImage(Inspiration inspiration) {
    String imageUrl = inspiration.getImage().getUrl();
    AppUtils.loadImage(Glide.with(getActivity()), getContext(), imageUrl, image);
  }

  private void bindCreator(Inspiration inspiration) {
    String creatorName = inspiration.getCreator().getCreatorName();
    // The name is shown with a fixed "By " prefix.
    creatorText.setText("By " + creatorName);
  }

  private void bindLikeView(Inspiration inspiration, boolean isLiked) {
    // Unpublished inspirations hide the like control with INVISIBLE, so its space in the layout is
    // kept.
    if (AppUtils.isPublished(inspiration)) {
      likeView.setLiked(isLiked);
    } else {
      likeView.setVisibility(View.INVISIBLE);
    }
  }

  private void bindLikeCount(Inspiration inspiration, boolean isLiked) {
    // When AppUtils rules out showing the count, the text is hidden but still takes up its space.
    if (AppUtils.shouldShowLikeCount(inspiration, getActivity().getApplicationContext())) {
      int likeCount = computeLikeCount(inspiration, isLiked);
      likeCountText.setText(likeCount + "");
    } else {
      likeCountText.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A missing "is_liked" argument counts as not liked.
    boolean isLiked = getArguments().getBoolean("is_liked", false);
    Inspiration inspiration = getArguments().getParcelable("inspiration");
    rootView = inflater.inflate(LayoutRes.fragment_inspiration_image, container, false);
    backListener = createBackListener();
    backButton = (TextView) rootView.findViewById(ResourceIdsPrimary.inspiration_back);
    backButton.setOnClickListener(backListener);
    RelativeLayout rl = (RelativeLayout) rootView.findViewById(ResourceIdsPrimary.inspiration_overlay);
    // The overlay background's alpha is set to 0x33 on the 0 to 255 scale, so the image stays
    // visible behind it.
    rl.getBackground().setAlpha(0x33);
    image = (TouchImageView) rootView.findViewById(ResourceIdsPrimary.inspiration_image);
    // Each view field is assigned just before its bind helper runs, because the helpers write to
    // those fields.
    loadImage(inspiration);
    creatorText = (FontedTextView) rootView.findViewById(ResourceIdsPrimary.inspiration_creator_name);
    bindCreator(inspiration);
    likeView = (LikeView) rootView.findViewById(ResourceIdsPrimary.inspiration_like);
    bindLikeView(inspiration, isLiked);
    likeCountText = (FontedTextView) rootView.findViewById(ResourceIdsPrimary.inspiration_like_count);
    bindLikeCount(inspiration, isLiked);
    return rootView;
  }
}
