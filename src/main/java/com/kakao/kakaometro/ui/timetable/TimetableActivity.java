/*
 * Shows one station's train timetable for a chosen day type (weekday, Saturday or holiday), with
 * an optional express filter and a fast hour scroller. show() starts the activity with the station
 * ID, the two direction names and the express flag as extras. onCreate binds the views, reads the
 * station and line from DBManager and picks the first day type from the current date. It then
 * shows a loading dialog and runs a low-priority thread that builds the route service and fills
 * table via initTimetable. Back on the UI thread, setDayType is re-run; it is the single refresh
 * point that swaps radio checks, binds the adapter, scrolls to the current hour and rebuilds the
 * scroller's hour list.
 */
package com.kakao.kakaometro.ui.timetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.timetable.StationTimetable;
import com.kakao.kakaometro.model.timetable.TrainTimeofDay;
import com.kakao.kakaometro.storage.route.RouteFinder;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.BaseActivity;
import com.kakao.kakaometro.ui.common.CheckableLinearLayout;
import com.kakao.kakaometro.ui.dialog.LoadingDialog;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.LogUtils;
import com.kakao.kakaometro.util.ViewUtils;
import com.kakao.subway.domain.route.TrainInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

public class TimetableActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Last day type applied by setDayType, which reads it to uncheck the previous radio before
     * checking the new one; while it is still null on the first call, no radio is unchecked.
     */
    StationTimetable.DayType mDayType;
    /**
     * Seeded from the "express" extra; when the weekday table has no express trains, setDayType
     * clears the express check only if this flag is false.
     */
    boolean onlyExpress = false;
    Context mContext;
    
    /**
     * Replaced by a new instance each time setDayType rebuilds the hour list.
     */
    ScrollerAdapter scrollAdapter;
    
    /**
     * Puts the four extras under the keys that onCreate reads back; ctx is cast to Activity to set
     * the slide transition, so it must be an Activity context.
     */
    public static void show(Context ctx, String stationId, String leftStation, String rightStation, boolean onlyExpress) {
        ctx.startActivity(new Intent(ctx, TimetableActivity.class)
                .putExtra("stationid", stationId)
                .putExtra("leftStation", leftStation)
                .putExtra("rightStation", rightStation)
                .putExtra("express", onlyExpress));
        ((Activity) ctx).overridePendingTransition(R.anim.slide_in_left, R.anim.alpha_down);
    }
    
    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    protected int getRootViewId() {
        return R.layout.activity_timetable;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable);
        mContext = this;
        
        stationInfo = findViewById(R.id.station_info);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        subwayIcon = (ImageView) findViewById(R.id.img_subwayid);
        stationNameText = (TextView) findViewById(R.id.stationname);
        weekdayRadio = (CheckableLinearLayout) findViewById(R.id.radio_weekday);
        saturdayRadio = (CheckableLinearLayout) findViewById(R.id.radio_saturday);
        holidayRadio = (CheckableLinearLayout) findViewById(R.id.radio_holiday);
        expressCheck = (CheckableLinearLayout) findViewById(R.id.express_check);
        leftStationNameText = (TextView) findViewById(R.id.left_direction);
        rightStationNameText = (TextView) findViewById(R.id.right_direction);
        timeTableList = (RecyclerView) findViewById(R.id.list_timetable);
        fastScroller = (ListView) findViewById(R.id.fast_scroller);
        // Maps the touch point to a scroller row and passes that row index unchanged to the
        // timetable list, so scroller rows are expected to line up one-to-one with the list's
        // rows. pointToPosition gives a negative value off any row, which is skipped, and mTimes
        // stays null until a day table with data is shown. Returning false lets the ListView still
        // handle the touch itself.
        fastScroller.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                }
                int itemPostion = fastScroller.pointToPosition((int) event.getX(), (int) event.getY());
                if (mTimes != null && itemPostion >= 0) {
                    timeTableList.scrollToPosition(itemPostion);
                }
                return false;
            }
        });
        shadowView = findViewById(R.id.timetable_divider_shadow);
        footerReportWrongInfo = (ViewGroup) findViewById(R.id.footer_report_wrong_info);
        noData = (ViewGroup) findViewById(R.id.timetable_no_data);
        
        Intent intent = getIntent();
        stationID = intent.getStringExtra("stationid");
        // Station name and line ID both come from DBManager by station ID; the line ID also picks
        // the icon file "search_ico_list_route_<lineId>.png" in the app's files directory.
        String stationName = DBManager.getInstance(mContext).getStationName(stationID);
        stationNameText.setText(stationName);
        
        String lineId = DBManager.getInstance(mContext).getSubwayLineId(stationID);
        
        ViewUtils.setImage(mContext, subwayIcon, mContext.getFilesDir() + "/" + "search_ico_list_route_" + lineId + ".png", lineId, 6, false);
        
        // The accessibility description joins the line name and the station name with no
        // separator.
        stationInfo.setContentDescription(DBManager.getInstance(mContext).getLineName(lineId) + stationName);
        String strDirection = intent.getStringExtra("leftStation");
        // An empty direction name is shown as it is; otherwise it goes through format_to_station2
        // with an empty second argument.
        leftStationNameText.setText(strDirection.isEmpty() ? strDirection : String.format(getString(R.string.format_to_station2), strDirection, ""));
        
        strDirection = intent.getStringExtra("rightStation");
        rightStationNameText.setText(strDirection.isEmpty() ? strDirection : String.format(getString(R.string.format_to_station2), strDirection, ""));
        
        onlyExpress = intent.getBooleanExtra("express", false);
        expressCheck.setChecked(onlyExpress);
        
        // Read aloud as the checked or unchecked word, then "express", then the button word;
        // onClick rebuilds it the same way after each toggle.
        expressCheck.setContentDescription((onlyExpress ? mContext.getString(R.string.alter_checked) : mContext.getString(R.string.alter_unchecked)) + " " + mContext.getString(R.string.express) + " " + mContext.getString(R.string.alter_btn));
        
        backButton.setOnClickListener(this);
        weekdayRadio.setOnClickListener(this);
        saturdayRadio.setOnClickListener(this);
        holidayRadio.setOnClickListener(this);
        expressCheck.setOnClickListener(this);
        // Builds the report URL from the URL-encoded OS release, device model, app version name
        // and station ID, with a service name that depends on MainActivity.IS_LIB and a fixed
        // channel ID. If either exception is thrown, the trace is printed and no web page opens.
        // The analytics event fires only after startActivity.
        footerReportWrongInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(mContext, WebViewActivity.class);
                    i.putExtra("subject", mContext.getString(R.string.report));
                    String osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
                    String model = URLEncoder.encode(Build.MODEL, "UTF-8");
                    String appVersion = URLEncoder.encode(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName, "UTF-8");
                    String curId = URLEncoder.encode(stationID, "UTF-8");
                    String url = String.format("%s/mfiy/map/CsTransportSubway.kakao?id=%s&deviceModel=%s&osVersion=%s&appVersion=%s&agentType=MA&serviceName=%s&useEmail=Y&channelId=%d", MetroConst.getFiyHost(), curId, model, osVersion, appVersion, MainActivity.IS_LIB ? "kakaomap" : "kakaometro", 58);
                    i.putExtra("url", url);
                    mContext.startActivity(i);
                    MetroEvent.TimetableReport_addEvent(stationID, expressCheck.isChecked() ? "Express" : "Normal");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        
        timeTableList.setLayoutManager(new LinearLayoutManager(mContext));
        timeTableList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getChildAt(0) == null || recyclerView.getChildAt(0).getTop() >= 0)
                        shadowView.setVisibility(View.INVISIBLE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the last attached child is the in-list report row, the footer overlay is
                // laid over it. If that row ends at or above the list bottom, the overlay is
                // pinned to the bottom instead. Example: list bottom 1000, row height 100, row top
                // 850 and bottom 950 gives overlay top 900; row top 950 gives overlay top 950.
                // Otherwise the overlay is hidden.
                View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (view != null && view.getId() == R.id.item_report_wrong_info) {
                    if (view.getBottom() <= recyclerView.getBottom()) {
                        footerReportWrongInfo.setTop(recyclerView.getBottom() - view.getHeight());
                    } else {
                        footerReportWrongInfo.setTop(view.getTop());
                    }
                    footerReportWrongInfo.setBottom(footerReportWrongInfo.getTop() + view.getHeight());
                    footerReportWrongInfo.setVisibility(View.VISIBLE);
                } else {
                    footerReportWrongInfo.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        GregorianCalendar gcal = new GregorianCalendar();
        long curTime = System.currentTimeMillis();
        StationTimetable.DayType daytype = StationTimetable.DayType.WEEKDAY;
        // 1: 토요일, 2: 휴일, 그 외: 평일
        switch (DateFormatUtils.getDayTypeForRouteFinder(curTime, 0)) {
            case 1:
                daytype = StationTimetable.DayType.SATURDAY;
                break;
            case 2:
                daytype = StationTimetable.DayType.HOLIDAY;
                break;
            default:
                break;
        }
        // table is still null here, so this call only checks the radio and shows the no-data
        // panel, with the express check hidden.
        setDayType(daytype);
        
        // Xiaomi-branded devices get the platform's no-title theme for the loading dialog instead
        // of the app's full-screen dialog theme.
        final LoadingDialog loadingDialog = new LoadingDialog(this, TextUtils.equals(Build.BRAND, "Xiaomi") ? android.R.style.Theme_NoTitleBar : R.style.KakaoMap_Theme_FullDialog);
        loadingDialog.show(false);
        // generateRouteService runs before initTimetable, which queries the same RouteFinder
        // singleton. The UI runnable re-applies the currently checked radio via getDayType, so a
        // day tapped while loading is kept. If it throws, the trace is printed and the dialog is
        // not dismissed.
        tableModule = new Thread(new Runnable() {
            @Override
            public void run() {
                // "ssSSS" prints only seconds and milliseconds, which is enough to time the load
                // steps in the debug log.
                SimpleDateFormat sdf = new SimpleDateFormat("ssSSS");
                LogUtils.d("SUBWAY_TIME : Prepare Table", sdf.format(new Date(System.currentTimeMillis())));
                RouteFinder.getInstance(getApplicationContext()).generateRouteService();
                initTimetable(stationID);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            setDayType(getDayType());
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        tableModule.setPriority(Thread.MIN_PRIORITY);
        tableModule.start();
        
        // Called directly so the no-data margin matches the orientation at start-up.
        onConfigurationChanged(mContext.getResources().getConfiguration());
    }
    
    /*
     * 현재 선택된 타입을 가져온다.
     */
    public StationTimetable.DayType getDayType() {
        // Falls through to HOLIDAY whenever neither the weekday nor the Saturday radio is checked.
        return weekdayRadio.isChecked() ? StationTimetable.DayType.WEEKDAY
                : (saturdayRadio.isChecked() ? StationTimetable.DayType.SATURDAY
                        : StationTimetable.DayType.HOLIDAY);
    }
    
    /**
     * Returns 0 while table is null. Otherwise it prefers the adapter's currentHourIndex when
     * positive, and falls back to asking the day table for the row of the current hour. Example:
     * at 14:05 with an adapter index of 0, it returns mCurrentTable.getCurrentHourIndex(14). When
     * table is set, timetableAdapter must already exist; setDayType creates it before calling
     * here.
     */
    public int getCurrentHourIndex(StationTimetable.DayType daytype) {
        int index = 0;
        if (table != null) {
            if (timetableAdapter.currentHourIndex > 0) {
                index = timetableAdapter.currentHourIndex;
            } else {
                GregorianCalendar gcal = new GregorianCalendar();
                TrainTimeofDay mCurrentTable = table.getTrainTimeofDay(daytype);
                index = mCurrentTable.getCurrentHourIndex(gcal.get(GregorianCalendar.HOUR_OF_DAY));
            }
        }
        return index;
    }
    
    /**
     * interrupt only sets the loader thread's interrupt flag; its runnable never checks it.
     * MainActivity is started when no instance exists, so leaving this screen still lands on the
     * main screen.
     */
    public void finish() {
        if (tableModule != null && tableModule.isAlive()) {
            tableModule.interrupt();
            tableModule = null;
        }
        if (MainActivity.getInstance() == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(R.anim.alpha_up, R.anim.slide_out_right);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.radio_weekday) {
            setDayType(StationTimetable.DayType.WEEKDAY);
            MetroEvent.TimetableClick_addEvent(stationID, "Weekday");
        } else if (v.getId() == R.id.radio_saturday) {
            setDayType(StationTimetable.DayType.SATURDAY);
            MetroEvent.TimetableClick_addEvent(stationID, "Saturday");
        } else if (v.getId() == R.id.radio_holiday) {
            setDayType(StationTimetable.DayType.HOLIDAY);
            MetroEvent.TimetableClick_addEvent(stationID, "Holiday");
        } else if (v.getId() == R.id.express_check) {
            // Re-applies the current day type so the adapter, which holds expressCheck, redraws
            // with the new check state.
            setDayType(mDayType);
            expressCheck.setContentDescription((expressCheck.isChecked() ? mContext.getString(R.string.alter_checked) : mContext.getString(R.string.alter_unchecked)) + " " + mContext.getString(R.string.express) + " " + mContext.getString(R.string.alter_btn));
            MetroEvent.TimetableClick_addEvent(stationID, "Express");
        }
    }
    
    /*
     * @param type 설정할 타입
     */
    private void setDayType(StationTimetable.DayType type) {
        
        // Unchecks the radio of the previously applied type, so only one of the three stays
        // checked.
        if (mDayType == StationTimetable.DayType.WEEKDAY) {
            weekdayRadio.setChecked(false);
        } else if (mDayType == StationTimetable.DayType.SATURDAY) {
            saturdayRadio.setChecked(false);
        } else if (mDayType == StationTimetable.DayType.HOLIDAY) {
            holidayRadio.setChecked(false);
        }
        
        if (type == StationTimetable.DayType.WEEKDAY) {
            weekdayRadio.setChecked(true);
        } else if (type == StationTimetable.DayType.SATURDAY) {
            saturdayRadio.setChecked(true);
        } else if (type == StationTimetable.DayType.HOLIDAY) {
            holidayRadio.setChecked(true);
        }
        
        // Both overlays are reset and the express check is removed from layout; only a loaded
        // table makes it visible or invisible again.
        footerReportWrongInfo.setVisibility(View.INVISIBLE);
        noData.setVisibility(View.INVISIBLE);
        expressCheck.setVisibility(View.GONE);
        mDayType = type;
        if (table != null) {
            TrainTimeofDay mCurrentTable = table.getTrainTimeofDay(type);
            // Express availability is always judged from the weekday table, whatever day type is
            // selected.
            if (table.getTrainTimeofDay(StationTimetable.DayType.WEEKDAY).hasExpress()) {
                expressCheck.setVisibility(View.VISIBLE);
            } else {
                if (!onlyExpress) {
                    expressCheck.setChecked(false);
                }
                expressCheck.setVisibility(View.INVISIBLE);
            }
            // The adapter is created once on the first call with data; later calls only swap its
            // day table, so the RecyclerView keeps the same adapter.
            if (timetableAdapter == null) {
                timetableAdapter = new TimetableAdapter(mCurrentTable, expressCheck);
                timeTableList.setAdapter(timetableAdapter);
            } else {
                timetableAdapter.setDayTable(mCurrentTable);
            }
            int index = 0;
            // An empty day table shows the no-data panel and leaves the scroller and radio
            // descriptions as they were.
            if (timetableAdapter.getItemCount() != 0) {
                index = getCurrentHourIndex(mDayType);
                timeTableList.scrollToPosition(index);
                
                if (index > 0) {
                    shadowView.setVisibility(View.VISIBLE);
                }
                if (mCurrentTable != null) {
                    // One string per hour row. Example: rows for hours 5, 6 and 7 give "5", "6",
                    // "7", matching the timetable's row indexes for the fast scroller.
                    mTimes = new ArrayList<String>();
                    for (int i = 0; i < mCurrentTable.getItemCount(); i++) {
                        mTimes.add(mCurrentTable.getHourByIndex(i) + "");
                    }
                    
                    scrollAdapter = new ScrollerAdapter(mContext, mTimes);
                    fastScroller.setAdapter(scrollAdapter);
                }
                
                // Only the selected type's description gets the checked word in front; the other
                // two read just the day name and the button word.
                weekdayRadio.setContentDescription((type == StationTimetable.DayType.WEEKDAY ? mContext.getString(R.string.alter_checked) + " " : "") + mContext.getString(R.string.weekday) + " " + mContext.getString(R.string.alter_btn));
                saturdayRadio.setContentDescription((type == StationTimetable.DayType.SATURDAY ? mContext.getString(R.string.alter_checked) + " " : "") + mContext.getString(R.string.saturday) + " " + mContext.getString(R.string.alter_btn));
                holidayRadio.setContentDescription((type == StationTimetable.DayType.HOLIDAY ? mContext.getString(R.string.alter_checked) + " " : "") + mContext.getString(R.string.holiday) + " " + mContext.getString(R.string.alter_btn));
                
            } else {
                noData.setVisibility(View.VISIBLE);
            }
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs on the loader thread and writes table: null when RouteFinder returns no train sets for
     * the station, otherwise the StationTimetable converted from the two-dimensional array of
     * train sets.
     */
    public void initTimetable(String stationID) {
        SimpleDateFormat sdf = new SimpleDateFormat("ssSSS");
        Set<TrainInfo>[][] trainList = RouteFinder.getInstance(mContext).getTrainTimesbyStationID(stationID);
        
        LogUtils.d("SUBWAY_TIME : Converting #1", sdf.format(new Date(System.currentTimeMillis())));
        if (trainList == null) {
            table = null;
        } else {
            table = StationTimetable.toStationTimeTable(this, trainList, stationID);
        }
        LogUtils.d("SUBWAY_TIME : Converting #2", sdf.format(new Date(System.currentTimeMillis())));
    }
    
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeTop((View) myView.getParent());
    }
    
    // member variable
    ImageButton backButton;
    CheckableLinearLayout weekdayRadio, saturdayRadio, holidayRadio, expressCheck;
    TextView stationNameText, leftStationNameText, rightStationNameText;
    ImageView subwayIcon;
    View stationInfo;
    ListView fastScroller;
    RecyclerView timeTableList;
    String stationID;
    View shadowView;
    ViewGroup noData;
    ViewGroup footerReportWrongInfo;
    ArrayList<String> mTimes; // 시간표 hour 정보
    /**
     * Written by the loader thread in initTimetable and read on the UI thread by setDayType and
     * getCurrentHourIndex; null until loading ends or when the station has no data.
     */
    StationTimetable table;
    
    protected TimetableAdapter timetableAdapter;
    
    /**
     * Loader thread started in onCreate; finish interrupts it and sets it to null if it is still
     * alive.
     */
    Thread tableModule;
    
    /**
     * Feeds the fast scroller one row per hour string from mTimes; it holds the list it was given,
     * and setDayType builds a new one rather than mutating the old.
     */
    private class ScrollerAdapter extends BaseAdapter {
        ArrayList<String> times;
        Context ctxt;
        LayoutInflater inflater;
        
        public ScrollerAdapter(Context context, ArrayList<String> times) {
            this.ctxt = context;
            this.times = times;
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return times.size();
        }
        
        @Override
        public Object getItem(int position) {
            return times.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * A recycled row reuses the holder stored in its tag, so findViewById runs only once per
         * inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScrollViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_scroll_layout, parent, false);
                holder = new ScrollViewHolder();
                holder.tv_hour = (TextView) convertView.findViewById(R.id.listitem_scroll_layout_text);
                convertView.setTag(holder);
            } else {
                holder = (ScrollViewHolder) convertView.getTag();
            }
            holder.tv_hour.setText(times.get(position));
            return convertView;
        }
    }
    
    /**
     * Caches the hour TextView of one scroller row.
     */
    public class ScrollViewHolder {
        public TextView tv_hour;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        /* 지하철 시간표 화면 사용량 */
        KinsightHelper.tagScreen("Timetable");
    }
    
    @Override
    public int getScreenHeight() {
        return 0;
    }
    
    /**
     * Sets the no-data panel's top margin to 80dp in portrait and 47dp in landscape; any other
     * orientation reapplies the current margins unchanged. The cast requires the panel to sit
     * inside a RelativeLayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noData.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.setMargins(0, DipUtils.fromDpToPixel(80), 0, 0);
            
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.setMargins(0, DipUtils.fromDpToPixel(47), 0, 0);
        }
        noData.setLayoutParams(params);
    }
}
