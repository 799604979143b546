/*
 * Sets the activity window's status bar color from a fixed palette: at once, as a timed blend from
 * the bar's current color, or at a caller-given point between two palette colors. Each change also
 * sets or clears the light-status-bar flag, so icon contrast follows the color. One shared
 * instance keeps the last applied palette color and the running color animator, and every new
 * change cancels that animator first. Both change methods do nothing when isValidVersion is false.
 */
package com.kakao.kakaometro.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.ResourceUtils;

public class StatusBarTinter {

    public enum StatusBarColor {
        BLACK, LIGHT, LIGHT_DIM_20, LIGHT_DIM_50, LIGHT_DIM_60, BLUE, BLUE_DIM_20, BLUE_DIM_50, BLUE_DIM_60, GRAY, LIGHT_GRAY
    }

    /**
     * Created eagerly; getInstance hands out this one object.
     */
    private static StatusBarTinter instance = new StatusBarTinter();

    private StatusBarColor currentColor;
    /**
     * The running blend, or null; the animator's own cancel and end callbacks reset it.
     */
    private ValueAnimator colorAnimator;
    /**
     * Bar color read when the running blend started; applyAnimatedColor blends from it on every
     * frame.
     */
    private int animationStartColor;

    private StatusBarTinter() {
    }

    /**
     * Mixes each RGB channel linearly, with proportion 0 giving color1; e.g. channels 200 and 100
     * at 0.25 give 200*0.75 + 100*0.25 = 175. Alpha is dropped, since Color.rgb yields an opaque
     * color.
     */
    private int blendColor(int color1, int color2, float proportion) {
        float proportion2 = 1f - proportion;
        int r = (int)(Color.red(color1) * proportion2 + Color.red(color2) * proportion);
        int g = (int)(Color.green(color1) * proportion2 + Color.green(color2) * proportion);
        int b = (int)(Color.blue(color1) * proportion2 + Color.blue(color2) * proportion);
        return Color.rgb(r, g, b);
    }

    /**
     * Colors for which the light-status-bar flag is set; every value except these four counts as
     * light.
     */
    private boolean isLightColor(StatusBarColor color) {
        return !(color == StatusBarColor.BLUE
                || color == StatusBarColor.BLUE_DIM_20
                || color == StatusBarColor.BLACK
                || color == StatusBarColor.GRAY);
    }

    /**
     * Blends from the status bar color captured when the animation started toward the target.
     */
    private void applyAnimatedColor(StatusBarColor color, Window window, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        int tintedColor = blendColor(animationStartColor, getColor(color), fraction);
        window.setStatusBarColor(tintedColor);
        // currentColor is set to the target on every frame, so getCurrentColor reports the target
        // from the first frame on, before the blend finishes.
        setCurrentColor(color);
    }

    private void setCurrentColor(StatusBarColor currentColor) {
        this.currentColor = currentColor;
    }

