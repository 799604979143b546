/*
 * Configuration screen shown when a subway widget is placed. It starts by setting RESULT_CANCELED,
 * so leaving before complete() cancels the placement. onCreate reads the widget id and its
 * provider class name, and the widget type is derived from that class name. Event type 100 does
 * the main work. It combines the event extras with the last cached station response into a
 * preference model, saves it and logs analytics. It then schedules an update broadcast about 100
 * ms later and returns RESULT_OK with the widget id.
 */
package net.ixtetra.subway.appwidget;

import core.AppContext;

import app.network.StationApi;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.advertising.AnalyticsEvents;

import app.util.DisplayUtils;
import app.util.Logger2;

import net.ixtetra.subway.R;
import net.ixtetra.subway.appwidget.util.PendingIntentUtils;
import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;
import net.ixtetra.subway.appwidget.util.StringUtils;

public class AppWidgetConfigurationActivity extends AppCompatActivity {
	/**
	 * INVALID_APPWIDGET_ID is 0, so 0 also means "no widget" until onCreate reads a real id.
	 */
	private int appWidgetId = 0;
	/**
	 * Stays empty when the launch had no extras or the widget has no provider info. In that case
	 * getWidgetType gives the 4x1 type.
	 */
	private String appWidgetClass = "";
	/**
	 * Filled lazily by getWidgetType and reused after that.
	 */
	public String appWidgetType = "";

	/**
	 * RESULT_OK with the widget id tells the host to keep the newly placed widget.
	 */
	protected void complete() {
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId());
		setResult(RESULT_OK, resultValue);
		finish();
	}

	public int getAppWidgetId() {
		return appWidgetId;
	}

	/**
	 * 1x1 is checked first, then 2x1. Any other class name, including an empty one, counts as 4x1.
	 * Example: a name ending in "Subway2x1TypeProvider" gives "appwidget_2x1_type".
	 */
	public String getWidgetType(String appWidgetClass) {
		return appWidgetClass.contains("Subway1x1TypeProvider") ? "appwidget_1x1_type" :
				appWidgetClass.contains("Subway2x1TypeProvider") ? "appwidget_2x1_type" : "appwidget_4x1_type";
	}

	/**
	 * Uses the same order of checks as getWidgetType, so the guide text always matches the type.
	 */
	public String getWidgetTypeName(String appWidgetClass) {
		return appWidgetClass.contains("Subway1x1TypeProvider") ? getString(R.string.subway_appwidget_guide_1) :
				appWidgetClass.contains("Subway2x1TypeProvider") ? getString(R.string.subway_appwidget_guide_2) :
						getString(R.string.subway_appwidget_guide_4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		//뒤로가기버튼을누르면 입력창 초기화
		EditText et = (EditText) findViewById(R.id.configuration_et);
		// The screen is closed only by a back press on an empty field.
		if (!StringUtils.isBlank(et.getText().toString())) {
			et.setText("");
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getApplication();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Set before anything else, so an early exit, such as the back button, cancels the widget
		// placement.
		setResult(RESULT_CANCELED);
		DisplayUtils.init(getApplicationContext());
		setContentView(R.layout.appwidget_config_layout);
		findViewById(R.id.configuration_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				// If the id is not bound, appWidgetClass keeps its empty default.
				if (appWidgetManager.getAppWidgetInfo(appWidgetId) != null) {
					appWidgetClass = appWidgetManager.getAppWidgetInfo(appWidgetId).provider.getClassName();
				}
			}

		}
		overridePendingTransition(0, 0);
		// Registered until onDestroy, so setting events reach this screen only while it exists.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	    
	}
	
	@Subscribe
	public boolean onEvent( AppContext.WidgetSettingEvent e ){
		// 1000: close the screen, 100: save the selected widget settings
		switch ( e.type ) {
			case 1000:
				finish();
				return true;
			case 100:
				AppWidgetManager.getInstance(this);
				String station_id = e.mExtras.getString("stationId");
				boolean is_left_station = e.mExtras.getBoolean("isLeft");
				boolean is_branch = e.mExtras.getBoolean("isBranch");
				int widget_opacity = e.mExtras.getInt("alpha");
				int emoticon = e.mExtras.getInt("emoticon");
				// Settings already stored for this widget are updated in place; otherwise a new
				// model is made.
				SubwayAppWidgetPreferenceModel preferenceModel = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(this, getAppWidgetId());
				if (preferenceModel == null) {
					preferenceModel = new SubwayAppWidgetPreferenceModel();
				}
				preferenceModel.setKey(SharedPreferenceUtils.getSubwayWidgetPreferenceKey(getAppWidgetId()));

				// The 4x1 widget shows both directions, so its analytics label is the both-way
				// one. Smaller widgets use the up or down label chosen by isLeft.
				boolean isSet4x1Type = getWidgetType().equals(AppWidgetConst.SUBWAY_4X1_TYPE);
				String direction = isSet4x1Type ? "양방향" : is_left_station ? "상행" : "하행";
				preferenceModel.setStationDirectionInfo(StationApi.getInstance().getLastResponse(station_id).getSubwayStationResult());
				preferenceModel.setLeft(is_left_station);
				preferenceModel.setBranch(is_branch);
				String rightStationName = preferenceModel.getRightStationName();
				String leftStationName = preferenceModel.getLeftStationName();

				// On 1x1 and 2x1 widgets, a "first/second" name is cut to one part: the second
				// part for a branch, otherwise the first. Example: "X/Y" with isBranch true gives
				// "Y".
				if (!isSet4x1Type && !TextUtils.isEmpty(rightStationName) && rightStationName.contains("/")) {
					String[] names = rightStationName.split("/");
					preferenceModel.setRightStationName(is_branch? names[1] : names[0]);
				}
				if (!isSet4x1Type && !TextUtils.isEmpty(leftStationName) && leftStationName.contains("/")) {
					String[] names = leftStationName.split("/");
					preferenceModel.setLeftStationName(is_branch? names[1] : names[0]);
				}
				Logger2.d("appwidget", "setWidgetOpacity "+ widget_opacity);
				preferenceModel.setWidgetOpacity(widget_opacity);

				preferenceModel.setEmoticonIndex(emoticon);

				preferenceModel.setWidgetType(getWidgetType());
				SharedPreferenceUtils.savePreference(this, preferenceModel);
				//전광판 등록이벤트 실행
				AnalyticsEvents.AppWidget_addEvent(preferenceModel.getName() + "(" + station_id + ")",
												getWidgetTypeName(appWidgetClass),
												direction, emoticon, (int)(((255 - widget_opacity) * 100) / (double)255));
				// The intent carries the update action, the widget type and the id, which the
				// broadcast receiver uses to pick the controller.
				PendingIntent updateIntent = PendingIntentUtils.getRemoteViewPendingIntent(this,
						AppWidgetConst.SUBWAY_ACTION_UPDATE, getWidgetType(), getAppWidgetId());
				AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP fires even if the device sleeps, about 100 ms after now, once the new
				// settings are saved.
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, updateIntent);

				// Done only after saving and scheduling, because complete() finishes the activity.
				complete();
				return true;
		}
		return false;
	}

	/**
	 * The first call fixes the type from appWidgetClass, so it should follow onCreate's lookup of
	 * the provider class.
	 */
	public String getWidgetType() {
		if (appWidgetType.isEmpty()) {
			appWidgetType = getWidgetType(appWidgetClass);
		}
		Logger2.d("appwidget", appWidgetClass +" -> getWidgetType : "+appWidgetType);
		return appWidgetType;
	}
}
