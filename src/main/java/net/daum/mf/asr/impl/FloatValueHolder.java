/*
 * Animates a float on top of ValueHolder. It returns the start value while the fraction is below
 * the first scale position and the end value from the second one on. adjustDuration rescales the
 * moving part of the timeline by the ratio of this holder's range to a full range set through
 * setFullRange.
 */
package net.daum.mf.asr.impl;

import android.util.Log;
import android.view.animation.LinearInterpolator;

public class FloatValueHolder extends ValueHolder<Float> {
    Float fullRange;

    public FloatValueHolder(long duration, Float start, Float end) {
        super(duration, start, end);
    }

    @Override
    protected final Float calcRange() {
        return to - from;
    }

    public FloatValueHolder setFullRange(Float range) {
        // Gives fullRange the sign of range, so range/fullRange in adjustDuration is positive;
        // e.g. range -5 with 10 gives fullRange -10.
        this.fullRange = Math.copySign(range, this.range);
        return this;
    }

    public void adjustDuration() {
        // Only the linear interpolator is accepted, since the rescaling assumes the value moves
        // evenly over time.
        if(!(interpolator instanceof LinearInterpolator)) {
            throw new UnsupportedOperationException();
        }

        if(range == 0 || fullRange == 0 || duration == 0 || position[0] >= position[1]) {
            Log.d("jack","return");
            return;
        }

        long before, after, main;
        main = (long) (duration * (position[1] - position[0]));
        if(position[0] <= 0) {
            before = 0;
        } else {
            before = (long) (duration * position[0]);
        }
        if(position[1] >= 1) {
            after = 0;
        } else {
            after = (long) (duration * (1 - position[1]));
        }
        // Example: duration 1000, positions 0.2 and 0.8, range 5, full range 10 gives main 600 and
        // before and after 200 each. The new duration is 300+200+200 = 700, with positions 200/700
        // and 500/700, so the lead-in and tail keep their milliseconds.
        long newDuration = (long) (main * range / fullRange) + before + after;
        if(newDuration == 0) {
            return;
        }
        duration = newDuration;
        position[0] = before / (float) duration;
        position[1] = (duration - after) / (float) duration;
    }

    @Override
    public Float evaluate() {
        float t = getFraction();
        if (t < position[0]) {
            return from;
        }
        if (t >= position[1]) {
            return to;
        }
        Log.d("jack","Float evaluate : " + (this.from + this.range * getScaledFraction(t)));

        return this.from + this.range * getScaledFraction(t);

    }
}
