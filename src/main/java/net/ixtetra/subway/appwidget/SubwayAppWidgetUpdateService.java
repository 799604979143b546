/*
 * Updates a single widget per incoming intent on the IntentService worker thread. It reads the
 * "type" extra, finds the controller registered for that widget size, and calls its
 * updateAppWidget with the widget id from EXTRA_APPWIDGET_ID. The controller map is built on the
 * first handled intent from three singleton controllers keyed by the size type strings. Intents
 * without extras, without a type, or with type "ignore" do nothing.
 */
package net.ixtetra.subway.appwidget;

import core.AppContext;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import app.util.Logger2;

public class SubwayAppWidgetUpdateService extends IntentService {

    private Context context = null;
    private AppWidgetManager appWidgetManager;

    /**
     * Raw map from a type string to a SubwayAppWidgetController; lookups are cast on use, so a
     * type outside the three keys yields null.
     */
    private ArrayMap controllerMap = null;

    private int[] appWidgetIds;

    public SubwayAppWidgetUpdateService() {
        super("KakaoMetro_SubwayAppWidgetUpdateService");
    }

    /**
     * Prefers the EXTRA_APPWIDGET_IDS array. Otherwise it takes the single id's provider and
     * returns every widget id of that provider. It never returns null.
     */
    private int[] getAppWidgetIds(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra == null) {
            return new int[0];
        }

        int[] ids = extra.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (ids == null) {
            // Bundle.getInt returns 0 when the key is absent.
            int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            if (appWidgetManager != null && appWidgetManager.getAppWidgetInfo(appWidgetId) != null) {
                ComponentName cn = appWidgetManager.getAppWidgetInfo(appWidgetId).provider;
                ids = appWidgetManager.getAppWidgetIds(cn);
            }
        }

        if (ids == null) {
            ids = new int[0];
        }

        return ids;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        this.context = AppContext.getApplication().getApplicationContext();
        appWidgetManager = AppWidgetManager.getInstance(context);
        // The resolved array is stored, but the update below acts only on the single
        // EXTRA_APPWIDGET_ID.
        appWidgetIds = getAppWidgetIds(intent);

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (extras == null) {
            return;
        }

        String type = extras.getString("type");
        if (type == null || type.equals("ignore")) {
            return;
        }

        if (controllerMap == null) {
            controllerMap = new ArrayMap();
            controllerMap.put("appwidget_1x1_type", Subway1x1TypeController.getInstance());
            controllerMap.put("appwidget_2x1_type", Subway2x1TypeController.getInstance());
            controllerMap.put("appwidget_4x1_type", Subway4x1TypeController.getInstance());
        }

        int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        updateAppWidget(appWidgetId, type);
    }

    private void showRefreshAppWidget(int appWidgetId, String type) {
        Logger2.d("appwidget", "SubwayAppWidgetUpdateService : showRefreshAppWidget " + type + " - " + appWidgetId);

        // The type must be one of the three registered keys for the lookup to find a controller.
        SubwayAppWidgetController controller = (SubwayAppWidgetController) controllerMap.get(type);
        controller.showRefreshButton(context, appWidgetManager, appWidgetId);
    }

    private void updateAppWidget(int appWidgetId, String type) {
        Logger2.d("appwidget", "SubwayAppWidgetUpdateService : updateAppWidget " + type + " - " + appWidgetId);

        SubwayAppWidgetController controller = (SubwayAppWidgetController) controllerMap.get(type);
        controller.updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        handleIntent(intent);
    }
}
