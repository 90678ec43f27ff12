package views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvitra.catalog.analytics.analyticshelper.PromotionsAnalyticsHelper;
import com.calvitra.catalog.contentblocks.model.UploadBlock;

import app.analytics.AppUtils;

/**
 * An upload content block: its image, as wide as the screen less the margins and as high as the
 * upload's proportions give. A tap is tracked as a promotion click and opens the target URL.
 */
public class ShowcaseBaseAdapter extends ImageView {

    public ShowcaseBaseAdapter(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void bind(final UploadBlock block, int margin,
                     final PromotionsAnalyticsHelper.PromotionViewInterface promotionViewInterface) {
        if (block.getAttachmentWidth() > 0) {
            int width = AppUtils.getScreenWidth(getContext()) - 2 * margin;
            setMinimumHeight(width * block.getAttachmentHeight() / block.getAttachmentWidth());
        }
        AppUtils.loadImage(Glide.with(getContext()), getContext(), block.getImageUrl(), this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promotionViewInterface.trackPromotionClicked(block);
                if (!TextUtils.isEmpty(block.getTargetUrl())) {
                    AppUtils.openUrl(getContext(), block.getTargetUrl(), null);
                }
            }
        });
    }
}
