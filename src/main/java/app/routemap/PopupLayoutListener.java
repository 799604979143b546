/*
 * Places a newly laid-out station popup over the route map and scrolls the map when the popup
 * would be clipped. On each layout update it may first centre or zoom on the tapped point, then
 * converts the task's content point to window coordinates. It tests the popup's rectangle against
 * a usable area below the header and above the bottom panel, and against a reserved bottom-right
 * corner square. A popup that fits is animated in at once. Otherwise the map's scroll is animated,
 * and AnimationEndListener reveals the popup when the scroll ends. All state is read through the
 * ShowPopupTask this listener is built with.
 */
package app.routemap;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.kakao.kakaometro.ui.common.PopupContainer;
import com.kakao.kakaometro.ui.main.MainActivity;

import app.util.DisplayUtils;
import app.util.Logger2;

class PopupLayoutListener extends PopupContainer.PopupListenerAdapter{
    final ShowPopupTask task;

    PopupLayoutListener(ShowPopupTask task) {
        this.task = task;
    }

    @Override
    public void onUpdateLayout() {
        super.onUpdateLayout();

        // 뷰 가운데로 이동
        if (task.centerPoint)
            task.routeMapView.movePointToCenter(task.x, task.y, false, null);
        else if(!task.routeMapView.containResolvedOverScrolledIssuedVersion())
            task.routeMapView.webView.zoomBy((Math.max(task.routeMapView.webView.getScaleValue(), RouteMapView.init_scale))/ task.routeMapView.webView.getScaleValue());

        // The conversion runs after any centring or zoom above, so the window position reflects
        // the new scroll and scale.
        int[] wp = new int[] {task.x, task.y};

        task.routeMapView.webView.LPtoDP(wp);

        int cx = wp[0];
        int cy = wp[1];

        // The bottom panel takes 163 dp only while it is shown and hide-panel mode is off.
        // Otherwise the usable area reaches the map's bottom edge.
        int footerHeight = ((MainActivity.getInstance().getPanelGroup().getVisibility() == View.VISIBLE) && !MainActivity.getInstance().isHidePanelMode()) ? DisplayUtils.fromDpToPixel(163) : 0;
        int headerHeight = MainActivity.getInstance().getHeaderHeight();

        // A 70 dp square in the bottom-right corner, lifted above the panel, that the popup must
        // not overlap. Example with 1 dp = 3 px, a map right edge of 1080 and bottom of 1800, and
        // no footer: the square is (870, 1590, 1080, 1800).
        Rect cornerRect = new Rect(task.routeMapView.webViewRect.right - DisplayUtils.fromDpToPixel(70), (task.routeMapView.webViewRect.bottom - footerHeight) - DisplayUtils.fromDpToPixel(70), task.routeMapView.webViewRect.right, task.routeMapView.webViewRect.bottom - footerHeight);
        // The top edge is the header height minus 49 dp, so the popup may reach 49 dp into the
        // header band.
        Rect usableRect = new Rect(task.routeMapView.webViewRect.left, (task.routeMapView.webViewRect.top + headerHeight) - DisplayUtils.fromDpToPixel(49), task.routeMapView.webViewRect.right, task.routeMapView.webViewRect.bottom - footerHeight);
        Rect popupRect = task.routeMapView.stationPopup.getContentViewRect(cx, cy);

        // The popup is hidden, placed and stripped of any old view animation first, so it is not
        // seen at a stale spot while the map scrolls.
        task.routeMapView.stationPopup.setVisibility(View.INVISIBLE);
        task.routeMapView.stationPopup.setLocationAtWindow(cx, cy);
        task.routeMapView.stationPopup.getContentView().clearAnimation();

        // Animated in place when there is no content rectangle, or when it fits fully inside usableRect and stays clear of cornerRect.
        if (popupRect == null || (usableRect.contains(popupRect) && !Rect.intersects(cornerRect, popupRect)))
            task.routeMapView.showPopupAnimation(task.routeMapView.stationPopup.getContentView(), task.routeMapView.stationPopup.getMarkerPosX(cx), task.routeMapView.stationPopup.getMarkerPosY(cy), true);

        else {
            // Built with animate true, so the popup grows in once the scroll ends.
            AnimationEndListener aEndListener = new AnimationEndListener(this, true);

            // The shared static scroll fields are seeded from the live WebView, because
            // scrollAnimationOnWebView animates from them.
            task.routeMapView.scrollX = task.routeMapView.webView.getScrollX();
            task.routeMapView.scrollY = task.routeMapView.webView.getScrollY();

            int dx = 0;
            int dy = 0;

            // dx and dy are signed overflow amounts in pixels, and negative values scroll left or
            // up. For example, a usable left of 0 and a popup left of -40 gives dx = -40.
            dx += (usableRect.left > popupRect.left) ? (popupRect.left - usableRect.left) : 0;
            dx += (usableRect.right < popupRect.right) ? (popupRect.right - usableRect.right) : 0;

            // A popup sticking out above the usable area gets an extra 10 dp of scroll past its
            // top edge.
            dy += (usableRect.top > popupRect.top) ? (popupRect.top - usableRect.top) - DisplayUtils.fromDpToPixel(10) : 0;

            // In landscape the popup is pushed left of the corner square and above the usable
            // bottom. In portrait it is only pushed above the corner square.
            if(task.routeMapView.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dx += (cornerRect.left < popupRect.right) ? (popupRect.right - cornerRect.left) : 0;

                dy += (usableRect.bottom < popupRect.bottom) ? (popupRect.bottom - usableRect.bottom) : 0;
            }
            else {
                dy += (cornerRect.top < popupRect.bottom) ? (popupRect.bottom - cornerRect.top) : 0;
            }

            int sx = task.routeMapView.webView.getScrollX() + dx;
            int sy = task.routeMapView.webView.getScrollY() + dy;

            // The plain scroll is used only when the target lies within the WebView's scroll
            // range. Otherwise the map zooms and centres the point instead.
            if(sx >= 0 && sy >= 0 && sx <= task.routeMapView.webView.getHScrollRange() && sy <= task.routeMapView.webView.getVScrollRange()) {
                task.routeMapView.scrollAnimationOnWebView(sx, sy, 150, 0, aEndListener);

            } else {
                // The current scale is floored at min_scale and the target at min_select_scale, so
                // this zoom never shrinks the map below the current floored scale.
                float cs_prev = (Math.max(task.routeMapView.webView.getScaleValue(), RouteMapView.min_scale));
                float cs_dest = Math.max(RouteMapView.min_select_scale, cs_prev);

                if (task.routeMapView.containResolvedOverScrolledIssuedVersion())
                    task.routeMapView.webView.zoomBy(cs_dest / cs_prev);
                Logger2.d(RouteMapView.TAG, String.format("scale %f => %f", cs_prev, cs_dest));

                int canvas_cx = task.routeMapView.webViewRect.width() / 2;
                // The vertical centre leaves out a 130 dp panel in landscape while the panel is
                // shown, and is never less than 58.5 dp.
                int canvas_cy = Math.max((task.routeMapView.webViewRect.height() - ((task.routeMapView.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !MainActivity.getInstance().isHidePanelMode()) ? DisplayUtils.fromDpToPixel(130) : 0)) / 2, DisplayUtils.fromDpToPixel((float) 58.5));

                // The scroll puts the point, scaled to cs_dest, at the canvas centre, clamped at
                // 0. For example, x = 1000, cs_dest = 1.5 and canvas_cx = 540 give 960.
                int sx_before = Math.max(0, (int) (task.x * cs_dest) - canvas_cx);
                int sy_before = Math.max(0, (int) (task.y * cs_dest) - canvas_cy);

                task.routeMapView.scrollAnimationOnWebView(sx_before, sy_before, 150, 0, aEndListener);
            }
        }
    }
}
