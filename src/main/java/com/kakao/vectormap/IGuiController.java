/*
 * Declares operations on GUI items already placed in a view, each addressed by a view name plus a
 * GUI id: removal, hiding, positioning, animated movement and a visibility query.
 */
package com.kakao.vectormap;

interface IGuiController {

    String getGuiId(String id);

    void remove(String viewName, String guiId)
            throws RuntimeException;

    void hide(String viewName, String guiId) throws RuntimeException;

    void moveTo(String viewName, String guiId, double x, double y) throws RuntimeException;

    /**
     * moveOffset takes integer offsets, while moveTo and animateTo take double coordinates.
     */
    void moveOffset(String viewName, String guiId, int offsetX, int offsetY)
            throws RuntimeException;

    void animateTo(String viewName, String guiId, double x, double y, boolean anchorScreen, int duration)
            throws RuntimeException;

    boolean isVisible(String viewName, String guiId) throws RuntimeException;
}
