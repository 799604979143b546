/*
 * Drives 1x1 subway widgets through a single shared instance, keeping one model per widget id in
 * the base class's SparseArray. updateAppWidget reuses the stored model or creates one, pushes a
 * loading view, and requests arrival info. On success it renders and pushes the arrivals and then
 * sets the dimming alarm, and on failure it shows a refresh state. getRemoteViews builds a new
 * view object on every call, so each push starts from that view's init(model).
 */
package net.ixtetra.subway.appwidget;

import net.ixtetra.subway.R;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import app.util.ToastUtils;
import app.util.Logger2;

public class Subway1x1TypeController extends SubwayAppWidgetController {

    private static Subway1x1TypeController instance;

    private Subway1x1TypeController() {
        initModelMap(new SparseArray<SubwayAppWidgetModel>());
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static Subway1x1TypeController getInstance() {
        if (instance == null)
            instance = new Subway1x1TypeController();

        return instance;
    }

    @Override
    protected SubwayAppWidgetView getRemoteViews(SubwayAppWidgetModel model) {
        final Context context = model.getContext();

        Subway1x1TypeView subway1x1TypeView = new Subway1x1TypeView(context.getPackageName(), R.layout.appwidget_subway_1x1_type);
        subway1x1TypeView.init(model);
        return subway1x1TypeView;
    }

    public void onAppWidgetSizeChanged(Context context, int appWidgetId, float width) {
        // When no model is stored for this id, a new one is built for this call only and is not
        // saved with setModel.
        SubwayAppWidgetModel model = (Subway1x1TypeModel) getModel(appWidgetId);
        if (model == null){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            model = new Subway1x1TypeModel(context, appWidgetManager, appWidgetId);
        }
        Subway1x1TypeView subway1x1TypeView = (Subway1x1TypeView) getRemoteViews(model);

        if (subway1x1TypeView != null) {
            Logger2.d("appwidget", "widget width = " + width);
            subway1x1TypeView.onAppWidgetSizeChanged(model);
            model.getAppWidgetManager().updateAppWidget(appWidgetId, subway1x1TypeView);
        }
    }

    @Override
    public void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, int appWidgetId) {
        SubwayAppWidgetModel model = getModel(appWidgetId);

        // A new model is stored and the layout initialised only when the current model can't be
        // reused. Otherwise the stored model is refreshed in place.
        if (!canReuseCurrentModel(context, appWidgetId)) {
            model = new Subway1x1TypeModel(context, appWidgetManager, appWidgetId);
            setModel(model);
            ((Subway1x1TypeView) getRemoteViews(model)).initLayout();
        }
        
        final Subway1x1TypeModel castedModel = (Subway1x1TypeModel)model;

        // The loading view is pushed before the request, so the widget shows progress while it
        // waits.
        showLoading(castedModel);
        
        model.requestArrivalInfo(model.getContext(), "", new Callback() {
            @Override
            public void onSuccess() {
                try {
                    final Subway1x1TypeView subway1x1TypeView = (Subway1x1TypeView) getRemoteViews(castedModel);
                    Logger2.d("appwidget", "renderWithCurrentModel finished : " + castedModel.getAppWidgetId());
                    subway1x1TypeView.render(castedModel);
                    appWidgetManager.updateAppWidget(castedModel.getAppWidgetId(), subway1x1TypeView);
                    setAlarmServiceToDimText(castedModel, true);
                } catch (Exception e) { }
            }

            @Override
            public void onError(int statusCode) {
                // A negative status code also shows a no-arrival toast, and every error switches
                // the view to its refresh state.
                if (statusCode < 0)
                    ToastUtils.show(castedModel.getContext(), R.string.alarm_noarrival, Toast.LENGTH_LONG);

                Subway1x1TypeView subway1x1TypeView = (Subway1x1TypeView) getRemoteViews(castedModel);
                subway1x1TypeView.showRefresh(castedModel);
            }
        });
    }

    /**
     * Builds a fresh view, switches it to loading and pushes it straight to the widget host.
     */
    private void showLoading(Subway1x1TypeModel model) {
        Subway1x1TypeView subway1x1TypeView = (Subway1x1TypeView) getRemoteViews(model);
        subway1x1TypeView.onLoading();
        AppWidgetManager appWidgetManager = model.getAppWidgetManager();
        appWidgetManager.updateAppWidget(model.getAppWidgetId(), subway1x1TypeView);
    }
}
