package app.routemap;

import com.kakao.kakaometro.ui.routemap.IStationMarker;

/**
 * A popup or marker anchored at a station point of the route map (StationPopup, StationMarker):
 * the IStationMarker contract over PopupContainer windows.
 */
public interface MapOverlay extends IStationMarker {
}
