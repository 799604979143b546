/*
 * Keeps one shared map controller that drives either a vector map view or a road view and turns
 * their callbacks into MapEvent posts on the default EventBus. initMap starts the MapView, and
 * onMapReady stores the KakaoMap and runs initializeMap. That step wires the click listeners, sets
 * the initialized flag, records the center and zoom, runs queued tasks, then announces
 * ON_MAP_INITIALIZED. PoiMarker describes a marker through chained setters, and its show() creates
 * the label and registers it in the manager's markerList, which label clicks are resolved against.
 * initRoadView instead waits for a RoadView, requests a panorama from the exit's road view data,
 * and hands the result date to the activity.
 */
package net.ixtetra.subway.ui.map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.widget.Toast;

import com.kakao.kakaometro.model.netModel.subway.SubwayExitInfo;
import com.kakao.vectormap.CoordConverter;
import com.kakao.vectormap.KakaoMap;
import com.kakao.vectormap.KakaoMapReadyCallback;
import com.kakao.vectormap.LatLng;
import com.kakao.vectormap.MapLifeCycleCallback;
import com.kakao.vectormap.MapView;
import com.kakao.vectormap.MapViewInfo;
import com.kakao.vectormap.Poi;
import com.kakao.vectormap.RoadView;
import com.kakao.vectormap.RoadViewByDate;
import com.kakao.vectormap.RoadViewReadyCallback;
import com.kakao.vectormap.RoadViewRequest;
import com.kakao.vectormap.camera.CameraAnimation;
import com.kakao.vectormap.camera.CameraUpdate;
import com.kakao.vectormap.camera.CameraUpdateFactory;
import com.kakao.vectormap.label.Label;
import com.kakao.vectormap.label.LabelLayer;
import com.kakao.vectormap.label.LabelManager;
import com.kakao.vectormap.label.LabelOptions;
import com.kakao.vectormap.label.LabelStyle;
import com.kakao.vectormap.label.LabelStyles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.Logger2;
import core.AppContext;

/**
 * Map taps reach onMapClicked because initializeMap registers this instance as the map's click
 * listener.
 */
public final class MainMapManager implements KakaoMap.OnMapClickListener
{
    public static final int DEFAULT_MAP_LEVEL = 17;
    /**
     * Sentinel shared by zoomLevel, currentZoomLevel and setCenter; in setCenter it means the
     * camera keeps its present zoom.
     */
    public static final int UNDEFINED = -1;

    public static final MainMapManagerCompanion Companion = new MainMapManagerCompanion((DefaultConstructorMarker) null);

    /**
     * The constructor is private, so this is the only instance and all map, marker and task state
     * is shared by every caller; PoiMarker.show reaches the manager through this field.
     */
    public static final MainMapManager instance = new MainMapManager();

    /**
     * Set by initRoadView and read by requestRoadView, which calls checkNotNull on it, so it must
     * be non-null by the time the road view is ready.
     */
    private SubwayExitInfo exitInfo;
    /**
     * Set to true near the end of initializeMap and back to false in onMapDestroy; runSafely uses
     * it to choose between running a task now and queuing it.
     */
    private boolean initialized;
    /**
     * Start position handed to the map through mapReadyCallback.getPosition, which throws if it is
     * still null, and also passed as a look-at position in requestRoadView.
     */
    private LatLng position;
    /**
     * Receives the road view date in onRoadViewResultReceived, which throws if it is null at that
     * point.
     */
    private MapActivity activity;

    /**
     * Present only between onMapReady and onMapDestroy; isMapUnavailable guards every public
     * method that uses it.
     */
    private KakaoMap kakaoMap;
    private RoadView roadView;

