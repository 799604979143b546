/*
 * Lets the user pick a station or a route for one home-screen widget and saves that choice. The
 * activity starts with a cancelled result and reads the widget id from the launching intent. While
 * started, it listens on EventBus. A type-100 event with comma-separated station ids is written
 * into the widget's preference model. An alarm then schedules a widget update broadcast shortly
 * afterwards, and complete() returns the widget id with RESULT_OK. A type-1000 event calls
 * complete() without saving anything.
 */
package net.ixtetra.subway.appwidget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.kakao.kakaometro.app.SubwayApplication;
import com.kakao.kakaometro.model.subway.StationDetailInfo;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.BaseActivity;

import net.ixtetra.subway.R;
import net.ixtetra.subway.appwidget.util.PendingIntentUtils;
import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StationSearchActivity extends BaseActivity {

    AppWidgetSearchFragment widgetSearchFragment;

    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras, and every save, alarm and result
     * below uses this value.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public int getScreenHeight() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set first, so that leaving any way other than complete() reports cancellation; for a
        // widget configuration activity, that means the widget is not added.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_appwidget_configuration);

        widgetSearchFragment = (AppWidgetSearchFragment) getSupportFragmentManager().findFragmentById(R.layout.fragment_appwidget_search);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // 음성인식으로 들어왔는지 여부 (현재 별도 처리 없음)
            boolean enableVoiceRecognition = extras.getBoolean("voice_recognition", false);
            if (enableVoiceRecognition) {
            }
        }
        overridePendingTransition(0, 0);
    }

    @Subscribe
    public boolean onEvent(SubwayApplication.Event event) {
        boolean isHandled = false;
        switch (event.type) {
            case 100:

                AppWidgetManager.getInstance(this);

                // Reuses the model already saved for this widget id if there is one, otherwise
                // starts from an empty model.
                SubwayAppWidgetPreferenceModel model = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(this, getAppWidgetId());
                if (model == null) {
                    model = new SubwayAppWidgetPreferenceModel();
                }

                String station_ids = event.mExtras.getString("stations");
                String stationIdList[] = station_ids.split(",");

                String remoteViewName = (stationIdList.length > 1) ? "appwidget_4x1_type" : "appwidget_4x1_type";

                // The key ties the saved model to this widget id.
                model.setKey(SharedPreferenceUtils.getSubwayWidgetPreferenceKey(getAppWidgetId()));
                String station_names = "";
                // Several ids are treated as a route. The names are joined in order, so ids
                // "a,b,c" give "NameA -> NameB -> NameC", and the left and right ids are cleared.
                if (stationIdList.length > 1) {
                    for (int i = 0; i < stationIdList.length; i++) {
                        if (i == 0) {
                            station_names = DBManager.getInstance(this).getStationName(stationIdList[i]);
                        } else {
                            station_names += " -> " + DBManager.getInstance(this).getStationName(stationIdList[i]);
                        }
                    }
                    model.setId(station_ids);
                    model.setName(station_names);
                    model.setLeftStationIds("");
                    model.setRightStationIds("");
                    model.setWidgetType(remoteViewName);
                } else {
                    // A single id fills the model only if the station is found in the database. If
                    // the lookup returns null, the model is still saved below with its previous
                    // contents and the new key.
                    StationDetailInfo info = DBManager.getInstance(this).selectStation(stationIdList[0]);
                    if (info != null) {
                        model.setId(stationIdList[0]);
                        model.setName(DBManager.getInstance(this).getStationName(stationIdList[0]));
                        model.setLeftStationIds(info.getLeftStationId());
                        model.setRightStationIds(info.getRightStationId());
                        model.setWidgetType(remoteViewName);
                    }
                }
                SharedPreferenceUtils.savePreference(this, model);

                AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                // Fires the widget's update PendingIntent about 100 ms from now, waking the device
                // if needed, so the widget redraws from the model just saved.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, PendingIntentUtils.getRemoteViewPendingIntent(this, "net.ixtetra.subway.APPWIDGET_UPDATE", remoteViewName, getAppWidgetId()));
                isHandled = true;

                // Ends with RESULT_OK after the save, so the widget is kept.
                complete();
                break;
            case 1000:
                complete();
                isHandled = true;
                break;
            default:
                break;
        }
        return isHandled;
    }

    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    /**
     * Returns the widget id with RESULT_OK, as the app-widget host expects from a configuration
     * activity, then closes.
     */
    protected void complete() {
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId());
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
