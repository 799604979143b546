/*
 * Checker subscriber that fires the viewable impression once the visible ratio has stayed at or
 * above the checker's threshold for the tracker's durationMillis. It keeps its timing in the
 * tracker's visibleSince field through static accessors, and disposes the tracker's duration
 * subscription before firing so no later report fires again.
 */
package com.kakao.adfit.ads.nativead;

import android.os.SystemClock;

import com.kakao.adfit.ads.AdEvent;
import com.kakao.adfit.common.util.Disposable;
import com.kakao.adfit.common.util.ViewabilityTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class VisibilityThresholdCallback extends Lambda implements Function1 {
    final ViewabilityTracker viewabilityTracker;
    final ViewVisibilityTracker visibilityTracker;
    final AdEvent adEvent;

    @Override
    public Object invoke(Object o) {
        onVisibilityChanged(((Number) o).floatValue());
        return Unit.INSTANCE;
    }

    public VisibilityThresholdCallback(ViewabilityTracker ViewabilityTracker, ViewVisibilityTracker ViewVisibilityTracker, AdEvent adEvent) {
        super(1);
        this.viewabilityTracker = ViewabilityTracker;
        this.visibilityTracker = ViewVisibilityTracker;
        this.adEvent = adEvent;
    }

    public final void onVisibilityChanged(float f) {
        if (f >= ViewabilityTracker.getThreshold(this.viewabilityTracker)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // A visibleSince of 0 means no timing is under way, so the first qualifying report
            // only starts the clock and a later report must do the firing. Example: with threshold
            // 0.5 and duration 1000, reports of 0.6 at 5000 and 0.7 at 6000 fire, but a report of
            // 0.3 between them resets the clock to 0.
            if (ViewVisibilityTracker.getVisibleSince(this.visibilityTracker) <= 0) {
                ViewVisibilityTracker.setVisibleSince(this.visibilityTracker, elapsedRealtime);
            } else if (elapsedRealtime - ViewVisibilityTracker.getVisibleSince(this.visibilityTracker) >= ViewVisibilityTracker.getDurationMillis(this.visibilityTracker)) {
                Disposable disposable = ViewVisibilityTracker.getDurationDisposable(this.visibilityTracker);
                if (disposable != null) {
                    disposable.dispose();
                }
                ViewVisibilityTracker.setDurationDisposable(this.visibilityTracker, null);
                this.adEvent.getViewableImpression().fire(new ImpressionEndAction(this.visibilityTracker, this.adEvent));
            }
        } else {
            ViewVisibilityTracker.setVisibleSince(this.visibilityTracker, 0);
        }
    }
}
