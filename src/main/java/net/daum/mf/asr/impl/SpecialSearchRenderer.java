/*
 * Draws a layered circular animation on a canvas, with the look picked by the UI type string given
 * at construction. "SPARK" uses two bounce rings. "DEFAULT" and "BUBBLE" use one bounce ring plus
 * a layer of flying images. Any other string creates the flying-image layer, but no type-specific
 * branch draws or feeds it. Callers set a centre as a fraction of the canvas size, then feed it
 * bounce strength, progress and bitmaps. drawFrame paints the background, the inner ring, the
 * type's extra layer and the progress circle in that order, while sparks are drawn separately
 * through sparkDraw once startSpark has run.
 */
package net.daum.mf.asr.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;

import java.util.List;

import net.daum.mf.asr.CanvasSurfaceView;

public class SpecialSearchRenderer implements CanvasSurfaceView.Renderer {
	private int mBackgroundColor = Color.WHITE;
	private static final int FINISH_MODE_NONE = 0;
	private static final int FINISH_MODE_SUCCESS = 1;
	private static final int FINISH_MODE_FAIL = 1 << 1;

	private int mFinishMode = FINISH_MODE_NONE;
	/**
	 * The type given to this renderer's constructor.
	 */
	private String UI_type;
	/**
	 * Centre position as fractions of canvas width and height, kept for sparkDraw; both stay 0
	 * until setStartPositionRatio runs, which would put sparks at the top-left corner with zero
	 * radius.
	 */
	private float xCorRatio;
	private float yCorRatio;
	private State mState = State.NONE;
	private State mNextState = State.NONE;

	private final BounceLayer mBounceLayer1;
	private final BounceLayer mBounceLayer2;
	private final SparkLayer mSparkLayer;
	/**
	 * Not final because the flying-image layer is only created for types other than "SPARK"; it
	 * stays null for "SPARK", so every use of it sits behind a type check.
	 */
	private FlyingImageLayer mFlyingImageLayer;
	private final CircleProgressLayer mCircleProgressLayer;
	private final int mRadius;
	private final int mCircleWidth;
	private final int mMaxBounceWidth;

	private boolean isFinishMode() {
		return mFinishMode != FINISH_MODE_NONE;
	}

	private boolean isFinishMode(int finishMode) {
		return mFinishMode == finishMode;
	}

	private enum State {
		NONE, NORMAL, FINISH
	}

