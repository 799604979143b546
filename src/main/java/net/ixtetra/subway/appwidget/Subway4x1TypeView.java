/*
 * Fills the remote views of the 4x1 widget from a model: a left column for up arrivals and a right
 * column for down arrivals. init runs base initialization and then initLayout, which sets each
 * station name, hides a side that has no station ids, and wires the click intents. render hides
 * the loading indicators and then calls renderArrivalInfo. renderArrivalInfo has the model fill
 * its slot fields and then chooses, for each side, a notice, finished, not-ready or arrival state.
 * The loading hooks swap the header line for a progress bar and back.
 */
package net.ixtetra.subway.appwidget;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import net.ixtetra.subway.R;

import app.util.ResourceUtils;
import app.util.Logger2;

public class Subway4x1TypeView extends SubwayAppWidgetView {

    /**
     * Restores the view from a Parcel through the base constructor, the path used when these
     * remote views are unparcelled.
     */
    public Subway4x1TypeView(Parcel in) {
        super(in);
    }

    public Subway4x1TypeView(String widgetType, int appWidgetId) {
        super(widgetType, appWidgetId);
    }

    @Override
    public void render(SubwayAppWidgetModel model) {
        // Loading indicators are cleared before any content is set, so the header line is visible
        // on every render.
        preRender();
        renderCommon(model, true);
    }

    /**
     * Skips renderArrivalInfo, so the arrival rows keep their last text and only the loading and
     * finished handling is reapplied.
     */
    public void renderWithoutTimeUpdate(SubwayAppWidgetModel model) {
        preRender();
        renderCommon(model, false);
    }

    @Override
    public void init(SubwayAppWidgetModel model) {
        super.init(model);
        initLayout();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        SubwayAppWidgetModel model = getModel();
        if(model != null && model.getPreferenceModel() != null){
            SubwayAppWidgetPreferenceModel preferenceModel = model.getPreferenceModel();
            Logger2.debug("appwidget", "left : " + preferenceModel.getLeftStationName() + ", right : " + preferenceModel.getRightStationName());
            // A side with no station ids is set to INVISIBLE rather than GONE, so it keeps its
            // layout space and the other column does not shift.
            if(preferenceModel.getLeftStationIds() == null || preferenceModel.getLeftStationIds().isEmpty()) {
                setViewVisibility(R.id.left_station_container, View.INVISIBLE);
            }else{
                setTextViewText(R.id.left_station_name, preferenceModel.getLeftStationName());
            }
            if(preferenceModel.getRightStationIds() == null || preferenceModel.getRightStationIds().isEmpty()) {
                setViewVisibility(R.id.right_station_container, View.INVISIBLE);
            }else{
                setTextViewText(R.id.right_station_name, preferenceModel.getRightStationName());
            }
        }

        // Click intents are set even when the model or its preference model is null.
        setOnClickPendingIntent(getModel());
    }

    /**
     * A size change re-renders without rebuilding the arrival rows.
     */
    public void onAppWidgetSizeChanged(SubwayAppWidgetModel model) {
        renderWithoutTimeUpdate(model);
    }


    @Override
    public void onLoading() {
        super.onLoading();
        // While loading, the header line and refresh button are hidden with INVISIBLE, which keeps
        // their space while the progress bar shows.
        setViewVisibility(R.id.header_line1, View.INVISIBLE);
        setViewVisibility(R.id.refresh_button, View.INVISIBLE);
        setViewVisibility(R.id.header_progressbar, View.VISIBLE);
    }

    @Override
    protected void onFinishLoading() {
        super.onFinishLoading();
        // Finishing hides the progress bar and refresh button with GONE, so they take no space,
        // and restores the header line.
        setViewVisibility(R.id.header_progressbar, View.GONE);
        setViewVisibility(R.id.refresh_button, View.GONE);
        setViewVisibility(R.id.header_line1, View.VISIBLE);
    }

    private void preRender() {
        onFinishLoading();
    }

    /**
     * When timeUpdate is false the arrival rows are skipped, but the finished check still runs
     * either way.
     */
    private void renderCommon(SubwayAppWidgetModel model, boolean timeUpdate) {

        if(timeUpdate){
            renderArrivalInfo();
        }

        if (model.isFinished()) {
            showFinished();
        }
    }


    private void showFinished() {
    }


