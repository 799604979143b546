package app.routemap;

import com.kakao.kakaometro.ui.routemap.ISubwayWebview;

/**
 * Callbacks RouteMapView sends to its listeners: the marker, popup, detail and route-result
 * events of ISubwayWebview.SubwayWebListener.
 */
public interface RouteMapListener extends ISubwayWebview.SubwayWebListener {
}
