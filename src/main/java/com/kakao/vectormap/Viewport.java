package com.kakao.vectormap;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

/**
 * 2차원 지도를 구성하는 기본 단위입니다. 하나의 Viewport는 하나의 Viewport ID을 가집니다.
 * </p>
 * 내부에서 발생한 RuntimeException은 로그로 남기고 호출자에게 전달하지 않습니다.
 */
public abstract class Viewport implements MapDestroyable {

    /**
     * MapView의 크기가 변경되었을 때, 불려지는 콜백 함수에 대한 인터페이스입니다.
     */
    public interface OnViewResizeListener {
        /**
         * MapView의 크기가 변경되었을 때, 호출됩니다.
         *
         * @param newRect 크기가 변경된 View의 크기 Rect
         */
        void onResized(Rect newRect);
    }

    /**
     * Viewport Focus 상태를 감지하기 위한 콜백 함수에 대한 인터페이스입니다.
     */
    public interface OnViewFocusChangeListener {

        /**
         * Viewport의 Focus 상태가 변경되었을 때 호출됩니다.
         *
         * @param viewName      Viewport 식별자
         * @param hasFocus 포커스 상태 (true - Focus On, false - Focus Off)
         * @param mapPoint 터치 대상의 위치(2D 좌표)
         */
        void onViewFocusChanged(String viewName, boolean hasFocus, MapPoint mapPoint);
    }

    /**
     * 뷰에 대해서 더블탭 제스처에 대한 이벤트입니다.
     * 리스너를 설정한 경우, 해당 뷰를 더블탭했을 때 onViewDoubleClicked 를 받을 수 있습니다.
     */
    public interface OnViewDoubleClickListener {
        /**
         * 뷰를 더블탭했을 때 호출됩니다.
         *
         * @param viewName 뷰 식별자
         * @param position 터치한 위치(2D 좌표)
         */
        void onViewDoubleClicked(String viewName, Point position);
    }

    /**
     * 탭 제스처에 대한 콜백함수입니다.
     * 리스너를 설정한 경우, 해당 뷰를 탭했을 때 onViewClicked 를 받을 수 있습니다.
     */
    public interface OnViewClickListener {
        /**
         * 뷰를 탭했을 때 호출됩니다.
         *
         * @param viewName 뷰 식별자
         * @param position 터치한 위치(2D 좌표)
         */
        void onViewClicked(String viewName, Point position);
    }

    /**
     * 롱탭 제스처에 대한 콜백함수입니다.
     * 리스너를 설정한 경우, 해당 뷰를 롱탭했을 때 onViewLongClicked 를 받을 수 있습니다.
     */
    public interface OnViewLongClickListener {
        /**
         * 뷰를 롱탭했을 때 호출됩니다.
         *
         * @param viewName 뷰 식별자
         * @param position 터치한 위치(2D 좌표)
         */
        void onViewLongClicked(String viewName, Point position);
    }

    /**
     * Every public call is forwarded to this delegate. It is set once in the package-private
     * constructor, so only classes in this package can create a Viewport.
     */
    IViewportDelegate viewportDelegate;

    Viewport(IViewportDelegate viewportDelegate) {
        this.viewportDelegate = viewportDelegate;
    }

    /**
     * {@link OnViewResizeListener} 콜백 함수를 설정합니다. MapView의 크기가 변경되었을 때 알려줍니다.
     *
     * @param listener .
     * @see OnViewResizeListener
     */
    public void  setOnViewResizeListener(OnViewResizeListener listener) {
        // The listener setters have no try/catch, so anything the delegate throws reaches the
        // caller.
        viewportDelegate.setOnViewResizeListener(listener);
    }

    /**
     * {@link OnViewFocusChangeListener} 콜백 함수를 설정합니다.
     * 지도의 Focus 상태를 확인하는 콜백함수를 설정합니다.
     *
     * @param listener .
     * @see OnViewFocusChangeListener
     */
    public void setOnViewFocusChangeListener(OnViewFocusChangeListener listener) {
        viewportDelegate.setOnViewFocusChangeListener(listener);
    }