    /**
     * Keys increase in insertion order starting at 0 (0, 1, 2, ...), and values are PoiMarker
     * instances. addMarker never stores the same instance twice.
     */
    private final SparseArray markerList = new SparseArray();
    /**
     * Captured once in initializeMap; setCenter measures its padding against this rectangle, not
     * against the current viewport.
     */
    private Rect viewport;
    /**
     * Read in initializeMap only after initialized is true, because getCenter returns null while
     * the flag is false.
     */
    private LatLng center;
    /**
     * Stays UNDEFINED until initializeMap stores the zoom level.
     */
    private int zoomLevel = UNDEFINED;
    /**
     * Passed to mapView.start by both initMap and initRoadView, so map and road view share the
     * same teardown.
     */
    private final MapLifeCycleCallback lifeCycleCallback = new MapLifeCycleCallback()
    {
        @Override
        public void onMapDestroy()
        {
            Logger2.d("MainMapManager", "onMapDestroy");
            // After this, isMapUnavailable is true: getters return null, setCenter, removeMarker
            // and clearMap return at once, and runSafely queues tasks until the next onMapReady.
            MainMapManager.this.initialized = false;
            MainMapManager.this.kakaoMap = null;
        }

        @Override
        public void onMapError(Exception e)
        {
            Intrinsics.checkNotNullParameter(e, "e");
            Logger2.d("MainMapManager", "onMapError : " + e.getLocalizedMessage());
        }
    };

    private MainMapManager()
    {
    }

    /**
     * Marker description built with chained setters; no Label exists until show() succeeds, so
     * mapMarker and mMarkerId stay null before that.
     */
    public static final class PoiMarker
    {
        @Nullable
        private Label mapMarker;

        private String confirmId;

        @Nullable
        private String mMarkerId;

        @Nullable
        private String name;

        @Nullable
        private LatLng latLng;

        @Nullable
        private LabelOptions labelOptions;

        private int rank;
        /**
         * Holds the first rank ever passed to setRank; the -1 set in the constructor marks "no
         * rank yet".
         */
        private int originalRank;

        private boolean selected;
        private boolean shown;

        @Nullable
        private String poiType;

        @Nullable
        private MarkerStyle defaultMarker;

        @Nullable
        private MarkerStyle selectedMarker;

        /**
         * Label appearance; show and setSelected build the LabelStyle from res alone.
         */
        private static final class MarkerStyle
        {
            private int res;
            private double offsetX;
            private double offsetY;

            public MarkerStyle(int res, double offsetX, double offsetY)
            {
                this.res = res;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
            }

            public final int getRes()
            {
                return this.res;
            }

            public final double getOffsetX()
            {
                return this.offsetX;
            }

            public final double getOffsetY()
            {
                return this.offsetY;
            }

            public final void setRes(int res)
            {
                this.res = res;
            }

            public final void setOffsetX(double offsetX)
            {
                this.offsetX = offsetX;
            }

            public final void setOffsetY(double offsetY)
            {
                this.offsetY = offsetY;
            }
        }

        public static final PoiMarker.PoiMarkerCompanion Companion = new PoiMarker.PoiMarkerCompanion((DefaultConstructorMarker) null);

        public static final String POI_TYPE_PMM = "PMM";

        public PoiMarker()
        {
            this.originalRank = -1;
        }

        @Nullable
        public final String getConfirmId()
        {
            return this.confirmId;
        }

        @Nullable
        public final LatLng getLatLng()
        {
            return this.latLng;
        }

        @Nullable
        public final String getMMarkerId()
        {
            return this.mMarkerId;
        }

        @Nullable
        public final Label getMapMarker()
        {
            return this.mapMarker;
        }

        public final int getOriginalRank()
        {
            return this.originalRank;
        }

        @NotNull
        public final PoiMarker setConfirmId(@Nullable String id)
        {
            this.confirmId = id;
            return this;
        }

        /**
         * Only the first call stores a style. For example, setDefaultMarker(a, 0, 0) followed by
         * setDefaultMarker(b, 0, 0) keeps a.
         */
        @NotNull
        public final PoiMarker setDefaultMarker(int res, double offsetX, double offsetY)
        {
            if (this.defaultMarker != null)
            {
                return this;
            } else
            {
                this.defaultMarker = new MarkerStyle(res, offsetX, offsetY);
                return this;
            }
        }

