/*
 * Hosts popups as full-size overlay children. newPopup wraps a content view in a PopupView and
 * pads it by the shared contentPadding, but nothing is attached until show() adds the content to
 * that wrapper and the wrapper to this container. A PopupView moves from showPending to shown and
 * back. Its show and dismiss paths run the optional Animator or Animation, fade any layer
 * background, and notify every registered PopupListener, and dismissal detaches the popup when its
 * animation ends, or at once when it has none. Touches are routed by outsideTouchMode and by
 * whether the popup is shown, while the container-level methods walk the children and act on each
 * PopupView.
 */
package com.kakao.kakaometro.ui.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.ViewUtils;

public class PopupContainer extends FrameLayout {

    /**
     * Padding shared by every popup in this container; newPopup, show and setContentPadding copy
     * its four values into the popup's own padding.
     */
    private final Rect contentPadding = new Rect();

    public PopupContainer(Context context) {
        this(context, null);
    }

    public PopupContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * Reaches only popups already attached as children; a popup made by newPopup but not yet shown
     * picks the padding up again when show() runs.
     */
    private void applyContentPadding() {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; ++index) {
            View child = getChildAt(index);
            if (child instanceof PopupView) {
                PopupView popupView = (PopupView)child;
                popupView.setPadding(contentPadding.left, contentPadding.top,
                        contentPadding.right, contentPadding.bottom);
            }
        }
    }

    /**
     * Walks from the last child down because cancel can detach a popup at once when it has no
     * dismiss animation, and counting upward would then skip the child that slides into the freed
     * index. Popups that are not yet shown ignore cancel.
     */
    public void closeAllPopups() {
        int childCount = getChildCount();
        for (int index = childCount - 1; index >= 0; --index) {
            View child = getChildAt(index);
            if (child instanceof PopupView) {
                PopupView popupView = (PopupView) child;
                popupView.cancel();
            }
        }
    }

    /**
     * Returns the live Rect itself: editing it changes what later show() calls apply, but attached
     * popups keep their old padding until setContentPadding runs.
     */
    public Rect getContentPadding() {
        return contentPadding;
    }

    /**
     * Only toggles visibility; popups stay attached and keep their shown state, so showAllPopups
     * can bring them back.
     */
    public void hideAllPopups() {
        int childCount = getChildCount();
        for (int index = childCount - 1; index >= 0; --index) {
            View child = getChildAt(index);
            if (child instanceof PopupView) {
                PopupView popupView = (PopupView)child;
                popupView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * True when the container has any child at all, whether or not it is a PopupView.
     */
    public boolean isHasPopup() {
        return getChildCount() > 0;
    }

    /**
     * The returned popup is detached; the caller configures it and then calls show(). The modal
     * flag is stored as the popup's selectionPopup value.
     */
    public Popup2 newPopup(View contentView, boolean modal) {
        PopupView popup = new PopupView(getContext(), contentView, modal);
        popup.setPadding(contentPadding.left, contentPadding.top,
                contentPadding.right, contentPadding.bottom);
        return popup;
    }

    public void setAlphaPopupView(float alpha) {
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding.set(left, top, right, bottom);
        applyContentPadding();
    }

    public void showAllPopups() {
        int childCount = getChildCount();
        for (int index = childCount - 1; index >= 0; --index) {
            View child = getChildAt(index);
            if (child instanceof PopupView) {
                PopupView popupView = (PopupView)child;
                popupView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * No-op version of every PopupListener callback, so a listener can override only the ones it
     * needs.
     */
    public static class PopupListenerAdapter implements PopupListener {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onDismissRequested() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onUpdateLayout() {

        }
    }

    /**
     * Callbacks a PopupView fires: onShow on the first layout after show(), onDismissRequested
     * when dismiss starts, onDismiss once the popup is detached, onCancelled before a
     * cancel-triggered dismiss, and onUpdateLayout on each global layout of the popup.
     */
    public static interface PopupListener {
        void onCancelled();
        void onDismiss();
        void onDismissRequested();
        void onShow();
        void onUpdateLayout();
    }

    public static interface Popup2 {
        /**
         * Modes for setOutsideTouchable, read in onTouchEvent on a touch-down outside the content:
         * OUTSIDE_TOUCH lets the touch fall through to views behind, OUTSIDE_DONT_TOUCH swallows
         * it, and OUTSIDE_DONT_TOUCH_WITH_CANCEL swallows it and cancels the popup.
         */
        public static final int OUTSIDE_TOUCH = 0;
        public static final int OUTSIDE_DONT_TOUCH = 1;
        public static final int OUTSIDE_DONT_TOUCH_WITH_CANCEL = 2;

        void addListener(final PopupListener listener);
        void cancel();
        void dismiss();
        View getContentView();
        Rect getFrame();
        boolean isShown();
        void offsetXY(int xoff, int yoff);
        void removeListener(final PopupListener listener);
        void setFocusable(boolean focusable);
        void setGravity(int gravity);
        void setHeight(int height);
        void setLayerBackground(Drawable background);
        void setLayerBackgroundColor(int color);
        void setOnDismissAnimation(Animation animation);
        void setOnDismissAnimation(Animation animation, Animation.AnimationListener listener);
        void setOnDismissAnimator(Animator animator);
        void setOnDismissAnimator(Animator animator, Animator.AnimatorListener listener);
        void setOnKeyListener(View.OnKeyListener onKeyListener);
        void setOnShowAnimation(Animation animation);
        void setOnShowAnimation(Animation animation, Animation.AnimationListener listener);
        void setOnShowAnimator(Animator animator);
        void setOnShowAnimator(Animator animator, Animator.AnimatorListener listener);
        void setOutsideTouchable(int mode);
        void setPositionAndSize(int x, int y, int width, int height);
        void setWidth(int width);
        void setX(int x);
        void setY(int y);
        void show();
    }

    /**
     * Full-size layer holding one content view; its own background, when set, is the backdrop that
     * fades in and out around the content.
     */
    private class PopupView extends FrameLayout implements Popup2 {
        /**
         * Forwards callbacks to the single user listener its constructor received; the other field
         * stays null, so callbacks of the other animation kind are ignored, and a null listener
         * makes every forward a no-op.
         */
        private class AnimationListenerWrapper implements Animator.AnimatorListener, Animation.AnimationListener {

            private Animator.AnimatorListener animatorListener;
            private Animation.AnimationListener animationListener;

            public AnimationListenerWrapper(Animator.AnimatorListener animatorListener) {
                super();
                this.animatorListener = animatorListener;
            }

            public AnimationListenerWrapper(Animation.AnimationListener animationListener) {
                super();
                this.animationListener = animationListener;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animator);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart(animation);
                }
            }
        }

        /**
         * Detaches the popup and fires onDismiss before the user's end callback runs, so that
         * callback sees the popup already removed.
         */
        private class DismissListenerWrapper extends AnimationListenerWrapper {

            public DismissListenerWrapper(Animator.AnimatorListener animatorListener) {
                super(animatorListener);
            }

            public DismissListenerWrapper(Animation.AnimationListener animationListener) {
                super(animationListener);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                removeAndNotify();
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeAndNotify();
                super.onAnimationEnd(animation);
            }
        }

        /**
         * Layout params for the content view; posX and posY hold a position set through setX, setY
         * and offsetXY and read back by getFrame.
         */
        private class PopupLayoutParams extends FrameLayout.LayoutParams {

            int posX;
            int posY;

            PopupLayoutParams() {
                super(MATCH_PARENT, MATCH_PARENT);
            }

            /**
             * The MarginLayoutParams super constructor does not carry gravity over, so it is
             * copied by hand.
             */
            PopupLayoutParams(LayoutParams source) {
                super((MarginLayoutParams) source);
                this.gravity = source.gravity;
            }

            PopupLayoutParams(MarginLayoutParams source) {
                super(source);
            }

            PopupLayoutParams(android.view.ViewGroup.LayoutParams source) {
                super(source);
            }

            /**
             * Copy made by show(); it goes through the gravity-keeping constructor and then copies
             * posX and posY.
             */
            PopupLayoutParams(PopupLayoutParams source) {
                this(((LayoutParams) source));
                this.posX = source.posX;
                this.posY = source.posY;
            }
        }

        private class ShowListenerWrapper extends AnimationListenerWrapper {

            public ShowListenerWrapper(Animator.AnimatorListener animatorListener) {
                super(animatorListener);
            }

            public ShowListenerWrapper(Animation.AnimationListener animationListener) {
                super(animationListener);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                shown = true;
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shown = true;
                super.onAnimationEnd(animation);
            }
        }

        final PopupContainer owner;
        private View contentView;
        private ViewGroup container;
        private PopupLayoutParams layoutParams;
        /**
         * shown becomes true when a show animation ends, when show() runs with no animation, or on
         * the first layout after show(); showPending covers the gap until that layout.
         */
        private boolean shown;
        private boolean showPending;
        /**
         * Set by cancel so removeAndNotify drops all listeners after firing onDismiss; a plain
         * dismiss keeps them for a later show().
         */
        private boolean clearListenersOnDismiss;
        private boolean selectionPopup;
        private List listeners;
        private Rect hitRect;
        private Rect frame;
        private int outsideTouchMode;
        private Animation showAnimation;
        private Animator showAnimator;

        private Animation dismissAnimation;
        private Animator dismissAnimator;
        private int animationState;

        /**
         * Copies the content's existing layout params through the most specific constructor, so
         * width, height, margins and gravity survive where present; content without params gets
         * MATCH_PARENT on both axes.
         */
        PopupView(Context context, View contentView, boolean selectionPopup) {
            super(context);
            container = PopupContainer.this;
            this.selectionPopup = false;
            this.listeners = new ArrayList();
            hitRect = new Rect();
            frame = new Rect();
            outsideTouchMode = OUTSIDE_DONT_TOUCH_WITH_CANCEL;
            animationState = 0;
            owner = PopupContainer.this;
            this.contentView = contentView;
            this.selectionPopup = selectionPopup;
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    this.layoutParams = new PopupLayoutParams(((FrameLayout.LayoutParams) layoutParams));
                } else if (layoutParams instanceof MarginLayoutParams) {
                    this.layoutParams = new PopupLayoutParams(((MarginLayoutParams)layoutParams));
                } else {
                    this.layoutParams = new PopupLayoutParams(layoutParams);
                }
            } else {
                this.layoutParams = new PopupLayoutParams();
            }
            // Fires onUpdateLayout to listeners on each global layout pass of this view.
            ViewUtils.addOnGlobalLayoutListener(this, () -> PopupView.this.notifyUpdateLayout());
            // Focusable in touch mode so the requestFocus in show() can take focus and a key
            // listener set on the popup receives keys.
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        /**
         * The popup leaves the container before focus moves to the topmost remaining child, and
         * listeners hear onDismiss only after that removal. Listeners are cleared last, so each
         * one is notified first.
         */
        private void removeAndNotify() {
            removeView(contentView);
            container.removeView(this);
            int remainsCount = container.getChildCount();
            if (remainsCount > 0) {
                container.getChildAt(remainsCount - 1).requestFocus();
            }
            for (Object o : listeners) {
                PopupListener listener = (PopupListener) o;
                listener.onDismiss();
            }
            if (clearListenersOnDismiss) {
                clearListenersOnDismiss = false;
                listeners.clear();
            }
        }

        /**
         * An Animator wins when both kinds are set, matching dismiss(), which starts the Animator
         * in that case; isShowAnimating follows the same rule.
         */
        private boolean isDismissAnimating() {
            boolean running;
            if (dismissAnimator != null) {
                running = dismissAnimator.isRunning();
            } else {
                running = dismissAnimation != null && dismissAnimation.hasStarted() && !dismissAnimation.hasEnded();
            }
            return running;
        }

        private boolean isShowAnimating() {
            boolean running;
            if (showAnimator != null) {
                running = showAnimator.isRunning();
            } else {
                running = showAnimation != null && showAnimation.hasStarted() && !showAnimation.hasEnded();
            }
            return running;
        }

        private void notifyUpdateLayout() {
            for (Object o : listeners) {
                PopupListener listener = (PopupListener) o;
                listener.onUpdateLayout();
            }
        }

        /**
         * Fades the backdrop over 300 ms; each frame maps the ratio to a 0–255 alpha, e.g. 0.5
         * gives (int)127.5 = 127. Does nothing when no background is set.
         */
        private void animateBackgroundAlpha(float fromAlpha, float toAlpha) {
            if (getBackground() != null) {
                ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.setDuration(300);
                valueAnimator.setFloatValues(fromAlpha, toAlpha);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alphaRatio = (Float) animation.getAnimatedValue();
                        Drawable background = getBackground();
                        if (background != null) {
                            background.setAlpha((int)(255 * alphaRatio));
                        }
                        invalidate();
                    }
                });
                valueAnimator.start();
            }
        }

        public void addListener(PopupListener listener) {
            listeners.add(listener);
        }

        /**
         * Does nothing until the popup is shown and attached. Listeners get onCancelled before
         * onDismissRequested and onDismiss, and are dropped once the dismissal finishes.
         */
        public void cancel() {
            if (!shown) {
                return;
            }
            if (getParent() != null) {
                for (Object o : listeners) {
                    PopupListener listener = (PopupListener) o;
                    listener.onCancelled();
                }
                clearListenersOnDismiss = true;
                dismiss();
            }
        }

        public void dismiss() {
            // Goes ahead when the popup is attached and shown, or while a show still waits for its
            // first layout, so a dismiss right after show() still detaches it.
            if ((getParent() == null || !shown) && !showPending) {
                return;
            }
            // Cancelling an Animator fires its end callback, where ShowListenerWrapper sets shown
            // to true, so shown is reset only after the cancel.
            if (showAnimator != null) {
                showAnimator.cancel();
            } else if (showAnimation != null) {
                showAnimation.cancel();
            }
            shown = false;
            // Clearing showPending stops the next onLayout from marking the popup shown and firing
            // onShow.
            showPending = false;
            animationState = 0;
            for (Object o : listeners) {
                PopupListener listener = (PopupListener) o;
                listener.onDismissRequested();
            }
            // With an animation, detaching waits for DismissListenerWrapper at its end; without
            // one it happens here.
            if (dismissAnimator != null) {
                dismissAnimator.setTarget(contentView);
                dismissAnimator.start();
            } else if (dismissAnimation != null) {
                contentView.startAnimation(dismissAnimation);
            } else {
                removeAndNotify();
            }
            animateBackgroundAlpha(1f, 0f);
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * Built from posX, posY and the stored width and height, e.g. posX 10, posY 20, width 100,
         * height 50 give (10, 20, 110, 70). The same Rect object is returned on every call, so a
         * caller that keeps it sees later updates.
         */
        public Rect getFrame() {
            frame.set(layoutParams.posX, layoutParams.posY,
                    layoutParams.posX + layoutParams.width, layoutParams.posY + layoutParams.height);
            return frame;
        }

        public boolean isSelectionPopup() {
            return selectionPopup;
        }

        public void offsetXY(int xoff, int yoff) {
            layoutParams.posX += xoff;
            layoutParams.posY += yoff;
        }

        /**
         * Until shown is true, every touch is taken from the content and routed to this view's
         * onTouchEvent.
         */
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (shown) {
                return super.onInterceptTouchEvent(event);
            }
            return true;
        }

        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (showPending) {
                showPending = false;
                shown = true;
                for (Object o : listeners) {
                    PopupListener listener = (PopupListener) o;
                    listener.onShow();
                }
            }
        }

        /**
         * contentView.getHitRect gives a rect in this view's coordinates, the same space as the
         * event, so the contains test needs no conversion. Only ACTION_DOWN is examined; with
         * OUTSIDE_TOUCH on a shown popup the final return is false, so the touch reaches views
         * beneath.
         */
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && shown) {
                int px = (int)event.getX();
                int py = (int)event.getY();
                Rect hitRect = this.hitRect;
                contentView.getHitRect(hitRect);
                if (hitRect.contains(px, py)) {
                    return true;
                } else if (outsideTouchMode == OUTSIDE_DONT_TOUCH_WITH_CANCEL) {
                    cancel();
                    return true;
                } else if (outsideTouchMode == OUTSIDE_DONT_TOUCH) {
                    return true;
                }
            }
            // consume touches while a show/dismiss animation is still running
            return (isShowAnimating() || isDismissAnimating()) && !shown;
        }

        public void removeListener(PopupListener listener) {
            listeners.remove(listener);
        }

        /**
         * These setters change the popup's own layoutParams; show() hands the content a copy, so
         * changes made after show() do not reach the attached content.
         */
        public void setGravity(int paramInt) {
            layoutParams.gravity = paramInt;
        }

        public void setHeight(int paramInt) {
            layoutParams.height = paramInt;
        }

        public void setLayerBackground(Drawable drawable) {
            setBackgroundDrawable(drawable);
        }

        public void setLayerBackgroundColor(int color) {
            setBackgroundColor(color);
        }

        public void setOnDismissAnimation(Animation animation) {
            setOnDismissAnimation(animation, null);
        }

        /**
         * A null animation clears the dismiss animation. The wrapper replaces any listener already
         * on an Animation, whereas for an Animator it is added next to existing ones.
         */
        public void setOnDismissAnimation(Animation animation, Animation.AnimationListener listener) {
            dismissAnimation = animation;
            if (animation != null) {
                animation.setAnimationListener(new DismissListenerWrapper(listener));
            }
        }

        public void setOnDismissAnimator(Animator animator) {
            setOnDismissAnimator(animator, null);
        }

        public void setOnDismissAnimator(Animator animator, Animator.AnimatorListener listener) {
            dismissAnimator = animator;
            if (animator != null) {
                animator.addListener(new DismissListenerWrapper(listener));
            }
        }

        public void setOnShowAnimation(Animation animation) {
            setOnShowAnimation(animation, null);
        }

        public void setOnShowAnimation(Animation animation, Animation.AnimationListener listener) {
            showAnimation = animation;
            if (animation != null) {
                animation.setAnimationListener(new ShowListenerWrapper(listener));
            }
        }

        public void setOnShowAnimator(Animator animator) {
            setOnShowAnimator(animator, null);
        }

        public void setOnShowAnimator(Animator animator, Animator.AnimatorListener listener) {
            showAnimator = animator;
            if (animator != null) {
                animator.addListener(new ShowListenerWrapper(listener));
            }
        }

        public void setOutsideTouchable(int paramInt) {
            outsideTouchMode = paramInt;
        }

        public void setPositionAndSize(int x, int y, int width, int height) {
            setX(x);
            setY(y);
            setWidth(width);
            setHeight(height);
        }

        public void setWidth(int paramInt) {
            layoutParams.width = paramInt;
        }

        public void setX(int paramInt) {
            layoutParams.posX = paramInt;
        }

        public void setY(int paramInt) {
            layoutParams.posY = paramInt;
        }

        /**
         * Only a detached, not-yet-shown popup is shown. The content is added first and then this
         * layer to the container at full size, before any animation starts, so the animation runs
         * on an attached view.
         */
        public void show() {
            if ((getParent() == null) && !shown) {
                PopupLayoutParams popupLayoutParams = new PopupLayoutParams(layoutParams);
                setPadding(owner.contentPadding.left, owner.contentPadding.top,
                        owner.contentPadding.right, owner.contentPadding.bottom);
                addView(contentView, popupLayoutParams);
                container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                if (showAnimator != null) {
                    showAnimator.setTarget(contentView);
                    showAnimator.start();
                } else if (showAnimation != null) {
                    contentView.startAnimation(showAnimation);
                } else {
                    shown = true;
                }
                animateBackgroundAlpha(0f, 1f);
                requestFocus();
                // Set after the animation starts, so the next onLayout marks the popup shown and
                // fires onShow even while a show animation is still running.
                showPending = true;
                animationState = 0;
            }
        }
    }
}
