/*
 * Contract for route-map station overlays: each holds a station ID and an anchor point, converts
 * that anchor into a top-left view position, and can be shown, moved or cancelled.
 */
package com.kakao.kakaometro.ui.routemap;

import com.kakao.kakaometro.ui.common.PopupContainer;

public interface IStationMarker {
    void cancel();

    int getMarkerPosX(int xPos);

    int getMarkerPosY(int yPos);

    String getStationID();

    PopupContainer.Popup2 getWindow();

    int getXPos();

    int getYPos();

    void setLocationAtWindow(int xPos, int yPos);

    void setPosition(int xPos, int yPos);

    void setStationID(String stationID);

    void show(int xPos, int yPos);
}
