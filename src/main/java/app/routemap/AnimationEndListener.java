/*
 * Shows the station popup once the map's scroll animation, started by PopupLayoutListener when the
 * popup would not fit, has finished. Start, repeat and cancel callbacks do nothing.
 */
package app.routemap;

import android.animation.Animator;
import android.view.View;

class AnimationEndListener implements Animator.AnimatorListener{
    final PopupLayoutListener layoutListener;
    final boolean animate;

    AnimationEndListener(PopupLayoutListener parent, boolean animate) {
        layoutListener = parent;
        this.animate = animate;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layoutListener.task.routeMapView.stationPopup != null) {
            View contentView = layoutListener.task.routeMapView.stationPopup.getContentView();
            if (contentView != null) {
                // With no view animation attached, the popup is only made visible where it already
                // is. Otherwise it is re-anchored at the tapped point's new window position,
                // because the scroll has moved that point.
                if (contentView.getAnimation() == null) {
                    layoutListener.task.routeMapView.stationPopup.setVisibility(View.VISIBLE);
                }
                else {
                    int[] wp = new int[] {layoutListener.task.x, layoutListener.task.y};
                    layoutListener.task.routeMapView.webView.LPtoDP(wp);

                    // PopupLayoutListener builds this listener with animate true, so in that flow
                    // the popup grows in from its marker.
                    if (animate)
                        layoutListener.task.routeMapView.showPopupAnimation(layoutListener.task.routeMapView.stationPopup.getContentView(), layoutListener.task.routeMapView.stationPopup.getMarkerPosX(wp[0]), layoutListener.task.routeMapView.stationPopup.getMarkerPosY(wp[1]), animate);
                    else {
                        layoutListener.task.routeMapView.stationPopup.setLocationAtWindow(wp[0], wp[1]);
                        layoutListener.task.routeMapView.stationPopup.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
