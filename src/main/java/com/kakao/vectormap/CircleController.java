/*
 * Carries out circle operations by first checking that the mediator reports initialization, then
 * flattening a Circle's fields into a native call that also takes the mediator's engine handle.
 * Every public operation throws RuntimeException when the mediator is not initialized, and Circle
 * catches and logs these. Ids come from a per-instance counter, so circles made by one controller
 * get distinct ids such as "circle_3000" and "circle_3001". Besides circles, the same native layer
 * handles per-view dimming and an effect interruption chosen by setCoverPoi.
 */
package com.kakao.vectormap;

/**
 * <p>지도에 그리는 원을 제어하기 위한 컨트롤러입니다.</p>
 */
class CircleController implements ICircleController, MapDestroyable {
    /**
     * Supplies the initialization state and the engine handle passed as the first argument to each
     * native method.
     */
    private IMediator mediator;
    /**
     * Next number for getId; it starts at 3000 and rises by one per call.
     */
    private int circleId = 3000;
    static final String ID_PREFIX = "circle_";

    CircleController(IMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * <p>원을 추가합니다.</p>
     *
     * @param viewName    지도뷰 명
     * @param options     {@link CircleOptions}
     * @param isHighlight 하이라이트 여부
     */
    @Override
    public Circle addCircle(String viewName, CircleOptions options, boolean isHighlight) throws RuntimeException {
        // This guard is repeated in each public method, so native calls are made only after the
        // mediator is initialized.
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Only builds the Java object with a fresh id; addCircle makes no native call, so nothing
        // is drawn until show is called on the circle.
        return new Circle(this, viewName, getId(), options, isHighlight);
    }

    /**
     * <p>원이 보이도록 합니다.</p>
     *
     * @param viewName    지도뷰 명
     * @param circle      {@link Circle}
     * @param isHighlight 하이라이트 여부
     */
    @Override
    public void showCircle(String viewName, Circle circle, boolean isHighlight) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // The center is sent as separate WTM x and y doubles, read from circle.centerPoint at call
        // time.
        showCircle(
            mediator.getAppEngineHandle(),
            viewName,
            isHighlight,
            circle.id,
            circle.radius,
            circle.centerPoint.getWtmX(),
            circle.centerPoint.getWtmY(),
            circle.circleColor,
            circle.strokeWidth,
            circle.strokeColor
        );
    }

    /**
     * <p>원을 삭제합니다.</p>
     *
     * @param viewName    지도뷰 명
     * @param circle      {@link Circle}
     * @param isHighlight 하이라이트 여부
     */
    @Override
    public void removeCircle(String viewName, Circle circle, boolean isHighlight) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Removal addresses the circle by view name, highlight flag and id only.
        removeCircle(mediator.getAppEngineHandle(), viewName, isHighlight, circle.id);
    }

    /**
     * <p>원을 업데이트 시킵니다.</p>
     *
     * @param viewName    지도뷰 명
     * @param circle      {@link Circle}
     * @param isHighlight 하이라이트 여부
     */
    @Override
    public void updateCircle(String viewName, Circle circle, boolean isHighlight) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Sends the full style set, with the same argument list as showCircle, which makes this
        // the path for color and stroke changes.
        updateCircle(
            mediator.getAppEngineHandle(),
            viewName,
            isHighlight,
            circle.id,
            circle.radius,
            circle.centerPoint.getWtmX(),
            circle.centerPoint.getWtmY(),
            circle.circleColor,
            circle.strokeWidth,
            circle.strokeColor
        );
    }

    /**
     * <p>원을 이동합니다.</p>
     *
     * @param viewName    지도뷰 명
     * @param circle      {@link Circle}
     * @param isHighlight 하이라이트 여부
     */
    @Override
    public void moveCircle(String viewName, Circle circle, boolean isHighlight) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Unlike update, only radius and center are sent; Circle.resize relies on this to change
        // the circle's size.
        moveCircle(
            mediator.getAppEngineHandle(),
            viewName,
            isHighlight,
            circle.id,
            circle.radius,
            circle.centerPoint.getWtmX(),
            circle.centerPoint.getWtmY()
        );
    }

    /**
     * <p>원이 있는지 확인합니다.</p>
     *
     * @param viewName    지도뷰 명
     * @param circle      {@link Circle}
     * @param isHighlight 하이라이트 여부
     */
    @Override
    public boolean hasCircle(String viewName, Circle circle, boolean isHighlight) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Lookup is by the given view name, highlight flag and the circle's id.
        return hasCircle(
            mediator.getAppEngineHandle(),
            viewName,
            isHighlight,
            circle.id
        );
    }

    /**
     * <p>딤드 사용 여부를 설정합니다.</p>
     *
     * @param viewName 지도뷰 명
     * @param isDimmed 딤드 사용 여부
     */
    @Override
    public void setDimmedEnable(String viewName, boolean isDimmed) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        setDimmedEnable(mediator.getAppEngineHandle(), viewName, isDimmed);
    }

    /**
     * <p>딤드 색을 설정합니다.</p>
     *
     * @param viewName      지도뷰 명
     * @param dimmedAlphaHex 딤드 색
     */
    @Override
    public void setDimmedColor(String viewName, int dimmedAlphaHex) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        setDimmedColor(mediator.getAppEngineHandle(), viewName, dimmedAlphaHex);
    }

    @Override
    public void setCoverPoi(String viewName, boolean isCoverPoi) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // True sends the effect name "sprite" and false sends "poi"; the boolean itself never
        // reaches native code.
        interruptEffectName(mediator.getAppEngineHandle(), viewName, isCoverPoi ? "sprite" : "poi");
    }

    /**
     * <p>모든 원을 삭제합니다.</p>
     *
     * @param viewName    지도뷰 명
     * @param isHighlight 하이라이트 여부
     */
    @Override
    public void removeAllCircle(String viewName, boolean isHighlight) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(
                StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Clears by view name and highlight flag, without needing any Circle object.
        removeAllCircle(mediator.getAppEngineHandle(), viewName, isHighlight);
    }

    @Override
    public String getId() {
        // Post-increment returns the current number and then advances it, so the first call gives
        // "circle_3000" and the second gives "circle_3001".
        return String.valueOf(ID_PREFIX + circleId++);
    }

    @Override
    public void onMapDestroy() {
    }

    /**
     * Native entry points; each takes the engine handle first, followed by the flattened values
     * supplied by the wrappers above.
     */
    native void showCircle(long appEngineHandle, String viewName, boolean isHighlight, String id, int radius, double wtmX,
                           double wtmY, int circleColor, int strokeWidth, int strokeColor);

    native void removeCircle(long appEngineHandle, String viewName, boolean isHighlight, String id);

    native void updateCircle(long appEngineHandle, String viewName, boolean isHighlight, String id, int radius, double wtmX,
                             double wtmY, int circleColor, int strokeWidth, int strokeColor);

    native void moveCircle(long appEngineHandle, String viewName, boolean isHighlight, String id, int radius, double wtmX,
                           double wtmY);

    native boolean hasCircle(long appEngineHandle, String viewName, boolean isHighlight, String id);

    native void removeAllCircle(long appEngineHandle, String viewName, boolean isHighlight);

    native void setDimmedEnable(long appEngineHandle, String viewName, boolean isDimmed);

    native void setDimmedColor(long appEngineHandle, String viewName, int dimmedAlphaHex);

    native void interruptEffectName(long appEngineHandle, String viewName, String effectName);
}
