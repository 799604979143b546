/*
 * Shows a bitmap through a matrix built from three parts. mBaseMatrix centres the unscaled bitmap
 * in mConstraint, mSuppMatrix holds the zoom, and mTransX/mTransY hold the pan; getImageViewMatrix
 * applies them in that order. A GestureDetector handles double tap, single tap and long press, and
 * passes tap points to the listener in bitmap coordinates. Raw touch moves pan with one finger and
 * pinch-zoom with two. When a finger lifts, zoomRestore and transRestore animate the view back
 * within the zoom limits and the bounds that center computes.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public final class PinchImageView extends ImageView implements View.OnTouchListener, View.OnKeyListener {
	/**
	 * Both callbacks receive bitmap pixel coordinates: the touch point is mapped through the
	 * inverse view matrix and then multiplied by mViewDensityInv, which init sets to 1.
	 */
	public interface OnSelectMapListener {
		public void onSelectMap(int x, int y);
		public void onPressMap(int x, int y);
	}
	public final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float scale = getScale();
			float minzoom = getMinZoom();
			// At minimum zoom (within a relative tolerance of 1e-4), the tapped point is panned to
			// the constraint centre and the scale goes to 1. Otherwise the view goes back to
			// minimum zoom. For example, with minzoom 0.5 and scale 0.5, zoomBy(2) gives 1.0.
			if (Math.abs(scale - minzoom) <= minzoom * 1e-4f) {
				postTranslation(mConstraint.width() / 2f - e.getX() + mConstraint.left, mConstraint.height() / 2f - e.getY() + mConstraint.top);
				zoomBy(1/minzoom);
			} else {
				zoomBy(minzoom /scale);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Matrix m = getImageViewMatrix();
			Matrix inv = new Matrix();
			// A singular matrix, for instance one with scale 0, cannot be inverted, so no tap is
			// reported.
			if (m.invert(inv)) {
				float[] p = {e.getX(), e.getY()};
				inv.mapPoints(p);
				p[0] *= mViewDensityInv;
				p[1] *= mViewDensityInv;
				if (mOnSelectMapListener != null) {
					mOnSelectMapListener.onSelectMap((int)p[0], (int)p[1]);
					return true;
				}
			}
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			// zoomStartTime holds the down time of the latest pinch, so a long press that belongs
			// to that same gesture or an earlier one is ignored.
			if (e.getDownTime() <= zoomStartTime)
				return;
			Matrix m = getImageViewMatrix();
			Matrix inv = new Matrix();
			if (m.invert(inv)) {
				float[] p = {e.getX(), e.getY()};
				inv.mapPoints(p);
				p[0] *= mViewDensityInv;
				p[1] *= mViewDensityInv;
				if (mOnSelectMapListener != null)
					mOnSelectMapListener.onPressMap((int)p[0], (int)p[1]);
			}
		}
	};
	final static String KEY_SUPPMATRIX_VALUE = "PIV_KEY_SUPPMATRIX_VALUE";
	final static String KEY_TRANSX = "PIV_KEY_TRANSX";
	final static String KEY_TRANSY = "PIV_KEY_TRANSY";
	GestureDetector mGestureDetector;
	OnSelectMapListener mOnSelectMapListener;
	/**
	 * Pixel offset of the constraint's top edge; the image is fitted and clamped below it.
	 */
	int mUpperMargin = 48; 
	Rect mConstraint;
	Context mContext;
	Matrix mBaseMatrix = new Matrix();
	Matrix mSuppMatrix = new Matrix();
	float mTransX = 0;
	float mTransY = 0;
	Matrix mResultMatrix = new Matrix();
	float[] mMatrixValues = new float[9];
	/**
	 * These start as -1; init fills in the display size and onLayout replaces it with the view's
	 * own size.
	 */
	float mViewHeight = -1, mViewWidth = -1, mViewDensityInv = -1;
	float mBitmapHeight = -1, mBitmapWidth = -1;
	/**
	 * A value of -1 means there is no previous sample, so the next move sets the baseline instead
	 * of producing a jump.
	 */
	float mLastDistance = -1, mLastX = -1, mLastY = -1;
	long zoomStartTime = -1;
	/**
	 * Set by focusTo; the next transRestore step that runs clears the flag and ends its animation.
	 */
	boolean stopRestore = false;
	
	public PinchImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		// MATRIX scale type is needed for setImageMatrix to take effect.
		super.setScaleType(ScaleType.MATRIX);
		super.setOnTouchListener(this);
		super.setOnKeyListener(this);
		super.setFocusableInTouchMode(true);
		super.setSaveEnabled(true); // Activity 상태 저장을 위해.
		mGestureDetector = new GestureDetector(mContext, new LongPressListener());
		
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mViewHeight = outMetrics.heightPixels;
		mViewWidth = outMetrics.widthPixels;
		mViewDensityInv = 1;
		
		// A first guess from the display size, used until onLayout supplies the real view bounds.
		mConstraint = new Rect(0, mUpperMargin, (int) mViewWidth, (int) mViewHeight);
		
		zoomBy(1f);
	}

	public void setOnSelectMapListener(OnSelectMapListener onselectmaplistener) {
		mOnSelectMapListener = onselectmaplistener;
	}

	/**
	 * 이미지가 그려지지 않는 카메라의 상단 보이지 않은 margin을 설정한다.
	 * @param margin
	 */
	public void setUpperMargin(int margin) {
		// Moves only the top edge by the change, for example 48 to 60 moves it 12 px down, and
		// then clamps the view again.
		mConstraint.top += margin - mUpperMargin;
		mUpperMargin = margin;
		zoomRestore();
		transRestore();
	}
	
	public void focusTo(int x, int y) {
		Matrix m = getImageViewMatrix();
		float[] p = {x, y};
		// Maps the bitmap point to view coordinates, pans it to the constraint centre, and then
		// sets the scale to 1.
		m.mapPoints(p);        
		stopRestore = true;
		postTranslation(mConstraint.width()/2f - p[0] + mConstraint.left, mConstraint.height()/2f - p[1] + mConstraint.top);
		zoomBy(1f / getScale());
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Records the bitmap size and resets the displayed matrix to the centred base alone; any
		// zoom or pan is not applied here.
		mBitmapHeight = bm.getHeight();
		mBitmapWidth = bm.getWidth();
		getProperBaseMatrix(mBaseMatrix);
        super.setImageMatrix(mBaseMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The drawable must be a BitmapDrawable because its bitmap size is read.
		mBitmapHeight = ((BitmapDrawable)drawable).getBitmap().getHeight();
		mBitmapWidth = ((BitmapDrawable)drawable).getBitmap().getWidth();
		getProperBaseMatrix(mBaseMatrix);
        super.setImageMatrix(mBaseMatrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// onLayout의 좌표는 부모 기준이므로, constraint는 뷰 기준 좌표로 둔다.
		mViewWidth =  right - left;
		mViewHeight = bottom - top;

		mConstraint.left = 0;
		mConstraint.top = mUpperMargin;
		mConstraint.right = right - left;
		mConstraint.bottom = bottom - top;
		
		zoomRestore();
		transRestore();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			// Key 1 zooms in by 10% and key 2 zooms out. The arrow keys move the image 20 px the
			// opposite way, so UP shifts it down to show more of the top.
			switch (keyCode) {
			case KeyEvent.KEYCODE_2:
				zoomBy(0.9f);
				break;
			case KeyEvent.KEYCODE_1:
				zoomBy(1.1f);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				postTranslation(0, 20f);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				postTranslation(0, -20f);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				postTranslation(20f, 0);
				break;                    
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				postTranslation(-20f, 0);
				break;
			default:return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The mask removes the pointer index bits and leaves only the action.
		int eventAction = ev.getAction() & 0xff;
		int touchPointCount = ev.getPointerCount();
		// Events that the detector consumes, such as taps, do not also pan or zoom.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev))
			return true;
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDistance = -1;
			mLastX = mLastY = -1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mLastDistance = -1;
			mLastX = mLastY = -1;
			// Any finger lift animates the view back into range and bounds.
			zoomRestore();
			transRestore();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchPointCount > 1) {
				// Squared distance between the first two pointers; successive distances give the
				// zoom ratio, for example 100 to 110 calls zoomBy(1.1).
				float currentDistance = 
					(ev.getX(0) - ev.getX(1)) * (ev.getX(0) - ev.getX(1))
					+ (ev.getY(0) - ev.getY(1)) * (ev.getY(0) - ev.getY(1));
				currentDistance = (float) Math.sqrt(currentDistance);
				if (mLastDistance < 0)
					mLastDistance = currentDistance;
				zoomBy(currentDistance / mLastDistance);
				mLastDistance = currentDistance;
				if (zoomStartTime < ev.getDownTime())
					zoomStartTime = ev.getDownTime();
			} else {
				// single touch
				float currentX = ev.getX();
				float currentY = ev.getY();
				if (mLastX < 0) {
					mLastX = currentX;
					mLastY = currentY;
				}
				postTranslation(currentX - mLastX, currentY - mLastY);
				mLastX = currentX;
				mLastY = currentY;
			}
			break;
		default: return false;
		}
		return true;
	}

	/**
	 * This does no clamping; center and transRestore bring the image back later.
	 */
	protected void postTranslation(float dx, float dy) {
		mTransX += dx;
		mTransY += dy;
		setImageMatrix(getImageViewMatrix());
	}

	protected void transRestore() {
		final float origX = mTransX;
		final float origY = mTransY;
		// center is run only to find the clamped target, and then the pan is put back so it can be
		// animated there.
		center();
		final float destX = mTransX;
		final float destY = mTransY;
		mTransX = origX;
		mTransY = origY;
		
		float diffX = destX - origX;
		float diffY = destY - origY;
		// Linear motion over 100 ms: a diffX of 50 moves 0.5 px per ms, so at 40 ms the image sits
		// at origX + 20. Each step posts the difference between that absolute position and the
		// current one.
		final float incrementX = diffX / 100;
		final float incrementY = diffY / 100;
		final long startTime = System.currentTimeMillis();
		final Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				if (stopRestore) {
					stopRestore = false;
					return;
				}
				long now = System.currentTimeMillis();
				float currentMs = Math.min(100f, now - startTime);
				float dx = incrementX * currentMs + origX - mTransX;
				float dy = incrementY * currentMs + origY - mTransY;
				postTranslation(dx, dy);
				if (currentMs < 100)
					h.post(this);
			}
		});
	}

	protected void zoomRestore() {
		float currentScale = getScale();
		float increment;
		float maxDuration;
		final float startScale = currentScale;
		float minZoom = getMinZoom();
		float maxZoom = getMaxZoom();
		// Below minimum zoom the scale grows by 0.0005 per ms, and above maximum it shrinks by
		// 0.01 per ms. For example, min 0.5 and current 0.4 take 200 ms.
		if (currentScale < minZoom) {
			increment = 0.0005f;
			maxDuration = (minZoom - currentScale) / increment;
		} else if (currentScale > maxZoom) {
			increment = -0.01f;
			maxDuration = (maxZoom - currentScale) / increment;
		} else
			return;
		final long startTime = System.currentTimeMillis();
		final float maxDuration2 = maxDuration;
		final float increment2 = increment;
		final Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(maxDuration2, now - startTime);
				float target = startScale + increment2 * currentMs;
				// The wanted absolute scale is turned into a ratio, because zoomBy multiplies the
				// current scale.
				target /= getScale();
				zoomBy(target);
				if (currentMs < maxDuration2) {
					h.post(this);
				}
			}
		});
	}
	
	public String getCameraSettings() {
		// The format is "transX/transY/scale", the same one setCameraSettings parses. The
		// translation includes the part that zooming about a pivot keeps in mSuppMatrix.
		mSuppMatrix.getValues(mMatrixValues);
		String ret = "" + (mTransX + mMatrixValues[Matrix.MTRANS_X]) + "/" + (mTransY + mMatrixValues[Matrix.MTRANS_Y]) + "/" + getScale();
		return ret;
	}
	
	public void setCameraSettings(String cameraSettings) {
		String[] split = cameraSettings.split("/");

		if (split.length != 3) return;
		try {
			mTransX = Float.parseFloat(split[0]);
			mTransY = Float.parseFloat(split[1]);
			float toscale = Float.parseFloat(split[2]);
			// setScale replaces the whole supplementary matrix; its translation was folded into
			// the first two values when they were saved.
			mSuppMatrix.setScale(toscale, toscale);
			super.setImageMatrix(getImageViewMatrix());
		} catch (NumberFormatException e) {
			return ;
		}
	}

	protected void zoomBy(float scale) {
		float maxZoom = getMaxZoom();
		float minZoom = getMinZoom();
		
		float currentScale = getScale();
		float targetZoom = currentScale * scale;
		// 초과시 초근접, 초 원거리 시점은 지원하지 않는다.
		if (targetZoom > maxZoom)
			scale = (float) Math.sqrt(scale);
		if (targetZoom < minZoom)
			scale = (float) Math.sqrt(scale);
		// The pivot is the constraint centre with the pan subtracted, because the pan is applied
		// after mSuppMatrix.
		mSuppMatrix.postScale(scale, scale, mConstraint.width() / 2f - mTransX + mConstraint.left, mConstraint.height() / 2f - mTransY + mConstraint.top);
		center();
		super.setImageMatrix(getImageViewMatrix());
	}

	protected float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Reads X scale alone; scaling is always uniform because both factors passed to postScale
		// are equal.
		return mMatrixValues[Matrix.MSCALE_X];
	}
	
	protected Matrix getImageViewMatrix() {
		mResultMatrix.set(mBaseMatrix);
		mResultMatrix.postConcat(mSuppMatrix);
		mResultMatrix.postTranslate(mTransX, mTransY);
		return mResultMatrix;
	}
	
	protected float getMaxZoom() {
		// For a 1000x800 constraint and a 2000x1000 bitmap, fw is 0.5 and fh is 0.8, so max is 8
		// and min is 0.5.
		float fw = mConstraint.width() / (float) mBitmapWidth;
		float fh = mConstraint.height() / (float) mBitmapHeight;
		float max = Math.max(fw, fh) * 10f;
		return max;
	}

	protected float getMinZoom() {
		float fw = mConstraint.width() / (float)mBitmapWidth;
		float fh = mConstraint.height() / (float) mBitmapHeight;
		float min = Math.min(fw, fh);
		return min;
	}
	
	protected void center() {
		Matrix m = getImageViewMatrix();
		// rect가 imageview matrix를 기준으로 좌표 지정할것이므로, scale도 변해야함
		RectF rect = new RectF(0, 0, mBitmapWidth, mBitmapHeight);
		m.mapRect(rect);
		
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;
		
		// Smaller than the constraint means centred; otherwise a gap at one edge is closed. For
		// example, height 600 in a 48..800 constraint with top 100 gives deltaY 24, which leaves
		// 76 px above and below.
		if (height < mConstraint.height())
			deltaY = (mConstraint.height() - height) / 2.0f - rect.top + mConstraint.top;
		else if (rect.top > mConstraint.top)
			deltaY = mConstraint.top - rect.top;
		else if (rect.bottom < mConstraint.bottom)
			deltaY = mConstraint.bottom - rect.bottom;

		if (width < mConstraint.width())
			deltaX = (mConstraint.width() - width) / 2.0f - rect.left + mConstraint.left;
		else if (rect.left > mConstraint.left)
			deltaX = mConstraint.left - rect.left;
		else if (rect.right < mConstraint.right)
			deltaX = mConstraint.right - rect.right;

		if (deltaX != 0 || deltaY != 0) {
			mTransX += deltaX;
			mTransY += deltaY;
		}
	}

	protected void getProperBaseMatrix(Matrix matrix) {
		matrix.reset();
		// For a 1000x752 constraint with top 48 and a 2000x1000 bitmap, the translation is (-500,
		// -76).
		float dx = (mConstraint.width() - mBitmapWidth) / 2.0f;
		float dy = (mConstraint.height() - mBitmapHeight) / 2.0f;
		matrix.postTranslate(dx + mConstraint.left, dy + mConstraint.top);
	}
}
