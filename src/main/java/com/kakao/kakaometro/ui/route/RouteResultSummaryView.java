/*
 * Shows a summary of a route result: travel time, transfer count and card fare, plus a combined
 * accessibility description. show and hide move the view through AnimationHelper or by setting its
 * translation, and they track a shown flag. saveState copies that flag into savedState for
 * getState to return; setState overwrites savedState directly.
 */
package com.kakao.kakaometro.ui.route;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.route.RouteResult;
import app.util.AnimationHelper;
import app.util.ResourceUtils;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RouteResultSummaryView extends RelativeLayout {
    private TextView summaryMinuteText;
    private TextView summaryTransferText;
    private TextView summaryFeeText;
    private Context context;
    private boolean shown;
    private boolean savedState;

    public RouteResultSummaryView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RouteResultSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RouteResultSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public boolean getState(){
        return savedState;
    }

    /**
     * Returns early when already hidden. Otherwise it targets translation 0, animated with 200 or
     * set at once.
     */
    public void hide(boolean animation){
        if(!shown){
            return;
        }
        if(animation) {
            AnimationHelper.slideDownAnimationY(this, 0, 200);
        }
        else{
            setTranslationY(0);
        }
        shown = false;
    }

    public void init() {
        View v = LayoutInflater.from(context).inflate(LayoutIds.route_result_summary_view, this);
        summaryMinuteText   = (TextView) v.findViewById(ResourceIds.route_result_header_summary_minute);
        summaryTransferText = (TextView) v.findViewById(ResourceIds.route_result_header_summary_transfer);
        summaryFeeText      = (TextView) v.findViewById(ResourceIds.route_result_header_summary_fee);
    }
    public void saveState(){
        savedState = shown;
    }
    public void setInformation(RouteResult routeResult) {
        // Real times are truncated to whole minutes before subtracting, so 28850 s to 29530 s
        // gives 720 s (12 minutes) rather than 680 s. If either real time is -1, the expected
        // seconds are used instead.
        int second = (routeResult.getRealArrivalTime()/60*60) - (routeResult.getRealDepartureTime()/60*60);
        if(routeResult.getRealDepartureTime() == -1 || routeResult.getRealArrivalTime() == -1) {
            second = routeResult.getSecond();
        }

        // Minutes wrap at 60 and hours take the rest, so 4500 s gives 1 hour 15 minutes. Under a
        // minute both are 0 and inner_minute text is shown.
        int min = (second/60)%60;
        int hour = second / 3600;

        String time = hour > 0 ? hour + ResourceUtils.getString(StringResources.hour) + " " : "";
        time = min > 0 ? time + min + ResourceUtils.getString(StringResources.minute) : time;
        time = hour == 0 && min == 0 ? ResourceUtils.getString(StringResources.inner_minute) : time;
        // The summary template is parsed as HTML before display.
        String summaryText = String.format(ResourceUtils.getString(StringResources.summary_view_information), time);

        summaryMinuteText.setText(Html.fromHtml(summaryText));

        if(routeResult.getTransferCount() == 0) {
            summaryTransferText.setText(ResourceUtils.getString(StringResources.no_transfer));
        }
        else{
            summaryTransferText.setText(String.format(ResourceUtils.getString(StringResources.transfer_count), routeResult.getTransferCount()));
        }

        int fee = routeResult.getCardFare();
        String feeText;
        // A fare of 0 shows the no_fare text instead of a number.
        if(fee == 0) {
            feeText = ResourceUtils.getString(StringResources.no_fare);
        }
        else{
            feeText = String.format(ResourceUtils.getString(StringResources.fare), fee);
        }
        summaryFeeText.setText(feeText);
        // The description joins the three visible texts with the route description from
        // RouteDescriptionUtil.
        setContentDescription(summaryMinuteText.getText() + ", " + summaryTransferText.getText() + ", " + summaryFeeText.getText() + ", " + RouteDescriptionUtil.getRouteListDescription(routeResult));
    }
    public void setState(boolean state){
        savedState = state;
    }
    /**
     * Returns early when already shown. It uses getHeight, which is 0 before the view has been
     * laid out.
     */
    public void show(boolean animation){
        if(shown){
            return;
        }
        if(animation) {
            AnimationHelper.slideDownAnimationY(this, getHeight(), 200);
        }
        else{
            setTranslationY(getHeight());
        }
        shown = true;
    }
}
