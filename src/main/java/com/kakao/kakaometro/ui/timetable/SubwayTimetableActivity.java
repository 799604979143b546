/*
 * Shows one subway station's train timetable, with weekday, Saturday and holiday tabs and an
 * express-only filter. onCreate binds the views and listeners, reads the station id and name from
 * the Intent, and calls loadTimetable. loadTimetable either reuses the response TimetableApi
 * already holds for the station or fetches one, and applyResponse then opens the tab that matches
 * result.day_of_week_type. The day tabs re-read the stored response through getCachedResult and
 * pass a SubwayTimetable to TimetableAdapter. The express checkbox re-filters the adapter's
 * current timetable, and both paths end by refreshing the direction labels, the empty message and
 * the scroll position. The static show method builds the launching Intent.
 */
package com.kakao.kakaometro.ui.timetable;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.res.ids.AnimRes;

import app.network.StationApi;
import app.network.TimetableApi;

import app.advertising.AnalyticsEvents;
import core.ApiConfig;

import app.util.AccessibilityUtils;
import app.util.AppUtils;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.model.netModel.timetable.SubwayTimetable;
import com.kakao.kakaometro.model.netModel.timetable.SubwayTimetableResponse;
import com.kakao.kakaometro.model.netModel.timetable.SubwayTimetableResult;
import com.kakao.kakaometro.ui.common.BaseActivity;
import com.kakao.kakaometro.ui.common.ExternalAppLauncher;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.webview.WebViewActivity;

