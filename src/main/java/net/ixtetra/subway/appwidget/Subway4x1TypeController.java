/*
 * Holds one shared controller for 4x1 widgets, with their models kept by the base class in a
 * SparseArray keyed by widget id. An update reuses or replaces the widget's model, pushes a
 * loading view and requests arrival data. On success it renders and pushes a new view and sets the
 * text-dimming alarm. On error it may show a toast and then shows the refresh state. Every push
 * uses a Subway4x1TypeView freshly built by getRemoteViews.
 */
package net.ixtetra.subway.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.SparseArray;

import com.kakao.kakaometro.R;

import app.util.ToastUtils;
import app.util.Logger2;

public class Subway4x1TypeController extends SubwayAppWidgetController {
    private static Subway4x1TypeController instance;

    /**
     * The first call creates the instance, and every later call returns it, so all callers share
     * one model map.
     */
    public static Subway4x1TypeController getInstance() {
        if(instance == null) {
            instance = new Subway4x1TypeController();
        }
        return instance;
    }

    private Subway4x1TypeController() {
        super();
        // The model map starts empty and is filled by updateAppWidget through setModel.
        initModelMap(new SparseArray<SubwayAppWidgetModel>());
    }

    private void showLoading(Subway4x1TypeModel model) {
        // The new view is initialised with the model, then switched to the loading layout before
        // it is pushed.
        Subway4x1TypeView remoteViews = (Subway4x1TypeView) getRemoteViews(model);
        remoteViews.onLoading();
        model.getAppWidgetManager().updateAppWidget(model.getAppWidgetId(), remoteViews);
    }

    @Override
    protected SubwayAppWidgetView getRemoteViews(SubwayAppWidgetModel model) {
        Context context = model.getContext();
        SubwayAppWidgetView remoteViews = new Subway4x1TypeView(context.getPackageName(), R.layout.appwidget_4x1_type);
        ((Subway4x1TypeView)remoteViews).init(model);
        return remoteViews;
    }

    public void onAppWidgetSizeChanged(Context context, int appWidgetId, float width) {
        // If no model is cached for the id, a temporary one serves this redraw and is not stored
        // with setModel.
        Subway4x1TypeModel model = (Subway4x1TypeModel) getModel(appWidgetId);
        if(model ==null) {
            AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
            model = new Subway4x1TypeModel(context, appWidgetMgr, appWidgetId);
        }

        Subway4x1TypeView view = (Subway4x1TypeView) getRemoteViews(model);
        if(view != null) {
            view.onAppWidgetSizeChanged(model);
            model.getAppWidgetManager().updateAppWidget(appWidgetId, view);
        }
    }

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetMgr, int appWidgetId) {
        SubwayAppWidgetModel currentModel = getModel(appWidgetId);
        // The cached model is replaced only when canReuseCurrentModel rejects it. The new model is
        // stored before its layout is initialised.
        if(!canReuseCurrentModel(context, appWidgetId)) {
            final Subway4x1TypeModel model = new Subway4x1TypeModel(context, appWidgetMgr, appWidgetId);
            setModel(model);
            ((Subway4x1TypeView)getRemoteViews(model)).initLayout();
            currentModel = model;
        }

        final Subway4x1TypeModel castedModel = (Subway4x1TypeModel) currentModel;
        // The loading view is pushed first and stays until a callback pushes a replacement.
        showLoading(castedModel);
        currentModel.requestArrivalInfo(currentModel.getContext(), "", new Callback() {
            @Override
            public void onSuccess() {
                try {
                    Subway4x1TypeView remoteViews = (Subway4x1TypeView) getRemoteViews(castedModel);
                    Logger2.debug("appwidget", "renderWithCurrentModel finished : " + castedModel.getAppWidgetId());
                    remoteViews.render(castedModel);
                    appWidgetMgr.updateAppWidget(castedModel.getAppWidgetId(), remoteViews);
                    // The alarm is set only after the rendered view is pushed. An exception
                    // earlier in this block skips it.
                    setAlarmServiceToDimText(castedModel, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int statusCode) {
                // Negative status codes also show the transmission-error toast. The refresh view
                // is built for any status.
                if(statusCode < 0) {
                    ToastUtils.show((Context)castedModel.getContext(), R.string.transmit_error, 1);
                }

                Subway4x1TypeView view = (Subway4x1TypeView) getRemoteViews(castedModel);
                view.showRefresh(castedModel);
            }
        });
    }
}
