/*
 * Ties a map's native engine to its Java side: the constructor creates every controller with this
 * object as their shared mediator, and engine and config-load callbacks drive the lifecycle.
 * onEngineInitialized stores the engine handle, registers the configured view names and types with
 * the native connector, builds one viewport per config and starts ConfigLoadTask; onConfigLoaded
 * then marks the map initialized. Resizes go to every viewport in delegateMap, which maps view
 * names to their delegates. onEngineStopped tears controllers and viewports down and drops
 * internalDelegate, after which the failure and load callbacks do nothing. The lifecycle callbacks
 * synchronize on this instance.
 */
package com.kakao.vectormap;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MapsMediator implements IMediator, AppEngineListener, ConfigLoadTask.OnLoadListener {
    /**
     * Set true only by onConfigLoaded and back to false by any failure or stop; read through the
     * synchronized isInitialized.
     */
    private boolean isInitialized;
    /**
     * Zero until the engine reports its handle through onEngineInitialized or setAppEngineHandle.
     */
    long appEngineHandle;
    private IInfoWindowController infoWindowController;
    private INativePoiController poiController;
    private INativePolylineDelegate polylineController;
    private INativeConnector nativeConnector;
    private IAppEngineController appEngineController;
    private IFrameAnimationController frameAnimationController;
    private ICircleController circleController;
    private ICurrentLocationDelegate currentLocationController;
    private MapEngineController mapEngineController;
    private IMapCameraController mapCameraController;
    private MapSettings mapSettings;
    /**
     * Keyed by view name; createViewport replaces an entry whose name is already present.
     */
    private HashMap<String, ViewportDelegate> delegateMap;
    private ViewFactory viewFactory;
    private IViewportFactory viewFactoryDelegate;
    private List<Config> configs;
    private IMapInternalDelegate internalDelegate;
    /**
     * The -1 origin lets the first onEngineScreenResized call through unless it reports exactly
     * (-1, -1, 0, 0), which equals these defaults and is skipped.
     */
    private float x = -1;
    private float y = -1;
    private int width, height;
    boolean firstConfigVisible;

    /**
     * configArray is copied, so clearing configs in onEngineStopped leaves the caller's list
     * intact; a null list makes the ArrayList constructor throw.
     */
    MapsMediator(IMapInternalDelegate delegate, boolean isFirstConfigVisible, List<Config> configArray) {
        this.isInitialized = false;
        this.firstConfigVisible = isFirstConfigVisible;
        this.delegateMap = new HashMap<>();
        this.configs = new ArrayList<>(configArray);
        appEngineController = new WeakReference<IAppEngineController>(new AppEngineController()).get();
        polylineController = new WeakReference<INativePolylineDelegate>(new NativePolylineController(this)).get();
        nativeConnector = new WeakReference<INativeConnector>(new NativeConnector(this)).get();
        poiController = new WeakReference<INativePoiController>(new NativePoiController(this)).get();
        infoWindowController = new WeakReference<IInfoWindowController>(new InfoWindowController(this)).get();
        frameAnimationController = new WeakReference<IFrameAnimationController>(new FrameAnimationController(this)).get();
        circleController = new WeakReference<ICircleController>(new CircleController(this)).get();
        currentLocationController = new WeakReference<ICurrentLocationDelegate>(new CurrentLocationController(this)).get();
        mapEngineController = new WeakReference<MapEngineController>(new MapEngineController()).get();
        mapCameraController = new WeakReference<IMapCameraController>(new MapCameraController(this)).get();
        mapSettings = new WeakReference<MapSettings>(new MapSettings(this)).get();
        // viewFactoryDelegate is the registry that createViewport fills with each viewport; no
        // viewport exists yet at this point.
        viewFactory = new ViewFactory();
        viewFactoryDelegate = viewFactory.get();
        internalDelegate = delegate;
    }

    @Override
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    @Override
    public IViewportFactory getViewFactoryDelegate() {
        return viewFactoryDelegate;
    }

    /**
     * Returns null for an unknown name or for a view whose viewport has not been created yet.
     */
    @Override
    public ViewportDelegate getViewportDelegate(String viewName) {
        if(delegateMap.containsKey(viewName)) {
            return delegateMap.get(viewName);
        }
        return null;
    }

    /**
     * Returns a new array each call; an empty or null list gives a zero-length array.
     */
    @Override
    public Config[] getConfigs() {
        if(configs == null) {
            return new Config[0];
        }
        return configs.toArray(new Config[configs.size()]);
    }

    @Override
    public Rect getSurfaceViewSize() {
        // Before any resize this is Rect(-1, -1, -1, -1).
        return new Rect((int)x, (int)y, (int)x + width, (int)y + height);
    }

    @Override
    public synchronized void setAppEngineHandle(long handle) {
        appEngineHandle = handle;
    }

    @Override
    public long getAppEngineHandle() {
        return appEngineHandle;
    }

    /**
     * A bitmap takes priority over byte data; with no bitmap and getBytes returning null, nothing
     * is stored but the id is still returned. An empty id returns an empty string without touching
     * the native asset store.
     */
    @Override
    public String addToAsset(AssetOptions assetOptions) {
        if (Strings.isEmpty(assetOptions.assetId)) {
            // id가 없는 경우 사용 불가능
            return "";
        }
        if (MapEngineController.hasResourceAtNativeAsset(assetOptions.assetId)) {
            // 같은 id가 이미 존재하는 경우 이전 것을 사용
            return assetOptions.assetId;
        }
        if (assetOptions.bitmap != null) {
            Bitmap bitmap = assetOptions.bitmap;
            MapEngineController.addBitmapToNativeAsset(assetOptions.assetId, bitmap);
        } else {
            byte[] bytes = assetOptions.getBytes(internalDelegate.getContext());
            if (bytes != null) {
                MapEngineController.addByteArrayToNativeAsset(assetOptions.assetId, bytes);
            }
        }
        return assetOptions.assetId;
    }

    @Override
    public synchronized boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Registers and creates viewports for the given configs as onEngineInitialized does, but
     * reports to the caller's listener and skips notifyViewReady. After ConfigLoadTask.create,
     * each new viewport gets the last known origin with the given engine size, so before any
     * resize that origin is (-1, -1).
     */
    @Override
    public void addView(int engineWidth, int engineHeight, ConfigLoadTask.OnLoadListener listener, Config... configs) {
        String key = getConfigKey(internalDelegate.getContext().getPackageName());
        int[] types = new int[configs.length];
        String[] names = new String[configs.length];
        // names and types are parallel arrays where index i describes configs[i]; the native
        // connector receives them before any viewport is created.
        for(int i = 0; i < configs.length; i++) {
            names[i] = configs[i].viewName;
            types[i] = configs[i].type.getValue();
        }
        this.nativeConnector.initialize(names, types);
        for(Config config : configs) {
            createViewport(config);
        }

        ConfigLoadTask.get().init(this, listener, key, names);
        ConfigLoadTask.get().create(engineWidth, engineHeight, configs);

        for(Config config : configs) {
            if(delegateMap.containsKey(config.viewName)) {
                delegateMap.get(config.viewName).onScreenResize(x, y, engineWidth, engineHeight);
            }
        }
    }


    /**
     * Depends only on the package name, so every map in one app gets the same config key.
     */
    @Override
    public String getConfigKey(String packageName) {
        return MapUtils.getMD5Hash(packageName);
    }

    @Override
    public IAppEngineController getAppEngineController() {
        return appEngineController;
    }

    @Override
    public INativePolylineDelegate getPolylineController() {
        return polylineController;
    }

    @Override
    public INativePoiController getPoiController() {
        return poiController;
    }

    @Override
    public IInfoWindowController getInfoWindowController() {
        return infoWindowController;
    }

    @Override
    public IFrameAnimationController getFrameAnimationController() {
        return frameAnimationController;
    }

    @Override
    public ICircleController getCircleController() {
        return circleController;
    }

    @Override
    public ICurrentLocationDelegate getCurrentLocationController() {
        return currentLocationController;
    }

    @Override
    public MapEngineController getMapEngineController() {
        return mapEngineController;
    }

    @Override
    public IMapCameraController getMapCameraController() {
        return mapCameraController;
    }

    @Override
    public MapSettings getMapSettings() {
        return mapSettings;
    }

    /**
     * The handle is stored before the connector and viewports are set up, and notifyViewReady runs
     * only after every viewport is in viewFactory, so the factory handed out is already filled.
     * isInitialized stays false here; onConfigLoaded sets it once ConfigLoadTask reports back to
     * this object.
     */
    @Override
    public synchronized void onEngineInitialized(long handle, int mapWidth, int mapHeight) {
        setAppEngineHandle(handle);

        String key = getConfigKey(internalDelegate.getContext().getPackageName());
        int[] types = new int[configs.size()];
        String[] names = new String[configs.size()];
        for(int i = 0; i < configs.size(); i++) {
            names[i] = configs.get(i).viewName;
            types[i] = configs.get(i).type.getValue();
        }
        this.nativeConnector.initialize(names, types);
        for(Config config : configs) {
            createViewport(config);
        }
        internalDelegate.notifyViewReady(viewFactory);
        ConfigLoadTask.get().init(this, MapsMediator.this, key, names);
        ConfigLoadTask.get().create(mapWidth, mapHeight, getConfigs());
    }

    /**
     * Identical geometry returns early. The native resize runs before the fields change, so if it
     * throws the old size is kept, the error is reported and no viewport is told; a later call
     * with the same size then tries again.
     */
    @Override
    public synchronized void onEngineScreenResized(float startX, float startY, int engineWidth, int engineHeight) {
        if (x == startX && y == startY && width == engineWidth && height == engineHeight) {
            return;
        }
        try {
            D3fMapView.nativeOnResizeScreen(getAppEngineHandle(), engineWidth, engineHeight);
            x = startX;
            y = startY;
            width = engineWidth;
            height = engineHeight;
        } catch (Exception e) {
            internalDelegate.notifyError(e.getMessage());
            return;
        }
        for (ViewportDelegate viewportDelegate : delegateMap.values()) {
            viewportDelegate.onScreenResize(startX, startY, engineWidth, engineHeight);
        }
    }

    /**
     * isInitialized drops first and the listener gets notifyDestroy before any controller is
     * destroyed. Each controller is destroyed only if it implements MapDestroyable, while
     * mapSettings is called directly. internalDelegate is nulled near the end, which turns later
     * onEngineFailed and onConfig callbacks into no-ops, and configs is left empty.
     */
    @Override
    public synchronized void onEngineStopped() {
        isInitialized = false;
        internalDelegate.notifyDestroy();
        if (nativeConnector instanceof MapDestroyable) {
            ((MapDestroyable) nativeConnector).onMapDestroy();
        }
        if (polylineController instanceof MapDestroyable) {
            ((MapDestroyable) polylineController).onMapDestroy();
        }
        if (poiController instanceof MapDestroyable) {
            ((MapDestroyable) poiController).onMapDestroy();
        }
        if (infoWindowController instanceof MapDestroyable) {
            ((MapDestroyable) infoWindowController).onMapDestroy();
        }
        if (frameAnimationController instanceof MapDestroyable) {
            ((MapDestroyable) frameAnimationController).onMapDestroy();
        }
        if (circleController instanceof MapDestroyable) {
            ((MapDestroyable) circleController).onMapDestroy();
        }
        if (currentLocationController instanceof MapDestroyable) {
            ((MapDestroyable) currentLocationController).onMapDestroy();
        }
        if (mapCameraController instanceof MapDestroyable) {
            ((MapDestroyable) mapCameraController).onMapDestroy();
        }
        if (viewFactoryDelegate instanceof MapDestroyable) {
            ((MapDestroyable) viewFactoryDelegate).onMapDestroy();
        }
        mapSettings.onMapDestroy();
        for(ViewportDelegate delegate : delegateMap.values()) {
            if(delegate instanceof MapDestroyable) {
                delegate.onMapDestroy();
            }
        }
        // Sets the shared static Config.id to 0; the body runs once per config, so with an empty
        // list the counter keeps its value.
        for(Config config : configs) {
            Config.id = 0;
        }
        if (internalDelegate instanceof MapDestroyable) {
            ((MapDestroyable) internalDelegate).onMapDestroy();
        }
        internalDelegate = null;
        configs.clear();
        ConfigLoadTask.get().release();
    }

    /**
     * After onEngineStopped internalDelegate is null, so this and the config callbacks below
     * neither change isInitialized nor notify anyone.
     */
    @Override
    public synchronized void onEngineFailed() {
        if (null != internalDelegate) {
            isInitialized = false;
            internalDelegate.notifyError("Unknown Error.");
        }
    }

    @Override
    public synchronized void onConfigLoaded() {
        if (internalDelegate != null) {
            isInitialized = true;
            internalDelegate.notifyInitialize();
        }
    }

    @Override
    public synchronized void onConfigCreateFailed(String message) {
        if (internalDelegate != null) {
            isInitialized = false;
            internalDelegate.notifyError(message);
        }
    }

    /**
     * The message is reported with a fixed suffix appended, e.g. "timeout" becomes "timeout:
     * Config Create Failed.".
     */
    @Override
    public synchronized void onConfigLoadFailed(String message) {
        if (internalDelegate != null) {
            isInitialized = false;
            internalDelegate.notifyError(message + ": " + "Config Create Failed.");
        }
    }

    /**
     * Each config type gets its matching delegate and viewport pair, with a fixed number (1, 2 or
     * 3) passed to the delegate. An unknown type throws before anything is registered; otherwise
     * the viewport and its delegate are stored under the same view name, replacing any earlier
     * pair with that name.
     */
    private void createViewport(Config config) throws RuntimeException {
        ViewportDelegate delegate;
        Viewport viewport;
        switch (config.type) {
            case Map:
                delegate = new WeakReference<ViewportDelegate>(new KakaoMapDelegate(config.getViewName(), 1, this)).get();
                viewport = new WeakReference<Viewport>(new KakaoMap((KakaoMapDelegate) delegate)).get();
                break;
            case RoadView:
                delegate = new WeakReference<ViewportDelegate>(new RoadViewDelegate(config.getViewName(), 2, this)).get();
                viewport = new WeakReference<Viewport>(new RoadView((RoadViewDelegate) delegate)).get();
                break;
            case StoreView:
                delegate = new WeakReference<ViewportDelegate>(new StoreViewDelegate(config.getViewName(), 3, this)).get();
                viewport = new WeakReference<Viewport>(new StoreView((StoreViewDelegate) delegate)).get();
                break;
            default:
                throw new RuntimeException("createViewport Failed. ConfigType is invalid.");
        }
        viewFactoryDelegate.put(viewport.getViewName(), viewport);
        delegateMap.put(viewport.getViewName(), delegate);
    }
}
