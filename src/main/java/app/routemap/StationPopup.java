/*
 * Shows the station action menu on a route map as a popup from a PopupContainer, placed with its
 * bottom centre on a point. The constructor stores the ID and position, records whether the full
 * or the via-only layout is wanted, then init(PopupContainer) inflates that layout and init(View)
 * builds the popup and binds the five action buttons. Callers attach real behaviour through the
 * set*ClickListener methods, which replace the listeners from setupButtons. A listener nulls popup
 * on cancel or dismiss, yet show, getMarkerPosX and getMarkerPosY read it without a check, so they
 * need a live popup.
 */
package app.routemap;

import app.res.ids.ResourceIds;
import app.res.ids.LayoutIds;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.kakao.kakaometro.ui.common.PopupContainer;

import app.util.Logger2;
import app.util.AccessibilityUtils;

public class StationPopup implements MapOverlay {

    private int xPos;
    private int yPos;
    private PopupContainer popupManager;
    private PopupContainer.Popup2 popup;
    private String stationID;
    private boolean fullMenu = true;

    public StationPopup(PopupContainer popupContainer, int xPos, int yPos, String stationID, boolean isFull) {
        this.setStationID(stationID);
        this.setPosition(xPos, yPos);
        // fullMenu must be set before init, which picks the layout from it.
        this.fullMenu = isFull;
        this.init(popupContainer);
    }

    /**
     * Button views cached by setupButtons; each setter looks its button up again only while its
     * field is still null.
     */
    View departureButton;
    View viaButton;
    View arrivalButton;
    View timetableButton;
    View detailButton;

