/*
 * Sets the window's status bar color from a fixed palette and keeps the light-status-bar icon flag
 * in step with each entry. One shared instance remembers the last applied entry and at most one
 * running color animation, and each changeColor call cancels that animation before applying its
 * own change. The timed overload blends from the last applied color to a target over a duration,
 * while the fraction overload blends between two entries at a given point. Both overloads do
 * nothing unless isValidVersion holds.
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

public class StatusBarColorManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static StatusBarColorManager sInstance = new StatusBarColorManager();

    public static StatusBarColorManager getInstance() {
        return sInstance;
    }


    private StatusBarColorManager() {
    }

    /**
     * Palette keys. getColor maps each to an RGB value, and isDarkText and isDimmedColor classify
     * them by identity.
     */
    public enum Colors {
        //default
        BLACK,

        LIGHT, LIGHT_DIM_20, LIGHT_DIM_50, LIGHT_DIM_60,

        BLUE, BLUE_DIM_20, BLUE_DIM_50, BLUE_DIM_60,

        GRAY, LIGHT_GRAY,
    }

    /**
     * The running animation of the timed changeColor, or null; its listener clears it on cancel
     * and on end.
     */
    private ValueAnimator mAnimator;
    /**
     * Last entry applied, or null after init. The timed overload starts its blend from this entry
     * and falls back to the window's current color when it is null.
     */
    private Colors mCurrentColor;

    public void init() {
        mCurrentColor = null;
    }

    @SuppressLint("NewApi")
    public void changeColor(Activity activity, final Colors color, long duration) {
        if (isValidVersion()) {
            // Cancelling fires onAnimationCancel and onAnimationEnd, which clear mAnimator before
            // the new animator is assigned; the old blend stops at whatever color it last set.
            if (mAnimator != null) {
                mAnimator.cancel();
            }

            final Window window = activity.getWindow();
            // setStatusBarColor takes effect only with this flag set.
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int newUiVisibility = window.getDecorView().getSystemUiVisibility();

            // The icon flag switches at the start of a timed change, not at its end.
            if (isDarkText(color)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    newUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    newUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }

            window.getDecorView().setSystemUiVisibility(newUiVisibility);

            // A zero or negative duration applies the color at once.
            if (duration <= 0) {
                window.setStatusBarColor(getColor(color));
                setCurrentColor(color);
                mAnimator = null;
            } else {
                // Blend from the color shown when the animation starts
                final int fromColor = mCurrentColor != null ? getColor(mCurrentColor) : window.getStatusBarColor();
                mAnimator = ValueAnimator.ofFloat(0, 1);
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mAnimator = null;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimator = null;
                    }
                });
                mAnimator.addUpdateListener((animation) -> {
                    // The target is recorded on every frame, so a blend cancelled midway leaves
                    // mCurrentColor at the target while the bar shows an intermediate color.
                    final int blendColor = blendColors(fromColor, getColor(color), animation.getAnimatedFraction());
                    window.setStatusBarColor(blendColor);
                    setCurrentColor(color);
                });
                mAnimator.setDuration(duration);
                mAnimator.start();
            }
        }
    }

    /**
     * Dark icons are used for every entry except BLUE, BLUE_DIM_20, BLACK and GRAY.
     */
    private boolean isDarkText(Colors color) {
        return color != Colors.BLUE && color != Colors.BLUE_DIM_20
                && color != Colors.BLACK && color != Colors.GRAY;
    }

    /**
     * True for every entry except LIGHT, BLUE, BLACK and GRAY, so LIGHT_GRAY counts as dimmed.
     */
    public boolean isDimmedColor(Colors color) {
        return color != Colors.LIGHT && color != Colors.BLUE
                && color != Colors.BLACK && color != Colors.GRAY;
    }

    @SuppressLint("NewApi")
    public void changeColor(Activity activity, Colors minColor, Colors maxColor, float fraction) {
        if (isValidVersion()) {
            // Drops any running timed animation so it cannot overwrite the color set here.
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }

            final Window window = activity.getWindow();
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            final boolean isDarkText;
            // A fraction at or beyond either end applies that end's color exactly and records it.
            // Between the ends, mCurrentColor is left unchanged.
            if (fraction >= 1.0f) {
                window.setStatusBarColor(getColor(maxColor));
                setCurrentColor(maxColor);
                isDarkText = isDarkText(maxColor);
            } else if (fraction <= 0f) {
                window.setStatusBarColor(getColor(minColor));
                setCurrentColor(minColor);
                isDarkText = isDarkText(minColor);
            } else {
                int blendedColor = blendColors(getColor(minColor), getColor(maxColor), fraction);
                window.setStatusBarColor(blendedColor);
                final boolean isMinDarkText = isDarkText(minColor);
                final boolean isMaxDarkText = isDarkText(maxColor);
                // Example: min LIGHT (dark icons) and max BLUE (light icons) keep dark icons at
                // 0.4 and switch to light icons at 0.6; the switch happens just above 0.5.
                if (isMinDarkText && isMaxDarkText) {
                    isDarkText = true;
                } else if (fraction <= .5f) {
                    isDarkText = isMinDarkText;
                } else {
                    isDarkText = isMaxDarkText;
                }
            }
            int newUiVisibility = window.getDecorView().getSystemUiVisibility();

            if (isDarkText) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    newUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    newUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }

            window.getDecorView().setSystemUiVisibility(newUiVisibility);
        }
    }

    private void setCurrentColor(Colors currentColor) {
        mCurrentColor = currentColor;
    }

    public boolean isValidVersion() {
        // False below Android M and on devices whose Build.BRAND equals the brand string checked
        // here; both changeColor overloads then leave the status bar alone.
        return !TextUtils.equals(Build.BRAND, "Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Mixes each channel linearly and truncates: red 0 to red 255 at ratio 0.5 gives (int) 127.5 =
     * 127. Alpha is not carried over, so the result is always opaque.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    public Colors getCurrentColor() {
        return mCurrentColor;
    }

    /**
     * BLACK leaves the default Color.BLACK in place. A null color throws NullPointerException at
     * the switch.
     */
    public int getColor(Colors color) {
        int colorInt = Color.BLACK;
        switch (color) {
            case LIGHT:
                colorInt = Color.parseColor("#ffffff");
                break;
            case LIGHT_GRAY:
                colorInt = Color.parseColor("#f7f8f8");
                break;

            case BLACK:
                break;

            case LIGHT_DIM_20:
                colorInt = Color.parseColor("#cccccc");
                break;
            case LIGHT_DIM_50:
                colorInt = Color.parseColor("#7f7f7f");
                break;
            case LIGHT_DIM_60:
                colorInt = Color.parseColor("#666666");
                break;

            case BLUE:
                colorInt = Color.parseColor("#3396ff");
                break;
            case BLUE_DIM_20:
                colorInt = Color.parseColor("#2878cc");
                break;
            case BLUE_DIM_50:
                colorInt = Color.parseColor("#194a7f");
                break;
            case BLUE_DIM_60:
                colorInt = Color.parseColor("#143c66");
                break;
            case GRAY:
                colorInt = Color.parseColor("#a2a29f");
                break;
        }

        return colorInt;
    }
}
