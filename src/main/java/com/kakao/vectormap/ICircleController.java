/*
 * Circle operations addressed by view name, most taking a highlight flag; HighlightCircleLayer
 * passes true and logs any RuntimeException these methods throw.
 */
package com.kakao.vectormap;

interface ICircleController {
    public String getId();

    /**
     * When this throws, HighlightCircleLayer logs the exception and returns null.
     */
    public Circle addCircle(String viewName, CircleOptions options, boolean highlight) throws RuntimeException;
    public void removeAllCircle(String viewName, boolean highlight) throws RuntimeException;
    public void showCircle(String viewName, Circle circle, boolean highlight) throws RuntimeException;
    public void updateCircle(String viewName, Circle circle, boolean highlight) throws RuntimeException;
    public void moveCircle(String viewName, Circle circle, boolean highlight) throws RuntimeException;
    public void removeCircle(String viewName, Circle circle, boolean highlight) throws RuntimeException;
    public void setDimmedEnable(String viewName, boolean enable) throws RuntimeException;
    public boolean hasCircle(String viewName, Circle circle, boolean highlight) throws RuntimeException;
    public void setDimmedColor(String viewName, int color) throws RuntimeException;
    public void setCoverPoi(String viewName, boolean coverPoi) throws RuntimeException;
}
