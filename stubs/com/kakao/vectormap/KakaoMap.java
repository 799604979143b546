// Stand-in for the map SDK's KakaoMap (v2 plain map state; 1.4.2 viewport type).
package com.kakao.vectormap;

import android.graphics.PointF;
import android.graphics.Rect;

import com.kakao.vectormap.camera.CameraAnimation;
import com.kakao.vectormap.camera.CameraUpdate;
import com.kakao.vectormap.label.Label;
import com.kakao.vectormap.label.LabelLayer;
import com.kakao.vectormap.label.LabelManager;

/**
 * Stand-in for the map SDK's KakaoMap, serving both APIs the tree calls. For the v2 API (the
 * app's MapActivity/MainMapManager; no renderer) it keeps the camera (centre, zoom, padding) and
 * labels, and converts screen points with the tree's MapPoint (WTM metres; a zoom level halves the
 * metres per pixel as on a web map); taps from MapView become label or map clicks. For the tree's
 * 1.4.2 engine wrapper it is the Viewport over a KakaoMapDelegate with its listener types (the
 * delegate calls them; OnMapClickListener carries both APIs' click methods as defaults).
 */
public class KakaoMap extends Viewport {
    private static final double METERS_PER_PIXEL_ZOOM0 = 156543.03392;

    private final MapView mapView;
    private final MapViewInfo mapViewInfo;
    private final LabelManager labelManager = new LabelManager();
    private final Rect padding = new Rect();
    private LatLng position;
    private int zoomLevel;
    private boolean cameraAnimateEnable;
    private OnMapClickListener onMapClickListener;
    private OnLabelClickListener onLabelClickListener;

    public interface OnMapClickListener {
        default void onMapClicked(KakaoMap kakaoMap, LatLng position, PointF screenPoint, Poi poi) {
        }

        default void onMapClicked(KakaoMap kakaoMap, String layerId, String objectId, MapPoint mapPoint) {
        }
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClicked(KakaoMap kakaoMap, String layerId, String objectId, MapPoint mapPoint);
    }

    public interface OnMapLongClickListener {
        void onMapLongClicked(KakaoMap kakaoMap, String layerId, String objectId, MapPoint mapPoint);
    }

    public interface OnPoiClickListener {
        void onPoiClicked(KakaoMap kakaoMap, String layerId, String poiId, MapPoint mapPoint);
    }

    public interface OnPoiDoubleClickListener {
        void onPoiDoubleClicked(KakaoMap kakaoMap, String layerId, String poiId, MapPoint mapPoint);
    }

    public interface OnPoiLongClickListener {
        void onPoiLongClicked(KakaoMap kakaoMap, String layerId, String poiId, MapPoint mapPoint);
    }

    public interface OnMarkerClickListener {
        void onMarkerClicked(Marker marker);
    }

    public interface OnMarkerDoubleClickListener {
        void onMarkerDoubleClicked(Marker marker);
    }

    public interface OnMarkerLongClickListener {
        void onMarkerLongClicked(Marker marker);
    }

    public interface OnCurrentLocationMarkerClickListener {
        void onCurrentLocationMarkerClicked(CurrentLocationMarker marker);
    }

    public interface OnCurrentLocationMarkerDoubleClickListener {
        void onCurrentLocationMarkerDoubleClicked(CurrentLocationMarker marker);
    }

    public interface OnCurrentLocationMarkerLongClickListener {
        void onCurrentLocationMarkerLongClicked(CurrentLocationMarker marker);
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(KakaoMap kakaoMap, GestureType gestureType);
    }

    public interface OnCameraMoveEndedListener {
        void onCameraMoveEnded(KakaoMap kakaoMap, GestureType gestureType);
    }

    public interface OnPolylineUpdateListener {
        void onPolylineShown(int[] ids);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClicked(InfoWindow infoWindow, String componentId);
    }

    public interface OnDataSaveModeChangeListener {
        void onDataSaveModeChanged(boolean isDataSaveMode);
    }

    public interface OnHeightWeightUpdateListener {
        void onHeightWeightUpdated(float buildingScale);
    }

    public interface OnAnimationStateListener {
        void onAnimationStarted(FrameAnimation animation);

