/*
 * Extends SubwayAppWidgetModel with the direction choice and arrival fields for the 2x1 widget.
 * The request direction comes from the isLeft and isBranch flags. Once arrival data is in,
 * setArrivalInfo copies the first two entries of the matching up or down list into the slot-1 and
 * slot-2 fields that the view reads.
 */
package net.ixtetra.subway.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.model.netModel.arrivalInfo.VehicleArrival;
import com.kakao.kakaometro.ui.common.ListUtils;

import java.util.ArrayList;

public class Subway2x1TypeModel extends SubwayAppWidgetModel {
    public Subway2x1TypeModel(Context context, AppWidgetManager appWidgetMgr, int appWidgetId) {
        super(context, appWidgetMgr, appWidgetId);
        this.widgetType = "appwidget_2x1_type";
    }
    @Override
    public void requestArrivalInfo(Context context, String updown, SubwayAppWidgetController.Callback callback) {
        // The updown argument is ignored. For example, isLeft true with isBranch false sends up1,
        // and isLeft false with isBranch true sends down2.
        String adjustedUpdown = isLeft ? (isBranch ? "up2" : "up1") : (isBranch ? "down2" : "down1");
        super.requestArrivalInfo(context, adjustedUpdown, callback);
    }

    @Override
    public void setArrivalInfo() {
        super.setArrivalInfo();
        // The left side reads the up list and the right side reads the down list.
        final ArrayList<VehicleArrival> arrivalList = (isLeft) ? this.mUpArrivals : mDownArrivals;

        // With no arrivals, only the values set by super.setArrivalInfo remain.
        if (ListUtils.isEmpty(arrivalList)) {
            return;
        }

        // index moves in step with i, so only positions 0 and 1 are copied and any later entries
        // are read and skipped.
        int index=0;
        for (int i = 0; i < arrivalList.size(); i++) {
            String traintype = arrivalList.get(i).trainType;
            String traintypeid = arrivalList.get(i).trainSubType;
            String direction = arrivalList.get(i).direction;
            int arriveTime = arrivalList.get(i).arrivalTime;
            String arrivalMsg = arrivalList.get(i).arrivalMsg;

            if (index == 0) {
                // A train type of "D" is replaced by the entry's subtype. Any other type is used
                // as it is.
                traintype1 = TextUtils.equals(traintype, "D") ? traintypeid : traintype;
                // For the SES2 line id, the direction text is built from the arrivee_destination
                // format and the chosen side's station name, taken from the preference model,
                // instead of the entry's direction.
                if (this.getLineId().equals("SES2")) {
                    String terminalStationName = isLeft ? getPreferenceModel().getLeftStationName() : getPreferenceModel().getRightStationName();
                    direction1 = String.format(getContext().getString(R.string.arrivee_destination), terminalStationName);
                } else {
                    direction1 = direction;
                }
                arrivalTime1 = arriveTime;
                arrivalMsg1 = arrivalMsg;

            } else if (index == 1) {
                traintype2 = TextUtils.equals(traintype, "D") ? traintypeid : traintype;
                if(this.getLineId().equals("SES2")) {
                    String terminalStationName=isLeft ? getPreferenceModel().getLeftStationName() : getPreferenceModel().getRightStationName();
                    direction2 = String.format(getContext().getString(R.string.arrivee_destination), terminalStationName);
                } else {
                    direction2 = direction;
                }
                arrivalTime2 = arriveTime;
                arrivalMsg2 = arrivalMsg;
            }
            index++;
        }
    }
}
