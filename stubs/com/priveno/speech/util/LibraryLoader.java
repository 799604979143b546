package com.priveno.speech.util;

/**
 * Stand-in for the speech SDK's native-library loader: it tries to load the speech engine's
 * library as the SDK does and reports whether that worked. No such library ships here, so it
 * reports false; the engine's JNI entry points have Java stand-in bodies (see TextToSpeech and
 * the recognizers).
 */
public class LibraryLoader {
    private static Boolean loaded;

    public static synchronized boolean initializeLibrary() {
        if (loaded == null) {
            try {
                System.loadLibrary("speech");
                loaded = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
