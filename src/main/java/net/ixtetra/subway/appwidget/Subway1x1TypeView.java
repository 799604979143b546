/*
 * Builds the 1x1 widget's view from a SubwayAppWidgetModel and switches it between a loading state
 * and a loaded state that shows the first upcoming arrival. A full render recomputes the arrival
 * fields on the model before filling the time and direction texts. A size change skips that step.
 */
package net.ixtetra.subway.appwidget;

import android.content.Context;
import android.os.Parcel;
import android.view.View;

import com.kakao.kakaometro.R;

public class Subway1x1TypeView extends SubwayAppWidgetView {

    public Subway1x1TypeView(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public Subway1x1TypeView(Parcel parcel) {
        super(parcel);
    }

    private void preRender() {
        onFinishLoading();
    }
    /**
     * With showDepartureInfo false, renderArrivalInfo is skipped, so setArrivalInfo is not called
     * and no arrival text is set on this view.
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
        // initLayout runs after super.init and reads the model back through getModel to attach the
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
        // In the loaded state the enrollment view is removed, the refresh container is hidden and
        // the arrival block is shown.
        setViewVisibility(R.id.first_enrollment, View.GONE);
        setViewVisibility(R.id.refresh_container, View.GONE);
        setViewVisibility(R.id.arrival_info, View.VISIBLE);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        // INVISIBLE, unlike GONE, keeps the space of the arrival and refresh views in the layout.
        // The widget therefore does not reflow while the enrollment view is showing.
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
        // Without a model or its preference model there is nothing to fill, and every visibility
        // set earlier stays as it was.
        if(model == null || model.getPreferenceModel() == null) {
            return;
        }
        // The model's arrival fields are refreshed here, before they are read below.
        model.setArrivalInfo();
        int isRealtime = (model.isRealtime()) ? View.VISIBLE : View.GONE;
        setViewVisibility(R.id.realtime_img, isRealtime);
        Context context = model.getContext();

        // A negative status1 leaves the arrival and finished views untouched.
        if (model.status1 >= 0) {
            if (model.isFinished()) {
                setViewVisibility(R.id.arrival_info, View.GONE);
                setViewVisibility(R.id.finished, View.VISIBLE);
            } else {
                setViewVisibility(R.id.arrival_info, View.VISIBLE);
                setViewVisibility(R.id.finished, View.GONE);

                // This layout fills only the first arrival slot.
                setArrivalText(R.id.first_time, model.getArrivalTime1(), model.arrivalMsg1);
                setDirectionText(context, R.id.first_direction, model.getDirection1(), model.traintype1);
            }

        }
    }
    public void renderWithoutTimeUpdate(SubwayAppWidgetModel model) {
        // The loading state is cleared before drawing, as render does through preRender.
        onFinishLoading();
        renderCommon(model, false);
    }
}