import app.routemap.SubwayManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SubwayTimetableActivity extends BaseActivity {
    public static final String KEY_STATION_ID = "station_id";
    public static final String KEY_STATION_NAME = "station_name";
    /**
     * Sets the express checkbox's starting state, applied as the last step of onCreate.
     */
    public static final String KEY_STATION_EXPRESS_TIMETABLE = "express_timetable"; // 급행열차 시간표
    TextView titleView;
    TextView downDirectionView;
    TextView upDirectionView;
    CheckBox expressCheckBox;
    RadioGroup optionGroup;
    ProgressBar progressBar;
    ViewGroup bodyWrap;
    TextView messageView;
    RecyclerView timetableList;

    private String stationName;
    private String stationId;
    private TimetableAdapter timetableAdapter;
    /**
     * True only when loadTimetable found a response already stored in TimetableApi, so onDestroy
     * leaves that shared cache in place for its owner.
     */
    private boolean usedCache;
    /**
     * Set in applyResponse from the sizes of the day train_times lists; when true,
     * refreshEmptyView shows temprorary_unavaiable in place of the no-train messages.
     */
    private boolean noServiceToday;

    /**
     * The day-tab handlers keep no copy of the result: they read TimetableApi's stored response
     * each time, and do nothing if none is stored for stationId.
     */
    public void onWeekdayChecked() {
        SubwayTimetableResult result = getCachedResult();
        if (result == null) return;
        showTimetable(result.weekday);
    }

    public void onSaturdayChecked() {
        SubwayTimetableResult result = getCachedResult();
        if (result == null) return;
        showTimetable(result.saturday);
    }

    public void onHolidayChecked() {
        SubwayTimetableResult result = getCachedResult();
        if (result == null) return;
        showTimetable(result.holiday);
    }

    private void updateExpressVisibility(SubwayTimetableResult result) {
        // Returns without touching the checkbox if any of the three day timetables is missing, so
        // its visibility stays as it was.
        if (result.weekday == null || result.saturday == null || result.holiday == null) return;
        if (result.weekday.isExpress() || result.saturday.isExpress() || result.holiday.isExpress()) {
            expressCheckBox.setVisibility(View.VISIBLE);
            // Only the message text is prepared here; refreshEmptyView decides whether messageView
            // is shown.
            messageView.setText(StringResources.no_express_table);
        } else {
            expressCheckBox.setVisibility(View.GONE);
        }
    }

    private void applyResponse(SubwayTimetableResponse response) {
        SubwayTimetableResult result = response.getSubwayTimetableResult();
        // A missing result or an error flag closes the screen after a toast, so no code below runs
        // with an unusable response.
        if (result == null || response.isError()) {
            ToastUtils.show(StringResources.cannot_load_data);
            finish();
            return;
        }

        noServiceToday = ListUtils.getSize(result.weekday.train_times) == 0 &&
                ListUtils.getSize(result.saturday.train_times) == 0 &&
                ListUtils.getSize(result.weekday.train_times) == 0;

        if (stationName == null && result.station != null) {
            titleView.setText(result.station.getStationMainName());
        }

        // The adapter is first filled with the weekday set, and the switch below then loads the
        // set for day_of_week_type: 2 gives Saturday, 3 gives holiday, and any other value gives
        // weekday.
        timetableAdapter.setItems(result.weekday);
        timetableAdapter.notifyDataSetChanged();
        int targetTime = ResourceIds.weekday;
        switch (result.day_of_week_type) {
            case 2:
                targetTime = ResourceIds.saturday;
                showTimetable(getCachedResult().saturday);
                break;
            case 3:
                targetTime = ResourceIds.holiday;
                showTimetable(getCachedResult().holiday);
                break;
            default:
                showTimetable(getCachedResult().weekday);
        }
        // Checks the matching tab, e.g. type 2 checks the Saturday button while the Saturday list
        // is already showing.
        optionGroup.check(targetTime);

        progressBar.setVisibility(View.GONE);
        bodyWrap.setVisibility(View.VISIBLE);
        updateExpressVisibility(result);
    }

    /**
     * Returns null when TimetableApi holds no response for this stationId.
     */
    private SubwayTimetableResult getCachedResult() {
        if(TimetableApi.getInstance().getLastResponse(stationId) == null) return null;
        return TimetableApi.getInstance().getLastResponse(stationId).getSubwayTimetableResult();
    }

    private void applyStationResponse(SubwayStationResponse response) {
        // Drops a station lookup that finishes after the screen is closing or that reports an
        // error, so a dead view is never updated.
        if (isDestroyed() || isFinishing() || response.isError()) return;
        stationName = response.getSubwayStationResult().getMainNameWithLineName();
        titleView.setText(stationName);
    }

    /**
     * 이전 화면으로 이동한다
     */
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout may change size, so the highlighted row is scrolled into place again after
        // the next layout pass.
        scheduleScroll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_subway_station_timetable);
        titleView = findViewById(ResourceIds.title);
        downDirectionView = findViewById(ResourceIds.down_direction);
        upDirectionView = findViewById(ResourceIds.up_direction);
        expressCheckBox = findViewById(ResourceIds.sort_express);
        optionGroup = findViewById(ResourceIds.wrap_option);
        progressBar = findViewById(ResourceIds.progress);
        bodyWrap = findViewById(ResourceIds.wrap_body);
        messageView = findViewById(ResourceIds.no_express);
        timetableList = findViewById(ResourceIds.list);

        int weekday = ResourceIds.weekday;
        findViewById(weekday).setOnClickListener((v)-> {
            onWeekdayChecked();
        });
        // Gives each day button a role description string for accessibility services; the same
        // setup repeats for Saturday and holiday.
        AccessibilityUtils.setupAccessibility(findViewById(weekday), nodeInfo -> {
            AccessibilityNodeInfoCompat.wrap(nodeInfo).setRoleDescription("탭");
            return null;
        });
        int saturday = ResourceIds.saturday;
        findViewById(saturday).setOnClickListener((v)-> {
            onSaturdayChecked();
        });
        AccessibilityUtils.setupAccessibility(findViewById(saturday), nodeInfo -> {
            AccessibilityNodeInfoCompat.wrap(nodeInfo).setRoleDescription("탭");
            return null;
        });
        int holiday = ResourceIds.holiday;
        findViewById(holiday).setOnClickListener((v) -> {
            onHolidayChecked();
        });
        AccessibilityUtils.setupAccessibility(findViewById(holiday), nodeInfo -> {
            AccessibilityNodeInfoCompat.wrap(nodeInfo).setRoleDescription("탭");
            return null;
        });

        findViewById(ResourceIds.btn_back).setOnClickListener((v)-> {
            onBackClicked();
        });
        ((CheckBox) findViewById(ResourceIds.sort_express)).setOnCheckedChangeListener((b, checked)-> {
            onExpressClicked(checked);
        });
        int btnLandingKakaomap = ResourceIds.btn_landing_kakaomap;
        findViewById(btnLandingKakaomap).setOnClickListener((v)-> {
            onKakaoMapLanding();
        });
        AccessibilityUtils.setA11YButtonType(findViewById(btnLandingKakaomap));

        Intent intent = getIntent();
        stationId = intent.getStringExtra(KEY_STATION_ID);
        // With no name in the Intent the title is filled later by applyStationResponse; otherwise
        // it is set at once.
        if(TextUtils.isEmpty(intent.getStringExtra(KEY_STATION_NAME))) {
            StationApi.getInstance().fetch(stationId, this::applyStationResponse);
        } else {
            stationName = intent.getStringExtra(KEY_STATION_NAME);
            titleView.setText(stationName);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        timetableList.setLayoutManager(layoutManager);
        // The adapter's footer button opens the report page.
        timetableAdapter = new TimetableAdapter(this::openReportWebView);
        timetableList.setAdapter(timetableAdapter);

        // Runs after the adapter is attached, because a stored response is applied right away and
        // writes into the adapter.
        loadTimetable();

        expressCheckBox.setChecked(intent.getBooleanExtra(KEY_STATION_EXPRESS_TIMETABLE, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears TimetableApi only if this screen fetched the data itself; a reused response
        // belongs to whoever stored it.
        if(!usedCache) {
            TimetableApi.getInstance().clear();
        }
    }

    public void onExpressClicked(boolean checked) {
        // Switches the adapter between its regular and express lists of the current timetable,
        // then refreshes the empty message and the scroll position.
        timetableAdapter.swapItemSet(checked);
        timetableAdapter.notifyDataSetChanged();
        refreshEmptyView();
        scheduleScroll();
    }

    public void onKakaoMapLanding() {
        // Formats the station id and name into a deep link and passes it to ExternalAppLauncher
        // with an event label.
        String url = String.format("kakaomap://transitinfo?type=subway&section=timetable&id=%s&name=%s&referrer=kakaometro", stationId, stationName);
        ExternalAppLauncher.send(ExternalAppLauncher.ExternalApp.KAKAO_MAP, url, "KAKAOMAP_LANDING_TIME_TABLE");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getScreenHeight() {
        return 0;
    }

    private void refreshEmptyView() {
        // getCount counts raw time entries, not rows. The message order is: no service first, then
        // no express trains when the filter is on, then no trains.
        if (timetableAdapter.getCount() == 0) {
            timetableList.setVisibility(View.GONE);
            int messageId = noServiceToday ? StringResources.temprorary_unavaiable : expressCheckBox.isChecked() ? StringResources.no_express_table : StringResources.no_train_table;
            messageView.setText(messageId);
            messageView.setVisibility(View.VISIBLE);
        } else {
            timetableList.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
    }

    private void scrollToHighlight() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)timetableList.getLayoutManager();
        // Puts the row five above the highlighted one at the top, so the highlight is the sixth
        // visible row; e.g. highlight 12 puts row 7 at the top.
        layoutManager.scrollToPositionWithOffset(timetableAdapter.getHighlightPosition() - 5, 0);
    }

    private void loadTimetable() {
        // Without a station id nothing is loaded and the progress bar stays up.
        if(TextUtils.isEmpty(stationId)) return;
        SubwayTimetableResponse response = TimetableApi.getInstance().getLastResponse(stationId);
        if(response == null) {
            if(!TimetableApi.getInstance().fetch(stationId, null, this::applyResponse)) {
                // If the fetch cannot start, finish is posted so it runs after onCreate has
                // returned.
                titleView.post(this::finish);
            }
        } else {
            usedCache = true;
            applyResponse(response);
        }
    }

    private void showTimetable(SubwayTimetable timetable) {
        // setItems resets the adapter to the regular list. refreshDirections then reapplies the
        // checkbox state, and the previous and next station names become the preferred direction
        // labels.
        timetableAdapter.setItems(timetable);
        timetableAdapter.setPrevNextStationName(timetable.linked_station_names);
        refreshDirections();
    }

    private void refreshDirections() {
        timetableAdapter.swapItemSet(expressCheckBox.isChecked());
        timetableAdapter.notifyDataSetChanged();
        downDirectionView.setText(timetableAdapter.getDownDirection());
        upDirectionView.setText(timetableAdapter.getUpDirection());
        // The scroll is posted so it uses the highlight position computed by swapItemSet above.
        scheduleScroll();
        refreshEmptyView();
    }

    private void scheduleScroll() {
        timetableList.post(this::scrollToHighlight);
    }

    /**
     * Builds the report page URL from the report host plus the URL-encoded station id, device
     * model, OS version and app version, opens it in WebViewActivity, and logs whether the express
     * filter was on. An encoding failure is only printed, and nothing opens.
     */
    private void openReportWebView() {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("subject", ResourceUtils.getString(StringResources.report));
            String osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            String deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
            String appVersion = URLEncoder.encode(AppUtils.getAppVersion(this.getApplicationContext()), "UTF-8");
            String stationIdEncoded = URLEncoder.encode(stationId, "UTF-8");
            String url = String.format("%s?id=%s&deviceModel=%s&osVersion=%s&appVersion=%s&agentType=MA&serviceName=%s",
                    ApiConfig.getFiyHost(),
                    stationIdEncoded, deviceModel, osVersion, appVersion, "kakaometro");
            intent.putExtra("url", url);
            startActivity(intent);

            AnalyticsEvents.TimetableReport_addEvent(stationId, expressCheckBox.isChecked() ? "Express" : "Normal");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 역 시간표 화면을 실행한다
     */
    public static void show(AppCompatActivity context, String stationName, String stationId, boolean expressTimeTable) {
        // Fills a missing station name from SubwayManager before the Intent is built, then applies
        // the slide-in transition.
        if (stationName == null || stationName.isEmpty()) {
            stationName = SubwayManager.getInstance().getSubwayInterface().getStationName(stationId);
        }

        context.startActivity(new Intent(context, SubwayTimetableActivity.class)
                .putExtra(KEY_STATION_ID, stationId)
                .putExtra(KEY_STATION_NAME, stationName)
                .putExtra(KEY_STATION_EXPRESS_TIMETABLE, expressTimeTable));
        context.overridePendingTransition(AnimRes.slide_in_left, AnimRes.alpha_down);

    }
}
