/*
 * Deferred builder for the viewable-impression report. VisibilityThresholdCallback passes it to
 * the viewable impression event's fire call, and invoking it creates a ViewEventInfo from the
 * tracker's view and the ad event.
 */
package com.kakao.adfit.ads.nativead;

import com.kakao.adfit.ads.AdEvent;
import com.kakao.adfit.ads.ViewEventInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ImpressionEndAction extends Lambda implements Function0 {
    final ViewVisibilityTracker tracker;
    final AdEvent event;

    ImpressionEndAction(ViewVisibilityTracker ViewVisibilityTracker2, AdEvent adEvent) {
        super(0);
        this.tracker = ViewVisibilityTracker2;
        this.event = adEvent;
    }

    @Override
    public Object invoke() {
        return createEventInfo();
    }

    public final ViewEventInfo createEventInfo() {
        return ViewEventInfo.Companion.create(ViewVisibilityTracker.getView(this.tracker), this.event);
    }
}
