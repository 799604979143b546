package app.routemap;

import com.kakao.kakaometro.ui.routemap.SubwayWebViewManager;

import core.AppContext;

/**
 * The one route-map holder of the app (web view, RouteMapView and popup layer), made on the
 * application context.
 */
public class SubwayManager extends SubwayWebViewManager {

    private static SubwayManager instance;

    private SubwayManager() {
        super(AppContext.getApplication());
    }

    public static SubwayManager getInstance() {
        if (instance == null)
            instance = new SubwayManager();
        return instance;
    }
}
