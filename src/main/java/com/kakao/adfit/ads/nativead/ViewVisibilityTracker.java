/*
 * Decides whether an ad view could be seen and switches a ViewabilityTracker on only while four
 * flags hold: the lifecycle is started, the view is attached, the view and every View ancestor are
 * VISIBLE with alpha above 0, and its window has focus. Lifecycle, attach, focus and pre-draw
 * callbacks each update one flag and then call updateImpression. While active, the checker reports
 * visible ratios to AreaVisibilityCallback, which fires the impression on any positive ratio, and
 * to VisibilityThresholdCallback, which fires the viewable impression once the threshold has held
 * for durationMillis. Calling run disposes every subscription and listener and leaves the checker
 * off for good.
 */
package com.kakao.adfit.ads.nativead;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;

import com.kakao.adfit.ads.AdEvent;
import com.kakao.adfit.ads.TrackingConfig;
import com.kakao.adfit.common.lifecycle.LifecycleObservers;
import com.kakao.adfit.common.util.Disposable;
import com.kakao.adfit.common.util.EventObserver;
import com.kakao.adfit.common.util.ViewListeners;
import com.kakao.adfit.common.util.ViewabilityTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewVisibilityTracker extends OneShotTask implements View.OnAttachStateChangeListener, ViewTreeObserver.OnWindowFocusChangeListener, ViewTreeObserver.OnPreDrawListener {

    private final View view;
    /**
     * Measures the view's visible ratio while active and notifies its subscribers; the area ratio
     * passed in becomes its threshold, 0.5 when none is configured.
     */
    private final ViewabilityTracker checker;
    /**
     * Milliseconds the ratio must stay at or above the threshold before the viewable impression
     * fires; 1000 when none is configured.
     */
    private final long durationMillis;

    /**
     * Impression subscription; stays null when the impression was already done at construction,
     * and is cleared again once the impression fires.
     */
    private Disposable areaDisposable;
    /**
     * Viewable-impression subscription; null when that event was already done, and cleared by
     * VisibilityThresholdCallback just before it fires.
     */
    private Disposable durationDisposable;
    private Disposable lifecycleDisposable;
    private Disposable attachDisposable;
    /**
     * Focus and pre-draw listeners exist only while the view is attached; they are re-created on
     * each attach and dropped on detach.
     */
    private Disposable focusDisposable;
    private Disposable preDrawDisposable;

    /**
     * The four conditions combined in updateImpression; all start false, so the checker stays
     * inactive until each one is confirmed.
     */
    private boolean resumed;
    private boolean attached;
    private boolean visible;
    private boolean hasFocus;
    /**
     * Elapsed-realtime milliseconds at which the ratio last reached the threshold, or 0 while it
     * is below; VisibilityThresholdCallback reads and writes it.
     */
    private long visibleSince;

    /**
     * A null config leaves both the duration and the area ratio null, so the defaults in the main
     * constructor apply.
     */
    public ViewVisibilityTracker(View view, String str, Lifecycle lifecycle, AdEvent adEvent, TrackingConfig trackingConfig, boolean z) {
        this(view, str, lifecycle, adEvent, trackingConfig != null ? trackingConfig.getDurationMillis() : null, trackingConfig != null ? trackingConfig.getAreaRatio() : null, z);
    }

    public ViewVisibilityTracker(final View view, String str, Lifecycle lifecycle, final AdEvent adEvent, Long l, Float f, boolean z) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        Intrinsics.checkNotNullParameter(adEvent, "event");
        this.view = view;
        // 24 and null mark the two arguments before them as defaulted
        final ViewabilityTracker viewabilityTracker = new ViewabilityTracker(str, view, f != null ? f.floatValue() : 0.5f, 0.0f, 0L, 24, null);
        this.checker = viewabilityTracker;
        // Example: a configured duration of 2000 requires two seconds at or above the threshold; a
        // null duration gives 1000.
        this.durationMillis = l != null ? l.longValue() : 1000L;
        // Each subscription is made only for an event not yet done, so an already counted event
        // gets no callback and its disposable stays null.
        if (!adEvent.getImpression().isDone()) {
            this.areaDisposable = viewabilityTracker.subscribe(new AreaVisibilityCallback(adEvent));
        }
        if (!adEvent.getViewableImpression().isDone()) {
            this.durationDisposable = viewabilityTracker.subscribe(new VisibilityThresholdCallback(viewabilityTracker, this, adEvent));
        }
        // Only ON_START and ON_STOP matter: each sets resumed and then re-evaluates the checker;
        // every other event is ignored.
        this.lifecycleDisposable = LifecycleObservers.observe(lifecycle, new EventObserver() {
            @Override // com.kakao.adfit.common.util.EventObserver
            public void onDisconnect() {
                EventObserver.DefaultImpls.onDisconnect(this);
            }

            @Override // com.kakao.adfit.common.util.EventObserver
            public void onEvent(Object o) {
                onEvent((Lifecycle.Event) o);
            }

            @Override // com.kakao.adfit.common.util.EventObserver
            public void onSubscribe(Disposable disposable) {
                EventObserver.DefaultImpls.onSubscribe(this, disposable);
            }

            public void onEvent(final Lifecycle.Event next) {
                Intrinsics.checkNotNullParameter(next, "next");
                switch (next) {
                    case ON_START:
                        setResumed(ViewVisibilityTracker.this, true);
                        refreshImpression(ViewVisibilityTracker.this);
                        break;
                    case ON_STOP:
                        setResumed(ViewVisibilityTracker.this, false);
                        refreshImpression(ViewVisibilityTracker.this);
                        break;
                    default:
                        break;
                }
            }
        });
        // The attach listener stays registered until run. A view that is already attached will
        // send no attach event, so the handler is called directly.
        this.attachDisposable = ViewListeners.register(view, (View.OnAttachStateChangeListener) this);
        if (view.isAttachedToWindow()) {
            onViewAttachedToWindow(view);
            // Invalidating a visible view requests a draw, so onPreDraw soon runs and measures the
            // visible flag, which the attach handler has just reset to false.
            if (view.getVisibility() == View.VISIBLE) {
                view.invalidate();
            }
        }
    }

    /**
     * These static accessors let the lifecycle observer, VisibilityThresholdCallback and the
     * impression actions reach this tracker's private state.
     */
    public static final Disposable getAreaDisposable(ViewVisibilityTracker tracker) {
        return tracker.areaDisposable;
    }

    public static final long getDurationMillis(ViewVisibilityTracker tracker) {
        return tracker.durationMillis;
    }

    public static final long getVisibleSince(ViewVisibilityTracker tracker) {
        return tracker.visibleSince;
    }

    public static final View getView(ViewVisibilityTracker tracker) {
        return tracker.view;
    }

    public static final Disposable getDurationDisposable(ViewVisibilityTracker tracker) {
        return tracker.durationDisposable;
    }

    public static final void refreshImpression(ViewVisibilityTracker tracker) {
        tracker.updateImpression();
    }

    public static final void setAreaDisposable(ViewVisibilityTracker tracker, Disposable disposable) {
        tracker.areaDisposable = disposable;
    }

    public static final void setDurationDisposable(ViewVisibilityTracker tracker, Disposable disposable) {
        tracker.durationDisposable = disposable;
    }

    public static final void setResumed(ViewVisibilityTracker tracker, boolean resumed) {
        tracker.resumed = resumed;
    }

    public static final void setVisibleSince(ViewVisibilityTracker tracker, long visibleSince) {
        tracker.visibleSince = visibleSince;
    }

    /**
     * Does nothing once run has happened. Otherwise the checker is active only when all four flags
     * are true; for example, attached, visible and focused but stopped gives false.
     */
    private final void updateImpression() {
        if (isPending()) {
            this.checker.setActive(this.resumed && this.attached && this.visible && this.hasFocus);
        }
    }

    /**
     * Target of the runnable posted from onPreDraw; it repeats the pending check, so a post that
     * arrives after run changes nothing.
     */
    private static final void refreshImpressionLater(ViewVisibilityTracker tracker) {
        Intrinsics.checkNotNullParameter(tracker, "this$0");
        tracker.updateImpression();
    }

    /**
     * Called before each draw; while attached it re-measures visibility from the view tree and
     * acts only when the flag changes. Returning true lets every draw proceed.
     */
    @Override
    public boolean onPreDraw() {
        if (this.attached) {
            boolean viewVisible = isViewVisible(this.view);
            if (viewVisible != this.visible) {
                this.visible = viewVisible;
                // A view that becomes visible activates the checker on a later main-loop pass
                // through post, while a view that becomes hidden deactivates it at once.
                if (viewVisible) {
                    view.post(() -> ViewVisibilityTracker.refreshImpressionLater(ViewVisibilityTracker.this));
                } else {
                    updateImpression();
                }
            }
        }
        return true;
    }

    /**
     * Resets visible to false until the next pre-draw pass measures it and reads the current
     * window focus. It disposes any earlier focus and pre-draw listeners before registering new
     * ones, so each is registered only once.
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        this.attached = true;
        this.visible = false;
        this.hasFocus = view.hasWindowFocus();
        Disposable disposable = this.focusDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.focusDisposable = ViewListeners.register(view, (ViewTreeObserver.OnWindowFocusChangeListener) this);
        Disposable disposable2 = this.preDrawDisposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        this.preDrawDisposable = ViewListeners.register(view, (ViewTreeObserver.OnPreDrawListener) this);
        updateImpression();
    }

    /**
     * Clears all three view flags and drops the view-tree listeners; the closing updateImpression
     * therefore switches the checker off.
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        this.attached = false;
        this.visible = false;
        this.hasFocus = false;
        Disposable disposable = this.focusDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.focusDisposable = null;
        Disposable disposable2 = this.preDrawDisposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        this.preDrawDisposable = null;
        updateImpression();
    }

    /**
     * Ignored while detached, so a focus event cannot mark a detached view as focused; a value
     * equal to the current one is also skipped.
     */
    @Override
    public void onWindowFocusChanged(boolean z) {
        if (this.attached && this.hasFocus != z) {
            this.hasFocus = z;
            updateImpression();
        }
    }

    /**
     * Runs at most once through OneShotTask.run: it disposes every subscription and listener,
     * nulls each field and forces the checker off. Pending is already false by then, so later
     * updateImpression calls leave it off.
     */
    @Override // com.kakao.adfit.ads.nativead.OneShotTask
    protected void onRun() {
        Disposable disposable = this.areaDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.areaDisposable = null;
        Disposable disposable2 = this.durationDisposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        this.durationDisposable = null;
        Disposable disposable3 = this.lifecycleDisposable;
        if (disposable3 != null) {
            disposable3.dispose();
        }
        this.lifecycleDisposable = null;
        Disposable disposable4 = this.attachDisposable;
        if (disposable4 != null) {
            disposable4.dispose();
        }
        this.attachDisposable = null;
        Disposable disposable5 = this.focusDisposable;
        if (disposable5 != null) {
            disposable5.dispose();
        }
        this.focusDisposable = null;
        Disposable disposable6 = this.preDrawDisposable;
        if (disposable6 != null) {
            disposable6.dispose();
        }
        this.preDrawDisposable = null;
        this.checker.setActive(false);
    }

    /**
     * Walks from the view up through its View parents; the result is true only if every one is
     * VISIBLE with alpha above 0. A parent that is not a View ends the walk with true. Example: a
     * VISIBLE view inside a GONE container gives false.
     */
    private final boolean isViewVisible(View view) {
        View nextParent = view;
        do {
            if (nextParent.getVisibility() == View.VISIBLE && !(nextParent.getAlpha() <= 0.0f)) {
                ViewParent parent = nextParent.getParent();
                View parentView = parent instanceof View ? (View) parent : null;
                if (parentView != null) {
                    nextParent = parentView;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } while (nextParent != null);
        return false;
    }

    public final ViewabilityTracker getChecker() {
        return this.checker;
    }

    /**
     * Fires the impression on the first positive ratio; for example, 0.01 is enough. It disposes
     * its own subscription before firing, so this tracker fires the impression at most once.
     */
    private final class AreaVisibilityCallback extends Lambda implements Function1 {
        private final AdEvent adEvent;

        AreaVisibilityCallback(AdEvent adEvent) {
            super(1);
            this.adEvent = adEvent;
        }

        @Override
        public Object invoke(Object o) {
            onVisibilityChanged(((Number) o).floatValue());
            return Unit.INSTANCE;
        }

        public final void onVisibilityChanged(float f) {
            if (f > 0.0f) {
                Disposable disposable = areaDisposable;
                if (disposable != null) {
                    disposable.dispose();
                }
                areaDisposable = null;
                adEvent.getImpression().fire(new ImpressionStartAction(ViewVisibilityTracker.this, adEvent));
            }
        }
    }
}
