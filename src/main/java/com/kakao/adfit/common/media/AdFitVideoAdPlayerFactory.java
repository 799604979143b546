/*
 * A single shared instance implements Factory by forwarding each create call to a static delegate
 * that callers can swap. The delegate starts as AdFitMediaPlayer.PlayerFactory.
 */
package com.kakao.adfit.common.media;

import android.content.Context;

public final class AdFitVideoAdPlayerFactory implements AdFitVideoAdPlayer.Factory {

    public final static AdFitVideoAdPlayerFactory INSTANCE = new AdFitVideoAdPlayerFactory();

    /**
     * This field is static, so a replacement made through setFactory applies to every later create
     * call on INSTANCE.
     */
    private static AdFitVideoAdPlayer.Factory factory = new AdFitMediaPlayer.PlayerFactory();

    private AdFitVideoAdPlayerFactory() {
    }

    public final AdFitVideoAdPlayer.Factory getFactory() {
        return factory;
    }

    public final void setFactory(AdFitVideoAdPlayer.Factory factory) {
        // checkNotNullParameter throws on null, so this setter never leaves the delegate null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(factory, "<set-?>");
        AdFitVideoAdPlayerFactory.factory = factory;
    }

    @Override
    public AdFitVideoAdPlayer create(Context context, String path) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        // The delegate is read at call time, so players made before a setFactory call keep the
        // implementation they were built with.
        return factory.create(context, path);
    }

}
