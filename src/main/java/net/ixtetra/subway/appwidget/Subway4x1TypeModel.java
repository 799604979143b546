/*
 * Copies the first two entries of the up and down arrival lists into the slot fields that the 4x1
 * widget view reads: up arrivals go to the left slots and down arrivals to the right slots.
 * setArrivalInfo runs the superclass version first and then fills slot 1 and slot 2 for each side.
 * Entries after index 1 are ignored, and a train of type "D" shows its sub type instead of its
 * type.
 */
package net.ixtetra.subway.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;

public class Subway4x1TypeModel extends SubwayAppWidgetModel {

    public Subway4x1TypeModel(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super(context, appWidgetManager, appWidgetId);
        // The tag is assigned after super() returns, so the base constructor runs before this
        // value is in place.
        widgetType = "appwidget_4x1_type";
    }

    @Override
    public void requestArrivalInfo(Context context, String arrivalInfo_status, SubwayAppWidgetController.Callback callback) {
        super.requestArrivalInfo(context, arrivalInfo_status, callback);
    }

    @Override
    public void setArrivalInfo() {
        super.setArrivalInfo();
        // A null list leaves every left slot field as it was. A list with one entry updates only
        // slot 1, so slot 2 keeps its earlier values.
        if(mUpArrivals!=null) {
            for (int i = 0; i < mUpArrivals.size(); i++) {
                String trainType = mUpArrivals.get(i).trainType;
                String trainSubType = mUpArrivals.get(i).trainSubType;
                String direction = mUpArrivals.get(i).direction;
                int arrivalTime = mUpArrivals.get(i).arrivalTime;
                String arrivalMsg = mUpArrivals.get(i).arrivalMsg;

                if(i==0) {
                    // TextUtils.equals is null-safe. For example, type "D" with sub type "X" gives
                    // "X", and type "K" gives "K".
                    traintype1 = TextUtils.equals(trainType, "D") ? trainSubType : trainType;
                    direction1 = direction;
                    arrivalTime1 = arrivalTime;
                    arrivalMsg1 = arrivalMsg;
                }
                else if(i==1) {
                    traintype2 = TextUtils.equals(trainType, "D") ? trainSubType : trainType;
                    direction2 = direction;
                    arrivalTime2 = arrivalTime;
                    arrivalMsg2 = arrivalMsg;
                }
            }
        }


        // Same mapping as above, but the down list fills the right-hand fields. A null or short
        // list likewise leaves the untouched right slots as they were.
        if(mDownArrivals != null) {
            for (int i = 0; i < mDownArrivals.size(); i++) {
                String trainType = mDownArrivals.get(i).trainType;
                String trainSubType = mDownArrivals.get(i).trainSubType;
                String rightDirection = mDownArrivals.get(i).direction;
                int rightArrivalTime = mDownArrivals.get(i).arrivalTime;
                String arrivalMsg = mDownArrivals.get(i).arrivalMsg;

                if(i==0){
                    right_traintype1 = TextUtils.equals(trainType, "D") ? trainSubType : trainType;
                    rightDirection1 = rightDirection;
                    rightArrivalTime1 = rightArrivalTime;
                    rightArrivalMsg1 = arrivalMsg;
                }
                else if(i==1){
                    right_traintype2 = TextUtils.equals(trainType, "D") ? trainSubType : trainType;
                    rightDirection2 = rightDirection;
                    rightArrivalTime2 = rightArrivalTime;
                    rightArrivalMsg2 = arrivalMsg;
                }
            }
        }
    }

}
