/*
 * Places a small station marker on a route map as a popup taken from a PopupContainer. The
 * constructor stores the station ID and map position, then init(PopupContainer,int) inflates a
 * layout chosen by the marker type, and init(View) wraps it in a popup and either fills in its
 * transfer text or wires its cancel button. The stored xPos/yPos feed getMarkerRect, while show
 * and setLocationAtWindow take window coordinates and shift the view so it sits above the point,
 * or below it for TRANSFER_INFO_DOWN. The popup field is shared state: a listener clears it on
 * cancel or dismiss, and many methods check it for null before touching the view.
 */
package app.routemap;

import app.res.ids.ResourceIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.ui.common.PopupContainer;

import app.util.Logger2;

public class StationMarker implements MapOverlay {

    /**
     * Marker kinds passed as type, each selecting a layout in init(PopupContainer,int); a value
     * outside these five inflates nothing and leaves popup null.
     */
    public static final int TRANSFER_INFO = 3;
    public static final int TRANSFER_INFO_DOWN = 5;
    public static final int DEPARTURE_STATION = 1;
    public static final int ARRIVAL_STATION = 2;
    public static final int VIA_STATION = 4;

    /**
     * Container that creates the popup; init(View) also uses its context to load the transfer
     * string.
     */
    private PopupContainer popupManager;
    /**
     * Null until init(View) runs, and null again once the popup is cancelled or dismissed; the
     * null guards below rely on this.
     */
    private PopupContainer.Popup2 popup;
    private int type; // one of the *_STATION / TRANSFER_INFO* constants
    private String stationID;
    /**
     * Map position used by getMarkerRect; show and setLocationAtWindow take their own coordinates
     * and do not change these fields.
     */
    public int xPos;
    public int yPos;

    public StationMarker(PopupContainer popupContainer, int xPos, int yPos, String stationID, int type) {
        // The ID must be set before init, because init(View) calls trim() on it to build the
        // transfer text for transfer types.
        this.setStationID(stationID);
        this.setPosition(xPos, yPos);
        this.init(popupContainer, type);
    }

