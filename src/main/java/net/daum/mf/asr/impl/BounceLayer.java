/*
 * Draws a ring around a point placed by fractions of the canvas size, which swells on demand and
 * then decays. Callers push a width with setBounceWidth, which only ever raises it. Each draw call
 * paints the current width and then lowers it by about 1.5 dp, so repeated draws shrink the ring
 * until it vanishes. clearBounceWidth stops it at once.
 */
package net.daum.mf.asr.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.concurrent.atomic.AtomicInteger;

public class BounceLayer {

    /**
     * The type set by setUIType() on this layer.
     */
    private String mUI_type = "DEFAULT";
    private float mRadius;
    private int mOpacity;
    private AtomicInteger mBounceWidth = new AtomicInteger(0);
    private float mStartXRatio = 0.5f, mStartYRatio = 0.5f;
    /**
     * 1.5 dp converted to pixels and truncated; e.g. at density 2 this is 3, so a width of 12
     * draws as 12, 9, 6, 3 and then stops.
     */
    private final int mBounceDecrement;

    public BounceLayer(Context context) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        mBounceDecrement = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1.5f, displayMetrics);
    }

    public void setCenterPositionRatio(float x, float y) {
        mStartXRatio = x;
        mStartYRatio = y;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setBounceWidth(int bounceWidth) {
        int prevBounce = mBounceWidth.get();
        // Smaller values are ignored so a weaker input never cuts short a stronger bounce that is
        // still decaying.
        if (prevBounce < bounceWidth) {
            mBounceWidth.set(bounceWidth);
        }
    }

    public void setUIType(String UI_type) {
        mUI_type = UI_type;
    }

    public void setOpacity(int opacity) {
        mOpacity = opacity;
    }


    public void draw(Canvas c) {
        if (c == null || mRadius <= 0)
            return;

        int bounceWidth = mBounceWidth.get();
        if (bounceWidth > 0) {
            // The width is lowered before painting; once the stored value reaches zero or below,
            // later draws paint nothing until a new width arrives.
            mBounceWidth.set(bounceWidth - mBounceDecrement);

            Paint paint = new Paint();
            int startX = (int) (c.getWidth() * mStartXRatio);
            int startY = (int) (c.getHeight() * mStartYRatio);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(bounceWidth);
            paint.setAntiAlias(true);
            // The SPARK type fills a translucent disc using mOpacity; any other type strokes an
            // opaque ring.
            switch (mUI_type) {
                case "SPARK":
                    paint.setColor(0xff87cefa);
                    paint.setAlpha(mOpacity);
                    paint.setStyle(Paint.Style.FILL);
                    break;
                default:
                    paint.setColor(0xfff2f2f2);
                    break;
            }

            // The radius grows by half the stroke width, so the inner edge of the stroke stays at
            // mRadius.
            c.drawCircle(startX, startY, mRadius + (bounceWidth / 2), paint);
        }
    }

    public void clearBounceWidth() {
        mBounceWidth.set(0);
    }


}
