/*
 * Stand-in for the MaterialShowcaseView tutorial overlay (the library is not served): a window-wide
 * mask with an optional icon, a title and a text, placed below the target view (or above it when
 * the target sits in the lower half) and outlining the target. A tap dismisses it. A single-use id
 * is remembered in the SharedPreferences "material_showcaseview_prefs" once the overlay has been
 * dismissed, and such an overlay is not shown again. Only one overlay is on screen at a time:
 * overlays waiting together are shown by ascending order.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseView extends FrameLayout {
    private static final List<MaterialShowcaseView> waiting = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };
    private static MaterialShowcaseView onScreen;

    private final List<IShowcaseListener> listeners = new ArrayList<>();
    private final LinearLayout content;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView contentView;
    private final Paint outlinePaint = new Paint();
    private Activity activity;
    private View target;
    /**
     * The shape defaults to a rectangle outline in this stub, unlike the library, which uses a
     * circle unless another shape is chosen.
     */
    private boolean withShape = true;
    private int maskColour = 0xDD000000;
    private int shapePadding;
    private int delay;
    private int order;
    private String singleUseId;

    public MaterialShowcaseView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(48, 48, 48, 48);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        contentView = new TextView(context);
        content.addView(iconView);
        content.addView(titleView);
        content.addView(contentView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    public static boolean hasFired(Context context, String showcaseId) {
        return prefs(context).getBoolean(showcaseId, false);
    }

    public static void setFired(Context context, String showcaseId) {
        prefs(context).edit().putBoolean(showcaseId, true).apply();
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        listeners.add(listener);
    }

    public boolean show(Activity activity, int order) {
        this.order = order;
        return show(activity);
    }

    public boolean show(Activity activity) {
        if (singleUseId != null && hasFired(activity, singleUseId)) {
            return false;
        }
        this.activity = activity;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i < waiting.size() && waiting.get(i).order <= order) {
                    i++;
                }
                waiting.add(i, MaterialShowcaseView.this);
                handler.post(showNext);
            }
        }, delay);
        return true;
    }

    private static void showNext() {
        if (onScreen != null && !onScreen.activity.isFinishing()) {
            return;
        }
        onScreen = null;
        while (!waiting.isEmpty() && onScreen == null) {
            MaterialShowcaseView next = waiting.remove(0);
            if (!next.activity.isFinishing()) {
                onScreen = next;
            }
        }
        if (onScreen != null) {
            ((ViewGroup) onScreen.activity.getWindow().getDecorView()).addView(onScreen,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            for (IShowcaseListener listener : new ArrayList<>(onScreen.listeners)) {
                listener.onShowcaseDisplayed(onScreen);
            }
        }
    }

    public void hide() {
        if (onScreen != this) {
            waiting.remove(this);
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        onScreen = null;
        if (singleUseId != null) {
            setFired(getContext(), singleUseId);
        }
        for (IShowcaseListener listener : new ArrayList<>(listeners)) {
            listener.onShowcaseDismissed(this);
        }
        showNext();
    }

    private Rect targetBounds() {
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        Rect bounds = new Rect(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(),
                at[1] - own[1] + target.getHeight());
        bounds.inset(-shapePadding, -shapePadding);
        return bounds;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float y = (getHeight() - content.getHeight()) / 2f;
        if (target != null) {
            Rect bounds = targetBounds();
            y = bounds.centerY() < getHeight() / 2 ? bounds.bottom : bounds.top - content.getHeight();
        }
        content.setY(y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        if (target != null && withShape) {
            // This stub only strokes a rectangle over the mask, so the target stays covered by the
            // mask colour, unlike the library, which clears a see-through shape over the target so
            // it shows through.
            canvas.drawRect(targetBounds(), outlinePaint);
        }
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        /** The stand-in uses this colour for the title and the outline as well. */
        public Builder setContentTextColor(int colour) {
            view.titleView.setTextColor(colour);
            view.contentView.setTextColor(colour);
            view.outlinePaint.setColor(colour);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder withRectangleShape() {
            view.withShape = true;
            return this;
        }

        public Builder withoutShape() {
            view.withShape = false;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            view.iconView.setImageResource(drawableRes);
            view.iconView.setVisibility(VISIBLE);
            return this;
        }

        public Builder setTitleText(int textRes) {
            view.titleView.setText(textRes);
            return this;
        }

        public Builder setContentText(int textRes) {
            view.contentView.setText(textRes);
            return this;
        }

        public Builder setDelay(int delayMillis) {
            view.delay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
