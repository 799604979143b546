/*
 * Keeps a map from widget id to model and pushes RemoteViews updates through AppWidgetManager.
 * Subclasses supply the map through initModelMap and the views through getRemoteViews, which
 * returns null here, so most update paths do nothing at this level. canReuseCurrentModel refreshes
 * the stored model and decides whether it can still be used. showRefreshButton either counts up
 * another alarm and re-arms a one-minute wake-up alarm, or marks the widget stale and shows the
 * refresh button. A static field holds the action to run once storage permission is granted.
 */
package net.ixtetra.subway.appwidget;

import action.ActionCallback;

import android.Manifest;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;

import app.util.AppUtils;

import net.ixtetra.subway.appwidget.util.PendingIntentUtils;
import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;

import permission.PermissionCallback;
import permission.PermissionManager;
import permission.PermissionConstants;

public class SubwayAppWidgetController {

    /**
     * Static, so one pending action is shared by every controller instance. It is set when
     * permission is granted or already held.
     */
    private static ActionCallback actionAfterPermissionGranted;
    /**
     * getModel dereferences this map, so initModelMap must be called before any lookup.
     */
    private SparseArray<SubwayAppWidgetModel> modelMap;
    long lastArrivalTime = 0;

    protected SparseArray<SubwayAppWidgetModel> getModelMap() {
        return modelMap;
    }

    public interface Callback {
        void onSuccess();
        void onError(int errCode);
    }

    public SubwayAppWidgetModel getModel(int widgetId) {
        return modelMap.get(widgetId);
    }

    protected void initModelMap(SparseArray<?> modelMap) {
        // The cast is unchecked. Because generics are erased, a map holding other element types is
        // accepted here and fails only when an element is read as a model.
        this.modelMap = (SparseArray<SubwayAppWidgetModel>) modelMap;
    }


    public void cancelLoading(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SubwayAppWidgetModel model = getModel(appWidgetId);
        // With no model, the call falls back to the three-argument updateAppWidget, which is empty
        // in this class and left to subclasses.
        if (model == null) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
            return;
        }

        if(!model.isAvailable()) return;

        SubwayAppWidgetView remoteViews = getRemoteViews(model);

        // The base getRemoteViews returns null, so without a subclass override no update is sent.
        if (remoteViews != null) {
            remoteViews.onCancelLoading();
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
    }


    public void updateAppWidget(Context context, int appWidgetId) {

        SubwayAppWidgetModel model = getModel(appWidgetId);
        if(model == null || !model.isAvailable()) return;

        model.getPreferenceModel();

        SubwayAppWidgetView remoteViews = getRemoteViews(model);
        // Uses the model's own AppWidgetManager instead of taking one as a parameter, and skips
        // the update if the model has none.
        if (remoteViews != null && model.getAppWidgetManager() != null) {
            remoteViews.onCancelLoading();
            model.getAppWidgetManager().updateAppWidget(appWidgetId, remoteViews);
        }

    }


    protected SubwayAppWidgetView getRemoteViews(SubwayAppWidgetModel model) {
        return null;
    }

    /**
     * 권한 체크 후 필요하면 사용자에게 퍼미션에 대한 동의를 요청한다.
     *
     * @param context - 퍼미션에 대한 체크를 수행할 context
     */
    public static void requestPermissionAndAction(Context context, ActionCallback actionCallback) {
        boolean hasPermission = PermissionManager.getAppPermissionHelper().checkForPermissions(context, PermissionConstants.STORAGE_PERMISSIONS);
        // WRITE_EXTERNAL_STORAGE is requested only when the storage permissions are missing. The
        // action is stored only on grant, so a denial keeps whatever action was stored before.
        if(!hasPermission) {
            ArrayList<String> requestPermissions = new ArrayList<>();
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            PermissionManager.getAppPermissionHelper().requestPermissions(context, requestPermissions.toArray(new String[requestPermissions.size()]), new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    actionAfterPermissionGranted = actionCallback;
                }

                @Override
                public void onPermissionDenied() {
                }
            });
        } else {
            actionAfterPermissionGranted = actionCallback;
        }
    }

    /**
     * 기존의 model을 재사용할 것인가?
     */
    protected boolean canReuseCurrentModel(Context context, int appWidgetId) {
        SubwayAppWidgetModel model = getModel(appWidgetId);
        if (model == null) {

            return false;
        }

        // A negative network status rules out reuse before the preference model is refreshed.
        if(AppUtils.checkNetworkStatus(model.getContext()) < 0) {
            return false;
        }

        // updatePreferenceModel may return a different object, and it is stored before the checks
        // below, so the map holds the refreshed model even when this method returns false.
        model = model.updatePreferenceModel(context, appWidgetId);
        setModel(model);

        if(!model.isAvailable()) {
            return false;
        }

        SubwayAppWidgetPreferenceModel preferenceModel = model.getPreferenceModel();
        if(preferenceModel == null) {
            return false;
        }

        // A widget status of 2 always forces a new model, even when everything else is valid.
        if(preferenceModel.getWidgetStatus()==2){
            return false;
        }
        return true;
    }

    protected void setModel(SubwayAppWidgetModel model) {
        // The entry is keyed by the model's own widget id, not by a caller-given id.
        modelMap.remove(model.getAppWidgetId());
        modelMap.put(model.getAppWidgetId(), model);
    }

    public void showRefreshButton(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SubwayAppWidgetModel model = getModel(appWidgetId);
        if (model == null) return;
        if (!model.isAvailable()) return;

        SubwayAppWidgetPreferenceModel widgetModel = model.getPreferenceModel();
        long curTime = new Date().getTime();

        // The counter lives in the preference model and is saved each round, so it persists across
        // process restarts. Example: a saved 3 becomes 4, and with a refresh 5 minutes old 4 is
        // saved and the alarm re-armed. A saved 9 becomes 10, which shows the button.
        int alarmCount = widgetModel.getAlarmCountToDimText();
        alarmCount += 1;
        // keep re-arming the alarm until ten alarms have passed or the last refresh is ten minutes old
        if(alarmCount<10 && model.getLastRefreshTime(curTime) > curTime - 600000L){

            widgetModel.setAlarmCountToDimText(alarmCount);
            SharedPreferenceUtils.savePreference(model.getContext(), widgetModel);

            setAlarmServiceToDimText(model, false);

        }else{
            // The status is saved as 1 before the refresh button is drawn.
            model.saveStatus(1);

            SubwayAppWidgetView remoteViews = getRemoteViews(model);

            // Relies on a subclass returning a non-null view here, because the result is used
            // without a check.
            remoteViews.showRefresh(model);

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    protected void setAlarmServiceToDimText(SubwayAppWidgetModel model, boolean refreshCount){
        if(refreshCount) {
            // With refreshCount true the model's counter restarts at 0 before the alarm is set.
            model.setAlarmCountToDimText(0);
        }

        AlarmManager alarm = (AlarmManager) model.getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time 60,000 ms ahead and can wake the device. set
        // schedules a single one-shot delivery of the show-refresh intent.
        alarm.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 60000L,
                PendingIntentUtils.getRemoteViewPendingIntent("net.ixtetra.subway.APPWIDGET_SHOW_REFRESH_BUTTON", model));
    }
}