        /**
         * Once a non-null position is stored, later calls are ignored; a null argument leaves the
         * field open for a later value.
         */
        @NotNull
        public final PoiMarker setLatLng(@Nullable LatLng latLng)
        {
            if (this.latLng != null)
            {
                return this;
            } else
            {
                this.latLng = latLng;
                return this;
            }
        }

        public final void setMMarkerId(@Nullable String id)
        {
            mMarkerId = id;
        }

        /**
         * Same first-non-null-wins rule as setLatLng.
         */
        @NotNull
        public final PoiMarker setName(@Nullable String name)
        {
            if (this.name != null)
            {
                return this;
            } else
            {
                this.name = name;
                return this;
            }
        }

        @NotNull
        public final PoiMarker setPoiType(@Nullable String poiType)
        {
            this.poiType = poiType;
            return this;
        }

        /**
         * Records the first rank as originalRank so a caller can restore it later. For example,
         * setRank(5) then setRank(10) leaves originalRank 5 and rank 10. If a label already
         * exists, the new rank is pushed to it at once; otherwise show applies the stored rank.
         */
        @NotNull
        public final PoiMarker setRank(int rank)
        {
            if (this.originalRank == -1)
            {
                this.originalRank = rank;
            }

            this.rank = rank;
            Label label = this.mapMarker;
            if (label != null)
            {
                label.changeRank(rank);
            }

            return this;
        }

        /**
         * Acts only when the flag changes, or when no label exists yet; with a label, it swaps the
         * label style between the selected and default resources.
         */
        @NotNull
        public final PoiMarker setSelected(boolean selected)
        {
            if ((this.selected != selected || this.mapMarker == null))
            {
                this.selected = selected;
                Label label = this.mapMarker;
                if (label != null)
                {
                    label.changeStyles(LabelStyles.from(LabelStyle.from(selected ? this.selectedMarker.getRes() : this.defaultMarker.getRes())), true);
                }
                return this;
            } else
            {
                return this;
            }
        }

        /**
         * First call wins, as in setDefaultMarker.
         */
        @NotNull
        public final PoiMarker setSelectedMarker(int res, double offsetX, double offsetY)
        {
            if (this.selectedMarker != null)
            {
                return this;
            } else
            {
                this.selectedMarker = new MarkerStyle(res, offsetX, offsetY);
                return this;
            }
        }

        /**
         * Does nothing until the manager is initialized and has a LabelManager. Otherwise it
         * registers a style, adds a label at latLng to the default layer, records the label id,
         * applies rank, shows the label and registers this marker. Each call adds a fresh label,
         * while addMarker skips a marker that is already listed.
         */
        public final void show()
        {
            var mainMapManager = MainMapManager.instance;
            if (!mainMapManager.isInitialized())
            {
                return;
            } else
            {
                KakaoMap map = mainMapManager.getKakaoMap();
                Intrinsics.checkNotNull(map);
                LabelManager lm = map.getLabelManager();
                if (lm == null)
                {
                    return;
                } else
                {
                    LabelStyles labelStyles;
                    // The selected style is used only when the marker is selected and a selected
                    // style was set; otherwise the default style is used.
                    if (this.selected && this.selectedMarker != null)
                    {
                        labelStyles = lm.addLabelStyles(LabelStyles.from(LabelStyle.from(this.selectedMarker.getRes())));
                    } else if (this.defaultMarker != null)
                    {
                        labelStyles = lm.addLabelStyles(LabelStyles.from(LabelStyle.from(this.defaultMarker.getRes())));
                    } else
                    {
                        labelStyles = lm.addLabelStyles(LabelStyles.from(LabelStyle.from(this.defaultMarker.getRes())));
                        Logger2.d("MainMapManager", "defaultMarker, selectedMarker is null");
                    }

                    this.labelOptions = LabelOptions.from(LatLng.from(latLng)).setStyles(labelStyles);
                    LabelLayer layer = lm.getLayer();
                    if (layer != null)
                    {
                        LabelOptions options = this.labelOptions;
                        Intrinsics.checkNotNull(options);
                        Label label = layer.addLabel(options);
                        this.mapMarker = label;
                        Intrinsics.checkNotNull(label);
                        this.mMarkerId = label.getLabelId();
                    }

                    // Rank is applied after creation because the LabelOptions built above carry
                    // only position and style.
                    Label marker = mapMarker;
                    Intrinsics.checkNotNull(marker);
                    marker.setRank(this.rank);
                    marker = mapMarker;
                    Intrinsics.checkNotNull(marker);
                    marker.invalidate(true);
                    marker = mapMarker;
                    Intrinsics.checkNotNull(marker);
                    marker.show();
                    this.shown = true;
                    // Registration comes last, so the label click listener can map this label back
                    // to the marker through findMarker.
                    mainMapManager.addMarker(this);
                    return;
                }
            }
        }

