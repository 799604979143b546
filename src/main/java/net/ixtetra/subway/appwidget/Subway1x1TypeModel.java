/*
 * Holds one 1x1 widget's data: it requests arrivals for a single direction chosen from isLeft and
 * isBranch, then copies the first two arrivals of that direction into the numbered fields used for
 * display.
 */
package net.ixtetra.subway.appwidget;

import net.ixtetra.subway.R;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;

import com.kakao.kakaometro.model.netModel.arrivalInfo.VehicleArrival;
import com.kakao.kakaometro.ui.common.ListUtils;

import java.util.ArrayList;

public class Subway1x1TypeModel extends SubwayAppWidgetModel {

    public Subway1x1TypeModel(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super(context, appWidgetManager, appWidgetId);

        widgetType = "appwidget_1x1_type";
    }

    public void requestArrivalInfo(final Context context, String direction, final SubwayAppWidgetController.Callback callback) {
        // The direction argument is ignored and replaced. For example, isLeft true with isBranch
        // false gives "up1", and isLeft false with isBranch true gives "down2".
        direction = isLeft ?
                (isBranch ? "up2" : "up1") :
                (isBranch ? "down2" : "down1");

        super.requestArrivalInfo(context, direction, callback);
    }

    public void setArrivalInfo() {
        super.setArrivalInfo();

        ArrayList<VehicleArrival> data;
        // The left side reads the up arrivals and the right side reads the down arrivals.
        if(isLeft)
            data = mUpArrivals;
        else
            data = mDownArrivals;

        // An empty or missing list returns early, leaving the fields as super.setArrivalInfo()
        // left them.
        if(ListUtils.isEmpty(data)) {
            return;
        }

        int index = 0;
        String arrStationName;

        String traintype = "";
        arrStationName = "";
        int arrivaltime = 0;
        String arrivalmsg = "";

        for(VehicleArrival arrivalInfo : data) {
            traintype = arrivalInfo.trainType;
            // A train type of "D" is replaced by the arrival's sub type.
            if(TextUtils.equals(traintype, "D")) {
                traintype = arrivalInfo.trainSubType;
            }
            arrStationName = arrivalInfo.direction;

            arrivaltime = arrivalInfo.arrivalTime;
            arrivalmsg = arrivalInfo.arrivalMsg;

            // Only the first two arrivals are stored; later ones are looped over but ignored.
            if (index == 0) {
                traintype1 = traintype;

                // On line "SES2", the stored left or right station name, formatted with
                // text_direction, replaces the arrival's own direction.
                if(getLineId().equals("SES2")) {
                    arrStationName = isLeft ? getPreferenceModel().getLeftStationName() : getPreferenceModel().getRightStationName();
                    arrStationName = String.format(getContext().getString(R.string.text_direction), arrStationName);
                }

                direction1 = arrStationName;
                arrivalTime1 = arrivaltime;
                arrivalMsg1 = arrivalmsg;
            } else if (index == 1) {
                traintype2 = traintype;

                if(getLineId().equals("SES2")) {
                    arrStationName = isLeft ? getPreferenceModel().getLeftStationName() : getPreferenceModel().getRightStationName();
                    arrStationName = String.format(getContext().getString(R.string.text_direction), arrStationName);
                }

                direction2 = arrStationName;
                arrivalTime2 = arrivaltime;
                arrivalMsg2 = arrivalmsg;
            }
            ++index;
        }
    }

}
