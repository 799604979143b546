/*
 * Animates small bitmaps that fly out from a center point toward the canvas edges.
 * addIncrementalRandomFlyingImage queues an item with a random bitmap, a random direction and an
 * optional random rotation. Each draw call moves every queued item one step, grows and fades it,
 * and drops it once it nears an edge. The queue is concurrent, so items can be added or cleared
 * while draw iterates over it.
 */
package net.daum.mf.asr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FlyingImageLayer {

    /**
     * One step per draw, 3 dp in pixels; mFadeRange is ten steps.
     */
    private final int mMoveSize;
    private float mStartXRatio = 0.5f, mStartYRatio = 0.5f;
    private final int mFadeRange;
    private List<Bitmap> mRandomBitmaps;
    private final Matrix mMatrix;
    private final Paint mPaint;
    private ConcurrentLinkedQueue<FlyingImageItem> mFlyingImageItems = new ConcurrentLinkedQueue<>();

    public FlyingImageLayer(Context context) {
        mMoveSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, context.getResources().getDisplayMetrics());
        mFadeRange = mMoveSize * 10;
        mMatrix = new Matrix();
        mPaint = new Paint();
    }

    public void setCenterPositionRatio(float x, float y) {
        mStartXRatio = x;
        mStartYRatio = y;
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        for (FlyingImageItem item : mFlyingImageItems) {
            drawFlyingImage(canvas, item);
        }
    }

    private void drawFlyingImage(Canvas canvas, FlyingImageItem item) {
        // A createdTime of zero marks an item not yet drawn: it is placed at the center on its
        // first draw and moves only from the second.
        if (item.createdTime == 0) {
            item.x = (int) (canvas.getWidth() * mStartXRatio);
            item.y = (int) (canvas.getHeight() * mStartYRatio);
            item.createdTime = System.currentTimeMillis();
        } else {
            // angle is an integer from 0 to 359 passed straight to cos and sin, which read it as
            // radians.
            item.x += Math.cos(item.angle) * mMoveSize;
            item.y += Math.sin(item.angle) * mMoveSize;
        }

        // belt is the distance to the nearest canvas edge. The item is removed once it is within
        // one step, and the concurrent queue's iterator tolerates this removal during the loop in
        // draw.
        float xBelt = Math.min(item.x, Math.abs(item.x - canvas.getWidth()));
        float yBelt = Math.min(item.y, Math.abs(item.y - canvas.getHeight()));
        float belt = Math.min(xBelt, yBelt);

        if (mMoveSize > belt) {
            mFlyingImageItems.remove(item);
            return;
        }

        mMatrix.reset();
        // Pre-operations apply the scale first and the translation second, so the scaled bitmap is
        // centered on (x, y); rotation is then applied about that same point.
        mMatrix.preTranslate(item.x - item.bitmap.getWidth() * item.size / 2f, item.y - item.bitmap.getHeight() * item.size / 2f);
        mMatrix.preScale(item.size, item.size);
        if (item.rotation > 0) {
            mMatrix.postRotate(item.rotation, item.x, item.y);
        }

        // mMatrix and mPaint are shared by all items and reset for each one.
        mPaint.reset();
        if (item.incremental) {
            item.size += .01f;
            if (item.size > 1) {
                item.size = 1;
            }

            // Size grows by 0.01 per draw from 0.2 up to 1. Alpha is 200*(1-size) floored at 50,
            // e.g. 158 at size 0.21 and 50 from size 0.75 on.
            int alpha = (int) (200 * (1 - item.size));
            if (alpha < 50) {
                alpha = 50;
            }
            mPaint.setAlpha(alpha);
        } else {
            // Fades linearly over the last ten steps before an edge: full alpha beyond mFadeRange,
            // falling toward 0 at the edge.
            mPaint.setAlpha((int) (belt > mFadeRange ? 255f : (255 * belt / mFadeRange)));
        }
        canvas.drawBitmap(item.bitmap, mMatrix, mPaint);
    }

    public void setRandomBitmaps(List<Bitmap> bitmaps) {
        mRandomBitmaps = bitmaps;
    }

    /**
     * Does nothing until setRandomBitmaps has supplied a list; an empty list makes nextInt throw.
     */
    public void addIncrementalRandomFlyingImage(boolean rotationRandom) {
        if (mRandomBitmaps == null) {
            return;
        }

        FlyingImageItem item = new FlyingImageItem();
        item.size = .2f;
        item.incremental = true;

        item.angle = new Random().nextInt(360);
        if (rotationRandom) {
            item.rotation = new Random().nextInt(360);
        }
        item.bitmap = mRandomBitmaps.get(new Random().nextInt(mRandomBitmaps.size()));
        mFlyingImageItems.add(item);
    }

    public void clearFlyingImage() {
        mFlyingImageItems.clear();
    }

    public void clearBitmaps() {
        // Empties the same list object passed to setRandomBitmaps, since only its reference was
        // stored.
        if (mRandomBitmaps != null) {
            mRandomBitmaps.clear();
            mRandomBitmaps = null;
        }
    }

    private class FlyingImageItem {
        private float x;
        private float y;
        private int rotation;
        private float size;
        private Bitmap bitmap;
        private long createdTime;
        private boolean incremental;
        private int angle;
    }
}