        public static final class PoiMarkerCompanion
        {
            public PoiMarkerCompanion(DefaultConstructorMarker marker)
            {
                this();
            }

            @NotNull
            public final PoiMarker build()
            {
                return new PoiMarker();
            }

            private PoiMarkerCompanion()
            {
            }
        }

        public static final PoiMarker build()
        {
            return PoiMarker.Companion.build();
        }
    }

    /**
     * Event object posted on the default EventBus: ON_CLICK carries mapPosition, and
     * ON_POI_ITEM_SELECTED carries poiMarker and mapMarkerItem.
     */
    public static final class MapEvent
    {
        public static final Companion Companion = new Companion(null);

        /**
         * Of these types, this class posts ON_POI_ITEM_SELECTED, ON_MAP_INITIALIZED and ON_CLICK.
         */
        public static final int ON_POI_ITEM_SELECTED = 0;
        public static final int ON_DEFAULT_POIITEM_SELECTED = 1;
        public static final int ON_MAP_INITIALIZED = 2;

        public static final int ON_CLICK = 3;
        public static final int ON_MOVE_STARTED = 4;
        public static final int ON_MOVE_ENDED = 5;
        public static final int ON_LONG_CLICK = 8;
        public static final int ON_CURRENT_LOCATION_MARKER_CLICK = 7;

        public int type;
        public PoiMarker poiMarker;
        public String poiId;

        private LatLng mapPosition;
        private Label mapMarkerItem;

        public MapEvent(int type)
        {
            this.type = type;
        }

        public final LatLng getMapPosition()
        {
            return mapPosition;
        }

        public final void setMapPosition(LatLng pos)
        {
            mapPosition = pos;
        }

        public final Label getMapMarkerItem()
        {
            return mapMarkerItem;
        }

        public final void setMapMarkerItem(Label item)
        {
            mapMarkerItem = item;
        }

        public static final class Companion
        {
            public Companion(DefaultConstructorMarker marker)
            {
                this();
            }

            private Companion()
            {
            }
        }
    }

    /**
     * Runnables waiting for the map; runInitialTasks runs them in insertion order during
     * initializeMap and then empties the list.
     */
    private final ArrayList initialTasks = new ArrayList();

    /**
     * The new key is one past the largest key in use, and a marker already present is skipped.
     */
    private void addMarker(MainMapManager.PoiMarker marker)
    {
        if (!this.hasMarker(marker))
        {
            int size = this.markerList.size();
            // For example, with keys 0, 1 and 4, size is 3, keyAt(2) is 4 and the marker gets key
            // 5; an empty array gives key 0. Because the key is above every existing one, append
            // can add it at the end.
            this.markerList.append(size == 0 ? 0 : this.markerList.keyAt(size - 1) + 1, marker);
        }

    }

    /**
     * Runs on the caller's thread; initialized is already true here, so a task that calls
     * runSafely runs its runnable directly instead of queuing it.
     */
    private void runInitialTasks()
    {
        Iterator iterator = this.initialTasks.iterator();

        while (iterator.hasNext())
        {
            Runnable task = (Runnable) iterator.next();
            task.run();
        }

        this.initialTasks.clear();
    }

