/*
 * Runs short view animations: blinking, a fade out and back in with a position or selection change
 * at the midpoint, a staged intro, slides, and a self-hiding toast. Most methods chain
 * ViewPropertyAnimator calls, and the two-step ones start the second step from the first step's
 * end listener. Because a ViewPropertyAnimator keeps its listener between animate() calls, the
 * second steps pass setListener(null) so that the end callback does not fire again.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {


    /**
     * 깜빡임 효과 : 일정 간격으로 fadeout/fadein 반복
     * @param view              적용할 view
     * @param duration          효과가 지속되는 시간
     * @param offset            최초 시작 지연
     * @param repeatStartOffset 반복 시 재시작 gap
     * @param times             반복 횟수 (-1 : infinite)
     */
    public static void blinkAnimation(View view, int duration, int offset, int repeatStartOffset, int times) {
        // Fades from opaque to transparent; REVERSE mode makes each repeat run the other way.
        // times counts repeats after the first pass, so times 2 gives fade out, fade in, fade out.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        anim.setStartOffset(offset);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(times);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The first pass waits for offset; from the first repeat on, the gap becomes
                // repeatStartOffset.
                animation.setStartOffset(repeatStartOffset);
            }
        });
        view.startAnimation(anim);
    }

    /**
     * fade- in, out 에 따라 Y 위치 변경 적용
     * @param view
     * @param translationY
     */
    public static void fadeInFadeOutTranslationY(final View view, final float translationY, int duration, final int restoreDuration) {
        view.animate().alpha(0.0f).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The jump to translationY happens while the view is fully transparent, so
                        // the move itself is not seen.
                        view.setTranslationY(translationY);
                        // Clearing the listener keeps this end callback from running again when
                        // the fade-in ends, which would start the whole cycle over.
                        view.animate().alpha(1.0f)
                                .setDuration(restoreDuration)
                                .setListener(null).start();
                    }
                }).start();
    }

    /**
     * 화면 진입에 따른 인트로 애니메이션 : leftSwipeLayout 을 표출 한 이후, 하단 view 를 아래에서 위로 표출
     * @param titleFrameLayout  사용하지 않음
     * @param leftSwipeLayout
     * @param bottomFrameLayout
     */
    public static void showIntro(final View titleFrameLayout, final View leftSwipeLayout, final View bottomFrameLayout) {

        //初期状態は透明かつ画像をすこし移動させる
        if(bottomFrameLayout != null) {
            bottomFrameLayout.setAlpha(0f);
            // The bottom view starts 30 dp below its place; the later animation brings it back to
            // translationY 0.
            bottomFrameLayout.setTranslationY(DisplayUtils.fromDpToPixel(30f));
        }

        if(leftSwipeLayout != null) {
            leftSwipeLayout.setAlpha(0f);

            // The bottom view only starts moving after this 300 ms fade-in ends; if
            // leftSwipeLayout is null, the bottom view stays transparent and shifted.
            leftSwipeLayout.animate().alpha(1f).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (bottomFrameLayout != null) {
                                bottomFrameLayout.animate().alpha(1.0f).translationY(0).setDuration(150)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setListener(null).start();
                            }
                        }
                    }).start();
        }
    }


    /**
     * 지정한 Y 위치로 이동하는 애니메이션
     * @param view
     * @param translationY
     * @param duration
     */
    public static void slideDownAnimationY(final View view, int translationY, int duration) {
        // setListener(null) drops any listener left on this view's animator by an earlier call.
        view.animate().translationY(translationY)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null).start();
    }


    public static void slideUpAndDimAnimation(final View dimView, final View slideView, int startY) {
        dimView.setAlpha(0f);
        slideView.setTranslationY(startY);

        // The dim fade and the slide start together and both take 300 ms, so they finish at the
        // same moment.
        dimView.animate().setDuration(300).alpha(1f)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        slideView.animate().setDuration(300).translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }


    public static void toastAnimation(final View toastView) {
        // A toast that is already visible is left alone, so repeated calls do not restart its
        // timer.
        if(toastView.getVisibility() == View.VISIBLE) {
            return;
        }

        toastView.setVisibility(View.VISIBLE);
        // The toast stays fully visible for 2000 ms, then fades over 500 ms.
        toastView.animate().alpha(0f).setDuration(500)
                .setListener(null)
                .setStartDelay(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        toastView.setVisibility(View.GONE);
                        // Alpha is set back to 1 after hiding so the next call starts from an
                        // opaque view.
                        toastView.setAlpha(1f);
                    }
                }).start();
    }

    public static void zoomOutZommIn(final View view, int duration, final int restoreDuration, final boolean selected) {
        view.animate().scaleX(0).scaleY(0)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The selected state changes while the view is scaled to zero, so the
                        // switch is hidden before the view grows back over restoreDuration.
                        view.setSelected(selected);
                        view.animate().scaleX(1).scaleY(1)
                                .setDuration(restoreDuration).setListener(null).start();
                    }
                }).start();
    }
}