    public static StatusBarTinter getInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
    public void changeColor(Activity activity, StatusBarColor color, long animationDuration) {
        if (!isValidVersion()) {
            return;
        }
        // Cancelling fires the old animator's listener, which nulls the field before a new
        // animator is assigned below.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        Window window = activity.getWindow();
        // The window must draw its own system bar backgrounds for setStatusBarColor to take
        // effect.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int uiOptions;
        // Light colors get the light-status-bar flag so the system draws dark icons on them; other
        // colors clear it, and every other visibility bit is kept.
        if (isLightColor(color)) {
            uiOptions = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            uiOptions = systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);

        // A zero or negative duration applies the color at once and leaves no animator.
        if (animationDuration <= 0) {
            window.setStatusBarColor(getColor(color));
            setCurrentColor(color);
            colorAnimator = null;
        } else {
            // Starting from the bar's current color, even one left mid-blend by a cancelled
            // animator, keeps the transition continuous.
            animationStartColor = window.getStatusBarColor();
            colorAnimator = ValueAnimator.ofFloat(0, 1);
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    colorAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    colorAnimator = null;
                }
            });
            colorAnimator.addUpdateListener(valueAnimator -> applyAnimatedColor(color, window, valueAnimator));
            colorAnimator.setDuration(animationDuration);
            colorAnimator.start();
        }
    }

    /**
     * BLACK and any value without its own case map to Color.BLACK.
     */
    public int getColor(StatusBarColor color) {
        switch (color) {
            case LIGHT_DIM_20:
                return ResourceUtils.parseColor("#cccccc"); // 80%
            case LIGHT_DIM_50:
                return ResourceUtils.parseColor("#7f7f7f"); // 50%
            case LIGHT_DIM_60:
                return ResourceUtils.parseColor("#666666"); // 40%
            case BLUE:
                return ResourceUtils.parseColor("#3396ff");
            case BLUE_DIM_20:
                return ResourceUtils.parseColor("#2878cc"); // 80%
            case BLUE_DIM_50:
                return ResourceUtils.parseColor("#194a7f"); // 50%
            case BLUE_DIM_60:
                return ResourceUtils.parseColor("#143c66"); // 40%
            case LIGHT:
                return ResourceUtils.parseColor("#ffffff");
            case GRAY:
                return ResourceUtils.parseColor("#a2a29f");
            case LIGHT_GRAY:
                return ResourceUtils.parseColor("#f7f8f8");
            case BLACK:
            default:
                return Color.BLACK;
        }
    }

    public StatusBarColor getCurrentColor() {
        return currentColor;
    }

    public void init() {
        currentColor = null;
    }

    /**
     * True for every DIM value and also for LIGHT_GRAY, since only these four are excluded.
     */
    public boolean isDimmedColor(StatusBarColor color) {
        return !(color == StatusBarColor.LIGHT
                || color == StatusBarColor.BLUE
                || color == StatusBarColor.BLACK
                || color == StatusBarColor.GRAY);
    }

    /**
     * Compares Build.BRAND with a fixed brand name; on a match, both changeColor methods return
     * without touching the window.
     */
    public boolean isValidVersion() {
        return !TextUtils.equals(Build.BRAND, "Xiaomi");
    }

    /**
     * Sets a color partway between two palette colors without animating, for callers that drive
     * proportion themselves; values at or past 0 or 1 snap to an end color, and only those cases
     * update currentColor.
     */
    @SuppressLint("NewApi")
    public void changeColor(Activity activity, StatusBarColor fromColor, StatusBarColor toColor, float proportion) {
        if (!isValidVersion()) {
            return;
        }
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }

        Window window = activity.getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        boolean isLightColor;
        if (proportion >= 1f) {
            window.setStatusBarColor(getColor(toColor));
            setCurrentColor(toColor);
            isLightColor = isLightColor(toColor);
        } else if (proportion <= 0f) {
            window.setStatusBarColor(getColor(fromColor));
            setCurrentColor(fromColor);
            isLightColor = isLightColor(fromColor);
        } else {
            int fromColorValue = getColor(fromColor);
            int toColorValue = getColor(toColor);
            int tintedColor = blendColor(fromColorValue, toColorValue, proportion);
            window.setStatusBarColor(tintedColor);
            boolean fromLightColor = isLightColor(fromColor);
            boolean toLightColor = isLightColor(toColor);
            // Mid-blend, the flag follows the nearer end unless both ends are light; e.g. LIGHT to
            // BLUE at 0.3 keeps the flag, at 0.7 clears it, and exactly 0.5 follows fromColor.
            if (fromLightColor && toLightColor) {
                isLightColor = true;
            } else if (proportion <= 0.5f) {
                isLightColor = fromLightColor;
            } else {
                isLightColor = toLightColor;
            }
        }

        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int uiOptions;
        if (isLightColor) {
            uiOptions = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            uiOptions = systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }
}
