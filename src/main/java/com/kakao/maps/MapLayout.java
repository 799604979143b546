/*
 * A FrameLayout that hosts the rendering surface and connects it to the configured map views. Each
 * constructor puts a full-size D3fSurfaceView at child index 0. initialize must run next: it
 * builds the mediator from the configs, hands it to the delegate and attaches the renderer, and
 * until then onLayout only lays out children. Each later layout pass sizes every config's view
 * rect to the layout, and the inner MapLifeCycle turns scene events into viewport creation,
 * removal, resize and delegate notifications.
 */
package com.kakao.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class MapLayout extends FrameLayout {

    private D3fSurfaceView surfaceView;
    private IMediator mediator;
    private IMapInternalDelegate internalDelegate;

    public MapLayout(Context context) {
        super(context);
        surfaceView = new D3fSurfaceView(context);
        // Index 0 places the surface beneath any other child views added to this layout, so they
        // draw on top of the map.
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new D3fSurfaceView(context, attrs);
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Must be called once before the scene starts; MapLifeCycle uses the mediator without a null
     * check.
     */
    void initialize(IMapInternalDelegate delegate, ArrayList<MapConfig> configs) {
        mediator = new MapsMediator(getContext(), this, configs);
        internalDelegate = delegate;
        // The delegate receives the mediator before the renderer exists, so MapManager.getView can
        // resolve names as soon as init returns.
        this.internalDelegate.setMapMediator(mediator);

        surfaceView.setRenderer(new D3fRenderer(new D3fMapView(mediator, new MapLifeCycle())));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A zero or negative size means the layout is not shown; leaving the rects unchanged
        // avoids setting empty ones.
        if ((left >= right) || (top >= bottom)) {   // Not show
            return;
        }

        if (mediator == null) { // Not initialized.
            return;
        }

        // Every config receives the same rect, so multiple views share the full layout area.
        Iterator<MapConfig> iterator = Arrays.asList(mediator.getMapConfigs()).iterator();

        while (iterator.hasNext()) {
            MapConfig config = iterator.next();
            // Local coordinates: a layout placed at left 10, right 1090, top 0, bottom 1920 gives
            // each config the rect (0, 0, 1080, 1920).
            config.setViewRect(0, 0, right - left, bottom - top);
        }
    }

    public int getLayoutWidth() {
        return surfaceView == null ? 0 : surfaceView.getWidth();
    }

    public int getLayoutHeight() {
        return surfaceView == null ? 0 : surfaceView.getHeight();
    }

    /**
     * Receives scene callbacks from D3fMapView and translates them into mediator and delegate
     * calls.
     */
    class MapLifeCycle implements D3fMapView.ISceneChangeReceiver {

        @Override
        public void onSceneInitialized() {
            // Viewports are built only when the mediator reports it is initialized; otherwise the
            // host is told to reload instead.
            if (mediator.isInitialized()) {
                Iterator<MapConfig> iterator = Arrays.asList(mediator.getMapConfigs()).iterator();
                while (iterator.hasNext()) createViewport(iterator.next());

                if (internalDelegate != null) internalDelegate.notifyInitialize();
            } else {
                if (internalDelegate != null) internalDelegate.notifyError("Reload Map Required");
            }
        }

        @Override
        public void onSceneDestroyed() {
            // Removes viewports while iterating over a separate list built from the names, then
            // reports destroy after all of them are gone.
            ArrayList<String> viewportNames = new ArrayList<>(Arrays.asList(mediator.getAllViewName()));
            Iterator<String> iterator = viewportNames.iterator();
            while (iterator.hasNext()) {
                mediator.removeViewport(iterator.next());
            }
            if (internalDelegate != null) internalDelegate.notifyDestroy();
        }

        @Override
        public void onSceneResized(double ratio) {
            // The same guard as in onSceneInitialized, so a resize before setup finishes is
            // ignored.
            if (mediator.isInitialized()) {
                ArrayList<String> viewportNames = new ArrayList<>(Arrays.asList(mediator.getAllViewName()));
                Iterator<String> iterator = viewportNames.iterator();
                while (iterator.hasNext()) {
                    ViewportDelegate viewportDelegate = mediator.getViewportDelegate(iterator.next());
                    viewportDelegate.onScreenResize(ratio);
                }
            }
        }

        @Override
        public void onSceneError(String message) {
            if (internalDelegate != null) internalDelegate.notifyError(message);
        }

        private void createViewport(MapConfig config) {
            ViewportDelegate delegate;
            Viewport viewport;
            // A null config type throws NullPointerException at this switch before default is
            // reached; default covers any other value.
            switch (config.getConfigType()) {
                case Map:
                    delegate = new KakaoMapDelegate(config.getViewName(), config.getViewRect(), MapType.Standard, mediator);
                    viewport = new KakaoMap((KakaoMapDelegate) delegate);
                    break;
                case Roadview:
                    delegate = new RoadviewDelegate(config.getViewName(), config.getViewRect(), MapType.RoadView, mediator);
                    viewport = new Roadview((RoadviewDelegate) delegate);
                    break;
                case StoreView:
                    delegate = new StoreviewDelegate(config.getViewName(), config.getViewRect(), MapType.StoreView, mediator);
                    viewport = new Storeview((StoreviewDelegate) delegate);
                    break;
                default:
                    throw new RuntimeException("Config Type is wrong.");
            }
            // Registers the public viewport together with the delegate that backs it, so both can
            // be looked up later by view name.
            mediator.setViewport(viewport, delegate);
        }
    }

}
