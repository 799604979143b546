/*
 * Creates, updates, looks up and shows info windows; InfoWindow casts its IGuiController delegate
 * to this type, so that delegate must implement both interfaces.
 */
package com.kakao.vectormap;

interface IInfoWindowController {
    InfoWindow createInfoWindow(String viewName, IGuiJsonableOptions options)
            throws RuntimeException;

    void updateInfoWindow(String viewName, InfoWindow infoWindow)
            throws RuntimeException;

    InfoWindow getInfoWindow(String guiName);

    void showInfoWindow(String viewName, InfoWindow infoWindow, boolean autoMove)
            throws RuntimeException;
}
