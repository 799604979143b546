/*
 * Static native hooks pass pointer moves, typed touch events and resets for an app module handle
 * to a library that the static initializer loads first.
 */
package com.kakao.maps;

class NativeTouchEventConverter {

    static {
        NativeLibraryLoader.loadLibrary();
    }

    public static native void pointMoved(long appModuleHandle, int pointerID, float x, float y, double timeout);

    public static native void moveEventOccured(long appModuleHandle);

    public static native void eventOccured(long appModuleHandle, int eventType, int pointerID, float x, float y, double timeout);

    public static native void resetAll(long appModuleHandle);

}
