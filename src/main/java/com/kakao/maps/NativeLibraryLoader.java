/*
 * Loads the native library once per process and throws UnsatisfiedLinkError when loading fails, so
 * callers cannot continue without it.
 */
package com.kakao.maps;

import android.util.Log;

class NativeLibraryLoader
{
    private static final String TAG = "d3f";
    private static boolean _isLoaded = false;
    
    private static final String _libraryName = "D3fAndroid";
    // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    // Loading d3fAndroid lib
    public static void loadLibrary()
    {        
        if (!_isLoaded)
        {
            try
            {                
                System.loadLibrary(_libraryName);
                _isLoaded = true;
            }
            catch (UnsatisfiedLinkError ex)
            {
                Log.e(TAG, "NativeLibraryLoader.class : Can`t load D3fAndroid.so file", ex);
            }
            
            // After a failure the flag stays false, so the next call tries to load the library
            // again.
            if (!_isLoaded) 
            {
                throw new UnsatisfiedLinkError();
            }
        }
    }
    
}
