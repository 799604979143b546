/*
 * Receives Android app widget callbacks for the 4x1 subway widget and routes them to the singleton
 * Subway4x1TypeController. For an update broadcast, each widget's model is first checked against a
 * ten-minute staleness threshold to decide whether to show a refresh button, and only then does
 * the base class get the intent. Deleting a widget removes its stored preferences. The config data
 * callbacks export the stored preference model as a string and import it back under the receiving
 * widget's id.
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

public class Subway4x1TypeProvider extends AppWidgetProviderBase {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        SubwayAppWidgetController controller = Subway4x1TypeController.getInstance();

        for(int appWidgetId : appWidgetIds) {
            Logger2.debug("Subway4x1Type_Provider", "onDeleted " + appWidgetId);
            SubwayAppWidgetModel model = controller.getModel(appWidgetId);
            if(model != null)
                model.getPreferenceModel();
        }

        // Each deleted id has its stored preference removed, whether or not a model was found for
        // it in the loop above.
        for(int appWidgetId : appWidgetIds) {
            SharedPreferenceUtils.deleteSubwayWidgetPreference(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Logger2.debug("Subway4x1Type_Provider", "onEnabled " + this);
    }

    @Override
    public void onDisabled(Context context) {
        Logger2.debug("Subway4x1Type_Provider", "onDisabled " + this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Logger2.debug("Subway4x1Type_Provider", "1 onReceive " + intent.getAction());

        // Only the update action gets the staleness check. Every other action goes straight to the
        // base class below.
        if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                    SubwayAppWidgetController controller = Subway4x1TypeController.getInstance();

                    // One timestamp is taken for the whole batch, so every widget is compared
                    // against the same "now".
                    long curTime = new Date().getTime();
                    for (int appWidgetId : appWidgetIds) {
                        SubwayAppWidgetModel model = controller.getModel(appWidgetId);

                        if (model != null) {
                            // show the refresh button once the last refresh is ten minutes old
                            if (model.getLastRefreshTime(curTime) <= curTime - 600000L) {
                                // Example: with curTime at 1,000,000 ms the cutoff is 400,000. A
                                // last refresh at 350,000 passes the check, while one at 450,000
                                // does not.
                                controller.showRefreshButton(context, appWidgetManager, appWidgetId);
                                Logger2.debug("Subway4x1Type_Provider", "2 onReceive " + intent.getAction());
                            }
                        }
                    }
                }
            }
        }
        // Runs for every action and only after the refresh check, so the check comes first on
        // update broadcasts.
        super.onReceive(context, intent);

        Logger2.debug("Subway4x1Type_Provider", "2 onReceive " + intent.getAction());

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Subway4x1TypeController controller = Subway4x1TypeController.getInstance();
        for (int appWidgetId : appWidgetIds) {
            controller.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        Logger2.debug("Subway4x1Type_Provider", "onUpdate " + appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {

        // The min and max widths from the options bundle are averaged to give the size passed to
        // the controller.
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

        Subway4x1TypeController controller = Subway4x1TypeController.getInstance();
        // The integer sum is divided by 2.0, so a half is kept: 251 + 320 = 571 gives 285.5.
        controller.onAppWidgetSizeChanged(context, appWidgetId, (float) ((minWidth+maxWidth)/2.0));

    }

    @Override
    public void onGetConfigData(Context context, int appWidgetId, OutputStream outputStream) {
        Logger2.debug("ConfigDataListener", "onGetConfigData appwidget id =" + appWidgetId);
        String serializedModel = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModelString(context, appWidgetId);
        Logger2.debug("ConfigDataListener", "onGetConfigData serializedModel =" + serializedModel);
        try {
            // Writes the bytes in the platform default charset. A null string or a write error
            // throws inside the try and is swallowed, so the stream is left unwritten or partly
            // written.
            outputStream.write(serializedModel.getBytes());
        }catch (Exception e){
        }
    }

    @Override
    public boolean onSetConfigData(Context context, int appWidgetId, InputStream configData) {
        Logger2.debug("ConfigDataListener", "onSetConfigData appwidget id =" + appWidgetId);
        SubwayAppWidgetPreferenceModel appwidgetPreferenceModel;
        String serializedPreferenceModel;
        try {
            // The stream is read until its end. Bytes are
            // decoded in the platform default charset, matching onGetConfigData.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks until read returns -1, so input of any length
            // is read in full.
            byte[] chunk = new byte[4096];
            int count;
            while ((count = configData.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            byte[] configDataByte = buffer.toByteArray();
            serializedPreferenceModel = new String(configDataByte);
            appwidgetPreferenceModel = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, serializedPreferenceModel);
            // A string that cannot be turned into a preference model stops the import before
            // anything is saved.
            if(appwidgetPreferenceModel == null) return false;
            // The model is re-keyed to this widget's id before saving, so a config exported from
            // another widget is stored under this one.
            appwidgetPreferenceModel.setKey(SharedPreferenceUtils.getSubwayWidgetPreferenceKey(appWidgetId));
            SharedPreferenceUtils.savePreference(context, appwidgetPreferenceModel);
        }catch (Exception e){
            return false;
        }
        return false;
    }

}
