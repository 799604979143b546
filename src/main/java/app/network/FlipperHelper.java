package app.network;

import okhttp3.Interceptor;

/**
 * Debug-build hook for the Flipper network inspector. This build carries no Flipper, so there is
 * no interceptor to hand out.
 */
public final class FlipperHelper {
    public static final FlipperHelper INSTANCE = new FlipperHelper();

    private FlipperHelper() {}

    public Interceptor getFlipperOkhttpInterceptor() {
        return null;
    }
}
