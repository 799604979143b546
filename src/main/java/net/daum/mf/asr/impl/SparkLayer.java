/*
 * Draws a burst of short radial strokes around a center and holds the state that animates their
 * length. start creates two FloatValueHolders, and evaluate copies the length holder's value into
 * the stroke length. draw places one segment along the x axis at a given fraction of the way out,
 * then stamps rotated copies of it around the center. reset restores the full length and drops
 * both holders, so isRunning reads false until start is called again.
 */
package net.daum.mf.asr.impl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SparkLayer {
    private long mDuration = 1000;
    private float mMaxLength;
    private float mMinLength;

    private Paint mPaint;
    private Path mPath;
    private int mStrokeColor;
    private float mStrokeWidth;
    private float mPosition; // position of the line

    private static final Interpolator SPARK_INTERPOLATOR = new DecelerateInterpolator();

    private FloatValueHolder mLengthHolder;
    private FloatValueHolder mPositionHolder;

    private final Matrix mFinalPathMatrix = new Matrix();

    private float mInset = 10.0f;
    private float mStartRadius = 1.0f;
    private float mEndRadius = 250f;

    private float mCurrentLength = 15.0f;
    private int mSparkCount = 45;

    private Path mRenderPath = new Path();

    SparkLayer() {
        mPath = new Path();
        mMaxLength = 15f;
        mMinLength = 2f;
        mPaint = new Paint();
        mStrokeWidth = 6f;
        mStrokeColor = Color.BLUE;

        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mStrokeColor);
        mPaint.setAlpha(255);
    }

    public void reset() {
        mCurrentLength = mMaxLength;
        mPosition = 0;
        mLengthHolder = null;
        mPositionHolder = null;
    }

    public void start() {
        // The length holder runs from 13 (max minus min) down to 0 with scale positions 0.7 to 1.
        // The position holder runs from 0 to 1 with scale positions 0 to 0.7. Both use a
        // decelerating interpolator.
        mLengthHolder = (FloatValueHolder) new FloatValueHolder(mDuration, mMaxLength - mMinLength, 0f).setScalePosition(0.7f, 1f).setInterpolator(SPARK_INTERPOLATOR);
        mPositionHolder = (FloatValueHolder) new FloatValueHolder(mDuration, 0f, 1f).setScalePosition(0f, 0.7f).setInterpolator(SPARK_INTERPOLATOR);
    }

    public boolean isRunning() {
        return mPositionHolder != null;
    }

    public boolean hasEnded() {
        return mPositionHolder != null && mPositionHolder.hasExpired();
    }

    public void evaluate() {
        if (mLengthHolder != null) {
            // Adding mMinLength back makes the stroke length run from 15 down to 2.
            mCurrentLength = mMinLength + mLengthHolder.evaluate();
            Log.d("jack", "mCurrent=" + mCurrentLength + " mMinLength=" + mMinLength + " mLengthHolder=" + mLengthHolder.evaluate());
        }
        if (mPositionHolder != null) {
            // mPosition is set to 1 here, but draw replaces it with its p argument, so the travel
            // drawn comes from the caller.
            mPosition = 1.0f;
            Log.d("jack", "position = " + mPosition);
        }
    }

    public void draw(Canvas c, int startX, int startY, float p) {
        mPosition = p;

        float x = startX;
        float y = startY;

        // offset pushes the segment outward; e.g. at p = 0 it starts 1 px from the center, and at
        // p = 1 with length 15 it spans 235 to 250, ending at mEndRadius.
        float offset = (mEndRadius - mStartRadius - mCurrentLength) * mPosition;
        mPath.reset();
        mPath.moveTo(x + mStartRadius + offset, y);
        mPath.lineTo(x + mStartRadius + offset + mCurrentLength, y);
        mPath.close();

        mRenderPath.reset();
        mFinalPathMatrix.reset();

        Log.d("jack", "mPosition:" + mPosition);

        float sparkDegree = 360f / mSparkCount;

        // The matrix is not reset inside the loop, so rotations accumulate: 45 sparks give 8
        // degrees per copy, and the 46 passes place copies from 8 to 368 degrees.
        for (int i = 0; i <= mSparkCount; i++) {
            mFinalPathMatrix.postRotate(sparkDegree, x, y);
            mRenderPath.addPath(mPath, mFinalPathMatrix);
        }
        mPaint.setColor(mStrokeColor);
        c.drawPath(mRenderPath, mPaint);
        Log.d("jack","inside of sparklayer2");
    }
}