	public SpecialSearchRenderer(Context ctx, String UI) {
		UI_type = UI;
		Resources res = ctx.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		mBounceLayer1 = new BounceLayer(ctx);
		mBounceLayer2 = new BounceLayer(ctx);
		mSparkLayer = new SparkLayer();
		mCircleProgressLayer = new CircleProgressLayer();
		// 41 dp converted to pixels, e.g. 82 px at a density of 2.0; the int cast drops any
		// fraction.
		mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				41, metrics);
		mBounceLayer1.setUIType(UI);
		mBounceLayer1.setRadius(mRadius);
		mCircleProgressLayer.setRadius(mRadius);
		mCircleWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
		mCircleProgressLayer.setCircleWidth(mCircleWidth);
		mMaxBounceWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, metrics);

		// A null UI string makes this switch throw NullPointerException, so the type must be
		// non-null. Layer 2 gets its type, radius and opacity only in the "SPARK" case and is
		// drawn only in that mode.
		switch (UI_type) {
		default:
			mFlyingImageLayer = new FlyingImageLayer(ctx);
			break;
		case "BUBBLE":
			mFlyingImageLayer = new FlyingImageLayer(ctx);
			break;
		case "SPARK":
			mBounceLayer1.setOpacity(255);

			mBounceLayer2.setUIType(UI);
			// At a density of 2.0 this is 1.5 × 82 = 123 px.
			mBounceLayer2.setRadius(mRadius * 1.5f); // layer2 is larger radius
														// than layer 1
			mBounceLayer2.setOpacity(150);

			break;
		}
	}

	@Override
	public void sizeChanged(int width, int height) {

	}

	@Override
	public void drawFrame(Canvas canvas) {

		// Filling the whole canvas first erases the previous frame; each later layer paints over
		// the earlier ones, so the progress circle ends on top.
		canvas.drawColor(mBackgroundColor);
		mBounceLayer1.draw(canvas);

		if (UI_type.equals("DEFAULT")) {
			mFlyingImageLayer.draw(canvas);
		} else if (UI_type.equals("BUBBLE")) {
			mFlyingImageLayer.draw(canvas);
		} else if (UI_type.equals("SPARK")) {
			mBounceLayer2.draw(canvas);
		}
		mCircleProgressLayer.draw(canvas);

	}

	public void startSpark() {
		mSparkLayer.start();
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void setStartPositionRatio(float x, float y) {
		xCorRatio = x;
		yCorRatio = y;
		mBounceLayer1.setCenterPositionRatio(x, y);
		mCircleProgressLayer.setCenterPositionRatio(x, y);

		if (UI_type.equals("DEFAULT")) {
			mFlyingImageLayer.setCenterPositionRatio(x, y);
		} else if (UI_type.equals("BUBBLE")) {
			mFlyingImageLayer.setCenterPositionRatio(x, y);
		} else if (UI_type.equals("SPARK")) {
			mBounceLayer2.setCenterPositionRatio(x, y);
		}
	}

	/**
	 * Only the flying-image types use bitmaps; for "SPARK" or any other type the list is ignored.
	 */
	public void setRandomBitmaps(List<Bitmap> bitmaps) {
		if (UI_type.equals("DEFAULT")) {
			mFlyingImageLayer.setRandomBitmaps(bitmaps);
		} else if (UI_type.equals("BUBBLE")) {
			mFlyingImageLayer.setRandomBitmaps(bitmaps);
		}
	}

	public void addIncrementalRandomFlyingImage(boolean faster) {
		if (UI_type.equals("DEFAULT")) {
			mFlyingImageLayer.addIncrementalRandomFlyingImage(faster);
		} else if (UI_type.equals("BUBBLE")) {
			mFlyingImageLayer.addIncrementalRandomFlyingImage(faster);
		}
	}

	/**
	 * The multiplier scales the 40 dp maximum and is truncated, e.g. 0.5 at density 2.0 gives
	 * (int)(80 × 0.5) = 40 px. It is not clamped, so values above 1 go past the maximum; in SPARK
	 * mode both rings get the same width.
	 */
	public void setBounce(float multiplier) {
		if (UI_type.equals("DEFAULT")) {
			mBounceLayer1.setBounceWidth((int) (mMaxBounceWidth * multiplier));
		} else if (UI_type.equals("BUBBLE")) {
			mBounceLayer1.setBounceWidth((int) (mMaxBounceWidth * multiplier));
		} else if (UI_type.equals("SPARK")) {
			mBounceLayer1.setBounceWidth((int) (mMaxBounceWidth * multiplier));
			mBounceLayer2.setBounceWidth((int) (mMaxBounceWidth * multiplier));
		}
	}

	public void setProgress(int progress) {
		mCircleProgressLayer.setProgress(progress);
	}

	/**
	 * Resets bounce width and progress to zero and clears flying images, or layer 2's bounce in
	 * SPARK mode; bitmaps and spark state are left for clearRandomBitmaps.
	 */
	public void clearRendering() {
		mBounceLayer1.clearBounceWidth();
		mCircleProgressLayer.setProgress(0);
		if (UI_type.equals("DEFAULT")) {
			mFlyingImageLayer.clearFlyingImage();
		} else if (UI_type.equals("BUBBLE")) {
			mFlyingImageLayer.clearFlyingImage();
		} else if (UI_type.equals("SPARK")) {
			mBounceLayer2.clearBounceWidth();
		}
	}

	/**
	 * SPARK mode has no bitmaps, so this resets the spark layer instead.
	 */
	public void clearRandomBitmaps() {
		if (UI_type.equals("DEFAULT")) {
			mFlyingImageLayer.clearBitmaps();
		} else if (UI_type.equals("BUBBLE")) {
			mFlyingImageLayer.clearBitmaps();
		} else if (UI_type.equals("SPARK")) {
			mSparkLayer.reset();
		}
	}

	/**
	 * Draws straight onto the holder's surface, outside drawFrame. Sparks are drawn only while
	 * the spark layer is running.
	 */
	public void sparkDraw(SurfaceHolder mSufaceHolder) {
		Canvas canvas = mSufaceHolder.lockCanvas();
		// lockCanvas gives null while the surface is not ready.
		if (canvas == null)
			return;
		// Saving and restoring to this count returns the canvas to its prior state before it is
		// posted.
		int save = canvas.save();
		int x = (int) (canvas.getWidth() * xCorRatio);
		int y = (int) (canvas.getHeight() * yCorRatio);
		// Radius grows with the vertical position: yCorRatio 0.5 on a 1000 px tall canvas gives
		// 0.5 × 1000 × 0.0035 = 1.75.
		float radius = yCorRatio * canvas.getHeight() * 0.0035f;

		if (mSparkLayer.isRunning()) {
			mSparkLayer.draw(canvas, x, y, radius);
		}

		canvas.restoreToCount(save);
		// Posted whether or not sparks were drawn, so each successful lock is matched by an
		// unlock.
		mSufaceHolder.unlockCanvasAndPost(canvas);
	}
}
