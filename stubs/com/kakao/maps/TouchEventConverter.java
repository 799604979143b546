package com.kakao.maps;

import android.view.MotionEvent;

/**
 * Stand-in for the older map SDK's touch converter: hands each pointer of a touch event to the
 * engine through NativeTouchEventConverter (positions in dp), as down/up events and moves.
 */
class TouchEventConverter {
    private final long appModuleHandle;
    private final float density;

    TouchEventConverter(long appModuleHandle, float density) {
        this.appModuleHandle = appModuleHandle;
        this.density = density;
    }

    boolean convertTouchEvent(MotionEvent event) {
        double time = event.getEventTime() / 1000.0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    NativeTouchEventConverter.pointMoved(appModuleHandle, event.getPointerId(i), event.getX(i) / density, event.getY(i) / density, time);
                }
                NativeTouchEventConverter.moveEventOccured(appModuleHandle);
                return true;
            case MotionEvent.ACTION_CANCEL:
                NativeTouchEventConverter.resetAll(appModuleHandle);
                return true;
            default:
                int index = event.getActionIndex();
                NativeTouchEventConverter.eventOccured(appModuleHandle, event.getActionMasked(), event.getPointerId(index), event.getX(index) / density, event.getY(index) / density, time);
                return true;
        }
    }
}
