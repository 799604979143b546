/*
 * Builds the 2x1 widget's view from a SubwayAppWidgetModel. It switches between a loading state
 * and a loaded state showing up to two upcoming arrivals with their directions. A full render
 * first has the model recompute its arrival fields. A size change skips that step.
 */
package net.ixtetra.subway.appwidget;

import android.content.Context;
import android.os.Parcel;
import android.view.View;

import com.kakao.kakaometro.R;

/**
 *  2x1
 */
public class Subway2x1TypeView extends SubwayAppWidgetView {

    public Subway2x1TypeView(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public Subway2x1TypeView(Parcel parcel) {
        super(parcel);
    }

    private void preRender() {
        onFinishLoading();
    }
    /**
     * When showDepartureInfo is false, setArrivalInfo is not called and this view gets no arrival
     * text, as happens in a size-change redraw.
     */
    private void renderCommon(SubwayAppWidgetModel model, boolean showDepartureInfo) {
        if (showDepartureInfo) {
            renderArrivalInfo();
        }
        if(model.isFinished()) {
            showFinished();
        }
    }

    private void showFinished() {
    }

    @Override
    public void init(SubwayAppWidgetModel model) {
        // initLayout is called after super.init and reads the model through getModel to set the
        // click intent.
        super.init(model);
        initLayout();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        final SubwayAppWidgetModel  model = getModel();
        setOnClickPendingIntent(model);
    }
    public void onAppWidgetSizeChanged(SubwayAppWidgetModel model) {
        renderWithoutTimeUpdate(model);
    }

    @Override
    protected void onFinishLoading() {
        super.onFinishLoading();
        // For the loaded state, the enrollment view is removed, the refresh container is hidden
        // and the arrival block is shown.
        setViewVisibility(R.id.first_enrollment, View.GONE);
        setViewVisibility(R.id.refresh_container, View.GONE);
        setViewVisibility(R.id.arrival_info, View.VISIBLE);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        // INVISIBLE holds the space of the arrival and refresh views while the enrollment view
        // shows. GONE would let the layout shift during loading.
        setViewVisibility(R.id.arrival_info, View.INVISIBLE);
        setViewVisibility(R.id.refresh_container, View.INVISIBLE);
        setViewVisibility(R.id.first_enrollment, View.VISIBLE);
    }

    @Override
    public void render(SubwayAppWidgetModel model) {
        preRender();
        renderCommon(model, true);
    }

    @Override
    public void renderArrivalInfo() {
        SubwayAppWidgetModel model = getModel();
        // With no model or preference model, the method returns and leaves every visibility as it
        // was.
        if(model == null || model.getPreferenceModel() == null) {
            return;
        }
        // The slot-1 and slot-2 fields are recomputed here. In Subway2x1TypeModel they come from
        // the first two entries of the side's arrival list.
        model.setArrivalInfo();
        int isRealtime = (model.isRealtime()) ? View.VISIBLE : View.GONE;
        setViewVisibility(R.id.realtime_img, isRealtime);
        Context context = model.getContext();

        // A negative status1 leaves both the arrival and finished views untouched.
        if (model.status1 >= 0) {
            if (model.isFinished()) {
                setViewVisibility(R.id.arrival_info, View.GONE);
                setViewVisibility(R.id.finished, View.VISIBLE);
            } else {
                setViewVisibility(R.id.arrival_info, View.VISIBLE);
                setViewVisibility(R.id.finished, View.GONE);

                setArrivalText(R.id.first_time, model.getArrivalTime1(), model.arrivalMsg1);
                setDirectionText(context, R.id.first_direction, model.getDirection1(), model.traintype1);

                // With only one arrival, the loop in Subway2x1TypeModel does not assign slot 2, so
                // these views show whatever values super.setArrivalInfo left.
                setDirectionText(context, R.id.sec_direction, model.getDirection2(), model.traintype2);
                setArrivalText(R.id.sec_time, model.getArrivalTime2(), model.arrivalMsg2);
            }

        }
    }
    public void renderWithoutTimeUpdate(SubwayAppWidgetModel model) {
        // The loading state is cleared first, as render does through preRender.
        onFinishLoading();
        renderCommon(model, false);
    }
}
