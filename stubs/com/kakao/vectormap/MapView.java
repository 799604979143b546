// Stand-in for the v2 map SDK's MapView (no renderer; calls the ready callbacks).
package com.kakao.vectormap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the v2 map SDK's MapView (no native renderer here): start() creates the map or
 * road view object, which keeps its state in plain Java, and calls the ready callback on the main
 * thread as the SDK does once its engine is up (the map's once the view is laid out with a size).
 * A tap on the view is handed to the map as a click.
 */
public class MapView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MapLifeCycleCallback lifeCycleCallback;
    private KakaoMap kakaoMap;
    private GLSurfaceView22 surfaceView;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(MapLifeCycleCallback lifeCycleCallback, KakaoMapReadyCallback readyCallback) {
        this.lifeCycleCallback = lifeCycleCallback;
        Runnable ready = () -> {
            LatLng position = readyCallback.getPosition();
            kakaoMap = new KakaoMap(this, readyCallback.getMapViewInfo(), position, readyCallback.getZoomLevel());
            readyCallback.onMapReady(kakaoMap);
        };
        if (getWidth() > 0 && getHeight() > 0) {
            mainHandler.post(ready);
            return;
        }
        // as on a device, the map is ready only once its view is laid out with a size
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right > left && bottom > top) {
                    removeOnLayoutChangeListener(this);
                    mainHandler.post(ready);
                }
            }
        });
    }

    public void start(MapLifeCycleCallback lifeCycleCallback, RoadViewReadyCallback readyCallback) {
        this.lifeCycleCallback = lifeCycleCallback;
        mainHandler.post(() -> readyCallback.onRoadViewReady(new RoadView(mainHandler)));
    }

    /** The GL surface the 1.4.2 engine wrapper (MapManager) renders into, added on first use. */
    public View getView() {
        if (surfaceView == null) {
            surfaceView = new GLSurfaceView22(getContext());
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return surfaceView;
    }

    public void resume() {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onMapResumed();
        }
    }

    public void pause() {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onMapPaused();
        }
    }

    public void finish() {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onMapDestroy();
            lifeCycleCallback = null;
        }
        kakaoMap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (kakaoMap != null && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    kakaoMap.onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