    @Override
    public void renderArrivalInfo() {
        SubwayAppWidgetModel model = getModel();
        Context context = model.getContext();
        // Without a preference model nothing on the widget changes.
        if (model.getPreferenceModel() != null) {

            setViewVisibility(R.id.realtime_indicator, model.isRealtime()?View.VISIBLE:View.GONE);

            // Must run before the reads below, because it fills the slot fields they display.
            model.setArrivalInfo();

            // A negative status1 replaces both left arrival rows with "-" notices, whatever the
            // slot fields hold.
            if (model.status1 < 0) {
                setViewVisibility(R.id.notice_message1, View.VISIBLE);
                setViewVisibility(R.id.notice_message2, View.VISIBLE);
                setViewVisibility(R.id.updown_way_left1, View.GONE);
                setViewVisibility(R.id.updown_way_left2, View.GONE);
                setViewVisibility(R.id.updown_left1_arr_msg, View.GONE);
                setViewVisibility(R.id.updown_left2_arr_msg, View.GONE);

                setTextViewText(R.id.notice_message1, "-");
                setTextViewText(R.id.notice_message2, "-");
            }else {
                setViewVisibility(R.id.notice_message1, View.GONE);
                setViewVisibility(R.id.notice_message2, View.GONE);
                setViewVisibility(R.id.updown_way_left1, View.VISIBLE);
                setViewVisibility(R.id.updown_way_left2, View.VISIBLE);
                setViewVisibility(R.id.updown_left1_arr_msg, View.VISIBLE);
                setViewVisibility(R.id.updown_left2_arr_msg, View.VISIBLE);

                // Order of precedence for the left column: line finished, then not ready (realtime
                // with an empty direction1), then arrival text. For example, realtime with
                // direction1 "" shows the not-ready string.
                if(model.isLeftFinished()){
                    setViewVisibility(R.id.unit_center_left, View.GONE);
                    setViewVisibility(R.id.line_updown_left_img, View.GONE);
                    setViewVisibility(R.id.line_finished_left, View.VISIBLE);
                    setTextViewText(R.id.line_finished_left, ResourceUtils.getString(R.string.line_finished));

                }else if(model.isRealtime() && TextUtils.isEmpty(model.direction1)){
                    setViewVisibility(R.id.unit_center_left, View.GONE);
                    setViewVisibility(R.id.line_updown_left_img, View.GONE);
                    setViewVisibility(R.id.line_finished_left, View.VISIBLE);
                    setTextViewText(R.id.line_finished_left, ResourceUtils.getString(R.string.not_ready));
                }else {
                    setViewVisibility(R.id.unit_center_left, View.VISIBLE);
                    setViewVisibility(R.id.line_updown_left_img, View.VISIBLE);
                    setViewVisibility(R.id.line_finished_left, View.GONE);

                    setArrivalText(R.id.updown_left1_arr_msg, model.getArrivalTime1(), model.arrivalMsg1);
                    setDirectionText(context, R.id.updown_way_left1, model.getDirection1(), model.traintype1);
                    setDirectionText(context, R.id.updown_way_left2, model.getDirection2(), model.traintype2);
                    setArrivalText(R.id.updown_left2_arr_msg, model.getArrivalTime2(), model.arrivalMsg2);
                }
            }
            // status2 controls the right column on its own, so one side can show notices while the
            // other shows arrivals.
            if (model.status2 < 0 ) {
                setViewVisibility(R.id.notice_message3, View.VISIBLE);
                setViewVisibility(R.id.notice_message4, View.VISIBLE);
                setViewVisibility(R.id.updown_way_right1, View.GONE);
                setViewVisibility(R.id.updown_way_right2, View.GONE);
                setViewVisibility(R.id.updown_right1_arr_msg, View.GONE);
                setViewVisibility(R.id.updown_right2_arr_msg, View.GONE);
                setTextViewText(R.id.notice_message3, "-");
                setTextViewText(R.id.notice_message4, "-");
            }else {
                setViewVisibility(R.id.notice_message3, View.GONE);
                setViewVisibility(R.id.notice_message4, View.GONE);
                setViewVisibility(R.id.updown_way_right1, View.VISIBLE);
                setViewVisibility(R.id.updown_way_right2, View.VISIBLE);
                setViewVisibility(R.id.updown_right1_arr_msg, View.VISIBLE);
                setViewVisibility(R.id.updown_right2_arr_msg, View.VISIBLE);

                // Same precedence as the left column, but keyed on rightDirection1 and the right
                // finished flag.
                if(model.isRightFinished()){
                    setViewVisibility(R.id.unit_center_right, View.GONE);
                    setViewVisibility(R.id.line_updown_right_img, View.GONE);
                    setViewVisibility(R.id.line_finished_right, View.VISIBLE);
                    setTextViewText(R.id.line_finished_right, ResourceUtils.getString(R.string.line_finished));
                }else if(model.isRealtime() && TextUtils.isEmpty(model.rightDirection1)){
                    setViewVisibility(R.id.unit_center_right, View.GONE);
                    setViewVisibility(R.id.line_updown_right_img, View.GONE);
                    setViewVisibility(R.id.line_finished_right, View.VISIBLE);
                    setTextViewText(R.id.line_finished_right, ResourceUtils.getString(R.string.not_ready));
                }else {
                    setViewVisibility(R.id.unit_center_right, View.VISIBLE);
                    setViewVisibility(R.id.line_updown_right_img, View.VISIBLE);
                    setViewVisibility(R.id.line_finished_right, View.GONE);

                    setDirectionText(context, R.id.updown_way_right1, model.rightDirection1, model.right_traintype1);
                    setArrivalText(R.id.updown_right1_arr_msg, model.rightArrivalTime1, model.rightArrivalMsg1);
                    setDirectionText(context, R.id.updown_way_right2, model.rightDirection2, model.right_traintype2);
                    setArrivalText(R.id.updown_right2_arr_msg, model.rightArrivalTime2, model.rightArrivalMsg2);
                }
            }
        }
    }
}
