/*
 * Builds the station selection popup shown at a map point, with departure, via, arrival, detail
 * and timetable buttons. The constructor's call_main flag picks one of two layouts. init wraps the
 * inflated view in a popup from the shared PopupLayerView, caches the five buttons, and clears the
 * window field when the popup is dismissed or cancelled. Callers replace the buttons' default
 * click handlers through the package-private setters, then call show() to display the popup with
 * its bottom centre on the given point.
 */
package com.kakao.kakaometro.ui.routemap;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.PopupLayerView;
import com.kakao.kakaometro.util.LogUtils;

public class StationSelectionPopup implements IStationMarker {
    private PopupLayerView popupLayer;
    private String stationID;
    private PopupLayerView.Popup window;
    private int xPos;
    private int yPos;

    /**
     * Pairs a slide-in animation with its slide-out counterpart, entering from the top or from the
     * bottom.
     */
    private enum PopupAnimationType {
        TOP_TO_BOTTOM(R.anim.slide_in_top, R.anim.slide_out_top),
        BOTTOM_TO_TOP(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

        private int showAnimationResId;
        private int dismissAnimationResId;

        private PopupAnimationType(int showAnimationResId, int dismissAnimationResId) {
            this.showAnimationResId = showAnimationResId;
            this.dismissAnimationResId = dismissAnimationResId;
        }

        public int getShowAnimationResId() {
            return this.showAnimationResId;
        }

        public int getDismissAnimationResId() {
            return this.dismissAnimationResId;
        }
    }

    /**
     * The constructor assigns this before calling init, which reads it to choose between the two
     * layouts.
     */
    private boolean isCallMain = true;

    public StationSelectionPopup(PopupLayerView popupLayer, int xPos, int yPos, String stationID, boolean call_main) {
        setStationID(stationID);
        setPosition(xPos, yPos);
        this.isCallMain = call_main;
        init(popupLayer);
    }

    public int getXPos() {
        return this.xPos;
    }

    public int getYPos() {
        return this.yPos;
    }

    /**
     * Requires a live window, as do getMarkerPosY and anything calling them. With width 120 and x
     * 200 the left edge is 140; with height 60 and y 300 the top is 240.
     */
    public int getMarkerPosX(int xPos) {
        return xPos - (this.getContentView().getWidth() / 2);
    }

    public int getMarkerPosY(int yPos) {
        return yPos - this.getContentView().getHeight();
    }

