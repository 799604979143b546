/*
 * Acts as the shared hub of one map instance: it owns the viewport and delegate maps keyed by view
 * name, the map configurations and the controllers, and it hands out the engine and module handles
 * that native calls need. The polyline, POI and info-window controllers and the native connector
 * receive this object in their constructors and call back into it, for example to read the module
 * handle or the asset controller. The handles start at 0 and the initialized flag starts at false
 * until their setters run.
 */
package com.kakao.maps;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class MapsMediator implements IMediator
{
    //====================================================
    // F I E L D S
    //====================================================
        // Objects
    
        private ArrayList<MapConfig> mapConfigs;
        private HashMap<String, Viewport> viewportMap;
        private HashMap<String, ViewportDelegate> delegateMap;
        private Context context;

        private MapLayout mapLayout;
        private IAssetController assetController;
        private INativePolylineController polylineController;
        private IInfoWindowController infoWindowController;
        private INativePoiController poiController;
        private NativeConnector nativeConnector;
        private InternalAPIAccessor accessor;

        // Variables
        
        private boolean mIsInitialized;

        private long appEngineHandle;
        
        private long appModuleHandle;
        
    //====================================================
    // M E T H O D S
    //====================================================
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |     ctor, dtor and delegate constructors      |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        public MapsMediator(Context context, MapLayout mapLayout, ArrayList<MapConfig> configs)
        {
            this.context = context;
            this.mapLayout = mapLayout;
            // Set once here and never reassigned in this class, so the native connector's accessor
            // check passes for the mediator's whole life.
            this.accessor = new InternalAPIAccessor(this);
            mIsInitialized = false;
            viewportMap = new HashMap<String, Viewport>();
            delegateMap = new HashMap<String, ViewportDelegate>();
            // Copies the given list, so later changes to the caller's list do not reach this
            // mediator; a null list throws here.
            mapConfigs = new ArrayList<MapConfig>(configs);

            // The asset controller must exist before the POI controller is built, because the POI
            // controller's constructor reads getAssetController() once and keeps that reference;
            // reordering these lines would leave it holding null.
            assetController = new AssetController(context);
            polylineController = new NativePolylineController(this);
            nativeConnector = new NativeConnector(this);
            poiController = new NativePoiController(this);
            infoWindowController = new InfoWindowController(this);
        }
        
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |                Public Methods                 |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        
        public void setViewport(Viewport viewport, ViewportDelegate delegate)
        {
            // Both maps are keyed by the viewport's name, so registering a second viewport with
            // the same name replaces the first one and its delegate.
            viewportMap.put(viewport.getViewName(), viewport);
            delegateMap.put(viewport.getViewName(), delegate);
        }
        
        public Collection<Viewport> getViewports()
        {
            // Returns the map's live values view, not a copy, so viewports added or removed later
            // show up in it.
            return viewportMap.values();
        }
        
        /**
         * Returns null when no viewport is registered under viewName.
         */
        public Viewport getViewport(String viewName) {
            if (viewportMap.containsKey(viewName)) {
                return viewportMap.get(viewName);
            }
            
            return null;
        }
        
        public ViewportDelegate getViewportDelegate(String viewName)
        {
            if (delegateMap.containsKey(viewName))
            {
                return delegateMap.get(viewName);
            }
            
            return null;
        }
        
        public String[] getAllViewName()
        {
            int idx = viewportMap.keySet().size();

            // The array is sized to the key count, so toArray fills it directly; the order follows
            // the HashMap and is not defined.
            return viewportMap.keySet().toArray(new String[idx]);
        }
        
        public void removeViewport(String viewName)
        {
            viewportMap.remove(viewName);
        }
        
        public MapConfig[] getMapConfigs()
        {
            // Builds a fresh array on each call, so callers may reorder it without touching the
            // stored list.
            return mapConfigs.toArray(new MapConfig[mapConfigs.size()]);
        }
        
        public MapLayout getMapContainer()
        {
            return mapLayout;
        }
                
        public InternalAPIAccessor getInternalAPIAccessor()
        {
            return this.accessor;
        }

        public Context getContext()
        {
            return context;
        }
                        
        public long getAppEngineHandle()
        {
            return this.appEngineHandle;
        }
        
        public void setAppEngineHandle(long handle)
        {
            this.appEngineHandle = handle;
        }

        /**
         * Stores whatever handle the caller provides; getAppModuleHandle returns 0 until this
         * runs, and every native POI, polyline and connector call passes that value.
         */
        public void setAppModuleHandle(long handle)
        {
            this.appModuleHandle = handle;
        }
        
        public long getAppModuleHandle()
        {
            return this.appModuleHandle;
        }
        
        public boolean isInitialized()
        {
            return mIsInitialized;
        }
        
        /**
         * Passes the current module handle to native code, so setAppModuleHandle must run first or
         * the connector is initialized with 0.
         */
        public void initNativeConnector()
        {
            nativeConnector.initialize();
        }
        
        /**
         * The flag changes only here; nothing in this class sets it to true on its own.
         */
        public void setInitialized(boolean isInitialized)
        {
            this.mIsInitialized = isInitialized;
        }

        @Override
        public String getConfigKey() {
            // Derived from the application's package name through MapUtils.getMD5Hash, so every
            // mediator in one app gets the same key whichever context was passed in.
            String packageName = context.getApplicationContext().getPackageName();
            String hash = MapUtils.getMD5Hash(packageName);
                        
            return hash;
        }
        
        @Override
        public IAssetController getAssetController() {
            return assetController;
        }

        @Override
        public INativePolylineController getPolylineController() {
            return polylineController;
        }

        @Override
        public INativePoiController getPoiController()
        {
            return poiController;
        }
        
        @Override
        public IInfoWindowController getInfoWindowController() {
            return infoWindowController;
        }
}