        void onAnimationPaused(FrameAnimation animation);

        void onAnimationResumed(FrameAnimation animation);

        void onAnimationStopped(FrameAnimation animation);
    }

    public interface OnGuiMoveEndedListener {
        void onGuiMoveEnded(String guiId);
    }

    public interface OnMapLayerChangeListener {
        void onMapLayerEnabled(MapLayer mapLayer);

        void onMapLayerDisabled(MapLayer mapLayer);
    }

    public interface OnLabelClickListener {
        void onLabelClicked(KakaoMap kakaoMap, LabelLayer layer, Label label);
    }

    KakaoMap(KakaoMapDelegate delegate) {
        super(delegate);
        this.mapView = null;
        this.mapViewInfo = null;
    }

    KakaoMap(MapView mapView, MapViewInfo mapViewInfo, LatLng position, int zoomLevel) {
        super(null);
        this.mapView = mapView;
        this.mapViewInfo = mapViewInfo;
        this.position = position;
        this.zoomLevel = zoomLevel;
    }

    public MapViewInfo getMapViewInfo() {
        return mapViewInfo;
    }

    public LabelManager getLabelManager() {
        return labelManager;
    }

    public Rect getViewport() {
        return new Rect(0, 0, mapView.getWidth(), mapView.getHeight());
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setCameraAnimateEnable(boolean enable) {
        this.cameraAnimateEnable = enable;
    }

    public boolean isCameraAnimateEnable() {
        return cameraAnimateEnable;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.getPosition() != null) {
            position = update.getPosition();
        }
        if (update.getZoomLevel() >= 0) {
            zoomLevel = update.getZoomLevel();
        }
    }

    /**
     * The animation argument is ignored in this stub: the camera jumps straight to the update's
     * position and zoom level, whereas the SDK animates the move as the CameraAnimation describes.
     */
    public void moveCamera(CameraUpdate update, CameraAnimation animation) {
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.onLabelClickListener = listener;
    }

    public LatLng fromScreenPoint(int x, int y) {
        MapPoint center = MapPoint.newMapPointByLatLng(position.getLatitude(), position.getLongitude());
        double res = metersPerPixel();
        PointF c = centerPixel();
        MapPoint p = MapPoint.newMapPointByWTMCoord(center.getWtmX() + (x - c.x) * res, center.getWtmY() - (y - c.y) * res);
        return LatLng.from(p.getLatitude(), p.getLongitude());
    }

    public PointF toScreenPoint(LatLng latLng) {
        MapPoint center = MapPoint.newMapPointByLatLng(position.getLatitude(), position.getLongitude());
        MapPoint p = MapPoint.newMapPointByLatLng(latLng.getLatitude(), latLng.getLongitude());
        double res = metersPerPixel();
        PointF c = centerPixel();
        return new PointF((float) (c.x + (p.getWtmX() - center.getWtmX()) / res), (float) (c.y - (p.getWtmY() - center.getWtmY()) / res));
    }

    /** A tap: the nearest shown label within its touch radius gets the click, else the map. */
    void onTap(float x, float y) {
        float radius = 24 * mapView.getResources().getDisplayMetrics().density;
        Label hit = null;
        double best = radius;
        LabelLayer layer = labelManager.getLayer();
        for (Label label : layer.getAllLabels()) {
            if (!label.isShow() || label.getPosition() == null) {
                continue;
            }
            PointF p = toScreenPoint(label.getPosition());
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= best) {
                best = d;
                hit = label;
            }
        }
        if (hit != null && onLabelClickListener != null) {
            onLabelClickListener.onLabelClicked(this, layer, hit);
        } else if (onMapClickListener != null) {
            onMapClickListener.onMapClicked(this, fromScreenPoint((int) x, (int) y), new PointF(x, y), new Poi(""));
        }
    }

    private double metersPerPixel() {
        return METERS_PER_PIXEL_ZOOM0 * Math.cos(Math.toRadians(position.getLatitude())) / Math.pow(2, zoomLevel);
    }

    private PointF centerPixel() {
        Rect v = getViewport();
        return new PointF((v.left + padding.left + v.right - padding.right) / 2f, (v.top + padding.top + v.bottom - padding.bottom) / 2f);
    }
}
