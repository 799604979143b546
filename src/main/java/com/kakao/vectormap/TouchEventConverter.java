/*
 * Converts Android MotionEvents into calls to native touch functions for one app engine handle,
 * dividing pixel coordinates by the screen density. Down and up events report the single pointer
 * the action refers to. Moves report every pointer, and a cancel reports all pointer ids with one
 * position.
 */
package com.kakao.vectormap;

import android.view.MotionEvent;

class TouchEventConverter {
    private long appEngineHandle;
    private float density;

    TouchEventConverter(long appEngineHandle, float density) {
        this.appEngineHandle = appEngineHandle;
        this.density = density;
    }

    void convertTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int index = 0;

        // With several pointers, the action word carries the index of the pointer that went down
        // or up; for example, a second finger going down gives index 1.
        if (pointerCount > 1) {
            index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }

        int pointerId = event.getPointerId(index);
        int motionType = event.getAction() & MotionEvent.ACTION_MASK;

        // Coordinates are passed to native code in dip, as floats.

        switch (motionType) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Type 0 marks a down and 2 an up; down events send getDownTime, the start of the
                // gesture, while the other branches send getEventTime.
                eventOccured(appEngineHandle, 0, pointerId,
                        event.getX(index) / density, event.getY(index) / density, event.getDownTime());
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MotionEvent index i fills slot i of all three arrays, so ids[i] pairs with
                // xs[i] and ys[i]; at density 2.0, a pixel x of 300 becomes 150.
                int[] ids = new int[pointerCount];
                float[] xs = new float[pointerCount];
                float[] ys = new float[pointerCount];
                for (int i = 0; i < pointerCount; i++) {
                    ids[i] = event.getPointerId(i);
                    xs[i] = event.getX(i) / density;
                    ys[i] = event.getY(i) / density;
                }
                eventMoved(appEngineHandle, pointerCount, ids, xs, ys, event.getEventTime());
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                eventOccured(appEngineHandle, 2, pointerId,
                        event.getX(index) / density, event.getY(index) / density, event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only the ids come from all pointers; the single x and y come from index, which
                // is 0 for a cancel because its action word carries no pointer index.
                ids = new int[pointerCount];

                for (int i = 0; i < pointerCount; i++) {
                    ids[i] = event.getPointerId(i);
                }

                eventCancelled(appEngineHandle, pointerCount, ids,
                        event.getX(index) / density, event.getY(index) / density, event.getEventTime());
                break;
        }
    }

    static native void eventCancelled(long id, int nPointer, int[] pids, float x, float y, double eventTime);
    static native void eventMoved(long id, int nPointer, int[] pids, float[] x, float[] y, double eventTime);
    static native void eventOccured(long id, int type, int pid, float x, float y, double eventTime);
}
