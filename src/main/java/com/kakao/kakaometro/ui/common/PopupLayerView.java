/*
 * Hosts stacked popups as full-size children of one FrameLayout. newPopup wraps a content view in
 * a PopupView, and callers set its position, size, gravity, outside-touch mode, listeners and
 * optional show or dismiss animations before calling show. show puts the content into the
 * PopupView and the PopupView into this layer, and the next layout marks it active and sends
 * onShow. dismiss or cancel clears active and sends onDismissRequested, then reaches finishDismiss
 * at once or when the dismiss animation ends. finishDismiss removes both views, gives focus to the
 * layer's last child and sends onDismiss. The layer's content padding is copied into every popup.
 */
package com.kakao.kakaometro.ui.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.kakao.kakaometro.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupLayerView extends FrameLayout {
    /**
     * Length in milliseconds of the background alpha fade that startBgDrawableAnimation runs on
     * show and on dismiss.
     */
    private static final long BACKGROUND_ANI_DURATION = 300;
    /**
     * Padding shared by all popups of this layer. newPopup, show and setContentPadding copy it
     * into each PopupView. Edits made to the Rect returned by getContentPadding reach a popup only
     * at its next show.
     */
    private final Rect contentsPadding = new Rect();

    /**
     * Lifecycle callbacks of one popup: onShow on the first layout after show, onDismissRequested
     * when dismiss starts, onDismiss after the views are removed, onCancelled before a cancel's
     * dismiss, and onUpdateLayout on each global layout of the popup view.
     */
    public interface PopupListener {
        void onShow();

        void onDismissRequested();

        void onDismiss();

        void onCancelled();

        void onUpdateLayout();
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class PopupListenerAdapter implements PopupListener {

        @Override
        public void onShow() {

        }

        @Override
        public void onDismissRequested() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onUpdateLayout() {

        }
    }

    /**
     * Handle returned by newPopup. The OUTSIDE_ constants are the modes for setOutsideTouchable: 0
     * leaves touches outside the content unconsumed by an active popup, 1 consumes them, and 2
     * consumes them and cancels the popup. A new popup starts in mode 2.
     */
    public interface Popup {
        int OUTSIDE_TOUCH = 0;
        int OUTSIDE_DONT_TOUCH = 1;
        int OUTSIDE_DONT_TOUCH_WITH_CANCEL = 2;

        View getContentView();

        void setX(int xInPx);

        void setY(int yInPx);

        void setGravity(int gravity);

        void setWidth(int widthInPx);

        void setHeight(int heightInPx);

        void setPositionAndSize(int xInPx, int yInPx, int widthInPx, int heightInPx);

        void offsetXY(int xInPx, int yInPx);

        void setFocusable(boolean focusable);

        void setOnKeyListener(View.OnKeyListener l);

        Rect getFrame();

        void setOutsideTouchable(int type);

        void addListener(PopupListener listener);

        void removeListener(PopupListener listener);

        void show();

        boolean isShown();

        void dismiss();

        void cancel();

        void setLayerBackground(Drawable bg);

        void setLayerBackgroundColor(int color);

        void setOnShowAnimator(Animator anim);

        void setOnShowAnimator(Animator anim, Animator.AnimatorListener listener);

        void setOnDismissAnimator(Animator anim);

        void setOnDismissAnimator(Animator anim, Animator.AnimatorListener listener);

        void setOnShowAnimation(Animation anim);

        void setOnShowAnimation(Animation anim, Animation.AnimationListener listener);

        void setOnDismissAnimation(Animation anim);

        void setOnDismissAnimation(Animation anim, Animation.AnimationListener listener);
    }

    /**
     * Full-size layer child that holds one content view, placed by its own LayoutParams. The
     * active flag is set on the first layout after show or at the end of a show animation, and is
     * cleared when a dismiss starts. It gates touch handling and cancel.
     */
    private class PopupView extends FrameLayout implements Popup {
        private View contentView;
        /**
         * Container that show adds this popup to and finishDismiss removes it from; it is always
         * the enclosing layer.
         */
        private ViewGroup parent = PopupLayerView.this;
        private Animation onShowAnimation;
        private Animation onDismissAnimation;
        private Animator onShowAnimator;
        private Animator onDismissAnimator;
        /**
         * Template for the content's placement. The setters write here and show adds the content
         * with a copy, so changes made after show take effect only at the next show.
         */
        private LayoutParams lp;
        private boolean active;
        private boolean clearListenersOnDismiss;
        private List<PopupListener> listeners = new ArrayList<PopupListener>();
        /**
         * Reused by onTouchEvent for the content's hit rectangle, so no Rect is allocated per
         * touch.
         */
        private Rect tmpRect = new Rect();
        /**
         * Returned by getFrame and overwritten on each call, so callers must copy it to keep a
         * value.
         */
        private Rect frame = new Rect();
        private int outsideTouchable = OUTSIDE_DONT_TOUCH_WITH_CANCEL;
        /**
         * True from show until the next onLayout, which activates the popup and sends onShow.
         * dismiss also checks it, so a popup dismissed before its first layout is still torn down.
         */
        private boolean dispatchingOnShow;
        private int downKeyCode = KeyEvent.KEYCODE_UNKNOWN;
        private boolean isSelectionPopup = false;

        /**
         * Copies the content view's existing layout params, keeping margins and, for FrameLayout
         * params, gravity; with no params the content fills the popup. A callback passed to
         * ViewUtils.addOnGlobalLayoutListener calls onUpdateLayout on every current listener. The
         * popup is made focusable so show can give it focus.
         */
        PopupView(Context context, View contentView, boolean isSelectionPopup) {
            super(context);

            this.contentView = contentView;
            this.isSelectionPopup = isSelectionPopup;

            // The FrameLayout check must come before the MarginLayoutParams check:
            // FrameLayout.LayoutParams is a subclass, and taking the margin branch would drop its
            // gravity.
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            if (contentParams != null) {
                if (contentParams instanceof FrameLayout.LayoutParams) {
                    lp = new LayoutParams((FrameLayout.LayoutParams) contentParams);
                } else if (contentParams instanceof MarginLayoutParams) {
                    lp = new LayoutParams((MarginLayoutParams) contentParams);
                } else {
                    lp = new LayoutParams(contentParams);
                }
            } else {
                lp = new LayoutParams();
            }

            ViewUtils.addOnGlobalLayoutListener(this, () -> {
                for (PopupListener l : listeners) {
                    l.onUpdateLayout();
                }
            });

            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        public boolean isSelectionPopup() {
            return this.isSelectionPopup;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // While inactive, every touch is intercepted, so the content view receives none and
            // onTouchEvent decides whether the touch is consumed.
            return active ? super.onInterceptTouchEvent(ev) : true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean isDispatchingAnimation = false;

            // Only a down event on an active popup is tested. The event coordinates are in this
            // view's space, which matches getHitRect because it reports the content's bounds in
            // its parent, this popup.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && active) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                Rect hitRect = tmpRect;
                contentView.getHitRect(hitRect);

                // Touches on the content that reach here are consumed, so they do not fall through
                // to views below the popup.
                if (hitRect.contains(x, y)) {
                    return true;
                }

                // Example: with content bounds (100, 100, 300, 200), a down at (5, 5) in the
                // default mode cancels the popup and is consumed. In OUTSIDE_TOUCH mode the same
                // down reaches the final return, which is false while the popup is active.
                if (outsideTouchable == Popup.OUTSIDE_DONT_TOUCH_WITH_CANCEL) {
                    cancel();
                    return true;
                } else if (outsideTouchable == Popup.OUTSIDE_DONT_TOUCH) {
                    return true;
                }
            }

            // Swallow touches only while an inactive popup is animating
            isDispatchingAnimation = isDoingShowAnimation() || isDoingDismissAnimation();
            return !active && isDispatchingAnimation;
        }

        /**
         * A set Animator takes precedence over an Animation, in the same order show uses. With
         * neither set, the result is false.
         */
        private boolean isDoingShowAnimation() {
            boolean isDoingShowAnimation = false;

            if (onShowAnimator != null) {
                isDoingShowAnimation = onShowAnimator.isRunning();
            } else if (onShowAnimation != null) {
                isDoingShowAnimation =
                        onShowAnimation.hasStarted() && !onShowAnimation.hasEnded();
            }

            return isDoingShowAnimation;
        }

        /**
         * Mirrors isDoingShowAnimation for the dismiss pair, with the same precedence that dismiss
         * uses.
         */
        private boolean isDoingDismissAnimation() {
            boolean isDoingDismissAnimation = false;

            if (onDismissAnimator != null) {
                isDoingDismissAnimation = onDismissAnimator.isRunning();
            } else if (onDismissAnimation != null) {
                isDoingDismissAnimation =
                        onDismissAnimation.hasStarted() && !onDismissAnimation.hasEnded();
            }

            return isDoingDismissAnimation;
        }

        @Override
        public View getContentView() {
            return contentView;
        }

        @Override
        public void cancel() {
            // Requires both active and attached, so cancelling a popup that is unshown or already
            // dismissing does nothing.
            if (active && getParent() != null) {
                for (PopupListener l : listeners) {
                    l.onCancelled();
                }

                // The listeners are cleared in finishDismiss after they hear onDismiss, also when
                // a dismiss animation runs first. A popup still in its show animation (inactive)
                // ignores cancel.
                clearListenersOnDismiss = true;
                dismiss();
            }
        }

        @Override
        public void addListener(PopupListener listener) {
            // Duplicates are not filtered: a listener added twice hears each callback twice.
            listeners.add(listener);
        }

        @Override
        public void removeListener(PopupListener listener) {
            // Removes the first equal entry only. Each dispatch iterates this ArrayList with a
            // for-each loop, so callbacks must not add or remove listeners while being called.
            listeners.remove(listener);
        }

        /**
         * Like the other setters, this writes only the template lp, so a popup that is already
         * shown does not move until it is shown again.
         */
        @Override
        public void setX(int xInPx) {
            lp.x = xInPx;
        }

        @Override
        public void setY(int yInPx) {
            lp.y = yInPx;
        }

        @Override
        public void setGravity(int gravity) {
            lp.gravity = gravity;
        }

        @Override
        public void setWidth(int widthInPx) {
            lp.width = widthInPx;
        }

        @Override
        public void setHeight(int heightInPx) {
            lp.height = heightInPx;
        }

        @Override
        public void setPositionAndSize(int xInPx, int yInPx, int widthInPx, int heightInPx) {
            setX(xInPx);
            setY(yInPx);
            setWidth(widthInPx);
            setHeight(heightInPx);
        }

        @Override
        public void offsetXY(int xInPx, int yInPx) {
            // Adds to the current template values; for example, x 10 with offsetXY(5, -3) becomes
            // 15, and y drops by 3.
            lp.x += xInPx;
            lp.y += yInPx;
        }

        @Override
        public Rect getFrame() {
            // Example: x 10, y 20, width 100, height 50 gives (10, 20, 110, 70). With MATCH_PARENT
            // or WRAP_CONTENT the negative constants enter the sums, so the frame is meaningful
            // only for explicit pixel sizes.
            frame.set(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            return frame;
        }

        @Override
        public void show() {
            // Only an unattached, inactive popup is shown; calling show again while it is attached
            // does nothing.
            if ((getParent() == null) && !active) {
                LayoutParams lp = new LayoutParams(this.lp);

                // Reapplied from the layer's current padding, because the Rect returned by
                // getContentPadding may have changed since newPopup.
                setPadding(contentsPadding.left, contentsPadding.top, contentsPadding.right, contentsPadding.bottom);

                addView(contentView, lp);
                // Added as the layer's last child, so it is drawn on top and is the child that
                // finishDismiss gives focus to when a popup added later closes.
                parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // With no show animation, active is set at once. A show animation sets it in
                // OnShowAnimListener when it ends, and the next onLayout sets it in every case.
                if (onShowAnimator != null) {
                    onShowAnimator.setTarget(contentView);
                    onShowAnimator.start();
                } else if (onShowAnimation != null) {
                    contentView.startAnimation(onShowAnimation);
                } else {
                    active = true;
                }

                // The background fades in whether or not a content animation runs.
                startBgDrawableAnimation(0f, 1f);
                this.requestFocus();

                // Hands completion of the show to the next onLayout.
                dispatchingOnShow = true;
                downKeyCode = KeyEvent.KEYCODE_UNKNOWN;
            }
        }

        @Override
        public void setOutsideTouchable(int type) {
            outsideTouchable = type;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            // The flag makes onShow fire once per show, on the first layout after the popup is
            // attached, once the content has been laid out. Later layouts reach listeners only
            // through onUpdateLayout.
            if (dispatchingOnShow) {
                dispatchingOnShow = false;
                active = true;

                for (PopupListener l0 : listeners) {
                    l0.onShow();
                }
            }
        }

        @Override
        public void dismiss() {
            // Proceeds when the popup is attached and active, or when it is shown but not yet laid
            // out. A second dismiss during a dismiss animation does nothing, because both flags
            // are already false.
            if (((getParent() != null) && active) || dispatchingOnShow) {
                // A running show animation is stopped before any dismiss animation starts on the
                // same content view.
                if (onShowAnimator != null) {
                    onShowAnimator.cancel();
                } else if (onShowAnimation != null) {
                    onShowAnimation.cancel();
                }

                active = false;
                dispatchingOnShow = false;
                downKeyCode = KeyEvent.KEYCODE_UNKNOWN;

                // Listeners hear onDismissRequested before the dismiss animation starts; onDismiss
                // comes later, from finishDismiss.
                for (PopupListener l : listeners) {
                    l.onDismissRequested();
                }

                if (onDismissAnimator != null) {
                    onDismissAnimator.setTarget(contentView);
                    onDismissAnimator.start();
                } else if (onDismissAnimation != null) {
                    contentView.startAnimation(onDismissAnimation);
                } else {
                    finishDismiss();
                }

                // Fades the background out alongside the content's dismiss animation. Without a
                // dismiss animation, the popup is already detached when this fade starts.
                startBgDrawableAnimation(1f, 0f);
            }
        }

        /**
         * Animates the background drawable's alpha over 300 ms with deceleration; for example, the
         * value 0.5 gives alpha (int)(255 * 0.5) = 127. Without a background nothing runs. The
         * drawable is fetched again on each frame, so a background replaced mid-fade still
         * receives the alpha.
         */
        private void startBgDrawableAnimation(float fromValue, float toValue) {
            Drawable bgDrawable = getBackground();

            if (bgDrawable != null) {
                ValueAnimator alphaAnimator = new ValueAnimator();

                alphaAnimator.setInterpolator(new DecelerateInterpolator());
                alphaAnimator.setDuration(BACKGROUND_ANI_DURATION);
                alphaAnimator.setFloatValues(fromValue, toValue);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float alpha = (Float) animation.getAnimatedValue();
                        Drawable bgDrawable = getBackground();

                        if (bgDrawable != null) {
                            bgDrawable.setAlpha((int) (255 * alpha));
                        }

                        invalidate();
                    }
                });

                alphaAnimator.start();
            }
        }

        private void finishDismiss() {
            // The content is removed from this popup first, so it can be shown again; addView
            // throws when given a view that still has a parent.
            removeView(contentView);
            parent.removeView(PopupView.this);

            // Focus goes to the layer's last remaining child, which is the most recently added
            // one.
            int popupCount = parent.getChildCount();
            if (popupCount > 0) {
                View lastPopup = parent.getChildAt(popupCount - 1);
                lastPopup.requestFocus();
            }

            for (PopupListener l : listeners) {
                l.onDismiss();
            }
            // Listeners of a plain dismiss stay registered and hear the next show as well; only a
            // cancel empties the list here.
            if (clearListenersOnDismiss) {
                clearListenersOnDismiss = false;
                listeners.clear();
            }
        }

        @Override
        public void setOnShowAnimator(Animator anim) {
            setOnShowAnimator(anim, null);
        }

        @Override
        public void setOnShowAnimator(Animator anim, Animator.AnimatorListener listener) {
            // The wrapper sets active when the Animator ends, then forwards to the caller's
            // listener, which may be null.
            onShowAnimator = anim;
            if (onShowAnimator != null) {
                onShowAnimator.addListener(new OnShowAnimListener(listener));
            }
        }

        @Override
        public void setOnDismissAnimator(Animator anim) {
            setOnDismissAnimator(anim, null);
        }

        @Override
        public void setOnDismissAnimator(Animator anim, Animator.AnimatorListener listener) {
            // The wrapper calls finishDismiss when the Animator ends, then forwards to the
            // caller's listener. dismiss retargets the Animator at the content view before
            // starting it.
            onDismissAnimator = anim;
            if (onDismissAnimator != null) {
                onDismissAnimator.addListener(new OnDismissAnimListener(listener));
            }
        }

        @Override
        public void setOnShowAnimation(Animation anim) {
            setOnShowAnimation(anim, null);
        }

        @Override
        public void setOnShowAnimation(Animation anim, Animation.AnimationListener listener) {
            // An Animation holds a single listener, so this wrapper replaces any listener set on
            // it earlier. Pass the caller's listener here rather than setting it on the Animation
            // afterwards.
            onShowAnimation = anim;
            if (onShowAnimation != null) {
                onShowAnimation.setAnimationListener(new OnShowAnimListener(listener));
            }
        }

        @Override
        public void setOnDismissAnimation(Animation anim) {
            setOnDismissAnimation(anim, null);
        }

        @Override
        public void setOnDismissAnimation(Animation anim, Animation.AnimationListener listener) {
            // Same replacement rule as the show Animation; this wrapper ends the dismiss through
            // finishDismiss.
            onDismissAnimation = anim;
            if (onDismissAnimation != null) {
                onDismissAnimation.setAnimationListener(new OnDismissAnimListener(listener));
            }
        }

        @Override
        public void setLayerBackground(Drawable bg) {
            // The layer background is this full-size popup's own background, which
            // startBgDrawableAnimation fades in and out.
            setBackgroundDrawable(bg);
        }

        @Override
        public void setLayerBackgroundColor(int color) {
            setBackgroundColor(color);
        }

        /**
         * Implements both listener types, so one wrapper class serves Animator and Animation. Only
         * the listener matching the constructor used is set, so callbacks of the other type do
         * nothing.
         */
        private class AnimListenerDelegator implements Animator.AnimatorListener, Animation.AnimationListener {
            private Animator.AnimatorListener originAnimatorListener;
            private Animation.AnimationListener originAnimationListener;

            public AnimListenerDelegator(Animator.AnimatorListener listener) {
                originAnimatorListener = listener;
            }

            public AnimListenerDelegator(Animation.AnimationListener listener) {
                originAnimationListener = listener;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (originAnimatorListener != null) {
                    originAnimatorListener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationStart(Animator a) {
                if (originAnimatorListener != null) {
                    originAnimatorListener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationCancel(Animator a) {
                if (originAnimatorListener != null) {
                    originAnimatorListener.onAnimationCancel(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                if (originAnimatorListener != null) {
                    originAnimatorListener.onAnimationRepeat(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (originAnimationListener != null) {
                    originAnimationListener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationStart(Animation a) {
                if (originAnimationListener != null) {
                    originAnimationListener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (originAnimationListener != null) {
                    originAnimationListener.onAnimationRepeat(a);
                }
            }
        }

        /**
         * Marks the popup active before forwarding the end callback, so the caller's listener
         * already sees an active popup.
         */
        private class OnShowAnimListener extends AnimListenerDelegator {
            public OnShowAnimListener(Animator.AnimatorListener listener) {
                super(listener);
            }

            public OnShowAnimListener(Animation.AnimationListener listener) {
                super(listener);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                active = true;
                super.onAnimationEnd(a);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                active = true;
                super.onAnimationEnd(a);
            }
        }

        /**
         * Runs finishDismiss before forwarding, so the caller's end callback sees the popup
         * detached and onDismiss already sent.
         */
        private class OnDismissAnimListener extends AnimListenerDelegator {
            public OnDismissAnimListener(Animator.AnimatorListener listener) {
                super(listener);
            }

            public OnDismissAnimListener(Animation.AnimationListener listener) {
                super(listener);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                finishDismiss();
                super.onAnimationEnd(a);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                finishDismiss();
                super.onAnimationEnd(a);
            }
        }

        /**
         * FrameLayout params extended with x and y, which setX, setY, offsetXY and getFrame read
         * and write. The copy constructor keeps x and y along with size, margins and gravity.
         */
        private class LayoutParams extends FrameLayout.LayoutParams {
            int x;
            int y;

            LayoutParams() {
                super(MATCH_PARENT, MATCH_PARENT);
            }

            LayoutParams(FrameLayout.LayoutParams flp) {
                // The MarginLayoutParams constructor copies size and margins but not gravity, so
                // gravity is copied here explicitly.
                super((MarginLayoutParams) flp);

                gravity = flp.gravity;
            }

            LayoutParams(MarginLayoutParams mlp) {
                super(mlp);
            }

            LayoutParams(LayoutParams src) {
                // Routes through the FrameLayout constructor for size, margins and gravity, then
                // adds x and y.
                this((FrameLayout.LayoutParams) src);

                x = src.x;
                y = src.y;
            }

            LayoutParams(ViewGroup.LayoutParams vlp) {
                super(vlp);
            }
        }
    }

    private void init() {
    }

    /**
     * Creates a popup without showing it; nothing is attached to the layer until show is called on
     * the returned handle.
     */
    public Popup newPopup(View contentView, boolean isSelectionPopup) {
        PopupView v = new PopupView(getContext(), contentView, isSelectionPopup);

        v.setPadding(contentsPadding.left, contentsPadding.top, contentsPadding.right, contentsPadding.bottom);

        return v;
    }

    /**
     * Updates the shared padding and applies it at once to attached popups; detached popups pick
     * it up at their next show.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        contentsPadding.set(left, top, right, bottom);

        updateAllPopupsPaddings();
    }

    public Rect getContentPadding() {
        return contentsPadding;
    }

    /**
     * True when the layer has any child, popup or not. A popup counts from show until
     * finishDismiss, including during its dismiss animation.
     */
    public boolean isHasPopup() {
        return (getChildCount() > 0);
    }

    public PopupLayerView(Context context) {
        this(context, null);
    }

    public PopupLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Walks the children from top to bottom and cancels each one, so listeners hear onCancelled.
     * Walking backwards keeps the indexes valid when a cancel without a dismiss animation removes
     * the child immediately.
     */
    public void closeAllPopups() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof PopupView) {
                ((PopupView) v).cancel();
            }
        }
    }

    /**
     * Only toggles visibility: the popups stay attached and active, and isHasPopup still counts
     * them.
     */
    public void hideAllPopups() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof PopupView) {
                v.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Makes every PopupView child visible again, including any set invisible elsewhere.
     */
    public void showAllPopups() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof PopupView) {
                v.setVisibility(VISIBLE);
            }
        }
    }

    public void setAlphaPopupView(float alpha) {
    }

    /**
     * Forward iteration is enough here, because setPadding does not change the child list.
     */
    private void updateAllPopupsPaddings() {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof PopupView) {
                ((PopupView) v).setPadding(contentsPadding.left, contentsPadding.top, contentsPadding.right, contentsPadding.bottom);
            }
        }
    }
}