    /**
     * Linear scan that compares Label references by identity; it returns null when the label
     * belongs to no registered marker.
     */
    private final PoiMarker findMarker(Label marker)
    {
        int index = 0;

        for (int size = this.markerList.size(); index < size; index++)
        {
            Object item = this.markerList.valueAt(index);
            Intrinsics.checkNotNullExpressionValue(item, "markerList[i]");
            PoiMarker m = (PoiMarker) item;
            if (m.getMapMarker() == marker)
            {
                return m;
            }
        }

        return null;
    }

    /**
     * Returns UNDEFINED when the map is unavailable.
     */
    private int currentZoomLevel()
    {
        if (this.isMapUnavailable())
        {
            return UNDEFINED;
        } else
        {
            KakaoMap map = this.kakaoMap;
            Intrinsics.checkNotNull(map);
            return map.getZoomLevel();
        }
    }

    /**
     * Order matters: initialized is set before center and zoomLevel are read, because getCenter
     * and currentZoomLevel return null and UNDEFINED while it is false, and queued tasks finish
     * before ON_MAP_INITIALIZED is posted, so subscribers see their effects.
     */
    private void initializeMap()
    {
        Logger2.d("MainMapManager", "initializeMap");
        KakaoMap map = this.kakaoMap;
        Intrinsics.checkNotNull(map);
        map.setCameraAnimateEnable(true);
        map = this.kakaoMap;
        Intrinsics.checkNotNull(map);
        this.viewport = map.getViewport();
        map = this.kakaoMap;
        Intrinsics.checkNotNull(map);
        map.setOnMapClickListener(MainMapManager.this);
        map = this.kakaoMap;
        Intrinsics.checkNotNull(map);
        // Turns a label tap into ON_POI_ITEM_SELECTED carrying the registered marker and its
        // label; checkNotNull throws if the tapped label is not in markerList.
        map.setOnLabelClickListener((clickedMap, layer, label) -> {
            Intrinsics.checkNotNullParameter(MainMapManager.this, "this$0");
            Intrinsics.checkNotNullParameter(label, "label");
            MainMapManager.MapEvent event = new MainMapManager.MapEvent(MapEvent.ON_POI_ITEM_SELECTED);
            MainMapManager manager = MainMapManager.this;
            event.poiMarker = manager.findMarker(label);
            PoiMarker marker = event.poiMarker;
            Intrinsics.checkNotNull(marker);
            event.setMapMarkerItem(marker.getMapMarker());
            EventBus.getDefault().post(event);
        });

        int index = 0;

        for (int size = markerList.size(); index < size; ++index)
        {
            ((MainMapManager.PoiMarker) this.markerList.valueAt(index)).show();
        }

        this.initialized = true;
        this.center = this.getCenter();
        this.zoomLevel = this.currentZoomLevel();
        this.runInitialTasks();
        EventBus.getDefault().post(new MainMapManager.MapEvent(MapEvent.ON_MAP_INITIALIZED));
    }

    /**
     * True before initializeMap finishes or after onMapDestroy; both conditions are checked
     * because the flag and the map reference are cleared together but set at different steps.
     */
    private final boolean isMapUnavailable()
    {
        return !this.initialized || this.kakaoMap == null;
    }

    /**
     * The SDK calls onMapReady once the map can be used; getPosition supplies the start position
     * given to initMap.
     */
    private final KakaoMapReadyCallback mapReadyCallback = new KakaoMapReadyCallback()
    {
        @Override
        public void onMapReady(@NotNull KakaoMap map)
        {
            Intrinsics.checkNotNullParameter(map, "kakaoMap");
            MainMapManager.this.kakaoMap = map;
            MainMapManager.this.initializeMap();
        }

        @NotNull
        @Override
        public MapViewInfo getMapViewInfo()
        {
            MapViewInfo info = MapViewInfo.from("kakao_mobility");
            Intrinsics.checkNotNullExpressionValue(info, "from(MAP_VIEW_INFO_APP_NAME)");
            return info;
        }

        @NotNull
        @Override
        public LatLng getPosition()
        {
            LatLng latLng = MainMapManager.this.position;
            Intrinsics.checkNotNull(latLng);
            return latLng;
        }
    };

