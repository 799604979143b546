/*
 * Builds and places a single route-map marker whose layout and close behaviour depend on a type
 * code: departure, arrival, via, or a transfer label drawn above or below its point. The
 * constructor stores the station ID and position, inflates the layout for the type, and wraps it
 * in a popup from the shared PopupLayerView. That popup's listener clears the window field once it
 * is dismissed or cancelled. show() displays the popup and then moves its content so the anchor
 * lands at its bottom centre, or top centre for TRANSFER_INFO_DOWN; getMarkerRect reports the
 * shown marker's bounds scaled back to map units.
 */
package com.kakao.kakaometro.ui.routemap;

import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.PopupLayerView;
import com.kakao.kakaometro.util.LogUtils;

public class StationMarker implements IStationMarker {
    /**
     * Type codes passed to the constructor; they select the layout, the cancel button and the
     * vertical anchoring. Any other value inflates nothing and leaves window null.
     */
    public final static int DEPARTURE_STATION = 1;
    public final static int ARRIVAL_STATION = 2;
    public final static int TRANSFER_INFO = 3;
    public final static int VIA_STATION = 4;
    public final static int TRANSFER_INFO_DOWN = 5;
    private PopupLayerView popupLayer;
    private String stationID;
    private int type;
    private PopupLayerView.Popup window;
    /**
     * Map anchor set by setPosition; moving the view with setLocationAtWindow does not change
     * these fields.
     */
    public int xPos;
    public int yPos;

    /**
     * Pairs a show animation with its dismiss animation; the two constants hold the same
     * scale-on-top resources in opposite order.
     */
    private enum AnimationType {
        SCALE_DOWN(R.anim.scale_down_on_top, R.anim.scale_up_on_top),
        SCALE_UP(R.anim.scale_up_on_top, R.anim.scale_down_on_top);

        private int dismissAnimationResId;
        private int showAnimationResId;

        private AnimationType(int showAnimationResId, int dismissAnimationResId) {
            this.showAnimationResId = showAnimationResId;
            this.dismissAnimationResId = dismissAnimationResId;
        }

        public int getDismissAnimationResId() {
            return this.dismissAnimationResId;
        }

        public int getShowAnimationResId() {
            return this.showAnimationResId;
        }
    }

    /**
     * The station ID is set before init because the transfer label built in init(View) reads it; a
     * null ID would fail there for the transfer types.
     */
    public StationMarker(PopupLayerView popupLayer, int xPos, int yPos, String stationID, int type) {
        setStationID(stationID);
        setPosition(xPos, yPos);
        init(popupLayer, type);
    }

    public int getXPos() {
        return this.xPos;
    }

    /**
     * Centres the view horizontally on xPos: with content width 80 and xPos 300, the left edge is
     * 260. Without a window, the anchor is returned unchanged.
     */
    public int getMarkerPosX(int xPos) {
        View contentView = this.getContentView();
        if (contentView != null) {
            return xPos - (contentView.getWidth() / 2);
        } else {
            return xPos;
        }
    }

    public int getYPos() {
        return this.yPos;
    }

    /**
     * For most types the view's bottom sits on yPos (height 50 and yPos 400 give a top of 350);
     * TRANSFER_INFO_DOWN hangs below instead, so its top is yPos itself.
     */
    public int getMarkerPosY(int yPos) {
        View contentView = this.getContentView();
        if (contentView != null) {
            return yPos - (type == TRANSFER_INFO_DOWN ? 0 : contentView.getHeight());
        } else {
            return yPos;
        }
    }

    /**
     * Returns null while hidden. Content size is divided by scale, e.g. width 80 at scale 2 gives
     * xPos ± 20. For TRANSFER_INFO_DOWN the rect's top edge is yPos and its bottom is yPos + height/scale;
     * otherwise its bottom edge is yPos and its top is yPos - height/scale.
     */
    public Rect getMarkerRect(float scale) {
        if (!this.isVisible()) {
            return null;
        } else {
            // Despite its name, this holds half the content width, which the rect extends on each
            // side of xPos.
            int width = this.getContentView().getWidth() / 2;
            int height = this.getContentView().getHeight();
            int top = type == TRANSFER_INFO_DOWN ? this.yPos : this.yPos - (int) (height / scale);
            return new Rect(this.xPos - (int) (width / scale), top, this.xPos + (int) (width / scale), top + (int) (height / scale));
        }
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

    /**
     * Inflates with the layer as parent but not attached, so layout params resolve against the
     * layer while the detached view is handed to newPopup.
     */
    public void init(PopupLayerView popupLayer, int type) {
        this.type = type;
        this.popupLayer = popupLayer;
        switch (type) {
            case StationMarker.DEPARTURE_STATION:
                init(LayoutInflater.from(this.popupLayer.getContext()).inflate(R.layout.marker_departure_station, this.popupLayer, false));
                break;
            case ARRIVAL_STATION:
                init(LayoutInflater.from(this.popupLayer.getContext()).inflate(R.layout.marker_arrival_station, this.popupLayer, false));
                break;
            case TRANSFER_INFO:
                init(LayoutInflater.from(this.popupLayer.getContext()).inflate(R.layout.marker_transfer_info, this.popupLayer, false));
                break;
            case VIA_STATION:
                init(LayoutInflater.from(this.popupLayer.getContext()).inflate(R.layout.marker_via_station, this.popupLayer, false));
                break;
            case TRANSFER_INFO_DOWN:
                init(LayoutInflater.from(this.popupLayer.getContext()).inflate(R.layout.marker_transfer_info_down, this.popupLayer, false));
                break;
        }
    }

    public void init(View contentView) {
        // The listener below nulls window on dismiss or cancel, which is how isNull, isVisible,
        // cancel and getContentView learn that the marker is gone.
        this.window = this.popupLayer.newPopup(contentView, false);
        this.window.setLayerBackground(null);
        this.window.addListener(new PopupLayerView.PopupListenerAdapter() {
            @Override
            public void onDismiss() {
                super.onDismiss();
                StationMarker.this.window = null;
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                StationMarker.this.window = null;
            }
        });
        // Default cancel buttons simply cancel the popup; setCloseClickListener can replace them
        // for the three types that have such a button.
        switch (type) {

            case DEPARTURE_STATION:
                this.window.getContentView().findViewById(R.id.btn_cancel_departure).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        window.cancel();
                    }
                });
                break;
            case ARRIVAL_STATION:

                this.window.getContentView().findViewById(R.id.btn_cancel_arrival).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        window.cancel();
                    }
                });
                break;
            case VIA_STATION:

                this.window.getContentView().findViewById(R.id.btn_cancel_via).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        window.cancel();
                    }
                });
                break;
            case TRANSFER_INFO:
            case TRANSFER_INFO_DOWN:
                TextView text_door = (TextView) this.window.getContentView().findViewById(R.id.marker_text_transfer_door);
                String label_open;
                // The label is HTML with the transfer word in dark grey and the ID in red; a blank
                // ID shows just the word, in red.
                if (!stationID.trim().isEmpty()) {
                    label_open = String.format("<font color='#333333'>%s</font> <font color='#eb6565'>%s</font>",
                            this.popupLayer.getContext().getString(R.string.transfer), stationID);
                } else {
                    label_open = String.format("<font color='#eb6565'>%s</font>",
                            this.popupLayer.getContext().getString(R.string.transfer));
                }
                text_door.setText(Html.fromHtml(label_open));
                break;
        }
        this.window.setOnShowAnimation(null, null);
        this.window.setOutsideTouchable(0);
    }

    /**
     * True once the popup has been dismissed or cancelled, or if it has no content view; unlike
     * isVisible, it ignores the view's visibility flag.
     */
    public boolean isNull() {
        if (this.window == null || this.window.getContentView() == null) {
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

    public PopupLayerView.Popup getWindow() {
        return this.window;
    }

    /**
     * Does nothing after the window has been cleared.
     */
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

    /**
     * Converts the anchor to a top-left corner via getMarkerPosX and getMarkerPosY and positions
     * the content view; with a cleared window this does nothing.
     */
    public void setLocationAtWindow(int x, int y) {
        if (this.window != null && this.window.getContentView() != null) {
            int xPos = this.getMarkerPosX(x);
            int yPos = this.getMarkerPosY(y);
            this.window.getContentView().setX((float) xPos);
            this.window.getContentView().setY((float) yPos);
        }
    }


    /**
     * Requires a live window. Positioning runs after show() and uses the content's current size;
     * before the view is measured its width and height are 0, so the top-left lands on the anchor
     * itself.
     */
    public void show(int x, int y) {

        this.window.show();

        setLocationAtWindow(x, y);

        LogUtils.d("SUBWAY_MARKER", this.stationID + " : " + x + ", " + y);
    }

    /**
     * Requires a live window; the transfer types have no cancel button, so the listener is ignored
     * for them.
     */
    void setCloseClickListener(View.OnClickListener listener) {
        switch (type) {
            case DEPARTURE_STATION:
                this.window.getContentView().findViewById(R.id.btn_cancel_departure).setOnClickListener(listener);
                break;
            case ARRIVAL_STATION:
                this.window.getContentView().findViewById(R.id.btn_cancel_arrival).setOnClickListener(listener);
                break;
            case VIA_STATION:
                this.window.getContentView().findViewById(R.id.btn_cancel_via).setOnClickListener(listener);
                break;
            case TRANSFER_INFO:
                break;
            case TRANSFER_INFO_DOWN:
                break;
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE; nothing happens when the window has been
     * cleared or for the transfer types.
     */
    void setCloseButtonVisible(int visible) {
        if (this.window != null) {
            switch (type) {
                case DEPARTURE_STATION:
                    this.window.getContentView().findViewById(R.id.btn_cancel_departure).setVisibility(visible);
                    break;
                case ARRIVAL_STATION:
                    this.window.getContentView().findViewById(R.id.btn_cancel_arrival).setVisibility(visible);
                    break;
                case VIA_STATION:
                    this.window.getContentView().findViewById(R.id.btn_cancel_via).setVisibility(visible);
                    break;
                case TRANSFER_INFO:
                    break;
                case TRANSFER_INFO_DOWN:
                    break;
            }
        }
    }

    public int getType() {
        return type;
    }
}