    /**
     * Looks up each of the five buttons, gives it a listener that only logs, and marks it as a
     * button for accessibility; both layouts must contain all five ids, or a lookup returns null
     * and the following call fails.
     */
    void setupButtons() {
        departureButton = popup.getContentView().findViewById(ResourceIds.popup_station_departure);
        departureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("METRO_역선택", "출발 - Not Impl");
            }
        });
        AccessibilityUtils.setA11YButtonType(departureButton);

        viaButton = popup.getContentView().findViewById(ResourceIds.popup_station_via);
        viaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("METRO_역선택", "경유 - Not Impl");
            }
        });
        AccessibilityUtils.setA11YButtonType(viaButton);

        arrivalButton = popup.getContentView().findViewById(ResourceIds.popup_station_arrival);
        arrivalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("METRO_역선택", "도착 - Not Impl");
            }
        });
        AccessibilityUtils.setA11YButtonType(arrivalButton);

        detailButton = popup.getContentView().findViewById(ResourceIds.popup_station_detail);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("METRO_역선택", "상세 - Not Impl");
            }
        });
        AccessibilityUtils.setA11YButtonType(detailButton);

        timetableButton = popup.getContentView().findViewById(ResourceIds.popup_station_timetable);
        timetableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("METRO_역선택", "상세 - Not Impl");
            }
        });
        AccessibilityUtils.setA11YButtonType(timetableButton);
    }

    /**
     * Replaces the arrival listener, falling back to a fresh lookup if nothing is cached; that
     * lookup needs a live popup, as do the other four setters built the same way.
     */
    void setArrivalClickListener(View.OnClickListener viewClicked) {
        if (arrivalButton == null)
            arrivalButton = popup.getContentView().findViewById(ResourceIds.popup_station_arrival);
        arrivalButton.setOnClickListener(viewClicked);
    }

    @Override
    public void cancel() {
        if (popup != null)
            popup.cancel();
    }

    void setDepartureClickListener(View.OnClickListener viewClicked) {
        if (departureButton == null)
            departureButton = popup.getContentView().findViewById(ResourceIds.popup_station_departure);
        departureButton.setOnClickListener(viewClicked);
    }

    void setDetailClickListener(View.OnClickListener viewClicked) {
        if (detailButton == null)
            detailButton = popup.getContentView().findViewById(ResourceIds.popup_station_detail);
        detailButton.setOnClickListener(viewClicked);
    }

    void setTimetableClickListener(View.OnClickListener viewClicked) {
        if (timetableButton == null)
            timetableButton = popup.getContentView().findViewById(ResourceIds.popup_station_timetable);
        timetableButton.setOnClickListener(viewClicked);
    }

    void setViaClickListener(View.OnClickListener viewClicked) {
        if (viaButton == null)
            viaButton = popup.getContentView().findViewById(ResourceIds.popup_station_via);
        viaButton.setOnClickListener(viewClicked);
    }

    public View getContentView() {
        if (popup == null)
            return null;

        return popup.getContentView();
    }

    /**
     * Returns the menu's bounds in window coordinates for an anchor: width 120 and height 60 at
     * (200, 300) give (140, 240, 260, 300); returns null while hidden, which also guarantees the
     * view exists.
     */
    public Rect getContentViewRect(int xPos, int yPos) {
        if (!isVisible())
            return null;

        int offsetXPos = getMarkerPosX(xPos);
        int offsetYPos = getMarkerPosY(yPos);
        View contentView = popup.getContentView();

        return new Rect(offsetXPos, offsetYPos, offsetXPos + contentView.getWidth(), offsetYPos + contentView.getHeight());
    }

    @Override
    public int getMarkerPosX(int xPos) {
        // Unlike StationMarker, neither offset method has a null fallback, so both require a live
        // popup and content view.
        return xPos - getContentView().getWidth() / 2;
    }

    @Override
    public int getMarkerPosY(int yPos) {
        // The menu always sits above the anchor, with its bottom edge on yPos.
        return yPos - getContentView().getHeight();
    }

    @Override
    public String getStationID() {
        return stationID;
    }

    @Override
    public PopupContainer.Popup2 getWindow() {
        return popup;
    }

    @Override
    public int getXPos() {
        return xPos;
    }

    @Override
    public int getYPos() {
        return yPos;
    }

    public void init(PopupContainer popupContainer) {
        this.popupManager = popupContainer;
        this.init(LayoutInflater.from(popupContainer.getContext()).inflate(fullMenu ? LayoutIds.popup_station_selection : LayoutIds.popup_station_selection2, this.popupManager, false));
    }

    /**
     * Checks only popup, not its content view, unlike StationMarker.isNull.
     */
    public boolean isNull() {
        return popup == null;
    }

    public boolean isViaOnly() {
        // True when the constructor received isFull false, so the second layout was inflated.
        return !fullMenu;
    }

    public boolean isVisible() {
        return popup != null && popup.getContentView() != null && popup.getContentView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void setLocationAtWindow(int xPos, int yPos) {
        if (popup == null || popup.getContentView() == null)
            return;

        int offsetXPos = getMarkerPosX(xPos);
        int offsetYPos = getMarkerPosY(yPos);

        popup.getContentView().setX(offsetXPos);
        popup.getContentView().setY(offsetYPos);
    }

    @Override
    public void setPosition(int xPos, int yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    @Override
    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public void setVisibility(int visible) {
        if (popup == null || popup.getContentView() == null)
            return;
        // Changes only the view's visibility and keeps the popup, so hiding makes isVisible false
        // while isNull stays false.
        popup.getContentView().setVisibility(visible);
    }

    @Override
    public void show(int xPos, int yPos) {
        // popup is shown before the view is moved to the window point.
        popup.show();
        setLocationAtWindow(xPos, yPos);
        Logger2.debug("SUBWAY_POP", stationID + " : " + xPos + ", " + yPos);
    }

    public void init(View contentView) {
        // Passes true to newPopup, where StationMarker passes false; setupButtons runs right
        // after, so the buttons are bound as soon as the popup exists.
        popup = popupManager.newPopup(contentView, true);
        setupButtons();
        popup.setLayerBackground(null);
        // drop the reference once the popup goes away
        popup.addListener(new PopupContainer.PopupListenerAdapter() {
            @Override
            public void onCancelled() {
                super.onCancelled();
                popup = null;
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                popup = null;
            }
        });
        popup.setOnShowAnimation(null, null);
        popup.setOutsideTouchable(0);
    }
}
