/*
 * Binds a GL surface view to a rendering engine and relays engine and view events to a map
 * lifecycle callback. initialize must run first: it builds the renderer around the mediator made
 * in the constructor, sets up the surface's EGL options, asks the renderer to create the engine at
 * the view's current size, and registers activity lifecycle callbacks. Work for the render side is
 * queued through surfaceView.addEvent. Each notify method posts its callback onto the main looper
 * and checks lifeCycleCallback again there. onMapDestroy drops the context and undoes the
 * registration made in initialize.
 */
package com.kakao.vectormap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

class MapInternalDelegate implements IMapInternalDelegate, MapDestroyable {
    private IRenderer renderer;
    private IGLSurfaceView surfaceView;
    private IMediator mediator;
    private MapLifeCycleCallback lifeCycleCallback;
    private Activity currentActivity;
    /**
     * finish sets this, and initialize and the next matching pause clear it. While it is true, a
     * pause of the current activity stops the engine even if the activity is not finishing.
     */
    private boolean forceStop;
    /**
     * addView stores this and DynamicConfigLoadCallback reads it later, so a second addView sends
     * every later result to the newer callback.
     */
    private MapViewAddCallback mapViewAddCallback;
    private Context context;

    MapInternalDelegate(MapLifeCycleCallback lifeCycleCallback, boolean hasVisible, List<Config> configs) {
        this.lifeCycleCallback = lifeCycleCallback;
        mediator = new WeakReference<IMediator>(new MapsMediator(this, hasVisible, configs)).get();
    }

    @Override
    public void initialize(Activity activity, IGLSurfaceView surfaceView) {
        forceStop = false;
        this.surfaceView = surfaceView;
        currentActivity = activity;
        context = new WeakReference<>(activity.getBaseContext()).get();

        final int depthSize = 24;

        // On API 16 and later the renderer also gets a FrameDrawer wrapped around the surface
        // view; older versions use the constructor without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            renderer = new D3fRenderer(new FrameDrawer(surfaceView), (AppEngineListener) mediator, mediator.getAppEngineController());
        else
            renderer = new D3fRenderer((AppEngineListener) mediator, mediator.getAppEngineController());

        D3fConfigChooser configChooser = new D3fConfigChooser(8, 8, 8, 0, depthSize, 8);
        // The renderer takes the depth size reported by the chooser rather than depthSize, so both
        // hold whatever the chooser reports.
        renderer.setDepthSize(configChooser.getDepthSize());
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(configChooser);

        surfaceView.setPreserveEGLContextOnPause(true);
        // The engine is created with the view's width and height as they are at this moment;
        // before the first layout both can be 0.
        renderer.doCreateEngine(getContext(), surfaceView.getView().getWidth(), surfaceView.getView().getHeight());
        // The EGL settings above are applied before setRenderer, which is called last.
        surfaceView.setRenderer(renderer);


        // Registered on the Application, so callbacks for every activity arrive here and the
        // handlers filter by currentActivity; onMapDestroy unregisters it.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void addView(MapViewAddCallback callback, Config... configs) {
        mapViewAddCallback = callback;
        // Config loading runs as an event on the surface view, and DynamicConfigLoadCallback
        // reports the outcome to mapViewAddCallback.
        surfaceView.addEvent(new RenderViewAddTask(mediator, new DynamicConfigLoadCallback(), configs));
    }

    @Override
    public MapSettings getMapSettings() throws RuntimeException {
        // Throws instead of returning null when the mediator has been cleared by notifyDestroy or
        // is not yet initialized.
        if(mediator != null && mediator.isInitialized()) {
            return mediator.getMapSettings();
        }

        throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
    }

    @Override
    public boolean isMapInitialize() {
        return mediator == null ? false : mediator.isInitialized();
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the activity passed to initialize resumes the surface; resumes of other
            // activities are ignored.
            if(activity.equals(currentActivity)) {
                surfaceView.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // An ordinary pause leaves the engine running, and it is stopped only when the
            // activity is finishing or finish was called. Pause and then stop run in that order as
            // one event. forceStop is cleared at once, so one finish call covers one pause.
            if(activity.equals(currentActivity) && (forceStop || activity.isFinishing())) {
                surfaceView.addEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderer.doPauseEngine();
                        renderer.doStopEngine();
                    }
                });
                forceStop = false;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    @Override
    public void finish() {
        forceStop = true;
    }

    @Override
    public void notifyViewReady(final ViewFactory viewFactory) {
        if(lifeCycleCallback != null) {
            // Posting to the main looper runs onMapReady on the UI thread whatever thread calls
            // this. A null factory becomes an error report instead.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because notifyDestroy's posted task sets
                    // the callback to null, and it may run before this one.
                    if(lifeCycleCallback != null) {
                        if(viewFactory != null) lifeCycleCallback.onMapReady(viewFactory);
                        else notifyError(StackTrace.getLog("ViewFactory is null."));
                    }
                }
            });
        }
    }

    @Override
    public void notifyInitialize() {
        if(lifeCycleCallback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(lifeCycleCallback != null) {
                        // Success needs all three: the mediator still exists, it reports itself
                        // initialized, and its view factory delegate is valid. Otherwise the
                        // failure goes through notifyError, which posts a second time.
                        if(mediator != null && mediator.isInitialized() && mediator.getViewFactoryDelegate().isValid())
                            lifeCycleCallback.onMapInitialized();
                        else notifyError(StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void notifyDestroy() {
        if(lifeCycleCallback != null) {
            // The mediator is cleared at once, so from here isMapInitialize returns false and
            // getMapSettings throws. onMapDestroyed fires later on the main thread and then drops
            // the callback, which turns every later notification into a no-op.
            mediator = null;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(lifeCycleCallback != null) {
                        lifeCycleCallback.onMapDestroyed();
                        lifeCycleCallback = null;
                    }
                }
            });
        }
    }

    @Override
    public void notifyError(final String error) {
        if(lifeCycleCallback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(lifeCycleCallback != null) {
                        lifeCycleCallback.onMapFailed(error);
                    }
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Passes config load results from RenderViewAddTask to the callback stored by addView. With no
     * callback each outcome is only logged, and onConfigLoaded also needs the mediator to supply
     * its view factory.
     */
    class DynamicConfigLoadCallback implements ConfigLoadTask.OnLoadListener {
        @Override
        public void onConfigLoaded() {
            if(mapViewAddCallback != null && mediator != null) {
                mapViewAddCallback.onMapViewInitialized(mediator.getViewFactory());
            } else {
                Log.e("VectorMap", StackTrace.getLog("onConfigLoaded Failed. callback is invalid."));
            }
        }

        @Override
        public void onConfigCreateFailed(String error) {
            if(mapViewAddCallback != null) {
                mapViewAddCallback.onMapViewFailed(error);
            } else {
                Log.e("VectorMap", StackTrace.getLog("onConfigCreateFailed. callback is invalid."));
            }
        }

        @Override
        public void onConfigLoadFailed(String viewName) {
            if(mapViewAddCallback != null) {
                // A view named "main" yields the message "main: Config Create Failed.".
                mapViewAddCallback.onMapViewFailed(viewName + ": Config Create Failed.");
            } else {
                Log.e("VectorMap", StackTrace.getLog("onConfigLoadFailed. callback is invalid."));
            }
        }
    }

    @Override
    public void onMapDestroy() {
        // The null check means a second call, or a call before initialize, skips the unregister
        // step.
        context = null;
        if(currentActivity != null) {
            currentActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            currentActivity = null;
        }
    }
}
