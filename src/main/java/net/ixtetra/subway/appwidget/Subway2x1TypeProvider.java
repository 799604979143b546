/*
 * Routes the platform's widget callbacks for the 2x1 subway widget to the shared
 * Subway2x1TypeController. A resize passes the midpoint of the reported widths. An update
 * broadcast first shows the refresh button for widgets whose cached data is stale, then goes to
 * the base class. onUpdate redraws each id. Configuration is exchanged as a serialized
 * preference-model string stored in SharedPreferences per widget id, and deleting a widget removes
 * that stored entry.
 */
package net.ixtetra.subway.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import base.AppWidgetProviderBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import app.util.Logger2;

import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;

public class Subway2x1TypeProvider extends AppWidgetProviderBase {
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        int minimumWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        // The controller receives the midpoint of the two widths. Dividing by 2.0 keeps a half, so
        // 201 and 300 give 250.5. A missing key reads as 0, so a bundle holding only a maximum of
        // 300 gives 150.0.
        float width = (float) ((minimumWidth + maxWidth) / 2.0);
        Subway2x1TypeController controller = Subway2x1TypeController.getInstance();
        controller.onAppWidgetSizeChanged(context, appWidgetId, width);
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger2.debug("Subway2x1Type_Provider", "onDeleted " + appWidgetIds.toString());
        SubwayAppWidgetModel  model;
        SubwayAppWidgetController controller = Subway2x1TypeController.getInstance();
        for (int appWidgetId : appWidgetIds) {
            model  = controller.getModel(appWidgetId);
            if(model != null) {
                model.getPreferenceModel();
            }
        }
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            SharedPreferenceUtils.deleteSubwayWidgetPreference(context, appWidgetId);
        }
    }
    @Override
    public void onDisabled(Context context) {
        Logger2.debug("Subway2x1Type_Provider", "onDisabled " + this);
    }
    @Override
    public void onEnabled(Context context) {
        Logger2.debug("Subway2x1Type_Provider", "onEnabled " + this);
    }
    @Override
    public void onGetConfigData(Context context, int appWidgetId, OutputStream outputStream) {
        Logger2.debug("ConfigDataListener", "onGetConfigData appwidget id =" + appWidgetId);

        String serializedModel = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModelString(context, appWidgetId);
        Logger2.debug("ConfigDataListener", "onGetConfigData serializedModel =" + serializedModel);
        try {
            // The bytes use the platform default charset, which is the same one onSetConfigData
            // decodes with. A failed write is caught here and reported to no one.
            outputStream.write(serializedModel.getBytes());
        } catch (Exception e) {
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("Subway2x1Type_Provider", "1 onReceive " + intent.getAction());
		// Only update broadcasts with a non-empty id array are checked, and only for ids whose
		// model is already cached in the controller.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				if ((appWidgetIds != null) && appWidgetIds.length > 0) {
					AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
					SubwayAppWidgetController controller = Subway2x1TypeController.getInstance();
					// All ids in this broadcast are measured against this single timestamp.
					long now = new Date().getTime();
					long lastUpdateTime;
					for (int appWidgetId : appWidgetIds) {
						SubwayAppWidgetModel model = controller.getModel(appWidgetId);
						if(model != null) {
							// The value returned for now is compared below with now minus 600000
							// ms. For example, with now at 2,000,000 the cutoff is 1,400,000, and
							// a refresh at 1,500,000 is recent enough to skip the button.
							lastUpdateTime = model.getLastRefreshTime(now);
							// show the refresh button when the last refresh is 10 minutes old or older
							if(lastUpdateTime <= now - 600000L) {
								controller.showRefreshButton(context, appWidgetMgr, appWidgetId);
                                Logger2.debug("Subway2x1Type_Provider", "2 onReceive " + intent.getAction());
							}
						}
					}
				}
			}
		}
        // This call comes after the staleness pass, so the refresh button is already requested
        // before the base class handles the broadcast.
        super.onReceive(context, intent);
        Logger2.debug("Subway2x1Type_Provider", "2 onReceive " + intent.getAction());
    }
    @Override
    public boolean onSetConfigData(Context context, int appWidgetId, InputStream inputStream) {
        SubwayAppWidgetPreferenceModel preferenceModel;
        Logger2.debug("ConfigDataListener", "onSetConfigData appwidget id =" + appWidgetId);

        //save model to appwidget's SharedPreference
        try {
            // Read to the end, since available() may count less than the whole payload.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends only when read returns -1. Each pass copies just the count read, so
            // payloads larger than 4096 bytes arrive whole.
            for (int count; (count = inputStream.read(buffer)) != -1; )
                bytes.write(buffer, 0, count);
            String serializedModel = new String(bytes.toByteArray());
            // A null model means the payload did not parse, and the method returns before anything
            // is saved.
            preferenceModel = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, serializedModel);
            if (preferenceModel == null) {
                return false;
            }
            // The id-derived key replaces the model's own key, so savePreference writes it under
            // this widget's entry.
            String key = SharedPreferenceUtils.getSubwayWidgetPreferenceKey(appWidgetId);
            preferenceModel.setKey(key);
            SharedPreferenceUtils.savePreference(context, preferenceModel);

        } catch (Exception e) {
        }
        return false;
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SubwayAppWidgetController controller = Subway2x1TypeController.getInstance();
        // The controller handles each id on its own, reusing or rebuilding that widget's model.
        for (int appWidgetId : appWidgetIds) {
            controller.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        Logger2.debug("Subway2x1Type_Provider", "onUpdate " + appWidgetIds);
    }
}
