/*
 * Draws a circular progress indicator around a point placed by fractions of the canvas size. It
 * paints a light full ring, then a blue arc over it whose sweep follows a progress value held in
 * an atomic integer.
 */
package net.daum.mf.asr.impl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.concurrent.atomic.AtomicInteger;

public class CircleProgressLayer {

    private float mRadius;
    private int mCircleWidth;
    private float mStartXRatio = 0.5f, mStartYRatio = 0.5f;
    private AtomicInteger mProgress = new AtomicInteger(0);

    public void setCenterPositionRatio(float x, float y) {
        mStartXRatio = x;
        mStartYRatio = y;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setCircleWidth(int circleWidth) {
        mCircleWidth = circleWidth;
    }

    public void setProgress(int progress) {
        mProgress.set(progress);
    }

    public void draw(Canvas c) {
        if (c == null || mRadius <= 0)
            return;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mCircleWidth);

        paint.setColor(0xffebebeb);
        int startX = (int) (c.getWidth() * mStartXRatio);
        int startY = (int) (c.getHeight() * mStartYRatio);
        c.drawCircle(startX, startY, mRadius, paint);

        int progress = mProgress.get();

        // The arc starts at 270 degrees, straight up on an Android canvas, and sweeps clockwise
        // progress*270/100 degrees, so 50 gives 135 and 100 gives 270, not a full turn.
        if (progress != 0) {
            paint.setColor(0xff4384f0);
            RectF oval = new RectF(startX - mRadius, startY - mRadius, startX + mRadius, startY + mRadius);
            c.drawArc(oval, 270, progress * 270 / 100f, false, paint);
        }
    }

}
