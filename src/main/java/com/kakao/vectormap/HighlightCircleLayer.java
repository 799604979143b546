package com.kakao.vectormap;

import android.util.Log;

/**
 * Every call passes highlight true, so this layer only touches the highlight circles of viewName.
 */
final public class HighlightCircleLayer {
    private String viewName;
    private ICircleController delegate;

    HighlightCircleLayer(String viewName, ICircleController delegate) {
        this.viewName = viewName;
        this.delegate = delegate;
    }

    /**
     * 새로운 HighlightCircle 을 추가합니다.
     * @param circleOptions 추가할 HighlightCircle 의 정보를 가지고 있는 옵션 인스턴스
     * @return HighlightCircle 인스턴스, 생성 실패 시 null
     */
    public Circle addCircle(CircleOptions circleOptions) {
        // Stays null if the controller throws. Callers must check for null.
        Circle result = null;

        try {
            result = delegate.addCircle(viewName, circleOptions, true);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return result;
    }

    /**
     * highlight 사용 유무를 설정합니다.
     * @param enable true: 사용, false: 사용 안 함.
     */
    public void setEnable(boolean enable) {
        // Failures are logged and not rethrown, so a failed call gives the caller no signal.
        try {
            delegate.setDimmedEnable(viewName, enable);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * highlight 영역 외의 배경 마스크 색을 받습니다.<br/>
     * @param color 색상 값.
     */
    public void setColor(int color) {
        // The color int is passed to the controller unchanged.
        try {
            delegate.setDimmedColor(viewName, color);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void setCoverPoi(boolean coverPoi) {
        try {
            delegate.setCoverPoi(viewName, coverPoi);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void removeAllCircle() {
        try {
            // Removes only highlight circles, because the flag is true.
            delegate.removeAllCircle(viewName, true);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }
}
