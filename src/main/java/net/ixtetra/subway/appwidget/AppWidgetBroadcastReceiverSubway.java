/*
 * Broadcast receiver for the subway widgets. Each onReceive stores the context, widget manager and
 * widget ids in fields. It then sends the action to one of three controller singletons, chosen by
 * the "type" extra. The controller map is built lazily on the first broadcast that passes the
 * checks and is reused afterwards. Launch and update actions both redraw the widget. The
 * refresh-button and cancel-loading actions call the matching controller method. Any other action
 * is ignored.
 */
package net.ixtetra.subway.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import app.util.Logger2;

public class AppWidgetBroadcastReceiverSubway extends BroadcastReceiver {
    private Context context;
    private AppWidgetManager appWidgetManager;
    private int appWidgetIds[];
    /**
     * Keys are the widget type strings from AppWidgetConst, and values are controllers.
     */
    private ArrayMap controllerMap = null;

    /**
     * Prefers the EXTRA_APPWIDGET_IDS array. Otherwise it takes the single EXTRA_APPWIDGET_ID,
     * finds that widget's provider and returns every id of that provider. Example: only id 5 is
     * sent, and its provider has ids 5 and 7, so the result is {5, 7}. Without extras, or without
     * a bound provider, the result is empty rather than null.
     */
    private int[] getAppWidgetIds(Intent intent) {
        int[] result = null;
        Bundle extra = intent.getExtras();
        if (extra == null)
            return new int[]{};
        result = extra.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (result == null) {
            // Bundle.getInt gives 0 when the id extra is missing.
            int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

            // getAppWidgetInfo is null for an id that is not bound to a widget.
            if (this.appWidgetManager != null && appWidgetManager.getAppWidgetInfo(appWidgetId) != null) {
                ComponentName name = appWidgetManager.getAppWidgetInfo(appWidgetId).provider;
                result = appWidgetManager.getAppWidgetIds(name);
            }
        }
        if (result == null) {
            result = new int[]{};
        }
        return result;
    }

    private void updateAppWidget(int appWidgetId, String widgetType) {
        Logger2.d("appwidget", "AppWidgetBroadcastReceiverSubway : updateAppWidget " + widgetType +" - "+ appWidgetId);
        // Looks up the controller by the widget type key.
        SubwayAppWidgetController controller = (SubwayAppWidgetController)controllerMap.get(widgetType);
        controller.updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        Logger2.d("AppWidgetBroadcastReceiverSubway", "onReceive " + intent.toString());
        this.context = context;
        // These fields are refreshed on every broadcast, because a receiver gets a new context per
        // call.
        this.appWidgetManager = AppWidgetManager.getInstance(this.context);
        this.appWidgetIds = getAppWidgetIds(intent);

        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Both an action and extras are needed, since the type and id come from the extras.
        if (action == null || extras == null) {
            return;
        }

        String type = extras.getString(AppWidgetConst.TYPE);
        // The IGNORE value lets a sender post a broadcast that this receiver drops.
        if (type == null || type.equals(AppWidgetConst.IGNORE)) {
            return;
        }

        if (this.controllerMap == null) {
            this.controllerMap = new ArrayMap();
            this.controllerMap.put(AppWidgetConst.SUBWAY_1X1_TYPE, Subway1x1TypeController.getInstance());
            this.controllerMap.put(AppWidgetConst.SUBWAY_2X1_TYPE, Subway2x1TypeController.getInstance());
            this.controllerMap.put(AppWidgetConst.SUBWAY_4X1_TYPE, Subway4x1TypeController.getInstance());
        }

        // The launch and update actions lead to the same controller redraw for the given id.
        if (action.equals(AppWidgetConst.SUBWAY_ACTION_LAUNCH)) {
            Logger2.d("appwidget", "SUBWAY_ACTION_LAUNCH " + type);
            int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            extras.getString("stationId");
            updateAppWidget(appWidgetId, type);
        } else if (action.equals(AppWidgetConst.SUBWAY_ACTION_UPDATE)) {
            int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            updateAppWidget(appWidgetId, type);
        } else if (action.equals(AppWidgetConst.SUBWAY_ACTION_SHOW_REFRESH_BUTTON)) {
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            SubwayAppWidgetController controller = (SubwayAppWidgetController)this.controllerMap.get(type);
            controller.showRefreshButton(context, appWidgetManager, appWidgetId);
        } else if (action.equals(AppWidgetConst.SUBWAY_ACTION_CANCEL_LOADING)) {
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            SubwayAppWidgetController controller = (SubwayAppWidgetController)this.controllerMap.get(type);
            controller.cancelLoading(context, appWidgetManager, appWidgetId);
        }
    }
}
