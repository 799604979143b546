/*
 * Declares the native engine entry points plus two helpers that gather device and path data for
 * them; every native here except InitWithFrame and SetDeviceInfo takes the engine handle that
 * createEngine returns.
 */
package com.kakao.maps;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.DisplayMetrics;

class NativeMapGlView {

    static {
        
        // Runs when the class is first used, so the library is loaded before any of its native
        // methods can be called, and a load failure surfaces at that point as
        // UnsatisfiedLinkError.
        NativeLibraryLoader.loadLibrary();
    }

    public static native long InitWithFrame(String bundlePath, String documentPath, String cachePath,
            AssetManager assetManager, String assetDirPrefix,
            String rootPathForRelativePathFiles, float framePerSec);

    public static native void InitializeEngine(long engineHandle, int width, int height, int orientation);

    public static native void ReleaseEngine(long engineHandle);

    public static native void ResizeScreen(long engineHandle, int width, int height);

    public static native boolean DrawFrame(long engineHandle);

    public static native boolean DrawFrameForced(long engineHandle);

    public static native void PauseEngine(long engineHandle);

    public static native void ResumeEngine(long engineHandle);

    public static native void StopEngine(long engineHandle);

    public static native void ReceiveLowMemoryWarning(long engineHandle);

    public static native void NotifyBeforeSwapBuffer(long engineHandle);

    public static native void NotifyAfterSwapBuffer(long engineHandle);

    public static native void ReleaseSingletons(long engineHandle);
    
    public static native void SetDeviceInfo(double screenScale, double screenDpi, int width, int height, int cpuCount, int memory, int diskCapacity, String deviceModelName, String osVersion);
    
    public static native void SetProperty(long engineHandle, String key, String value);
    
    public static native String GetProperty(long engineHandle, String key);

    public static void initDeviceInfo(DisplayMetrics metrics, int width, int height) {
        // cpuCount, memory and diskCapacity are fixed values here, not read from the device; the
        // vertical dpi is passed as the screen dpi, and Build.FINGERPRINT is passed as the
        // osVersion argument.
        SetDeviceInfo(metrics.density, metrics.ydpi, width, height, 0, 100 * 1024, 0, Build.MODEL, Build.FINGERPRINT);
    }

    public static long createEngine(Context context, float framePerSec) {

        String resourcePath = context.getApplicationInfo().dataDir;
        String documentPath = resourcePath;
        String cachePath = context.getCacheDir().getAbsolutePath();

        String assetDirPrefix = "assets";
        AssetManager assets = context.getAssets();
        // The same assets prefix is passed to native code and is also appended to the files
        // directory to form the root for relative paths.
        String assetPath = context.getFilesDir() + "/" + assetDirPrefix;

        // Rates below 24 are replaced with 60, so 0 or 15 becomes 60.0 while 30 stays 30.
        if (framePerSec < 24 ) {
            framePerSec = 60.0f;
        }

        return NativeMapGlView.InitWithFrame(resourcePath, documentPath, cachePath, assets, assetDirPrefix, assetPath,
                framePerSec);
    }
}
