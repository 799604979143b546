/*
 * Hosts the map's GL surface as a transparent child that fills this frame layout. Both
 * constructors notify EngineManager and then create the surface and add it at index 0. MapManager
 * gets that surface through the package-private getter and passes it to
 * MapInternalDelegate.initialize.
 */
package com.kakao.vectormap;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MapLayout extends FrameLayout {
    private IGLSurfaceView surfaceView;

    /**
     * MapLayout 생성자
     * @param context 컨텍스트
     */
    public MapLayout(Context context) {
        super(context);
        EngineManager.get().notifyNewEngine();
        surfaceView = new GLSurfaceView22(context);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        // Index 0 puts the surface below any children added later, and MATCH_PARENT makes it cover
        // the whole layout.
        this.addView(surfaceView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * MapLayout 생성자
     * @param context 컨텍스트
     * @param attrs 속성
     */
    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        EngineManager.get().notifyNewEngine();
        surfaceView = new GLSurfaceView22(context, attrs);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);

        this.addView(surfaceView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    IGLSurfaceView getSurfaceView() {
        return surfaceView;
    }
}