    /**
     * Only the three route-point types own a cancel button; transfer types match no case, so
     * nothing changes.
     */
    void setButtonVisibility(int visibility) {
        if (popup == null)
            return;
        switch (type) {
            case DEPARTURE_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_departure).setVisibility(visibility);
                break;
            case ARRIVAL_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_arrival).setVisibility(visibility);
                break;
            case VIA_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_via).setVisibility(visibility);
                break;
        }
    }

    @Override
    public void cancel() {
        if (popup != null)
            popup.cancel();
    }

    /**
     * Replaces the listener set in init(View), which just cancels the popup; it reads popup
     * without a null check, so it needs a live popup.
     */
    void setCancelClickListener(View.OnClickListener viewClicked) {
        switch (type) {
            case DEPARTURE_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_departure).setOnClickListener(viewClicked);
                break;
            case ARRIVAL_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_arrival).setOnClickListener(viewClicked);
                break;
            case VIA_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_via).setOnClickListener(viewClicked);
                break;
        }
    }

    public View getContentView() {
        if (popup == null)
            return null;

        return popup.getContentView();
    }

    @Override
    public int getMarkerPosX(int xPos) {
        View contentView = getContentView();
        if (contentView == null)
            return xPos;
        // Centres the view horizontally on the point: a width of 80 at xPos 200 gives 160; with no
        // popup the point is returned unchanged.
        return xPos - contentView.getWidth() / 2;
    }

    @Override
    public int getMarkerPosY(int yPos) {
        View contentView = getContentView();
        if (contentView == null)
            return yPos;
        // Most types sit above the point, so the top is yPos minus the height (height 50 at yPos
        // 300 gives 250); TRANSFER_INFO_DOWN keeps its top at yPos and hangs below.
        return yPos - (type == TRANSFER_INFO_DOWN ? 0 : contentView.getHeight());
    }

    /**
     * Gives the marker's area around the stored position, with the view's pixel size divided by
     * ratio. For example, a half-width of 40, a height of 50 and a ratio of 2 give (x-20, y-25,
     * x+20, y), or (x-20, y, x+20, y+25) for TRANSFER_INFO_DOWN, which hangs below the point.
     * Returns null while the marker is hidden.
     */
    public Rect getMarkerRect(float ratio) {
        // isVisible also ensures popup and its view exist, so contentView below cannot be null.
        if (!isVisible())
            return null;

        View contentView = getContentView();
        int w2 = contentView.getWidth() / 2;
        int h = contentView.getHeight();
        // The int casts truncate each divided size, so a ratio that doesn't divide evenly can make
        // the rect a pixel smaller than the scaled view.
        int top = type == TRANSFER_INFO_DOWN ? this.yPos : this.yPos - (int) (h / ratio);

        return new Rect(this.xPos - (int) (w2 / ratio), top,
                this.xPos + (int) (w2 / ratio), top + (int) (h / ratio));
    }

    @Override
    public String getStationID() {
        return stationID;
    }

    public int getType() {
        return type;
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

    /**
     * Records type and container, then inflates the layout for that type without attaching it (the
     * false argument; the container only supplies layout params) and hands it to init(View).
     */
    public void init(PopupContainer popupContainer, int type) {
        this.type = type;
        this.popupManager = popupContainer;

        switch (type) {
            case TRANSFER_INFO:
                this.init(LayoutInflater.from(popupContainer.getContext()).inflate(LayoutIds.marker_transfer_info, this.popupManager, false));
                break;
            case TRANSFER_INFO_DOWN:
                this.init(LayoutInflater.from(popupContainer.getContext()).inflate(LayoutIds.marker_transfer_info_down, this.popupManager, false));
                break;
            case DEPARTURE_STATION:
                this.init(LayoutInflater.from(popupContainer.getContext()).inflate(LayoutIds.marker_departure_station, this.popupManager, false));
                break;
            case ARRIVAL_STATION:
                this.init(LayoutInflater.from(popupContainer.getContext()).inflate(LayoutIds.marker_arrival_station, this.popupManager, false));
                break;
            case VIA_STATION:
                this.init(LayoutInflater.from(popupContainer.getContext()).inflate(LayoutIds.marker_via_station, this.popupManager, false));
                break;
        }
    }


    /**
     * True when there is no popup or no content view; unlike isVisible, it ignores the view's
     * visibility.
     */
    public boolean isNull() {
        return popup == null || popup.getContentView() == null;
    }

    public boolean isVisible() {
        return popup != null && popup.getContentView() != null && popup.getContentView().getVisibility() == View.VISIBLE;
    }


    @Override
    public void setLocationAtWindow(int xPos, int yPos) {
        if (popup == null || popup.getContentView() == null)
            return;

        // Both offsets come from the view's current size, so before the first layout pass a zero
        // width and height leave the view at the raw point.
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

    @Override
    public void show(int xPos, int yPos) {
        // Needs a live popup: it reads popup without a null check, shows it first and then moves
        // the view to the window point.
        popup.show();
        setLocationAtWindow(xPos, yPos);
        Logger2.debug("SUBWAY_MARKER", stationID + " : " + xPos + ", " + yPos);
    }

    public void init(View contentView) {
        // Passes false as the second argument to newPopup, where StationPopup passes true.
        popup = popupManager.newPopup(contentView, false);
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
        switch (type) {
            case TRANSFER_INFO:
            case TRANSFER_INFO_DOWN:
                TextView textView = (TextView) popup.getContentView().findViewById(ResourceIds.marker_text_transfer_door);
                // A blank or whitespace-only ID shows the transfer string alone in one colour;
                // otherwise the transfer string appears in a second colour, followed by the ID in
                // the first.
                if (stationID.trim().isEmpty()) {
                    textView.setText(Html.fromHtml(String.format("<font color='#eb6565'>%s</font>", popupManager.getContext().getString(StringResources.transfer))));
                } else {
                    textView.setText(Html.fromHtml(String.format("<font color='#333333'>%s</font> <font color='#eb6565'>%s</font>", popupManager.getContext().getString(StringResources.transfer), stationID)));
                }
                break;
            case DEPARTURE_STATION:
                // Each route-point type gets a default cancel action that closes the popup;
                // setCancelClickListener can replace it later.
                popup.getContentView().findViewById(ResourceIds.btn_cancel_departure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.cancel();
                    }
                });
                // Sets the label that screen readers announce for the cancel button.
                popup.getContentView().findViewById(ResourceIds.btn_cancel_departure).setContentDescription("출발 취소");
                break;
            case ARRIVAL_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_arrival).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.cancel();
                    }
                });
                popup.getContentView().findViewById(ResourceIds.btn_cancel_arrival).setContentDescription("도착 취소");
                break;
            case VIA_STATION:
                popup.getContentView().findViewById(ResourceIds.btn_cancel_via).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.cancel();
                    }
                });
                popup.getContentView().findViewById(ResourceIds.btn_cancel_via).setContentDescription("경유 취소");
                break;
        }
        popup.setOnShowAnimation(null, null);
        popup.setOutsideTouchable(0);
    }
}