    public void setPosition(int xPos, int yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    public String getStationID() {
        return this.stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public void init(PopupLayerView popupLayer) {
        this.popupLayer = popupLayer;
        init(LayoutInflater.from(this.popupLayer.getContext())
                .inflate(isCallMain ? R.layout.popup_station_selection : R.layout.popup_station_selection2, this.popupLayer,
                false));
    }

    /**
     * Buttons are wired before the dismiss listener and show settings, so the cached views exist
     * as soon as construction ends.
     */
    public void init(View contentView) {
        window = popupLayer.newPopup(contentView, true);
        initButtons();
        this.window.setLayerBackground(null);
        this.window.addListener(new PopupLayerView.PopupListenerAdapter() {
            public void onDismiss() {
                super.onDismiss();
                StationSelectionPopup.this.window = null;
            }

            public void onCancelled() {
                super.onCancelled();
                StationSelectionPopup.this.window = null;
            }
        });
        this.window.setOnShowAnimation(null, null);
        this.window.setOutsideTouchable(0);
    }

    /**
     * True when the second layout was chosen, that is, when call_main was false.
     */
    public boolean isViaOnly() {
        return !this.isCallMain;
    }

    /**
     * Checks only the window field, whereas isVisible also needs a content view that is VISIBLE.
     */
    public boolean isNull() {
        if (this.window == null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVisible() {
        if (this.window != null && this.window.getContentView() != null
                && this.window.getContentView().getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides or shows the content without cancelling the popup, so isNull stays false while
     * isVisible can turn false.
     */
    public void setVisibility(int visible){
        if (this.window != null && this.window.getContentView() != null) {
            this.window.getContentView().setVisibility(visible);
        }
    }

    public PopupLayerView.Popup getWindow() {
        return this.window;
    }

    public void cancel() {
        if (this.window != null) {
            this.window.cancel();
        }
    }

    public View getContentView() {
        if (this.window == null) {
            return null;
        } else {
            return this.window.getContentView();
        }
    }

    public void setLocationAtWindow(int x, int y) {
        if (this.window != null && this.window.getContentView() != null) {
            int xPos = this.getMarkerPosX(x);
            int yPos = this.getMarkerPosY(y);
            this.window.getContentView().setX((float) xPos);
            this.window.getContentView().setY((float) yPos);
        }
    }

    /**
     * Returns the popup's bounds as if anchored at (x, y), in unscaled pixels; for example, 120x60
     * content at (200, 300) gives (140, 240, 260, 300). Returns null while hidden.
     */
    public Rect getContentViewRect(int x, int y) {
        if (!this.isVisible()) {
            return null;
        } else {
            int xPos = this.getMarkerPosX(x);
            int yPos = this.getMarkerPosY(y);
            View contentView = this.window.getContentView();
            return new Rect(xPos, yPos, xPos + contentView.getWidth(), yPos + contentView.getHeight());
        }
    }

    /**
     * Requires a live window; as in StationMarker, the position uses the content's current size,
     * so an unmeasured view is placed with its top-left on the anchor.
     */
    public void show(int x, int y) {
        this.window.show();
        setLocationAtWindow(x, y);
        LogUtils.d("SUBWAY_POP", this.stationID + " : " + x + ", " + y);
    }

    ///////////////////////////////
    //
    //  버튼들을 별도의 xml에서 관리하기 위해서
    //  StationSelectionPopup 객체가 별도의 xml을 로드할 때
    //  버튼에 대한 onClickListener를 설정한다.
    //
    //////////////////////////////////
    View vBtnDeparture;
    View vBtnVia;
    View vBtnArrival;
    View vBtnDetail;
    View vBtnTimetable;

    /**
     * Looks up all five buttons by ID, which both layouts must contain, and gives each a default
     * handler until a setter replaces it.
     */
    void initButtons() {
        vBtnDeparture = window.getContentView().findViewById(R.id.popup_station_departure);
        vBtnDeparture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("METRO_역선택", "출발 - Not Impl");
            }
        });
        vBtnVia = window.getContentView().findViewById(R.id.popup_station_via);
        vBtnVia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("METRO_역선택", "경유 - Not Impl");
            }
        });
        vBtnArrival = window.getContentView().findViewById(R.id.popup_station_arrival);
        vBtnArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("METRO_역선택", "도착 - Not Impl");
            }
        });
        vBtnDetail = window.getContentView().findViewById(R.id.popup_station_detail);
        vBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("METRO_역선택", "상세 - Not Impl");
            }
        });
        vBtnTimetable = window.getContentView().findViewById(R.id.popup_station_timetable);
        vBtnTimetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("METRO_역선택", "상세 - Not Impl");
            }
        });
    }

    /**
     * Each setter falls back to a fresh lookup if its cached view is null, which needs a live
     * window; the new listener replaces the default one.
     */
    void setDepartureClickListener(View.OnClickListener listener) {
        if (vBtnDeparture == null) {
            vBtnDeparture = window.getContentView().findViewById(R.id.popup_station_departure);
        }
        vBtnDeparture.setOnClickListener(listener);
    }

    void setViaClickListener(View.OnClickListener listener) {
        if (vBtnVia == null) {
            vBtnVia = window.getContentView().findViewById(R.id.popup_station_via);
        }
        vBtnVia.setOnClickListener(listener);
    }

    void setArrivalClickListener(View.OnClickListener listener) {
        if (vBtnArrival == null) {
            vBtnArrival = window.getContentView().findViewById(R.id.popup_station_arrival);
        }
        vBtnArrival.setOnClickListener(listener);
    }

    void setDetailClickListener(View.OnClickListener listener) {
        if (vBtnDetail == null) {
            vBtnDetail = window.getContentView().findViewById(R.id.popup_station_detail);
        }
        vBtnDetail.setOnClickListener(listener);
    }

    void setTimetableClickListener(View.OnClickListener listener) {
        if (vBtnTimetable == null) {
            vBtnTimetable = window.getContentView().findViewById(R.id.popup_station_timetable);
        }
        vBtnTimetable.setOnClickListener(listener);
    }

}
