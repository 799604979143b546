/*
 * Base for a value that moves from one T to another over a fixed duration. Subclasses supply
 * evaluate and calcRange, and call getFraction to learn how far the animation has got on the
 * animation clock. The clock starts on the first getFraction call, not at construction, and the
 * builder-style setters return the same holder for chaining.
 */
package net.daum.mf.asr.impl;

import androidx.annotation.NonNull;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class ValueHolder<T> {
    long duration;
    T from;
    T to;
    T range;
    boolean expired = false;
    long startTime = -1;
    float[] position = new float[] { 0.f, 1.f };
    boolean isFinishing = false;
    boolean reversible = false;

    Interpolator interpolator = new LinearInterpolator();

    public ValueHolder(long duration, T from, T to) {
        this.duration = duration;
        this.from = from;
        this.to = to;
        // Called from the constructor before subclass field initializers run, so calcRange may
        // rely only on from and to.
        range = calcRange();
    }

    public T getFrom() {
        return from;
    }

    public T getTo() {
        return to;
    }

    public T getRange() {
        return range;
    }

    public ValueHolder setScalePosition(float from, float to) {
        position[0] = from;
        position[1] = to;
        return this;
    }

    public ValueHolder setInterpolator(@NonNull Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ValueHolder setReversible() {
        reversible = true;
        return this;
    }

    public boolean canReverse() {
        return reversible;
    }

    public ValueHolder setFinishing() {
        isFinishing = true;
        return this;
    }

    public boolean isFinishing() {
        return isFinishing;
    }

    public boolean hasExpired() {
        return expired;
    }

    protected final long getElapsed() {
        return startTime >= 0 ? AnimationUtils.currentAnimationTimeMillis() - startTime : 0;
    }

    /**
     * Maps a fraction into the window set by setScalePosition, without clamping: window 0.2–0.6
     * turns 0.4 into 0.5 and 0.8 into 1.5. An empty window becomes a step at position[0].
     */
    protected float getScaledFraction(float fraction) {
        return position[0] == position[1] ? (fraction < position[0] ? 0.f : 1.f)
                : (fraction - position[0]) / (position[1] - position[0]);
    }

    public abstract T evaluate();

    protected final float getFraction() {
        if (startTime < 0) {
            startTime = AnimationUtils.currentAnimationTimeMillis();
        }
        long elapsed = getElapsed();
        // Expiry needs elapsed strictly above duration, so a call landing exactly on duration
        // returns 1 while still unexpired. A zero duration returns 1 at once. With duration 400 ms
        // and elapsed 100 ms, the linear interpolator gives 0.25.
        if (elapsed > duration) {
            expired = true;
        }
        return (duration != 0) ? interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration)) : 1f;
    }

    protected abstract T calcRange();
}