    /**
     * Stores the ready RoadView and issues the panorama request right away.
     */
    private final RoadViewReadyCallback roadViewReadyCallback = new RoadViewReadyCallback()
    {

        @Override
        public void onRoadViewReady(@NotNull RoadView roadView)
        {
            Intrinsics.checkNotNullParameter(roadView, "roadView");
            MainMapManager.this.roadView = roadView;
            MainMapManager.this.requestRoadView();
        }

    };

    /**
     * On success it keeps the returned point for getCurrentMapPointByRoadView and passes the date
     * of the first entry in the list to the activity; on failure it shows the message as a short
     * toast.
     */
    private final RoadView.OnRoadViewRequestListener roadViewRequestListener = new RoadView.OnRoadViewRequestListener()
    {
        @Override
        public void onRoadViewResultReceived(@NotNull String panoId, @NotNull LatLng latLng, @NotNull List<? extends RoadViewByDate> list)
        {
            Intrinsics.checkNotNullParameter(panoId, "s");
            Intrinsics.checkNotNullParameter(latLng, "latLng");
            Intrinsics.checkNotNullParameter(list, "list");
            MainMapManager.this.roadViewMapPoint = latLng;
            MapActivity mapActivity = MainMapManager.this.activity;
            Intrinsics.checkNotNull(mapActivity);
            mapActivity.setLoadViewDate(list.get(0).getDate());
        }

        @Override
        public void onRoadViewRequestFailed(@NotNull String message)
        {
            Intrinsics.checkNotNullParameter(message, "message");
            Toast.makeText(AppContext.getApplication().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    private LatLng roadViewMapPoint;

    /**
     * Returns without a request when no RoadView exists or the exit has no road view data. The
     * stored WCONG x/y values are converted to a LatLng.
     */
    private void requestRoadView()
    {
        if (this.roadView == null)
        {
            return;
        } else
        {
            RoadView view = this.roadView;
            Intrinsics.checkNotNull(view);
            view.setOnRoadViewRequestListener(this.roadViewRequestListener);
            SubwayExitInfo info = this.exitInfo;
            Intrinsics.checkNotNull(info);
            var roadviewInfo = info.getRoadview();
            if (roadviewInfo == null)
            {
                return;
            } else
            {
                LatLng latLng = CoordConverter.toLatLngFromWCONG(roadviewInfo.x, roadviewInfo.y);
                RoadViewRequest request;
                // A negative panoid requests the panorama nearest the converted position.
                // Otherwise the id is requested with pan and tilt converted from degrees to
                // radians, so a pan of 90 becomes about 1.5708.
                if (roadviewInfo.panoid < 0)
                {
                    request = (new RoadViewRequest(latLng)).setLookAtPosition((LatLng) null);
                    Intrinsics.checkNotNullExpressionValue(request, "{\n            RoadViewRe\u2026tPosition(null)\n        }");
                } else
                {
                    request = ((new RoadViewRequest(String.valueOf(roadviewInfo.panoid)))
                            .setLookAtPosition(position))
                            .setLookAtPosition(Math.toRadians(roadviewInfo.pan),
                                               Math.toRadians(roadviewInfo.tilt));
                    Intrinsics.checkNotNullExpressionValue(request, "{\n            RoadViewRe\u2026              )\n        }");
                }

                view = this.roadView;
                Intrinsics.checkNotNull(view);
                view.requestRoadView(request);
                return;
            }
        }
    }

    /**
     * Always queues, even after initialization; a task added then waits for the next
     * initializeMap.
     */
    public final void addMapInitialTask(@NotNull Runnable runnable)
    {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        this.initialTasks.add(runnable);
    }

    /**
     * Empties only the manager's registry; unlike removeMarker it calls no Label.remove, and any
     * exception is swallowed.
     */
    public final void clearMap()
    {
        try
        {
            if (this.isMapUnavailable())
            {
                return;
            } else
            {
                this.markerList.clear();
            }
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Halves the viewport's right and bottom edges, which gives the midpoint when the viewport
     * starts at 0,0. For example, a viewport of 1080 by 1920 gives screen point (540, 960), which
     * getMapPoint converts to a coordinate.
     */
    @Nullable
    public final LatLng getCenter()
    {
        if (this.isMapUnavailable())
        {
            return null;
        } else
        {
            KakaoMap map = this.kakaoMap;
            Intrinsics.checkNotNull(map);
            int screenX = map.getViewport().right / 2;
            map = this.kakaoMap;
            Intrinsics.checkNotNull(map);
            return this.getMapPoint(screenX, map.getViewport().bottom / 2);
        }
    }

    /**
     * Null until the first road view result arrives; later results overwrite it.
     */
    @Nullable
    public final LatLng getCurrentMapPointByRoadView()
    {
        return this.roadViewMapPoint;
    }

    @Nullable
    public final KakaoMap getKakaoMap()
    {
        return this.kakaoMap;
    }

    /**
     * Converts screen pixels to a map coordinate; returns null while the map is unavailable.
     */
    @Nullable
    public final LatLng getMapPoint(int screenX, int screenY)
    {
        if (this.isMapUnavailable())
        {
            return null;
        } else
        {
            KakaoMap map = this.kakaoMap;
            Intrinsics.checkNotNull(map);
            return map.fromScreenPoint(screenX, screenY);
        }
    }

    /**
     * SparseArray.indexOfValue compares by identity with a linear scan, so only this exact
     * instance counts as present.
     */
    public final boolean hasMarker(@NotNull  MainMapManager.PoiMarker marker) {
        Intrinsics.checkNotNullParameter(marker, "marker");
        return this.markerList.indexOfValue(marker) >= 0;
    }

    /**
     * Only stores the arguments and starts the view; the rest of the setup happens later in
     * onMapReady.
     */
    public final void initMap(@Nullable MapActivity activity, @NotNull MapView mapView, @Nullable LatLng position) {
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        this.activity = activity;
        this.position = position;
        mapView.start(lifeCycleCallback, mapReadyCallback);
    }

    /**
     * Same start-up as initMap, but the ready callback leads to requestRoadView, which reads
     * exitInfo.
     */
    public final void initRoadView(@Nullable MapActivity activity,
                                   @NotNull MapView mapView,
                                   @Nullable LatLng position,
                                   @Nullable SubwayExitInfo exitInfo)
    {
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        this.activity = activity;
        this.position = position;
        this.exitInfo = exitInfo;
        mapView.start(lifeCycleCallback, roadViewReadyCallback);
    }

    public final boolean isInitialized()
    {
        return this.initialized;
    }

    /**
     * Posts ON_CLICK with the tapped coordinate; the tapped Poi and screen point are not
     * forwarded.
     */
    @Override
    public void onMapClicked(@NotNull KakaoMap kakaoMap,
                             @NotNull LatLng latLng,
                             @NotNull PointF pointF,
                             @NotNull Poi poi)
    {
        Intrinsics.checkNotNullParameter(kakaoMap, "kakaoMap");
        Intrinsics.checkNotNullParameter(latLng, "latLng");
        Intrinsics.checkNotNullParameter(pointF, "pointF");
        Intrinsics.checkNotNullParameter(poi, "poi");
        Logger2.d("MainMapManager", "onClick");
        MapEvent event = new MapEvent(MapEvent.ON_CLICK);
        event.setMapPosition(latLng);
        EventBus.getDefault().post(event);
    }

    /**
     * Takes the label off the map and then unregisters the marker. The marker must have been
     * shown, since checkNotNull throws on a null label, and nothing happens while the map is
     * unavailable.
     */
    public final void removeMarker(@NotNull PoiMarker poiMarker)
    {
        Intrinsics.checkNotNullParameter(poiMarker, "poiMarker");
        if (this.isMapUnavailable())
        {
            return;
        } else
        {
            Label mapMarker = poiMarker.getMapMarker();
            Intrinsics.checkNotNull(mapMarker);
            mapMarker.remove();
            int index = this.markerList.indexOfValue(poiMarker);
            if (index >= 0)
            {
                markerList.removeAt(index);
            }
        }
    }

    /**
     * Checks only the initialized flag: true runs the runnable now, false queues it for
     * runInitialTasks.
     */
    public final void runSafely(@NotNull Runnable runnable)
    {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        if (this.initialized)
        {
            runnable.run();
        } else
        {
            this.addMapInitialTask(runnable);
        }

    }

    /**
     * Moves the camera to latLng, after padding the map so that boundingRect becomes the visible
     * area. A zoomLevel of -1 (UNDEFINED) keeps the current zoom. The padding is not reset here,
     * so it stays in effect for later camera moves.
     */
    public final void setCenter(@Nullable Rect boundingRect, LatLng latLng, int zoomLevel, boolean useAnimate)
    {
        if (this.isMapUnavailable())
        {
            return;
        } else
        {
            var map = this.kakaoMap;
            if (boundingRect != null)
            {
                Intrinsics.checkNotNull(map);
                // Pad the map so the bounding rect becomes the visible area inside the viewport
                int rectEdge = boundingRect.left;
                Rect view = this.viewport;
                Intrinsics.checkNotNull(view);
                // For example, a viewport of (0, 0, 1080, 1920) and a boundingRect of (100, 200,
                // 980, 1700) give padding left 100, top 200, right 100 and bottom 220.
                int paddingLeft = rectEdge - view.left;
                rectEdge = boundingRect.top;
                view = this.viewport;
                Intrinsics.checkNotNull(view);
                int paddingTop = rectEdge - view.top;
                view = this.viewport;
                Intrinsics.checkNotNull(view);
                int paddingRight = view.right - boundingRect.right;
                view = this.viewport;
                Intrinsics.checkNotNull(view);
                map.setPadding(paddingLeft, paddingTop, paddingRight, view.bottom - boundingRect.bottom);
            }
            CameraUpdate cu;

            // Both branches center the camera on latLng with the same animation; only the zoom
            // argument differs.
            if (zoomLevel == UNDEFINED)
            {
                KakaoMap target = this.kakaoMap;
                Intrinsics.checkNotNull(target);
                cu = CameraUpdateFactory.newCenterPosition(latLng);
                CameraAnimation ca = CameraAnimation.from(0, true, true);
                target.moveCamera(cu, ca);
            } else
            {
                KakaoMap target = this.kakaoMap;
                Intrinsics.checkNotNull(target);
                cu = CameraUpdateFactory.newCenterPosition(latLng, zoomLevel);
                CameraAnimation ca = CameraAnimation.from(0, true, true);
                target.moveCamera(cu, ca);
            }

        }
    }


    public static final class MainMapManagerCompanion
    {
        public MainMapManagerCompanion(DefaultConstructorMarker marker)
        {
            this();
        }

        private MainMapManagerCompanion()
        {

        }

        /**
         * Grows bound in place to include (x, y) and returns the same object. An axis whose two
         * edges are both 0 counts as empty, so the first point collapses it onto that value. For
         * example, (0,0,0,0) with (50, 80) becomes (50,80,50,80); adding (20, 100) then gives left
         * 20 and bottom 100, so (20,80,50,100).
         */
        @NotNull
        public final Rect extendBounds(@NotNull Rect bound, int x, int y)
        {
            Intrinsics.checkNotNullParameter(bound, "bound");
            if (bound.left == 0 && bound.right == 0)
            {
                bound.right = x;
                bound.left = x;
            } else if (x <= bound.left)
            {
                bound.left = x;
            } else if (x > bound.right)
            {
                bound.right = x;
            }

            if (bound.top == 0 && bound.bottom == 0)
            {
                bound.bottom = y;
                bound.top = y;
            } else if (y < bound.top)
            {
                bound.top = y;
            } else if (y > bound.bottom)
            {
                bound.bottom = y;
            }

            return bound;
        }
    }
}
