/*
 * Holds a duration and two flags, set once by from and only read back after that.
 */
package com.kakao.vectormap.camera;

/** Stand-in for the v2 map SDK's camera animation settings (the stand-in map moves at once). */
public final class CameraAnimation {
    private final int duration;
    private final boolean autoElevation;
    private final boolean isConsecutive;

    private CameraAnimation(int duration, boolean autoElevation, boolean isConsecutive) {
        this.duration = duration;
        this.autoElevation = autoElevation;
        this.isConsecutive = isConsecutive;
    }

    public static CameraAnimation from(int duration, boolean autoElevation, boolean isConsecutive) {
        return new CameraAnimation(duration, autoElevation, isConsecutive);
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAutoElevation() {
        return autoElevation;
    }

    public boolean isConsecutive() {
        return isConsecutive;
    }
}
