/*
 * Keeps one shared controller for 2x1 widgets, with their models held by the base class in a
 * SparseArray keyed by widget id. An update reuses or replaces the widget's model, pushes a
 * loading view and requests arrival data. On success it pushes a newly built, rendered view and
 * schedules the text-dimming alarm. On error it may show a toast and then shows the refresh state.
 * Each push builds a fresh Subway2x1TypeView through getRemoteViews.
 */
package net.ixtetra.subway.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.SparseArray;

import com.kakao.kakaometro.R;

import app.util.ToastUtils;
import app.util.Logger2;

public class Subway2x1TypeController extends SubwayAppWidgetController {
    private static Subway2x1TypeController instance;

    /**
     * The instance is created on the first call, and later calls return the same object, so every
     * caller shares its model map.
     */
    public static Subway2x1TypeController getInstance() {
        if(instance == null) {
            instance = new Subway2x1TypeController();
        }
        return instance;
    }

    private Subway2x1TypeController() {
        super();
        // The model map starts empty. updateAppWidget adds models to it through setModel.
        initModelMap(new SparseArray<SubwayAppWidgetModel>());
    }

    private void showLoading(Subway2x1TypeModel model) {
        // The view returned here is already initialised with the model. onLoading then switches it
        // to the loading layout before it is pushed to the manager.
        Subway2x1TypeView remoteViews = (Subway2x1TypeView) getRemoteViews(model);
        remoteViews.onLoading();
        model.getAppWidgetManager().updateAppWidget(model.getAppWidgetId(), remoteViews);
    }

    @Override
    protected SubwayAppWidgetView getRemoteViews(SubwayAppWidgetModel model) {
        Context context = model.getContext();
        SubwayAppWidgetView remoteViews = new Subway2x1TypeView(context.getPackageName(), R.layout.appwidget_2x1_type);
        ((Subway2x1TypeView)remoteViews).init(model);
        return remoteViews;
    }

    public void onAppWidgetSizeChanged(Context context, int appWidgetId, float width) {
        // When no model is cached for the id, a new one is built for this redraw only. It is not
        // stored with setModel.
        Subway2x1TypeModel model = (Subway2x1TypeModel) getModel(appWidgetId);
        if(model ==null) {
            AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
            model = new Subway2x1TypeModel(context, appWidgetMgr, appWidgetId);
        }

        Subway2x1TypeView view = (Subway2x1TypeView) getRemoteViews(model);
        if(view != null) {
            view.onAppWidgetSizeChanged(model);
            model.getAppWidgetManager().updateAppWidget(appWidgetId, view);
        }
    }

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetMgr, int appWidgetId) {
        SubwayAppWidgetModel currentModel = getModel(appWidgetId);
        // A new model is created and stored only when canReuseCurrentModel rejects the cached one.
        // Otherwise the cached model and its earlier arrival data are kept.
        if(!canReuseCurrentModel(context, appWidgetId)) {
            final Subway2x1TypeModel model = new Subway2x1TypeModel(context, appWidgetMgr, appWidgetId);
            setModel(model);
            ((Subway2x1TypeView)getRemoteViews(model)).initLayout();
            currentModel = model;
        }

        final Subway2x1TypeModel castedModel = (Subway2x1TypeModel) currentModel;
        // The loading view is pushed before the request starts. The widget shows that state until
        // a callback pushes a replacement.
        showLoading(castedModel);
        // The empty direction is replaced inside Subway2x1TypeModel by one derived from its isLeft
        // and isBranch flags.
        currentModel.requestArrivalInfo(currentModel.getContext(), "", new Callback() {
            @Override
            public void onSuccess() {
                try {
                    Subway2x1TypeView remoteViews = (Subway2x1TypeView) getRemoteViews(castedModel);
                    Logger2.debug("appwidget", "renderWithCurrentModel finished : " + castedModel.getAppWidgetId());
                    remoteViews.render(castedModel);
                    appWidgetMgr.updateAppWidget(castedModel.getAppWidgetId(), remoteViews);
                    // The dimming alarm is set only after the rendered view has been pushed. An
                    // exception earlier in this block skips it.
                    setAlarmServiceToDimText(castedModel, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int statusCode) {
                // Only negative status codes show the transmission-error toast. The refresh view
                // is built for every error.
                if(statusCode < 0) {
                    ToastUtils.show((Context)castedModel.getContext(), R.string.transmit_error, 1);
                }

                Subway2x1TypeView view = (Subway2x1TypeView) getRemoteViews(castedModel);
                view.showRefresh(castedModel);
            }
        });
    }
}