    /**
     * {@link OnViewClickListener} 콜백함수를 설정합니다.
     * 개별지도 영역을 탭했을 때의 Click Event Callback을 설정합니다.
     *
     * @param listener .
     * @see OnViewClickListener
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        viewportDelegate.setOnViewClickListener(listener);
    }

    /**
     * {@link OnViewDoubleClickListener} 콜백함수를 설정합니다.
     * 개별지도 영역을 더블탭했을 때의 Double Click Event Callback을 설정합니다.
     *
     * @param listener .
     * @see OnViewDoubleClickListener
     */
    public void setOnViewDoubleClickListener(OnViewDoubleClickListener listener) {
        viewportDelegate.setOnViewDoubleClickListener(listener);
    }

    /**
     * {@link OnViewLongClickListener} 콜백함수를 설정합니다.
     * 개별지도 영역을 롱탭했을 때의 Long Click Event Callback을 설정합니다.
     *
     * @param listener .
     * @see OnViewLongClickListener
     */
    public void setOnViewLongClickListener(OnViewLongClickListener listener) {
        viewportDelegate.setOnViewLongClickListener(listener);
    }

    /**
     * MapView를 조회하기 위한 MapView의 이름(식별자)을 반환합니다.
     *
     * @return MapView Name(식별자)
     */
    public String getViewName() {
        return viewportDelegate.getViewName();
    }

    /**
     * MapView가 렌더링될 영역의 크기(Rect)를 반환합니다.
     *
     * @return MapView를 렌더링할 영역의 크기(Rect)
     */
    public Rect getViewRect() {
        return viewportDelegate.getViewRect();
    }

    /**
     * MapView의 가시성 여부를 반환합니다.
     *
     * @return MapView의 가시성 여부
     * @see Viewport#setVisible(boolean)
     */
    public synchronized boolean isVisible() {
        // False is also returned when the delegate throws, for example before the map is
        // initialized, so false can mean either hidden or unknown.
        boolean isVisible = false;

        try {
            isVisible = viewportDelegate.isVisible();

        } catch (RuntimeException exception) {
            Log.e("VectorMap", String.valueOf(exception.getMessage()));
        }
        return isVisible;
    }

    /**
     * MapView를 화면에 Show/Hide 처리합니다.
     *
     * @param isVisible 해당 MapView의 Show/Hide
     * @see Viewport#isVisible()
     */
    public synchronized void setVisible(boolean isVisible) {

        try {
            viewportDelegate.setVisible(isVisible);

        } catch (RuntimeException exception) {
            Log.e("VectorMap", String.valueOf(exception.getMessage()));
        }
    }

    /**
     * 엔진상에서 업데이트 또는 변경된 사항을 리프레시하고 렌더링합니다.
     */
    public void refresh() {

        try {
            // Any RuntimeException, including the one thrown before initialization, is logged here
            // and the call returns normally.
            viewportDelegate.refresh();

        } catch (RuntimeException exception) {
            Log.e("VectorMap", String.valueOf(exception.getMessage()));
        }
    }

    /**
     * Synchronized on this Viewport, like isVisible and setVisible, so these three calls never
     * overlap for one instance. refresh is not synchronized. An invalid rect is logged by the
     * delegate and not thrown.
     */
    public synchronized void resizeViewRect(Rect viewportRect) {

        try {
            viewportDelegate.resizeViewRect(viewportRect);

        } catch (RuntimeException exception) {
            Log.e("VectorMap", String.valueOf(exception.getMessage()));
        }
    }

    /**
     * Does nothing here. ViewportFactory.onMapDestroy calls this on every registered Viewport, so
     * subclasses override it to release their own state.
     */
    @Override
    public void onMapDestroy() {
    }
}
