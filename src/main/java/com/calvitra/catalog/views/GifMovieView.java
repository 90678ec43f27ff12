package com.calvitra.catalog.views;

import app.res.AttrRes;
import app.res.StyleRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a Movie scaled down to fit the measure spec and centred. It redraws itself every frame
 * while visible and not paused.
 */
public class GifMovieView extends View {

	private Movie movie;
	private int movieResourceId;
	private long movieStart;
	/**
	 * Position within the loop, in milliseconds.
	 */
	private int movieTime = 0;

	private float scale;
	private int scaledWidth;
	private int scaledHeight;
	private float movieLeft;
	private float movieTop;

	private volatile boolean paused = false;
	private boolean visible = true;

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, AttrRes.gifMovieViewStyle);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void drawMovieFrame(Canvas canvas) {
		movie.setTime(movieTime);
		canvas.save();
		// The canvas is scaled, so offsets are divided by scale to land at movieLeft and movieTop
		// in view pixels. Example: scale 0.5 and left 20 gives 40 in movie units.
		canvas.scale(scale, scale);
		movie.draw(canvas, movieLeft / scale, movieTop / scale);
		canvas.restore();
	}

	/**
	 * Requests the next frame if this GifMovieView is visible.
	 *
	 * Otherwise, the paint loop stops.
	 */
	private void scheduleNextFrame() {
		if (visible) {
			postInvalidateOnAnimation();
		}
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Movie frames are drawn on a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		TypedArray a = context.obtainStyledAttributes(
				attrs, AttrRes.GifMovieView, defStyle,
                StyleRes.Widget_GifMovieView);
		// -1 means no movie attribute; movie stays null and nothing is drawn.
		movieResourceId = a.getResourceId(AttrRes.GifMovieView_movie, -1);
		paused = a.getBoolean(AttrRes.GifMovieView_paused, false);
		a.recycle();

		if (movieResourceId != -1) {
			movie = decodeRawResource(movieResourceId);
		}
	}

	private Movie decodeRawResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void updateMovieTime(){
		long now = android.os.SystemClock.uptimeMillis();

		// 0 means not started, so the first drawn frame fixes the start time.
		if (movieStart == 0) {
			movieStart = now;
		}

		int dur = movie.duration();
		// A zero duration becomes 1000 ms, so the modulo below never divides by zero.
		if (dur == 0) {
			dur = 1000;
		}

		// Example: started 2500 ms ago with duration 1000 gives frame time 500.
		movieTime = (int) ((now - movieStart) % dur);
	}

	public Movie getMovie() {
		return movie;
	}

	/**
	 * If the movie is not paused, we update our content and perform our own
	 * animation timing; the finished onDraw() call then kicks off our next
	 * update loop. A paused movie only draws its current frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			// No movie set, just don't draw.
		} else  if (paused) {
			drawMovieFrame(canvas);
		} else {
			updateMovieTime();
			drawMovieFrame(canvas);
			scheduleNextFrame();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centres the movie. Example: width 400 and scaledWidth 300 gives left 50.
		movieLeft = (getWidth() - scaledWidth) / 2.0f;
		movieTop = (getHeight() - scaledHeight) / 2.0f;
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();

			float scaleH = 1f;

			int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

			// scaleH holds the width shrink factor and scaleW the height one. Example: an 800x600
			// movie in 400x400 gives 2 and 1.5, scale 0.5, size 400x300.
			if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (movieWidth > maximumWidth) {
					scaleH = (float) movieWidth / (float) maximumWidth;
				}
			}

			float scaleW = 1f;

			int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

			if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (movieHeight > maximumHeight) {
					scaleW = (float) movieHeight / (float) maximumHeight;
				}
			}

			// Scale is never above 1, so the movie is never enlarged.
			scale = 1f/Math.max(scaleH, scaleW);
			scaledWidth = (int) (movieWidth * scale);
			scaledHeight = (int) (movieHeight * scale);
			setMeasuredDimension(scaledWidth, scaledHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	/**
	 * Called when the state of the screen containing the view is changed.
	 * When the screen is turned off, the state is SCREEN_STATE_OFF.
	 * When the screen is turned on, the state is SCREEN_STATE_ON.
	 * Having this as false will kill the paint loop.
	 */
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		scheduleNextFrame();
	}

	/**
	 * If the visibility of this View (or any of it's ancestors) is not VISIBLE,
	 * we want to make it not drawable so we kill the paint loop.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		scheduleNextFrame();
	}

	/**
	 * Our window visibility has changed, so let's adjust whether we can be
	 * seen. If we are visible, kick off the paint loop again, in-case we
	 * were dead.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		scheduleNextFrame();
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		// Measures again so the new movie's size is applied.
		requestLayout();
	}

	public void setMovieInputStream(InputStream is) {
		movie = Movie.decodeStream(is);
		requestLayout();
	}

	public void setMovieResource(int movieResourceId) {
		this.movieResourceId = movieResourceId;
		movie = decodeRawResource(this.movieResourceId);
		requestLayout();
	}

	public void setMovieTime(int time) {
		// Shows only while paused; otherwise updateMovieTime replaces it on the next draw.
		movieTime = time;
		invalidate();
	}

	/**
	 * Sets whether or not the movie is paused.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Moves the start back by movieTime, so playback resumes from the frame shown while
			// paused. Example: movieTime 400 gives start = now - 400.
			movieStart = android.os.SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

}
