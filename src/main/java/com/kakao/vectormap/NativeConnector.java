/*
 * Receives callbacks from the native map engine and routes each one, through the mediator, to the
 * viewport delegate registered for the given view id. Most handlers first check that the mediator
 * exists and is initialized, then look up the delegate and forward only when it implements the
 * matching event interface: map events, road view or store view. Raw engine values are converted
 * along the way: click-type and GUI codes pick the delegate method, screen coordinates are rounded
 * to Points, map coordinates become WTM or WCONG MapPoints, and road view error codes become
 * messages. Config load results go to the shared ConfigLoadTask instead of a delegate, and
 * initialize passes the engine handle with view and layer ids to native code.
 */
package com.kakao.vectormap;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class NativeConnector implements INativeConnector, MapDestroyable {
    /**
     * GUI event type codes compared against the type argument in onGuiEvent; codes 1 and 2 have no
     * constant here, so onGuiEvent ignores them.
     */
    static final int GuiClicked = 0;
    static final int GuiDragging = 3;
    static final int GuiAnimStart = 4;
    static final int GuiAnimStop = 5;
    static final int GuiAnimPause = 6;
    static final int GuiAnimResume = 7;
    static final int GuiMoveEnded = 8;

    /**
     * Click type codes sent by the engine. These are instance fields, but being final with
     * constant initializers they are still compile-time constants, which is what lets them serve
     * as case labels in the click switches.
     */
    final int ClickSingle = 0;
    final int ClickDouble = 1;
    final int ClickLong = 2;
    final int ClickUnknown = 3;

    /**
     * Road view result codes. Only 1, 2 and 3 get their own message in onRoadViewRequestFailed;
     * any other value, including 0 and -1, is reported with the unknown-error text.
     */
    final int PanoUnknownError = -1; //알려지지 않은 에러
    final int PanoParsingSuccess = 0; //성공
    final int PanoEmptyStreetView = 1; //해당 위치에는 스트리트뷰가 없음
    final int PanoNetworkError = 2; //네트워크 연결에 실패함
    final int PanoInvalidRequest = 3; //요청이 잘못됨

    /**
     * Source of the engine handle, the per-view delegates and the POI controller. It is set only
     * in the constructor, so a null passed there stays null for the whole object.
     */
    private IMediator mediator;

    public NativeConnector(MapsMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Shared guard for most handlers: when it returns false, an error is logged and the caller
     * drops the event without notifying any delegate.
     */
    private boolean validateMediator() {
        boolean valid = mediator != null && mediator.isInitialized();
        if (!valid) {
            Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        return valid;
    }


    @Override
    public void initialize(final String[] viewIds, final int[] layerIds) {
        // No mediator check is done here, so a null mediator throws NullPointerException before
        // the native call is reached.
        initializeConnector(mediator.getAppEngineHandle(), viewIds, layerIds);
    }

    @Override
    public void onRenderViewClicked(final String viewId, int clickType, float x, float y) {
        // When the mediator is not ready, the click is logged and dropped rather than queued.
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate != null) {
                // Math.round turns the float position into int Point coordinates, so x = 10.5
                // gives 11 and x = 10.4 gives 10. ClickUnknown and any other code fall through
                // without a callback.
                switch (clickType) {
                    case ClickSingle:
                        delegate.onViewClicked(viewId, new Point(Math.round(x), Math.round(y)));
                        break;
                    case ClickDouble:
                        delegate.onViewDoubleClicked(viewId, new Point(Math.round(x), Math.round(y)));
                        break;
                    case ClickLong:
                        delegate.onViewLongClicked(viewId, new Point(Math.round(x), Math.round(y)));
                        break;
                    case ClickUnknown:
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onPoiClicked(String viewId, String layerId, int tag, String poiId, double x, double y) {
        // POI handlers skip validateMediator and rely on a non-null mediator. A missing delegate
        // fails the instanceof test, so nothing is called; x and y are read as WTM coordinates.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            ((IKakaoMapEventDelegate) delegate).onPoiClicked(tag, layerId, poiId, MapPoint.newMapPointByWTMCoord(x, y));
        }
    }

    @Override
    public void onPoiDoubleClicked(String viewId, String layerId, int tag, String poiId, double x, double y) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            ((IKakaoMapEventDelegate) delegate).onPoiDoubleClicked(tag, layerId, poiId, MapPoint.newMapPointByWTMCoord(x, y));
        }
    }

    @Override
    public void onPoiLongClicked(String viewId, String layerId, int tag, String poiId, double x, double y) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            ((IKakaoMapEventDelegate) delegate).onPoiLongClicked(tag, layerId, poiId, MapPoint.newMapPointByWTMCoord(x, y));
        }
    }

    @Override
    public void onMarkerClicked(String viewId, String poiId) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            // The engine sends only the POI id, so the Marker object is resolved through the POI
            // controller; if the id is unknown, an error is logged and the delegate is not called.
            Marker marker = mediator.getPoiController().getMarker(poiId);
            if (marker != null) {
                ((IKakaoMapEventDelegate) delegate).onMarkerClicked(marker);
            } else {
                Log.e("VectorMap", StackTrace.getLog("Marker is invalid."));

            }
        }
    }

    @Override
    public void onMarkerDoubleClicked(String viewId, String poiId) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            // Same lookup as the single-click case; an unknown id logs the same message and skips
            // the callback.
            Marker marker = mediator.getPoiController().getMarker(poiId);
            if (marker != null) {
                ((IKakaoMapEventDelegate) delegate).onMarkerDoubleClicked(marker);
            } else {
                Log.e("VectorMap", StackTrace.getLog("Marker is invalid."));
            }
        }
    }

    @Override
    public void onMarkerLongClicked(String viewId, String poiId) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            // Same lookup as the single-click case; an unknown id logs the same message and skips
            // the callback.
            Marker marker = mediator.getPoiController().getMarker(poiId);
            if (marker != null) {
                ((IKakaoMapEventDelegate) delegate).onMarkerLongClicked(marker);
            } else {
                Log.e("VectorMap", StackTrace.getLog("Marker is invalid."));
            }
        }
    }

    @Override
    public void onCurrentLocationMarkerClicked(String viewId) {
        // No id or position is passed on; the delegate just learns which gesture hit the current
        // location marker. Like the POI handlers, this one skips validateMediator.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            ((IKakaoMapEventDelegate) delegate).onCurrentLocationMarkerClicked();
        }
    }

    @Override
    public void onCurrentLocationMarkerDoubleClicked(String viewId) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            ((IKakaoMapEventDelegate) delegate).onCurrentLocationMarkerDoubleClicked();
        }
    }

    @Override
    public void onCurrentLocationMarkerLongClicked(String viewId) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
        if (delegate instanceof IKakaoMapEventDelegate) {
            ((IKakaoMapEventDelegate) delegate).onCurrentLocationMarkerLongClicked();
        }
    }


    @Override
    public void onMapObjectClicked(String viewId, String layerId, String mapObjectId, int clickType, double x, double y) {
        // Same click-type dispatch as onRenderViewClicked, but coordinates stay doubles and each
        // branch builds a WTM MapPoint. The delegate must implement IKakaoMapEventDelegate, not
        // just ViewportDelegate.
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IKakaoMapEventDelegate) {
                switch (clickType) {
                    case ClickSingle:
                        ((IKakaoMapEventDelegate) delegate).onMapObjectClicked(layerId, mapObjectId, MapPoint.newMapPointByWTMCoord(x, y));
                        break;
                    case ClickDouble:
                        ((IKakaoMapEventDelegate) delegate).onMapObjectDoubleClicked(layerId, mapObjectId, MapPoint.newMapPointByWTMCoord(x, y));
                        break;
                    case ClickLong:
                        ((IKakaoMapEventDelegate) delegate).onMapObjectLongClicked(layerId, mapObjectId, MapPoint.newMapPointByWTMCoord(x, y));
                        break;
                    case ClickUnknown:
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCameraMoveStart(String viewId, int reason) {
        // The engine's reason code is passed through unchanged; no mapping is applied here.
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IKakaoMapEventDelegate) {
                ((IKakaoMapEventDelegate) delegate).onCameraMoveStarted(reason);
            }
        }
    }

    @Override
    public void onCameraMoveEnd(String viewId, int reason) {
        // Pairs with onCameraMoveStart; the reason is again forwarded as received.
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IKakaoMapEventDelegate) {
                ((IKakaoMapEventDelegate) delegate).onCameraMoveEnded(reason);
            }
        }
    }

    @Override
    public void onFocusChanged(String viewId, boolean isBuilding, double x, double y) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            // Focus changes need only a ViewportDelegate, so any registered delegate receives
            // them, not just IKakaoMapEventDelegate implementations.
            if (delegate != null) {
                delegate.onFocusChanged(isBuilding, MapPoint.newMapPointByWTMCoord(x, y));
            }
        }
    }

    @Override
    public void onRoadViewRequestResultReceived(String viewId, String roadViewId, List<String> floorIds, List<String> floorNames, int x, int y) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IRoadViewEventDelegate) {
                // Null floor lists are replaced with empty ArrayLists, so the delegate always gets
                // non-null lists; x and y are integer WCONG coordinates.
                if (floorIds == null) floorIds = new ArrayList<String>();
                if (floorNames == null) floorNames = new ArrayList<String>();
                ((IRoadViewEventDelegate) delegate).onRoadViewRequestResultReceived(roadViewId, MapPoint.newMapPointByWCONGCoord(x, y), floorIds, floorNames);
            }
        }
    }

    @Override
    public void onRoadViewNoResultReceived(String viewId) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IRoadViewEventDelegate) {
                ((IRoadViewEventDelegate) delegate).onRoadViewNoResultReceived();
            }
        }
    }

    @Override
    public void onRoadViewRequestFailed(String viewId, int errorCode) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IRoadViewEventDelegate) {
                String errorMessage;
                // Maps the engine code to a message, for example errorCode 2 gives "Network
                // Error(2)", while errorCode 0 or 7 both give "Unknown Error(-1)" because they hit
                // the default branch.
                switch (errorCode) {
                    case PanoEmptyStreetView:
                        errorMessage = "Empty PanoramaView(" + PanoEmptyStreetView + ")";
                        break;
                    case PanoNetworkError:
                        errorMessage = "Network Error(" + PanoNetworkError + ")";
                        break;
                    case PanoInvalidRequest:
                        errorMessage = "Invalid Request(" + PanoInvalidRequest + ")";
                        break;
                    default:
                        errorMessage = "Unknown Error(" + PanoUnknownError + ")";
                        break;
                }
                ((IRoadViewEventDelegate) delegate).onRoadViewRequestFailed(errorMessage);
            }
        }
    }

    @Override
    public void onStoreViewRequestResultReceived(String viewId, String storeId, String category, String mcode, String nickname, List<String> images, int x, int y) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IStoreViewEventDelegate) {
                // Only a null image list is replaced with an empty one; storeId, category, mcode
                // and nickname are forwarded as received, null or not.
                if (images == null) images = new ArrayList<String>();
                ((IStoreViewEventDelegate) delegate).onStoreViewRequestResultReceived(storeId, category, mcode, nickname, images, MapPoint.newMapPointByWCONGCoord(x, y));
            }
        }
    }

    @Override
    public void onStoreViewNoResultReceived(String viewId) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IStoreViewEventDelegate) {
                ((IStoreViewEventDelegate) delegate).onStoreViewNoResultReceived();
            }
        }
    }

    @Override
    public void onStoreViewRequestFailed(String viewId) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IStoreViewEventDelegate) {
                ((IStoreViewEventDelegate) delegate).onStoreViewRequestFailed();
            }
        }
    }


    @Override
    public void onLineBuilt(String viewId, int[] resultIndexs) {
        // The index array is forwarded as is, with no null or length check.
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IKakaoMapEventDelegate) {
                ((IKakaoMapEventDelegate) delegate).onLineBuilt(resultIndexs);
            }
        }
    }

    @Override
    public void onGuiEvent(String viewId, String layerId, String guiId, int type) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IKakaoMapEventDelegate) {
                switch (type) {
                    case GuiClicked:
                        // Clicks are reported only for layer ids starting with "gui_iw", as info
                        // window clicks; other GUI clicks are dropped, and a null layerId throws
                        // NullPointerException here.
                        if (layerId.startsWith("gui_iw")) {
                            ((IKakaoMapEventDelegate) delegate).onInfoWindowClicked(layerId, guiId);
                        }
                        break;
                    // Dragging events are accepted and ignored.
                    case GuiDragging: //현재 사용 안함
                        break;
                    // The four animation codes share one callback and pass the raw type through,
                    // so the delegate tells start, stop, pause and resume apart by comparing
                    // against these constants.
                    case GuiAnimStart:
                    case GuiAnimStop:
                    case GuiAnimPause:
                    case GuiAnimResume:
                        ((IKakaoMapEventDelegate) delegate).onGuiAnimationUpdated(layerId, guiId, type);
                        break;
                    case GuiMoveEnded:
                        ((IKakaoMapEventDelegate) delegate).onGuiMoveEnded(layerId);
                        break;
                }
            }
        }
    }

    @Override
    public void onDataSaveModeChanged(String viewId, boolean onDataSaving) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IKakaoMapEventDelegate) {
                ((IKakaoMapEventDelegate) delegate).onDataSaveModeChanged(onDataSaving);
            }
        }
    }

    @Override
    public void onHeightWeightUpdated(String viewId, float heightWeight) {
        if (validateMediator()) {
            ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
            if (delegate instanceof IKakaoMapEventDelegate) {
                ((IKakaoMapEventDelegate) delegate).onHeightWeightUpdated(heightWeight);
            }
        }
    }

    @Override
    public void onMapLayerChanged(String viewId, int layerId, boolean visible) {
        if (validateMediator()) {
            // The integer layer id is converted first; when MapLayer.getEnum returns null, the
            // event is dropped before any delegate lookup.
            MapLayer mapLayer = MapLayer.getEnum(layerId);
            if (mapLayer != null) {
                ViewportDelegate delegate = mediator.getViewportDelegate(viewId);
                if (delegate instanceof IKakaoMapEventDelegate) {
                    ((IKakaoMapEventDelegate) delegate).onMapLayerChanged(mapLayer, visible);
                }
            }
        }
    }

    @Override
    public void onConfigLoadSucceed(String viewId) {
        // Config callbacks check only that the mediator is non-null, not that it is initialized.
        // The result is recorded per view id in the shared ConfigLoadTask only while its status is
        // 1; otherwise it is dropped.
        if (mediator == null) {
            Log.e("VectorMap", StackTrace.getLog("MapMediator is null."));
        } else {
            if (ConfigLoadTask.get().getStatus() == 1) {
                ConfigLoadTask.get().setConfigState(viewId, true);
            }
        }
    }

    @Override
    public void onConfigLoadFailed(String viewId) {
        if (mediator == null) {
            Log.e("VectorMap", StackTrace.getLog("MapMediator is null."));
        } else {
            // Same status gate as onConfigLoadSucceed, recording false for this view id.
            if (ConfigLoadTask.get().getStatus() == 1) {
                ConfigLoadTask.get().setConfigState(viewId, false);
            }
        }
    }

    /**
     * Static native toggles, each taking the engine id, a view id and an enable flag for one kind
     * of engine callback; they are declared here and need no instance.
     */
    static native void setRenderViewSingleTapListener(long engineId, String viewId, boolean enable);

    static native void setRenderViewDoubleTapListener(long engineId, String viewId, boolean enable);

    static native void setRenderViewLongTapListener(long engineId, String viewId, boolean enable);

    static native void setPoiClickListener(long engineId, String viewId, boolean enable);

    static native void setPoiDoubleClickListener(long engineId, String viewId, boolean enable);

    static native void setPoiLongClickListener(long engineId, String viewId, boolean enable);

    static native void setMarkerClickListener(long engineId, String viewId, boolean enable);

    static native void setMarkerDoubleClickListener(long engineId, String viewId, boolean enable);

    static native void setMarkerLongClickListener(long engineId, String viewId, boolean enable);

    static native void setCurrentLocationMarkerClickListener(long engineId, String viewId, boolean enable);

    static native void setCurrentLocationMarkerDoubleClickListener(long engineId, String viewId, boolean enable);

    static native void setCurrentLocationMarkerLongClickListener(long engineId, String viewId, boolean enable);

    static native void setMapObjectClickListener(long engineId, String viewId, boolean enable);

    static native void setMapObjectDoubleClickListener(long engineId, String viewId, boolean enable);

    static native void setMapObjectLongClickListener(long engineId, String viewId, boolean enable);

    static native void setCameraMoveStartListener(long engineId, String viewId, boolean enable);

    static native void setCameraMoveEndListener(long engineId, String viewId, boolean enable);

    static native void setFocusChangeListener(long engineId, String viewId, boolean enable);

    static native void setPolylineUpdateListener(long engineId, String viewId, boolean enable);

    static native void setDataSaveModeChangeListener(long engineId, String viewId, boolean enable);

    static native void setHeightWeightUpdateListener(long engineId, String viewId, boolean enable);

    /**
     * Unlike the other setters, this one takes an array of layer ids instead of an enable flag.
     */
    static native void setMapLayerChangeListener(long engineId, String viewId, int[] layerIds);


    /**
     * GUI-related setters, matching the event types handled by onGuiEvent.
     */
    static native void setGuiMoveEndedListener(long engineId, String viewId, boolean enable);

    static native void setGuiClickListener(long engineId, String viewId, boolean enable);

    static native void setGuiAnimationListener(long engineId, String viewId, boolean enable);

    /**
     * Instance native method, called only from initialize with the mediator's engine handle and
     * the given view and layer ids.
     */
    native void initializeConnector(long engineId, final String[] viewIds, final int[] layerIds);

    /**
     * Nothing is released on destroy; the mediator reference stays set.
     */
    @Override
    public void onMapDestroy() {
    }
}
