/*
 * Drives a RecyclerView for one subway route result, in three bands: row 0 is a summary card, rows
 * 1 to getTotalSize() are the route nodes of every section laid end to end, and the final row is a
 * report card. initVisibleResults picks which sections show their type-40 nodes, and
 * resetVisibleResults rebuilds mVisibleResult from the RouteResult's route list. getRouteNode and
 * getViewIndex map an adapter position back to a node and its section index. Click handlers open
 * time pickers, station detail, previous/next train, exit and share popups, and pass user choices
 * out through OnTimeChangedListener. Alarm fields set by changeData and setCurrentStation choose
 * which card shows an alarm banner, and they also lock section expansion.
 */
package com.kakao.kakaometro.ui.result;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.app.SubwayApplication;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.model.alarm.Alarm;
import com.kakao.kakaometro.model.platform.PlatformInfo;
import com.kakao.kakaometro.model.platform.SectionPlatform;
import com.kakao.kakaometro.model.result.RouteNode;
import com.kakao.kakaometro.model.result.RouteResult;
import com.kakao.kakaometro.model.result.ScheduleType;
import com.kakao.kakaometro.model.subway.SubwayStationTime;
import com.kakao.kakaometro.model.timetable.TimeSchedule;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.realm.SubwayHistory;
import com.kakao.kakaometro.storage.route.RouteFinder;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnItemClickListener;
import com.kakao.kakaometro.ui.common.OnRealmCompleteListener;
import com.kakao.kakaometro.ui.dialog.LoadingDialog;
import com.kakao.kakaometro.ui.dialog.PickMeUpDialog;
import com.kakao.kakaometro.ui.dialog.TimeSetting24Dialog;
import com.kakao.kakaometro.ui.dialog.TimeSettingDialog;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.AnimUtils;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.JsonUtils;
import com.kakao.kakaometro.util.OkHttpSingleton;
import com.kakao.kakaometro.util.ViewUtils;
import com.kakao.subway.domain.route.PrevNextRouteNode;
import com.kakao.subway.domain.route.PrevNextRouteResult;
import com.kakao.subway.domain.route.PrevNextRouteResultSet;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.StationPassInfo;
import com.kakao.subway.domain.route.TrainType;
import com.kakao.subway.domain.route.TransferType;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw RecyclerView.Adapter type, so every bind method casts the holder to the class its
 * view type creates in onCreateViewHolder; the view type and the node type must stay in step.
 */
public class RouteResultListAdapter extends RecyclerView.Adapter {

    /**
     * The whole route result passed to the constructor; its getRouteList() is a list of sections,
     * each a list of RouteNode, and every time, fare and station id shown here comes from it.
     */
    private RouteResult mRouteNode;
    /**
     * Filtered copy of the route list with one list per section at the same index, even when a
     * list is empty, so section indexes here match mExpandList and mRouteNode.getRouteList().
     */
    private ArrayList<ArrayList<RouteNode>> mVisibleResult;
    /**
     * One flag per section, filled by initVisibleResults and flipped by the expand toggles; true
     * means the section's type-40 nodes are shown. It must have an entry for every section before
     * resetVisibleResults reads it.
     */
    private ArrayList<Boolean> mExpandList;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private OnTimeChangedListener mListener;
    /**
     * Station id and next-station id of the alarm target; a start or via card shows the banner
     * only when its own station and the next row's station both match these.
     */
    private String mAlarmStationId = "";
    private String mAlarmNextStationId = "";
    /**
     * Card type of the alarm target, compared with fixed sets of types in each bind method;
     * changeData sets it to -1, which matches none of those sets and so clears every banner.
     */
    private int mAlarmCardType = 10;
    /**
     * Label and text of the alarm banner, copied from the last Alarm given to setCurrentStation;
     * an empty message on a start card switches to the next-train time lookup instead.
     */
    private String mAlarmMessageType = "";
    private String mAlarmMessage = "";
    /**
     * Times last shown on the summary card, handed to the time dialogs as their starting values;
     * both are refreshed on every summary bind.
     */
    private int mShowDepTime = 0;
    private int mShowArrTime = 0;
    /**
     * False while an alarm is active; expand icons are then hidden and expand toggles are ignored.
     * It changes no rows by itself, so a rebind must follow.
     */
    private boolean mIsAbleExpand = true;
    /**
     * Formatted total travel time, rebuilt from scratch on each summary bind and also used to
     * measure how wide the duration text needs to be.
     */
    private String mNeedTime;
    /**
     * Latest holders created for the report and type-10 rows; setReportListVisibility changes the
     * report card through reportHolder without a rebind, and the alarm blink in setCurrentStation
     * animates startHolder.
     */
    CardRouteResultReport reportHolder = null;
    CardRouteResultStart startHolder = null;

    /**
     * Whether the report card is visible; checkSimpleList resets it to false on every rebuild and
     * setReportListVisibility sets it.
     */
    private boolean mVisibleReportList;

    /**
     * Sorted exit list of the arrival station, loaded when the exit popup opens; the popup's item
     * index is looked up in this array.
     */
    private JSONArray mEndStationExitInfo = null;
    /**
     * Exit door text for the last section. An empty value makes the next start-card bind load it
     * from the end platform info, so a door picked in the exit popup persists across binds until
     * changeData clears it.
     */
    private String mFastDoor = "";
    /**
     * Makes the scroll to the alarm card in setCurrentStation happen only once for this adapter.
     */
    private boolean mFirstFlag = false;

    /**
     * Time picker created on the first time click and reused afterwards; whether it is the 24-hour
     * or 12-hour dialog depends on the system setting at that first click.
     */
    Dialog mSettingDialog = null;

    /**
     * Share dialog, created on first use in showPickmeup and reused.
     */
    PickMeUpDialog mPickmeupDialog = null;

    /**
     * Cached favorite state from the last checkFavorite or changeFavoriteState call; the summary
     * bind reads it and does not query again.
     */
    boolean isFavorite = false;

    /**
     * Builds the section lists straight away, but mContext stays null until the first
     * onCreateViewHolder, so the methods that use it (changeData, checkFavorite, the bind methods)
     * need a holder to have been created first.
     */
    public RouteResultListAdapter(RecyclerView rv, RouteResult routeNodes, OnTimeChangedListener listener) {
        mRouteNode = routeNodes;
        mVisibleResult = new ArrayList<>();
        mExpandList = new ArrayList<>();
        mListener = listener;
        mRecyclerView = rv;
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Starts with sections collapsed except those forced open by their times.
        initVisibleResults(false);
    }

    /**
     * Sets the expansion flag of each section from its node departure times, where -1 means no
     * time. Sections that mix known and missing times are forced open; only sections with all
     * known times take defaultExpand, and sections whose times are all missing stay closed.
     */
    public void initVisibleResults(boolean defaultExpand) {
        // Cleared before refilling so the list ends up with exactly one flag per section, in
        // route-list order.
        mExpandList.clear();

        for (int i = 0; i < mRouteNode.getRouteList().size(); i++) {
            ArrayList<RouteNode> array = mRouteNode.getRouteList().get(i);
            // Worked cases: departures [-1,-1,300,420] give true because a later node has a time;
            // [-1,-1] gives false; [100,200,-1] gives true; [100,200,300] gives defaultExpand.
            if (array.size() > 0 && array.get(0).getDepartureTime() == -1) {
                boolean isAlarm = false;
                for (int j = 1; j < array.size(); j++) {
                    if (array.get(j).getDepartureTime() != -1) {
                        isAlarm = true;
                        mExpandList.add(true);
                        break;
                    }
                }
                // A section that starts without a time and never gets one stays collapsed even
                // when defaultExpand is true.
                if (!isAlarm)
                    mExpandList.add(false);
            } else {
                boolean isAlarm = false;
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).getDepartureTime() == -1) {
                        isAlarm = true;
                        mExpandList.add(true);
                        break;
                    }
                }
                if (!isAlarm)
                    mExpandList.add(defaultExpand);
            }
        }
        // Rebuilding after the flags change keeps the visible rows in step with them.
        resetVisibleResults();
    }

    /**
     * Rebuilds every section's visible list from the full route list and then refreshes the whole
     * adapter.
     */
    public void resetVisibleResults() {
        mVisibleResult.clear();
        for (int i = 0; i < mRouteNode.getRouteList().size(); i++) {
            ArrayList<RouteNode> arrayList = new ArrayList<>();
            for (int j = 0; j < mRouteNode.getRouteList().get(i).size(); j++) {
                RouteNode result = mRouteNode.getRouteList().get(i).get(j);
                // Type-41 nodes are never shown, whether or not the section is expanded.
                if (result.getType() == 41)
                    continue;
                // Type-40 nodes appear only in expanded sections and all other types always
                // appear; for example a section typed [10,40,40,20] shows 2 rows collapsed and 4
                // rows expanded.
                if (mExpandList.get(i) || result.getType() != 40) {
                    arrayList.add(result);
                }
            }
            // Added even when empty so the section index stays aligned with mExpandList and the
            // route list.
            mVisibleResult.add(arrayList);
        }

        checkSimpleList();
    }

    /**
     * Refreshes every row, then waits for the next layout pass to tell the listener whether the
     * whole list fits on screen.
     */
    public void checkSimpleList() {
        // Hides the report card on every rebuild; a caller must call setReportListVisibility again
        // to show it.
        mVisibleReportList = false;
        notifyDataSetChanged();
        // A new one-shot layout listener is added on each call and removes itself on its first
        // callback, so repeated calls do not pile up listeners.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older method name for removing a global layout listener
                // exists.
                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                boolean simple;
                LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstPos = lm.findFirstCompletelyVisibleItemPosition();
                int lastPos = lm.findLastCompletelyVisibleItemPosition();

                // Simple means the top row is fully visible and the last fully visible row is at
                // least getTotalSize(), which is the last node row or the report row; with 6 nodes
                // the items are 0 to 7, so a last position of 6 or 7 counts.
                simple = (firstPos == 0 && lastPos >= getTotalSize());

                // Passes the route's criteria flag from getType() with the result so the listener
                // can tell which route list changed.
                if (mListener != null)
                    mListener.onChangedUI(mRouteNode.getType(), simple);
            }
        });
    }


    /**
     * Creates one holder per view type and wires its click listeners here, once per holder; each
     * listener looks up the adapter position when it is clicked, so recycled holders still act on
     * the row they show.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext is captured here, which is why it stays null until the RecyclerView has created
        // its first holder.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;

        switch (viewType) {
            case 0:
                // Runs the first-train warning each time a summary holder is created, which may
                // show its dialog more than once.
                checkTomorrowTrain();

                v = inflater.inflate(R.layout.card_route_result_summary, parent, false);
                // The departure button opens the 24-hour or 12-hour picker to match the system
                // setting. The true argument marks a departure edit (the arrival button passes
                // false), and the last summary bind supplies the starting times. The chosen
                // TimeSchedule only goes to the listener; this adapter changes no data itself.
                v.findViewById(R.id.card_route_result_summary_timesetting_departure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MetroEvent.RouteFinderClick_addEvent("Departure.Time");
                        if (DateFormat.is24HourFormat(mContext)) {
                            // Reuses the dialog already created; the cast below assumes the stored
                            // dialog is of the type picked here.
                            if (mSettingDialog == null) {
                                mSettingDialog = new TimeSetting24Dialog(MainActivity.getInstance());
                            }
                            ((TimeSetting24Dialog) mSettingDialog).show(mRouteNode.getDayType(),
                                    mRouteNode.getTomorrowDayType(), true, mShowDepTime, mShowArrTime, new TimeSetting24Dialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, TimeSchedule time) {
                                            dialog.dismiss();
                                            if (mListener != null)
                                                mListener.onTimeChanged(time);
                                        }
                                    });
                        } else {
                            if (mSettingDialog == null) {
                                mSettingDialog = new TimeSettingDialog(MainActivity.getInstance());
                            }
                            ((TimeSettingDialog) mSettingDialog).show(mRouteNode.getDayType(),
                                    mRouteNode.getTomorrowDayType(), true, mShowDepTime, mShowArrTime, new TimeSettingDialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, TimeSchedule time) {
                                            dialog.dismiss();
                                            if (mListener != null)
                                                mListener.onTimeChanged(time);
                                        }
                                    });
                        }
                    }
                });
                // Same flow as the departure button but with false, so the picker edits the
                // arrival time.
                v.findViewById(R.id.card_route_result_summary_timesetting_arrival).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MetroEvent.RouteFinderClick_addEvent("Arrival.Time");
                        if (DateFormat.is24HourFormat(mContext)) {
                            if (mSettingDialog == null) {
                                mSettingDialog = new TimeSetting24Dialog(MainActivity.getInstance());
                            }
                            ((TimeSetting24Dialog) mSettingDialog).show(mRouteNode.getDayType(),
                                    mRouteNode.getTomorrowDayType(), false, mShowDepTime, mShowArrTime, new TimeSetting24Dialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, TimeSchedule time) {
                                            dialog.dismiss();
                                            if (mListener != null)
                                                mListener.onTimeChanged(time);
                                        }
                                    });
                        } else {
                            if (mSettingDialog == null) {
                                mSettingDialog = new TimeSettingDialog(MainActivity.getInstance());
                            }
                            ((TimeSettingDialog) mSettingDialog).show(mRouteNode.getDayType(),
                                    mRouteNode.getTomorrowDayType(), false, mShowDepTime, mShowArrTime, new TimeSettingDialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, TimeSchedule time) {
                                            dialog.dismiss();
                                            if (mListener != null)
                                                mListener.onTimeChanged(time);
                                        }
                                    });
                        }
                    }
                });
                // Toggles the favorite for this origin, destination and via using master station
                // ids. When Realm reports completion with a record, checkFavorite(true) reads the
                // new state back, notifies the listener, and the analytics event follows that new
                // state; a null record sends no event.
                v.findViewById(R.id.card_route_result_summary_favorite).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fromId = DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getDepStationId());
                        String toId = DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getArrStationId());
                        String viaId = mRouteNode.getViaMasterStationId();

                        RealmUtil.getInstance(mContext).changeFavorite(fromId, toId, viaId, new OnRealmCompleteListener() {
                            @Override
                            public void onComplete(SubwayHistory newHistory) {
                                if (newHistory != null) {
                                    if (checkFavorite(true)) {
                                        MetroEvent.FavoriteRegister_addEvent(fromId + "_" + toId, "RouteFinder");
                                    } else {
                                        MetroEvent.FavoriteUnRegister_addEvent(fromId + "_" + toId, "RouteFinder");
                                    }
                                }
                            }
                        });
                    }
                });
                // With IS_LIB set the favorite button is hidden, though its listener stays
                // attached.
                if (MainActivity.IS_LIB)
                    v.findViewById(R.id.card_route_result_summary_favorite).setVisibility(View.GONE);
                // Loads the favorite state without the listener callback so the first summary bind
                // shows it correctly.
                checkFavorite(false);
                viewHolder = new CardRouteResultSummary(v);
                break;
            case 10:
                v = inflater.inflate(R.layout.card_route_result_start, parent, false);
                // The holder is also kept in startHolder so setCurrentStation can blink its alarm
                // area later.
                startHolder = new CardRouteResultStart(v);
                v.findViewById(R.id.card_route_result_start_via_station).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps do nothing while an alarm holds expansion locked.
                        if (!mIsAbleExpand) {
                            return;
                        }
                        // getAdapterPosition returns -1 while the row is being changed, so the tap
                        // is ignored then.
                        if (startHolder.getAdapterPosition() != -1) {
                            // Maps the row to its section, flips that section's flag and rebuilds
                            // all rows, so the row count changes by the number of type-40 nodes in
                            // the section.
                            int index = getViewIndex(startHolder.getAdapterPosition());
                            mExpandList.set(index, !mExpandList.get(index));
                            resetVisibleResults();
                        }
                    }

                });

                v.findViewById(R.id.card_route_result_start_station_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (startHolder.getAdapterPosition() != -1) {
                            showSubwayDetail(startHolder.getAdapterPosition());
                        }
                    }
                });
                v.findViewById(R.id.card_route_result_start_station_time_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MetroEvent.RouteFinderClick_addEvent("Departure");
                        if (startHolder.getAdapterPosition() != -1) {
                            showNearTimePopupList(startHolder.getAdapterPosition());
                        }
                    }
                });
                v.findViewById(R.id.card_route_result_start_station_door_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // showNearExitPopupList only acts for the last section, so on start cards
                        // of earlier sections both door areas do nothing.
                        showNearExitPopupList(getViewIndex(startHolder.getAdapterPosition()));
                    }
                });
                v.findViewById(R.id.card_route_result_start_station_door_layout_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNearExitPopupList(getViewIndex(startHolder.getAdapterPosition()));
                    }
                });

                viewHolder = startHolder;
                break;
            case 11:
            // Types 11 and 12 share one layout and one set of handlers; each listener captures
            // this holder so its position is read when clicked.
            case 12: {
                v = inflater.inflate(R.layout.card_route_result_start_transper, parent, false);
                viewHolder = new CardRouteResultStart(v);

                final RecyclerView.ViewHolder holder2 = viewHolder;
                v.findViewById(R.id.card_route_result_start_via_station).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mIsAbleExpand) {
                            return;
                        }

                        int index = getViewIndex(holder2.getAdapterPosition());
                        mExpandList.set(index, !mExpandList.get(index));
                        resetVisibleResults();
                    }

                });

                v.findViewById(R.id.card_route_result_start_station_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSubwayDetail(holder2.getAdapterPosition());
                    }
                });
                v.findViewById(R.id.card_route_result_start_station_time_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same popup as the departure card, but logged with the "Transfer" label.
                        MetroEvent.RouteFinderClick_addEvent("Transfer");
                        showNearTimePopupList(holder2.getAdapterPosition());
                    }
                });
                v.findViewById(R.id.card_route_result_start_station_door_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNearExitPopupList(getViewIndex(holder2.getAdapterPosition()));
                    }
                });
                v.findViewById(R.id.card_route_result_start_station_door_layout_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNearExitPopupList(getViewIndex(holder2.getAdapterPosition()));
                    }
                });
                break;
            }
            case 20: {
                // End card; with IS_LIB set the share and bus-info buttons are hidden and given no
                // listeners.
                v = inflater.inflate(R.layout.card_route_result_end, parent, false);
                viewHolder = new CardRouteResultEnd(v);
                final RecyclerView.ViewHolder holder = viewHolder;

                v.findViewById(R.id.card_route_result_end_station_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSubwayDetail(holder.getAdapterPosition());

                    }
                });
                if (MainActivity.IS_LIB) {
                    v.findViewById(R.id.card_route_result_report_kakaotalk).setVisibility(View.GONE);
                    v.findViewById(R.id.card_route_result_end_station_bus_info).setVisibility(View.GONE);
                    v.findViewById(R.id.card_route_result_end_station_bus_info_nextline).setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.card_route_result_report_kakaotalk).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Option 1 selects the second image and size pair in showPickmeup.
                            showPickmeup(1);
                            MetroEvent.RouteFinderShare_addEvent(mRouteNode.getDepStationId(), mRouteNode.getArrStationId(), "List.Button");
                        }
                    });
                    v.findViewById(R.id.card_route_result_end_station_bus_info).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both bus-info buttons post the same event with arrival station id,
                            // its exit info JSON, exit number -1 and roadview false on the default
                            // EventBus; onBindRouteEnd shows only one of the two buttons at a
                            // time.
                            Bundle bundle = new Bundle();
                            bundle.putString("StationID", mRouteNode.getArrStationId());
                            String info = DBManager.getInstance(mContext).getStationExitInfo(mRouteNode.getArrStationId());
                            bundle.putString("JSON", info);
                            bundle.putInt("exitNO", -1);
                            bundle.putBoolean("roadview", false);

                            EventBus.getDefault().post(new SubwayApplication.Event(0, bundle));

                            MetroEvent.MapViewShow_addEvent(mRouteNode.getArrStationId(), "-1", "RouteFinder");

                        }
                    });
                    v.findViewById(R.id.card_route_result_end_station_bus_info_nextline).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("StationID", mRouteNode.getArrStationId());
                            String info = DBManager.getInstance(mContext).getStationExitInfo(mRouteNode.getArrStationId());
                            bundle.putString("JSON", info);
                            bundle.putInt("exitNO", -1);
                            bundle.putBoolean("roadview", false);

                            EventBus.getDefault().post(new SubwayApplication.Event(0, bundle));

                            MetroEvent.MapViewShow_addEvent(mRouteNode.getArrStationId(), "-1", "RouteFinder");
                        }
                    });
                }
                break;
            }
            case 21: {
                v = inflater.inflate(R.layout.card_route_result_end_transper, parent, false);
                // The end layout of type 21 gets only the station-detail click, with no share or
                // bus-info buttons wired.
                viewHolder = new CardRouteResultEnd(v);
                final RecyclerView.ViewHolder holder = viewHolder;

                v.findViewById(R.id.card_route_result_end_station_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSubwayDetail(holder.getAdapterPosition());
                    }
                });
                break;
            }
            case 30:
                // The walking card has no listeners; onBindViewHolder sets its text inline.
                v = inflater.inflate(R.layout.card_route_result_walk_transper, parent, false);
                viewHolder = new CardRouteResultTransper(v);
                break;
            case 40: {
                v = inflater.inflate(R.layout.card_route_result_via, parent, false);
                viewHolder = new CardRouteResultVia(v);
                final RecyclerView.ViewHolder holder = viewHolder;

                v.findViewById(R.id.card_route_result_via_station_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSubwayDetail(holder.getAdapterPosition());
                    }
                });
                break;
            }
            case 100:
                // The report card opens the report web page; its holder is kept so
                // setReportListVisibility can change it without a rebind.
                v = inflater.inflate(R.layout.card_route_result_report, parent, false);
                v.findViewById(R.id.card_route_result_report_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendFIY();
                    }
                });
                reportHolder = new CardRouteResultReport(v);
                viewHolder = reportHolder;
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no sections nothing is bound, and recycled holders keep whatever they showed
        // before.
        if (mRouteNode == null || mRouteNode.getRouteList().size() == 0) {
            return;
        }

        if (position == 0) {
            onBindRouteSummary((CardRouteResultSummary) holder, position);
        } else if (getTotalSize() != 0 && position != getTotalSize() + 1) {
            RouteNode node = getRouteNode(position);

            switch (node.getType()) {
                case 10:
                    onBindRouteStart((CardRouteResultStart) holder, position);
                    break;
                case 11:
                case 12:
                    onBindRouteStart((CardRouteResultStart) holder, position);
                    break;
                case 20:
                    onBindRouteEnd((CardRouteResultEnd) holder, position);
                    break;
                case 21:
                    onBindRouteEnd((CardRouteResultEnd) holder, position);
                    break;
                case 30:
                    // Fixed labels cover same-platform, across-platform, unknown and no-transfer
                    // cases; any other transfer type shows the walking time in minutes.
                    if (node.getTransferType().equals(TransferType.SAME_PLATFORM)) {
                        ((CardRouteResultTransper)holder).mTransferTime.setText(mContext.getString(R.string.transfer_same_platform));
                    }
                    else if(node.getTransferType().equals(TransferType.ISLAND)) {
                        ((CardRouteResultTransper)holder).mTransferTime.setText(mContext.getString(R.string.transfer_across_platform));
                    }
                    else if(node.getTransferType().equals(TransferType.UNKNOWN)) {
                        ((CardRouteResultTransper)holder).mTransferTime.setText(mContext.getString(R.string.transfer));
                    }
                    else if(node.getTransferType().equals(TransferType.NO_TRANSFER)) {
                        ((CardRouteResultTransper)holder).mTransferTime.setText(mContext.getString(R.string.via));
                    }
                    else {
                        // Rounds seconds to the nearest minute: 89 s gives 119/60 = 1, 90 s gives
                        // 2, and 29 s gives 0.
                        int min = (node.getTransferSeconds()+30)/60;
                        String transferMin = String.format(mContext.getString(R.string.transfer_min), min);
                        ((CardRouteResultTransper) holder).mTransferTime.setText(transferMin);
                    }
                    break;
                case 40:
                    onBindRouteVia((CardRouteResultVia) holder, position);
                    break;
            }
        } else {
            // Visibility is reapplied on each bind because checkSimpleList and
            // setReportListVisibility change mVisibleReportList.
            if (mVisibleReportList)
                ((CardRouteResultReport) holder).layout.setVisibility(View.VISIBLE);
            else
                ((CardRouteResultReport) holder).layout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // Summary row plus every visible node plus the report row, so an empty route still has 2
        // items.
        return (mVisibleResult == null) ? 0 : getTotalSize() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        if (position == 0) {
            viewType = 0; //summary
        } else if (position == getTotalSize() + 1) {
            viewType = 100; //report
        } else {
            RouteNode node = getRouteNode(position);
            // The node's own type is the view type, so every type that survives filtering must
            // have a case in onCreateViewHolder.
            viewType = node.getType();
        }
        return viewType;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Fills the summary card: travel time, transfer count, fare, favorite state and, with
     * IS_EFFECT, a bar showing each section's share of riding time. It also records the times the
     * pickers open with.
     */
    public void onBindRouteSummary(CardRouteResultSummary holder, int position) {
        holder.mLayout.setVisibility(View.VISIBLE);
        // Both times are cut to whole minutes before subtracting: departure 3659 becomes 3600 and
        // arrival 5341 becomes 5340, giving 1740 s instead of the raw 1682 s.
        int second = (mRouteNode.getRealArrivalTime() / 60) * 60 - (mRouteNode.getRealDepartureTime() / 60) * 60;
        String transferCount;

        if (mRouteNode.getTransferCount() == 0) {
            transferCount = mContext.getString(R.string.no_transfer);
        } else {

            transferCount = String.format(mContext.getString(R.string.transfer_count), mRouteNode.getTransferCount());
        }
        holder.mTransperCount.setText(transferCount);

        // When either real time is -1, the duration falls back to getSecond(), the missing side
        // shows dashes, and both picker start times take whichever time is known.
        if (mRouteNode.getRealDepartureTime() == -1 || mRouteNode.getRealArrivalTime() == -1) {
            second = mRouteNode.getSecond();
            boolean isDepartureTime = (mRouteNode.getRealDepartureTime() == -1) ? true : false;
            holder.mDepTime.setText(isDepartureTime ? "- - : - -" : DateFormatUtils.getTimeStringFromSecond(mContext, mRouteNode.getRealDepartureTime(), true));
            holder.mArrTime.setText(isDepartureTime ? DateFormatUtils.getTimeStringFromSecond(mContext, mRouteNode.getRealArrivalTime(), true) : "- - : - -");
            mShowDepTime = isDepartureTime ? mRouteNode.getRealArrivalTime() : mRouteNode.getRealDepartureTime();
            mShowArrTime = isDepartureTime ? mRouteNode.getRealArrivalTime() : mRouteNode.getRealDepartureTime();
        } else {
            holder.mDepTime.setText(DateFormatUtils.getTimeStringFromSecond(mContext, mRouteNode.getRealDepartureTime(), true));
            holder.mArrTime.setText(DateFormatUtils.getTimeStringFromSecond(mContext, mRouteNode.getRealArrivalTime(), true));
            mShowDepTime = mRouteNode.getRealDepartureTime();
            mShowArrTime = mRouteNode.getRealArrivalTime();
        }

        // The accessibility labels read the text just set, so they must follow the setText calls
        // above.
        holder.mDepChangeBtn.setContentDescription(new StringBuilder().append(mContext.getString(R.string.departure_full)).append(" ").append(holder.mDepTime.getText()).append(" ").append(mContext.getString(R.string.alter_btn)).toString());
        holder.mArrChangeBtn.setContentDescription(new StringBuilder().append(mContext.getString(R.string.arrival_full)).append(" ").append(holder.mArrTime.getText()).append(" ").append(mContext.getString(R.string.alter_btn)).toString());


        // Splits the duration: 5400 s gives hour 1 and min 30; 3600 s gives only the hour part
        // with a trailing space; under 60 s both are 0 and the inner_minute text is used.
        int min = (second / 60) % 60;
        int hour = second / (60 * 60);

        mNeedTime = "";
        if (hour > 0)
            mNeedTime = hour + mContext.getString(R.string.hour) + " ";
        if (min > 0)
            mNeedTime += min + mContext.getString(R.string.minute);
        if (hour == 0 && min == 0)
            mNeedTime += mContext.getString(R.string.inner_minute);

        holder.mNeedTime.setText(mNeedTime);
        holder.mNeedTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36f);

        int fare = mRouteNode.getCardFare();
        String fareString;
        // A zero fare shows the no_fare text, except when the departure station's line id is
        // "SES38", where 0 is formatted as a number.
        if (!DBManager.getInstance(mContext).getSubwayLineId(mRouteNode.getDepStationId()).equals("SES38") && fare == 0) {
            fareString = mContext.getString(R.string.no_fare);
        } else {
            fareString = String.format(mContext.getString(R.string.fare), fare);
        }
        holder.mCharge.setText(fareString);

        // Sizes are set before measuring because measureText uses the paint's current text size.
        holder.mTransperCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        holder.mCharge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        float timeWidth = holder.mNeedTime.getPaint().measureText(mNeedTime);
        float transferWidth = holder.mTransperCount.getPaint().measureText(transferCount);
        float chargeWidth = holder.mCharge.getPaint().measureText(fareString);

        // If the three texts plus 63dp exceed the usable width, transfer and fare drop to 15dp and
        // the duration gets what is left. For example at 3x density 63dp is 189 px:
        // 500+250+200+189 = 1139 > 1080, so after remeasuring to 235 and 188 the duration width is
        // 1080-189-235-188 = 468.
        if (timeWidth + transferWidth + chargeWidth + DipUtils.fromDpToPixel(63) > ViewUtils.getUseableScreenSize().x) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mNeedTime.getLayoutParams();

            holder.mTransperCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            holder.mCharge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

            transferWidth = holder.mTransperCount.getPaint().measureText(transferCount);
            chargeWidth = holder.mCharge.getPaint().measureText(fareString);

            int width = (int) (ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(63) - transferWidth - chargeWidth);
            holder.mNeedTime.setWidth(width);
        } else {
            // When everything fits, the duration view is made exactly as wide as its text.
            holder.mNeedTime.setWidth((int) timeWidth);
        }
        holder.mNeedTime.requestLayout();
        holder.mFavorite.setSelected(isFavorite);
        holder.mFavorite.setContentDescription(new StringBuilder().append(mContext.getString(isFavorite ? R.string.alter_checked : R.string.alter_unchecked)).append(" ").append(mContext.getString(R.string.alter_favorite2)).toString());

        // Each section's bar width is fullWidth times its share of total riding time, where riding
        // time is the last visible node's arrival minus the first's departure; sections of 600 s
        // and 1200 s on 1000 px give 333 and 666 px, as the int cast truncates.
        if (MainActivity.IS_EFFECT) {
            holder.mSimpleLineLayout.removeAllViews();
            int fullWidth = ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(30);
            int totalRidingTime = 0;
            for (int i = 0; i < mVisibleResult.size(); i++) {
                totalRidingTime += mVisibleResult.get(i).get(mVisibleResult.get(i).size() - 1).getArrivalTime()
                        - mVisibleResult.get(i).get(0).getDepartureTime();
            }
            for (int i = 0; i < mVisibleResult.size(); i++) {
                View view = new View(mContext);
                float rate = (float) (mVisibleResult.get(i).get(mVisibleResult.get(i).size() - 1).getArrivalTime()
                        - mVisibleResult.get(i).get(0).getDepartureTime()) / totalRidingTime;
                view.setBackgroundColor(mVisibleResult.get(i).get(0).getLineColor());
                view.setLayoutParams(new LinearLayout.LayoutParams((int) (fullWidth * rate), LinearLayout.LayoutParams.MATCH_PARENT));
                holder.mSimpleLineLayout.addView(view);
            }
        }
    }

    /**
     * Fills a start or transfer-start card: line colour and icon, departure time, station name,
     * via count and section time, platform and destination, door hint, optional real-time arrival
     * and the alarm banner.
     */
    public void onBindRouteStart(CardRouteResultStart holder, int position) {
        if (mVisibleResult.size() == 0)
            return;

        RouteNode result = getRouteNode(position);

        holder.mStationLine.setBackgroundColor(result.getLineColor());
        // The line icon is read from a file in the app's files directory named after the line id;
        // the line id and 4 are also passed to ViewUtils.setBackground.
        ViewUtils.setBackground(mContext, holder.mStationNo, mContext.getFilesDir() + "/result_ico_route_" + result.getSubwayLine() + ".png", result.getSubwayLine(), 4);
        String departureTime = DateFormatUtils.getTimeStringFromSecond(mContext, result.getDepartureTime(), false);

        if (result.getDepartureTime() == -1) {
            departureTime = "- - : - -";
        }
        holder.mDepartureTime.setText(departureTime);
        holder.mDepartureTime.setContentDescription(departureTime + mContext.getString(R.string.alter_btn));

        String stationName = result.getStationName();
        // Outside the ko and chn languages long names may wrap: once the name plus 116dp reaches
        // the width minus 32dp, its width is fixed to screen minus 148dp, otherwise it goes back
        // to wrap_content. It is reset on every bind because holders are reused.
        if (!(DeviceInfoUtil.getLanguage().equals("ko") || DeviceInfoUtil.getLanguage().equals("chn"))) {
            boolean isFull = checkNeedMultiLine(holder.mStationName, stationName, 32);
            if (isFull) {
                int size = ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(32) - DipUtils.fromDpToPixel(116);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mStationName.getLayoutParams();
                params.width = size;
                holder.mStationName.setLayoutParams(params);
                holder.mStationNameLayout.requestLayout();
            } else {
                holder.mStationName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.mStationNameLayout.requestLayout();
            }
        }
        holder.mStationName.setText(stationName);

        String doorType = "";
        String doorNo = "";
        int index = getViewIndex(position);
        // arr is the section's full node list from the route result, not the filtered visible
        // list, so counts and times below ignore expansion.
        ArrayList<RouteNode> arr = mRouteNode.getRouteList().get(index);
        int stationCnt;

        // The via count is the section size minus its pass-station count minus 1 on the last
        // section, or minus 2 on others; a non-last section of 8 nodes with 1 pass station gives
        // 5.
        if (index == mRouteNode.getRouteList().size() - 1) {
            stationCnt = arr.size() - mRouteNode.getPassStationCountInSection(index) - 1;
        } else {
            stationCnt = arr.size() - mRouteNode.getPassStationCountInSection(index) - 2;
        }

        // Section time is the last node's arrival minus the first node's departure, formatted like
        // the summary but with the spaced hour and minute strings.
        int sectionNeedTime = arr.get(arr.size() - 1).getArrivalTime() - arr.get(0).getDepartureTime();
        int min = (sectionNeedTime / 60) % 60;
        int hour = sectionNeedTime / (60 * 60);
        String needTime = "";
        if (hour > 0)
            needTime += hour + mContext.getString(R.string.space_hour) + " ";
        if (min > 0)
            needTime += min + mContext.getString(R.string.space_minute);
        if (hour == 0 && min == 0)
            needTime += mContext.getString(R.string.inner_minute);

        // The expand icon is hidden when the via count is 1 or expansion is locked; otherwise it
        // shows open or close according to the section's flag.
        if (mIsAbleExpand) {
            if (stationCnt == 1) {
                holder.mExpandIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.mExpandIcon.setVisibility(View.VISIBLE);
                if (mExpandList.get(index)) {
                    holder.mExpandIcon.setBackgroundResource(R.drawable.search_ico_station_detail_close);
                } else {
                    holder.mExpandIcon.setBackgroundResource(R.drawable.search_ico_station_detail_open);
                }
            }
        } else {
            holder.mExpandIcon.setVisibility(View.INVISIBLE);
        }
        String departureInfo = String.format(mContext.getString(R.string.via_count), stationCnt, needTime);
        // When the route has no real arrival, the first node in the section with both times -1
        // changes the text: at the first node it is the end-of-service form, later it names the
        // previous node's station. When instead the section's first departure is -1, the not-yet
        // form is used, naming the first node that has a time if one exists.
        if (mRouteNode.getRealArrivalTime() == -1) {
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).getDepartureTime() == -1 && arr.get(i).getArrivalTime() == -1) {
                    if (i == 0) {
                        departureInfo = String.format(mContext.getString(R.string.via_count_train_end), stationCnt);
                    } else {
                        departureInfo = String.format(mContext.getString(R.string.via_count_train_to), stationCnt, arr.get(i - 1).getStationName());
                    }
                    break;
                }
            }
        } else if (arr.get(0).getDepartureTime() == -1) {
            departureInfo = String.format(mContext.getString(R.string.via_count_train_yet), stationCnt);
            for (int i = 1; i < arr.size(); i++) {
                if (arr.get(i).getDepartureTime() != -1) {
                    departureInfo = String.format(mContext.getString(R.string.via_count_train_from), stationCnt, arr.get(i).getStationName());
                    break;
                }
            }
        }
        holder.mViaStationCount.setText(Html.fromHtml(departureInfo));
        holder.mViaStationCount.setContentDescription(holder.mViaStationCount.getText() + mContext.getString(R.string.alter_btn));

        // The last section shows an exit door; mFastDoor is loaded from the end platform only
        // while empty, and empty or "0-0" shows nothing. Other sections show the fast-transfer
        // door, where "0-0" becomes the all-doors label. needNearExit is true only for a
        // last-section exit and controls the exit arrow.
        boolean needNearExit = false;
        if (index == mRouteNode.getRouteList().size() - 1) {
            PlatformInfo downPlatformInfo = mRouteNode.getSectionPlatformList().get(index).getEndPlatformInfo();
            if (downPlatformInfo != null) {
                if (mFastDoor.isEmpty()) {
                    mFastDoor = downPlatformInfo.getFastExitInfo();
                }
                if (mFastDoor != null && !mFastDoor.isEmpty() && !mFastDoor.equals("0-0")) {
                    doorType = mContext.getString(R.string.nearest_exit) + " ";
                    doorNo = mFastDoor;
                    needNearExit = true;
                }
            }
        } else {
            String fastTransferDoor = mRouteNode.getSectionPlatformList().get(index).getFastTransferInfo();
            if (fastTransferDoor != null && !fastTransferDoor.isEmpty()) {
                if (fastTransferDoor.equals("0-0")) {
                    fastTransferDoor = mContext.getString(R.string.all_door);
                    doorType = mContext.getString(R.string.transfer) + " ";
                } else {
                    doorType = mContext.getString(R.string.fast_transfer) + " ";
                }
                doorNo = fastTransferDoor;
                needNearExit = false;
            }
        }
        PlatformInfo platformInfo = mRouteNode.getSectionPlatformList().get(index).getStartPlatformInfo();
        String platform = "";
        // The platform label is added only when platform info exists with a non-empty number.
        if (platformInfo != null && !platformInfo.getPlatformNo().isEmpty()) {
            platform = String.format(mContext.getString(R.string.format_platform), platformInfo.getPlatformNo());
        }
        String firstLastTrain = "";
        int firstLastTrainType = result.getFirstLastTrain();
        // Values other than 1 and 2 leave the first/last-train suffix empty, and the format calls
        // below then add nothing.
        switch (firstLastTrainType) {
            case 1: // 첫차
                firstLastTrain = mContext.getString(R.string.first_train_simple);
                break;
            case 2: // 막차
                firstLastTrain = mContext.getString(R.string.last_train_simple);
                break;
        }
        String terminalName;
        String terminalType;
        // For line "SES2" the destination shown is the section's second node rather than the
        // node's terminal id; createJSONData applies the same rule.
        if (result.getSubwayLine().equals("SES2")) {
            terminalName = mRouteNode.getRouteList().get(index).get(1).getStationName();
            terminalType = String.format(mContext.getString(R.string.format_to_station2), terminalName, (firstLastTrainType == 0) ? "" : " " + firstLastTrain);
        } else {
            terminalName = DBManager.getInstance(mContext).getStationName(result.getTerminalId());
            if (result.isExpressType()) {
                terminalType = String.format(mContext.getString(R.string.format_destination_express), terminalName, (firstLastTrainType == 0) ? "" : ", " + firstLastTrain);
            } else {
                terminalType = String.format(mContext.getString(R.string.format_destination), terminalName, (firstLastTrainType == 0) ? "" : " " + firstLastTrain);
            }
        }
        // This plain-text version only serves to measure width; the description is rebuilt below
        // with HTML font tags once the layout is chosen.
        String description = ((platform.isEmpty()) ? platform : platform + " | ") + terminalType + ((doorNo.isEmpty()) ? "" : " | " + doorType + doorNo);

        boolean needMultiLine = checkNeedMultiLine(holder.mDescription, description, 28);
        String alterTerminalType;

        if (result.getSubwayLine().equals("SES2")) {
            terminalType = String.format(mContext.getString(R.string.format_to_station2_html), terminalName, (firstLastTrainType == 0) ? "" : " " + firstLastTrain);
            alterTerminalType = String.format(mContext.getString(R.string.format_to_station2), terminalName, (firstLastTrainType == 0) ? "" : " " + firstLastTrain);
        } else {
            if (result.isExpressType()) {
                terminalType = String.format(mContext.getString(R.string.format_destination_express_html), terminalName, (firstLastTrainType == 0) ? "" : ", " + firstLastTrain);
            } else {
                terminalType = String.format(mContext.getString(R.string.format_destination_html), terminalName, (firstLastTrainType == 0) ? "" : " " + firstLastTrain);
            }
            if (result.isExpressType()) {
                alterTerminalType = String.format(mContext.getString(R.string.format_destination_express), terminalName, (firstLastTrainType == 0) ? "" : ", " + firstLastTrain);
            } else {
                alterTerminalType = String.format(mContext.getString(R.string.format_destination), terminalName, (firstLastTrainType == 0) ? "" : " " + firstLastTrain);
            }
        }
        // Accessibility text joining line name, platform, destination and door, without the HTML
        // markup.
        String alterText = DBManager.getInstance(mContext).getLineName(result.getSubwayLine()) + " " + platform + " " + alterTerminalType + " " + ((doorNo.isEmpty()) ? "" : doorType + doorNo);
        String space = " ";
        // Grey divider and dark door number are inserted as font tags, so the final text goes
        // through Html.fromHtml.
        String divider = String.format("<font color=\"#d5d5d5\">|</font>");
        doorNo = (doorNo.isEmpty()) ? "" : String.format("<font color=\"#333333\">%s</font>", doorNo);
        // When the text is too wide, an exit door moves to the separate next-line view and the
        // description ends with a divider; a transfer door instead goes after a <br> in the same
        // view. When it fits, the door goes in its own view beside the text, with the arrow only
        // for an exit.
        if (needMultiLine) {
            if (needNearExit) {
                description = ((platform.isEmpty()) ? platform : (platform + space + divider + space))
                        + terminalType + space + divider;
                holder.mDescriptionNextLine.setVisibility(View.VISIBLE);
                holder.mDescriptionDoorLayout.setVisibility(View.GONE);
                holder.mExitArrow.setVisibility(View.GONE);
            } else {
                description = ((platform.isEmpty()) ? platform : (platform + space + divider + space))
                        + terminalType + space + divider + ((doorNo.isEmpty()) ? "" : "<br>" + doorType + doorNo);
                holder.mDescriptionNextLine.setVisibility(View.GONE);
                holder.mDescriptionDoorLayout.setVisibility(View.GONE);
                holder.mExitArrow.setVisibility(View.GONE);
            }
        } else {
            description = ((platform.isEmpty()) ? platform : (platform + space + divider + space))
                    + terminalType + ((doorNo.isEmpty()) ? "" : space + divider + space);
            if (needNearExit) {
                holder.mExitArrow.setVisibility(View.VISIBLE);
            } else {
                holder.mExitArrow.setVisibility(View.GONE);
            }
            holder.mDescriptionNextLine.setVisibility(View.GONE);
            holder.mDescriptionDoorLayout.setVisibility(View.VISIBLE);
            holder.mDescriptionDoor.setText(Html.fromHtml(doorType + doorNo));
        }
        holder.mDescription.setText(Html.fromHtml(description));
        // mDescription2 always gets the door text; which of the door views shows is decided by the
        // visibility settings above.
        holder.mDescription2.setText(Html.fromHtml(doorType + doorNo));

        // Real-time arrivals are fetched on every bind, but only without IS_LIB, with the
        // realtimeTable preference on (default true), curLocation 0 and IS_ROUTE_REALTIME set.
        if (!MainActivity.IS_LIB && PreferenceManager.getBoolean("realtimeTable", true) && PreferenceManager.getInt("curLocation", 0) == 0 && MainActivity.IS_ROUTE_REALTIME) {
            String realTimeUrl = String.format("%s/apis/station/%s/arrival/filtered?lang=%s", MetroConst.getApiHost(), result.getStationId(), DeviceInfoUtil.getLanguage());
            OkHttpSingleton.getInstance(mContext).request(0, realTimeUrl, null, 1, 1000, new OkHttpSingleton.StringResponseListener() {

                @Override
                public void onResponse(String str) {
                    try {
                        JSONObject jObj = new JSONObject(str);
                        // Needs code 200 and an arrivalList; the section's direction flag picks
                        // the up or down vehicle list, and only the first station entry and first
                        // vehicle are used.
                        if (jObj.getInt("code") == 200 && jObj.has("arrivalList")) {
                            JSONArray arrivalList = jObj.getJSONArray("arrivalList");

                            JSONArray vehicleArrivals;

                            if (mRouteNode.getRouteSectionDirection().get(index)) {
                                vehicleArrivals = arrivalList.getJSONObject(0).getJSONArray("upVehicleArrivals");
                            } else {
                                vehicleArrivals = arrivalList.getJSONObject(0).getJSONArray("downVehicleArrivals");
                            }
                            if (vehicleArrivals.length() != 0) {
                                String collectDateTime = "";
                                if (vehicleArrivals.length() != 0)
                                    collectDateTime = vehicleArrivals.getJSONObject(0).getString("collectDateTime");
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                                Calendar c = Calendar.getInstance();

                                // A collectDateTime that does not match yyyyMMddHHmmss throws
                                // ParseException, which the catch below logs, leaving the
                                // real-time text unchanged.
                                c.setTime(format.parse(collectDateTime));
                                vehicleArrivals.getJSONObject(0).getString("trainType");
                                String direction = vehicleArrivals.getJSONObject(0).getString("direction");
                                int arrivalTime = vehicleArrivals.getJSONObject(0).getInt("arrivalTime");
                                String arrivalMessage = vehicleArrivals.getJSONObject(0).getString("arrivalMsg");

                                String arrivalString;

                                // Shows the direction followed either by a countdown to now plus
                                // arrivalTime plus 20 seconds, or by arrivalMsg when arrivalTime
                                // is 0; arrivalTime 100 counts down 120 s from now.
                                arrivalString = direction + " " + ((arrivalTime != 0) ? (DateFormatUtils.getTimeCountStringFromSecond(mContext, DateFormatUtils.getCurrentTimeSecond(true) + arrivalTime + 20,
                                        DateFormatUtils.getCurrentTimeSecond(true), false, false)) : (arrivalMessage));
                                holder.mRealTime.setText(arrivalString);
                            } else {
                                // An empty vehicle list clears any earlier real-time text.
                                holder.mRealTime.setText("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String str) {
                }

            });
        }
        holder.mStationName.setContentDescription(stationName + " " + alterText + " " + mContext.getString(R.string.alter_btn));

        String stationId = result.getStationId();
        // The banner needs a non-null message, this station equal to the alarm station, the next
        // visible row's station equal to the alarm's next station, and an alarm card type of 10,
        // 11, 12 or 101.
        if (mAlarmMessage != null && mAlarmStationId.equals(stationId) && mAlarmNextStationId.equals(getRouteNode(position + 1).getStationId()) &&
                (mAlarmCardType == 10 || mAlarmCardType == 11 || mAlarmCardType == 12 || mAlarmCardType == 101)) {
            // An empty message shows the get-on label with MainActivity's next-train time; if the
            // activity is gone or no time is returned, the method returns without touching the
            // banner.
            if (mAlarmMessage.isEmpty()) {
                if (MainActivity.getInstance() == null || MainActivity.getInstance().isFinishing())
                    return;

                String nextTrainTime = MainActivity.getInstance().getNextStationTimeForAlarm();
                if (nextTrainTime == null || nextTrainTime.isEmpty())
                    return;
                holder.mAlarmSubject.setText(mContext.getString(R.string.get_on));
                holder.mAlarmTime.setText(nextTrainTime);
                holder.mAlarmLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mAlarmSubject.setText(mAlarmMessageType);
                holder.mAlarmTime.setText(mAlarmMessage);
                holder.mAlarmLayout.setVisibility(View.VISIBLE);
            }

        } else {
            holder.mAlarmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when 116dp plus the text width reaches the usable width minus rightMargin dp. The
     * TextView's current paint is used, so its text size matters. At 3x density on 1080 px with
     * margin 32: 348 + width ≥ 984, so texts of 636 px or more need two lines.
     */
    public boolean checkNeedMultiLine(TextView tv, String text, int rightMargin) {
        Rect bounds = new Rect();
        float width = tv.getPaint().measureText(text);
        return DipUtils.fromDpToPixel(116) + width >= ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(rightMargin);
    }


    /**
     * Same test, but also counts the natural width of another view, measured with UNSPECIFIED
     * specs.
     */
    public boolean checkNeedMultiLine(TextView tv, String text, View v, int rightMargin) {
        Rect bounds = new Rect();
        float width = tv.getPaint().measureText(text);
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return DipUtils.fromDpToPixel(116) + width + v.getMeasuredWidth() >= ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(rightMargin);
    }

    /**
     * Fills an end or transfer-end card: line colour, get-off icon, arrival or no-service text,
     * station name, door side and, for type 20, bus-info button placement, plus the alarm banner.
     */
    public void onBindRouteEnd(CardRouteResultEnd holder, int position) {
        if (mVisibleResult.size() == 0)
            return;

        RouteNode result = getRouteNode(position);
        int index = getViewIndex(position);
        holder.mStationLine.setBackgroundColor(result.getLineColor());

        String postfix = "";
        // In the ko and chn languages the icon file name gets "_ko" or "_chn" before the
        // extension.
        if (DeviceInfoUtil.getLanguage().equals("ko") || DeviceInfoUtil.getLanguage().equals("chn")) {
            postfix += DeviceInfoUtil.getLanguage();
        }

        ViewUtils.setBackground(mContext, holder.mStationNo, mContext.getFilesDir() + "/result_ico_getoff_route_" + result.getSubwayLine() + (postfix.isEmpty() ? "" : "_" + postfix) + ".png", result.getSubwayLine(), 5);

        // A missing arrival shows end-of-service text when the whole route has no real arrival,
        // otherwise not-yet text, in a separate view that replaces the time.
        if (result.getArrivalTime() == -1) {
            if (mRouteNode.getRealArrivalTime() == -1) {
                holder.mArrivalTimeEnd.setText(mContext.getString(R.string.end_train));
            } else {
                holder.mArrivalTimeEnd.setText(mContext.getString(R.string.yet_train));
            }
            holder.mArrivalTimeEnd.setVisibility(View.VISIBLE);
            holder.mArrivalTime.setVisibility(View.INVISIBLE);
        } else {
            holder.mArrivalTimeEnd.setVisibility(View.INVISIBLE);
            holder.mArrivalTime.setVisibility(View.VISIBLE);
            holder.mArrivalTime.setText(DateFormatUtils.getTimeStringFromSecond(mContext, result.getArrivalTime(), false));
        }
        String stationName = result.getStationName();
        if (!(DeviceInfoUtil.getLanguage().equals("ko") || DeviceInfoUtil.getLanguage().equals("chn"))) {
            boolean isFull = checkNeedMultiLine(holder.mStationName, stationName, 32);
            if (isFull) {
                int size = ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(32) - DipUtils.fromDpToPixel(116);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mStationName.getLayoutParams();
                params.width = size;
                holder.mStationName.setLayoutParams(params);
                holder.mStationNameLayout.requestLayout();
            } else {
                holder.mStationName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.mStationNameLayout.requestLayout();
            }
        }
        holder.mStationName.setText(stationName);

        // The door code comes from the section's end platform and defaults to "0"; only 1, 2 and 3
        // map to left, right and both, and everything else keeps the no_information text.
        PlatformInfo platformInfo = mRouteNode.getSectionPlatformList().get(index).getEndPlatformInfo();
        String doorcode = "0";

        if (platformInfo != null) {
            doorcode = platformInfo.getDoorCode();
        }

        String doorDirection = mContext.getString(R.string.no_information);
        switch (Integer.parseInt(doorcode)) {
            case 1:
                doorDirection = mContext.getString(R.string.left);
                break;
            case 2:
                doorDirection = mContext.getString(R.string.right);
                break;
            case 3:
                doorDirection = mContext.getString(R.string.both);
                break;
        }
        String description;
        // For type 20 outside IS_LIB the door text plus the bus-info button are measured with a
        // 15dp margin; if too wide the button moves to the next line and the trailing divider is
        // dropped. IS_LIB hides both buttons.
        if (getItemViewType(position) == 20 && platformInfo != null && !doorDirection.equals(mContext.getString(R.string.no_information))) {
            boolean needMultiLine = false;
            if (!MainActivity.IS_LIB) {
                description = mContext.getString(R.string.door) + " " + doorDirection + "  |  ";
                needMultiLine = checkNeedMultiLine(holder.mDescription, description, holder.mBusInfo, 15);
                if (needMultiLine) {
                    holder.mBusInfo.setVisibility(View.GONE);
                    holder.mBusInfoNextLine.setVisibility(View.VISIBLE);
                    description = mContext.getString(R.string.door) + String.format(" <font color='#333333'>%s</font>", doorDirection);
                } else {
                    holder.mBusInfo.setVisibility(View.VISIBLE);
                    holder.mBusInfoNextLine.setVisibility(View.GONE);
                    description = mContext.getString(R.string.door) + String.format(" <font color='#333333'>%s</font><font color='#d5d5d5'>&nbsp;&nbsp;|&nbsp;&nbsp;</font>", doorDirection);
                }
            } else {
                description = mContext.getString(R.string.door) + String.format(" <font color='#333333'>%s</font>", doorDirection);
                holder.mBusInfo.setVisibility(View.GONE);
                holder.mBusInfoNextLine.setVisibility(View.GONE);
            }
        } else if (platformInfo != null && !doorDirection.equals(mContext.getString(R.string.no_information))) {
            description = mContext.getString(R.string.door) + String.format(" <font color='#333333'>%s</font>", doorDirection);
        } else {
            description = "";
        }
        holder.mDescription.setText(Html.fromHtml(description));
        holder.mStationName.setContentDescription(stationName + " " + holder.mDescription.getText() + " " + mContext.getString(R.string.alter_btn));

        // The end banner needs a matching station and alarm card type 20 or 21, and is shown only
        // when both message and label are non-empty.
        if (mAlarmMessage != null && mAlarmStationId.equals(result.getStationId()) && (mAlarmCardType == 20 || mAlarmCardType == 21)) {
            if (!mAlarmMessage.isEmpty() && !mAlarmMessageType.isEmpty()) {
                holder.mAlarmSubject.setText(mAlarmMessageType);
                holder.mAlarmTime.setText(mAlarmMessage);
                holder.mAlarmLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mAlarmLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mAlarmLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Fills a via card: line colour, a time, station name and an alarm banner for alarm card type
     * 40 or 12.
     */
    public void onBindRouteVia(CardRouteResultVia holder, int position) {
        if (mVisibleResult.size() == 0)
            return;

        RouteNode result = getRouteNode(position);

        holder.mStationLine.setBackgroundColor(result.getLineColor());

        String departureTime = DateFormatUtils.getTimeStringFromSecond(mContext, result.getDepartureTime(), false);

        // The normal text colour is set on each bind so a reused holder does not keep the
        // no-service colour.
        holder.mDepartureTime.setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));

        // With both times missing the card shows end-of-service or not-yet text in the other
        // colour; with only the departure missing it shows the arrival time.
        if ((result.getDepartureTime() == -1 && result.getArrivalTime() == -1)) {
            if (mRouteNode.getRealArrivalTime() == -1) {
                departureTime = mContext.getString(R.string.end_train);
            } else {
                departureTime = mContext.getString(R.string.yet_train);
            }
            holder.mDepartureTime.setTextColor(ContextCompat.getColor(mContext, R.color.subway_font02));
        } else if (result.getDepartureTime() == -1) {
            departureTime = DateFormatUtils.getTimeStringFromSecond(mContext, result.getArrivalTime(), false);
        }
        holder.mDepartureTime.setText(departureTime);
        String stationName = result.getStationName();
        if (!(DeviceInfoUtil.getLanguage().equals("ko") || DeviceInfoUtil.getLanguage().equals("chn"))) {
            boolean isFull = checkNeedMultiLine(holder.mStationName, stationName, 32);
            if (isFull) {
                int size = ViewUtils.getUseableScreenSize().x - DipUtils.fromDpToPixel(32) - DipUtils.fromDpToPixel(116);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mStationName.getLayoutParams();
                params.width = size;
                holder.mStationName.setLayoutParams(params);
                holder.mStationNameLayout.requestLayout();
            } else {
                holder.mStationName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.mStationNameLayout.requestLayout();
            }
        }
        holder.mStationName.setText(stationName);

        holder.mStationName.setContentDescription(stationName + " " + mContext.getString(R.string.alter_btn));


        if (mAlarmMessage != null && mAlarmStationId.equals(result.getStationId()) && mAlarmNextStationId.equals(getRouteNode(position + 1).getStationId()) && (mAlarmCardType == 40 || mAlarmCardType == 12)) {
            if (!mAlarmMessage.isEmpty() && !mAlarmMessageType.isEmpty()) {
                holder.mAlarmSubject.setText(mAlarmMessageType);
                holder.mAlarmTime.setText(mAlarmMessage);
                holder.mAlarmLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mAlarmLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Turns an adapter position into a visible node by taking 1 off for the summary and walking
     * the section sizes. With sizes [3,4,2], position 6 becomes 5, skips 3 nodes of section 0, and
     * returns mVisibleResult[1][2]; position 1 returns the first node. It expects 1 ≤ position ≤
     * getTotalSize().
     */
    public RouteNode getRouteNode(int position) {
        int totalCnt = mVisibleResult.get(0).size();

        RouteNode node = null;
        position -= 1;

        if (position < totalCnt) {
            node = mVisibleResult.get(0).get(position);
        } else {
            int index = 1;
            while (index < mVisibleResult.size()) {
                if (position < mVisibleResult.get(index).size() + totalCnt)
                    break;
                totalCnt += mVisibleResult.get(index).size();
                index++;
            }
            node = mVisibleResult.get(index).get(position - totalCnt);
        }
        return node;
    }

    /**
     * Same walk as getRouteNode but returns the section index: with sizes [3,4,2], position 6
     * gives 1 and positions 1 to 3 give 0.
     */
    public int getViewIndex(int position) {
        int totalCnt = mVisibleResult.get(0).size();
        int index = 0;
        position -= 1;
        if (position < totalCnt) {
            index = 0;
        } else {
            index = 1;
            while (index < mVisibleResult.size()) {
                if (position < mVisibleResult.get(index).size() + totalCnt)
                    break;
                totalCnt += mVisibleResult.get(index).size();
                index++;
            }
        }
        return index;
    }

    /**
     * Same walk over the full, unfiltered route list and with no summary offset, so position here
     * is a zero-based node offset; with sizes [5,6] an offset of 5 gives section 1.
     */
    public int getIndex(int position) {
        ArrayList<ArrayList<RouteNode>> routeList = mRouteNode.getRouteList();
        int totalCnt = routeList.get(0).size();
        int index = 0;
        if (position < totalCnt) {
            index = 0;
        } else {
            index = 1;
            while (index < routeList.size()) {
                if (position < routeList.get(index).size() + totalCnt)
                    break;
                totalCnt += routeList.get(index).size();
                index++;
            }
        }
        return index;
    }

    /**
     * Returns the zero-based offset among visible rows of the first node with this station id and
     * exact type; type-30 nodes are never matched but still count toward the offset. Callers add 1
     * for the adapter position, and a miss returns 0, the same as the first node.
     */
    public int findViewPositionById(String stationId, int allType) {
        int count = 0;
        for (int i = 0; i < mVisibleResult.size(); i++) {
            for (int j = 0; j < mVisibleResult.get(i).size(); j++) {
                if (mVisibleResult.get(i).get(j).getType() != 30) {
                    if (stationId.equals(mVisibleResult.get(i).get(j).getStationId())) {
                        if (allType == mVisibleResult.get(i).get(j).getType()) {
                            return count + j;
                        }
                    }
                }
            }
            count += mVisibleResult.get(i).size();
        }
        return 0;
    }


    /**
     * Searches the unfiltered list for the first type 40, 11 or 12 node whose station is one of
     * the transfer stations of the given master id, querying the database for each candidate. A
     * miss returns the total node count.
     */
    public int findPositionById(String masterStationId) {
        int count = 0;
        ArrayList<ArrayList<RouteNode>> routeList = mRouteNode.getRouteList();
        for (int i = 0; i < routeList.size(); i++) {
            for (int j = 0; j < routeList.get(i).size(); j++) {
                int cardType = routeList.get(i).get(j).getType();
                if (cardType == 40 || cardType == 11 || cardType == 12) {
                    if (DBManager.getInstance(mContext).getTransferStations(masterStationId, 0).contains(routeList.get(i).get(j).getStationId())) {
                        count += j;
                        return count;
                    }
                }
            }
            count += routeList.get(i).size();
        }

        return count;
    }

    public int getTotalSize() {
        int count = 0;
        for (int i = 0; i < mVisibleResult.size(); i++) {
            count += mVisibleResult.get(i).size();
        }
        return count;
    }

    /**
     * Rereads alarm state after the route data changes. If the alarm service is running for this
     * route's criteria but the alarm's origin, destination or times differ from this route, alarm
     * fields are cleared and the list returns to normal. Otherwise alarm mode is entered with
     * expansion locked and sections expanded. With no matching running service the list stays
     * normal.
     */
    public void changeData() {
        Alarm alarm = AlarmService.getAlarmInfo();
        // getCriteria() equal to 0 pairs with a route whose getType() is true, and any other
        // criteria with false.
        if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext) && (AlarmService.getCriteria() == 0) == mRouteNode.getType()) {
            if (alarm != null && (!DBManager.getInstance(mContext).getMasterStationId(AlarmService.getFromId()).equals(DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getDepStationId())) ||
                    !DBManager.getInstance(mContext).getMasterStationId(AlarmService.getToId()).equals(DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getArrStationId())) ||
                    AlarmService.getDepTime() != mRouteNode.getRealDepartureTime() ||
                    AlarmService.getArrTime() != mRouteNode.getRealArrivalTime())) {
                mAlarmStationId = "";
                mAlarmNextStationId = "";
                mAlarmCardType = -1;
                if (mListener != null) {
                    mListener.onActivateAlarm(false, mRouteNode.getType());
                }
                setEnableExpandIcon(true);
                initVisibleResults(false);
            } else {
                if (mListener != null) {
                    mListener.onActivateAlarm(true, mRouteNode.getType());
                }
                // Alarm fields are copied only when an Alarm exists; otherwise the earlier target
                // stays while alarm mode is still switched on.
                if (alarm != null) {
                    mAlarmStationId = alarm.getStationId();
                    mAlarmNextStationId = alarm.getNextStationId();
                    mAlarmCardType = alarm.getCardType();
                }
                setEnableExpandIcon(false);
                initVisibleResults(true);
            }
        } else {
            setEnableExpandIcon(true);
            initVisibleResults(false);
        }

        // The first-train warning is skipped when the route was requested as a first-train search.
        if (!mRouteNode.isRequestFirstTrain()) {
            checkTomorrowTrain();
        }
        // Cleared so the next start-card bind loads the exit door from the new route's platform
        // info.
        mFastDoor = "";

        // Pushes the favorite state of the new origin and destination to the listener.
        checkFavorite(true);

    }


    /**
     * When the result is a first-train result, shows a warning naming the day type: values 1 and 2
     * pick their own labels and any other value keeps the weekday label. Neither dialog button has
     * a listener attached here.
     */
    public void checkTomorrowTrain() {
        if (mRouteNode.isFirstTrain()) {
            String daytype = "";
            String message;

            int dayType = mRouteNode.getDayType();
            daytype = mContext.getString(R.string.weekday);
            switch (dayType) {
                case 1: // 토요일
                    daytype = mContext.getString(R.string.saturday);
                    break;
                case 2: // 일요일
                    daytype = mContext.getString(R.string.holiday);
                    break;
            }
            message = String.format(mContext.getString(R.string.warning_first_train), daytype);

            AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), message, null, null);
        }
    }

    /**
     * Negative positions, such as -1 during layout changes, are ignored; the station is widened to
     * all transfer stations of its master id before MainActivity opens the detail.
     */
    public void showSubwayDetail(int position) {
        if (position >= 0) {
            RouteNode routeNode = getRouteNode(position);
            String curStationId = routeNode.getStationId();
            String masterId = DBManager.getInstance(mContext).getMasterStationId(routeNode.getStationId());
            MetroEvent.StationDetailShow_addEvent(curStationId, "RouteFinder");

            MainActivity.getInstance().showStationDetail(DBManager.getInstance(mContext).getTransferStations(masterId, 0), curStationId, 1);
        }
    }

    /**
     * Offers the trains before and after the one at this row. A route without a real departure
     * instead offers a first-train search, and one without a real arrival offers a last-train
     * search. Otherwise the search runs on a worker thread behind a blocking loading dialog, and
     * the popup opens on the UI thread.
     */
    public void showNearTimePopupList(final int position) {
        final RouteNode routeNode = getRouteNode(position);
        boolean yetTrain = false, endTrain = false;


        if (mRouteNode.getRealDepartureTime() == -1) {
            yetTrain = true;
        } else if (mRouteNode.getRealArrivalTime() == -1) {
            endTrain = true;
        }
        if (yetTrain) {
            AlertUtil.getInstance().show(mContext.getString(R.string.confirm),
                    mContext.getString(R.string.cancel),
                    mContext.getString(R.string.warning_prevnext_suggest_first),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null)
                                mListener.onTimeChanged(new TimeSchedule(ScheduleType.FIRST, mRouteNode.getDayType(), mRouteNode.getTomorrowDayType(), 0, 0));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
            return;
        } else if (endTrain) {
            AlertUtil.getInstance().show(mContext.getString(R.string.confirm),
                    mContext.getString(R.string.cancel),
                    mContext.getString(R.string.warning_prevnext_suggest_last),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null)
                                mListener.onTimeChanged(new TimeSchedule(ScheduleType.LAST, mRouteNode.getDayType(), mRouteNode.getTomorrowDayType(), 0, 0));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
            return;

        } else {
            // The dialog theme is chosen by comparing Build.BRAND with one fixed brand string; it
            // cannot be cancelled, so it stays until the worker thread dismisses it.
            final LoadingDialog loading = new LoadingDialog(MainActivity.getInstance(), (TextUtils.equals(Build.BRAND, "Xiaomi")) ? android.R.style.Theme_NoTitleBar : R.style.KakaoMap_Theme_FullDialog);
            loading.setCancelable(false);
            loading.show(false);

            new Thread(new Runnable() {
                final ArrayList<SubwayStationTime> subwayStationTimes = new ArrayList<>();

                public void run() {
                    ArrayList<StationPassInfo> passInfos = new ArrayList<>();
                    // Position 1 is the departure card: the request is origin with the route's
                    // departure time, the optional via, then destination with the route's arrival
                    // time, with -1 in the slots not used.
                    if (position == 1) {
                        passInfos.add(new StationPassInfo(mRouteNode.getDepStationId(), -1, mRouteNode.getRealDepartureTime()));
                        if (mRouteNode.getViaMasterStationId() != null && !mRouteNode.getViaMasterStationId().isEmpty())
                            passInfos.add(new StationPassInfo(mRouteNode.getViaMasterStationId(), -1, -1));
                        passInfos.add(new StationPassInfo(mRouteNode.getArrStationId(), mRouteNode.getRealArrivalTime(), -1));
                    } else {
                        // Keep the via station in the request unless the selected station is the via station itself.
                        if (mRouteNode.getViaMasterStationId() != null && !mRouteNode.getViaMasterStationId().isEmpty() && !routeNode.getMasterStationId().equals(mRouteNode.getViaMasterStationId())) {
                            // Compares the section of the tapped row with the via's section index:
                            // after the via the order is origin, via, tapped station, destination;
                            // otherwise origin, tapped station, via, destination.
                            int requestIndex = getViewIndex(position);
                            int viaIndex = mRouteNode.getViaViewIndex();

                            passInfos.add(new StationPassInfo(mRouteNode.getDepStationId(), -1, -1));
                            if (mRouteNode.getViaMasterStationId() != null && !mRouteNode.getViaMasterStationId().isEmpty()) {
                                if (requestIndex > viaIndex) {
                                    passInfos.add(new StationPassInfo(mRouteNode.getViaMasterStationId(), -1, -1));
                                    passInfos.add(new StationPassInfo(routeNode.getMasterStationId(), -1, routeNode.getDepartureTime()));
                                } else {
                                    passInfos.add(new StationPassInfo(routeNode.getMasterStationId(), -1, routeNode.getDepartureTime()));
                                    passInfos.add(new StationPassInfo(mRouteNode.getViaMasterStationId(), -1, -1));
                                }
                            }
                            passInfos.add(new StationPassInfo(mRouteNode.getArrStationId(), mRouteNode.getRealArrivalTime(), -1));
                        } else {
                            // Without a via, or when the tapped station is the via, the request is
                            // origin, tapped station with its departure time, destination.
                            passInfos.add(new StationPassInfo(mRouteNode.getDepStationId()));
                            passInfos.add(new StationPassInfo(routeNode.getStationId(), -1, routeNode.getDepartureTime()));
                            passInfos.add(new StationPassInfo(mRouteNode.getArrStationId(), mRouteNode.getRealArrivalTime(), -1));
                        }
                    }
                    // The route search runs on this worker thread, and only the UI work is posted
                    // back below.
                    PrevNextRouteResultSet resultSet = RouteFinder.getInstance(mContext).findPrevNextRoute(passInfos, routeNode.getStationId(), mRouteNode.getDayType(), mRouteNode.getTomorrowDayType());

                    final PrevNextRouteResult fastPrevNextRoute = resultSet.getShortestTime();
                    final PrevNextRouteResult minimumPrevNextRoute = resultSet.getMinTransfer();

                    // getType() true uses the shortest-time result for the popup rows, false the
                    // minimum-transfer one; both results are kept because the listener gets both
                    // routes.
                    final PrevNextRouteResult curPrevNextRoute = mRouteNode.getType() ? fastPrevNextRoute : minimumPrevNextRoute;
                    final PrevNextRouteNode prevRouteNode = mRouteNode.getType() ? fastPrevNextRoute.getPrevRouteNode() : minimumPrevNextRoute.getPrevRouteNode();
                    final PrevNextRouteNode nextRouteNode = mRouteNode.getType() ? fastPrevNextRoute.getNextRouteNode() : minimumPrevNextRoute.getNextRouteNode();

                    // Previous and next trains are listed only when they exist with a departure
                    // above 0 seconds; the last constructor argument marks them -1 and 1, and the
                    // current train 0.
                    if (prevRouteNode != null && prevRouteNode.getDepartureSecondsOfDay() > 0) {
                        subwayStationTimes.add(new SubwayStationTime(prevRouteNode.getDepartureSecondsOfDay(), curPrevNextRoute.getPrevTrainRoute().getLastNodeArrivalTime(), prevRouteNode.getTerminalStationId(), prevRouteNode.getSubwayid(), prevRouteNode.getTrainType() == TrainType.EXPRESS, -1));
                    }

                    // The current train is always listed, timed with this row's departure and the
                    // route's real arrival.
                    subwayStationTimes.add(new SubwayStationTime(routeNode.getDepartureTime(), mRouteNode.getRealArrivalTime(), routeNode.getTerminalId(), routeNode.getSubwayLine(), routeNode.isExpressType(), 0));

                    if (nextRouteNode != null && nextRouteNode.getDepartureSecondsOfDay() > 0) {
                        subwayStationTimes.add(new SubwayStationTime(nextRouteNode.getDepartureSecondsOfDay(), curPrevNextRoute.getNextTrainRoute().getLastNodeArrivalTime(), nextRouteNode.getTerminalStationId(), nextRouteNode.getSubwayid(), nextRouteNode.getTrainType() == TrainType.EXPRESS, 1));
                    }

                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            MainActivity.getInstance().showPopup(2, subwayStationTimes, new OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    if (mListener != null) {
                                        // Picking the previous or next train sends both the fast
                                        // and minimum-transfer routes to the listener; picking the
                                        // current train changes nothing. The popup closes in all
                                        // three cases, but only when a listener is set.
                                        switch (subwayStationTimes.get(index).getPrevNext()) {
                                            case -1:
                                                MetroEvent.RouteFinderChangeTrain_addEvent(position == 1, "Previous.Train");
                                                mListener.onChangeData(fastPrevNextRoute.getPrevTrainRoute(), minimumPrevNextRoute.getPrevTrainRoute());
                                                break;
                                            case 1:
                                                MetroEvent.RouteFinderChangeTrain_addEvent(position == 1, "Next.Train");
                                                mListener.onChangeData(fastPrevNextRoute.getNextTrainRoute(), minimumPrevNextRoute.getNextTrainRoute());
                                                break;
                                        }
                                        MainActivity.getInstance().hidePopup();
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();


        }

    }

    /**
     * Returns the first section of the route whose first node is at any transfer station of the
     * given station's master id, or null when the route is null or nothing matches.
     */
    public RouteSection findRouteNodePrevNextResult(Route route, String stationId) {
        if (route != null) {
            String masterId = DBManager.getInstance(mContext).getMasterStationId(stationId);
            ArrayList<String> stationIds = DBManager.getInstance(mContext).getTransferStations(masterId, 0);

            for (int i = 0; i < route.getRouteSections().size(); i++) {
                com.kakao.subway.domain.route.RouteNode routeNode = route.getRouteSections().get(i).getRouteNodes().get(0);
                for (int k = 0; k < stationIds.size(); k++) {
                    if (routeNode.getStationId().equals(stationIds.get(k))) {
                        return route.getRouteSections().get(i);
                    }
                }
            }
        }
        return null;
    }


    /**
     * Applies an alarm update to the list. A null alarm or station id just points the target at
     * the departure station with type 10. A stale alarm for another route turns alarm mode off.
     * Otherwise message and target are stored, alarm mode is entered if needed, the changed rows
     * are rebound and the first update scrolls to the target.
     */
    public void setCurrentStation(final Alarm alarm) {
        if (alarm == null || alarm.getStationId() == null) {
            mAlarmStationId = mRouteNode.getDepStationId();
            mAlarmCardType = 10;
            return;
        }

        // The via comparison applies only when the alarm station id is non-empty and either side
        // has a via; the origin, destination, time and criteria comparisons apply whatever the
        // station id is.
        if (!alarm.getStationId().isEmpty() && ((AlarmService.getViaId() != null || (mRouteNode.getViaMasterStationId() != null && !mRouteNode.getViaMasterStationId().isEmpty())) && (AlarmService.getViaId() == null || !AlarmService.getViaId().equals(mRouteNode.getViaMasterStationId())) ||
                (AlarmService.getFromId() == null || !AlarmService.getFromId().equals(DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getDepStationId())) ||
                        AlarmService.getToId() == null || !AlarmService.getToId().equals(DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getArrStationId())) ||
                        AlarmService.getDepTime() != mRouteNode.getRealDepartureTime() ||
                        AlarmService.getArrTime() != mRouteNode.getRealArrivalTime() ||
                        (AlarmService.getCriteria() == 0) != mRouteNode.getType()))) {
            // Alarm mode is undone only if it was on, which a locked expand flag shows.
            if (!getEnableExpandIcon()) {
                if (mListener != null)
                    mListener.onActivateAlarm(false, mRouteNode.getType());
                setEnableExpandIcon(true);
                notifyDataSetChanged();
            }
            return;
        }

        mAlarmMessageType = alarm.getType();
        mAlarmMessage = alarm.getMessage();

        // The first update in alarm mode expands sections through initVisibleResults(true), which
        // also refreshes every row.
        if (getEnableExpandIcon()) {
            initVisibleResults(true);
        }


        // Only a non-empty station id locks expansion, so an update with an empty id leaves alarm
        // mode off and the next one expands again.
        if (!alarm.getStationId().isEmpty() && mListener != null) {
            mListener.onActivateAlarm(true, mRouteNode.getType());
            setEnableExpandIcon(false);
        }
        // For the same target, only the target row is rebound, and only when the alarm type is an
        // empty string; a new target stores the ids and refreshes everything.
        if (mAlarmStationId.equals(alarm.getStationId()) && mAlarmCardType == alarm.getCardType()) {
            if (alarm.getType() != null && alarm.getType().isEmpty()) {
                mAlarmStationId = alarm.getStationId();
                mAlarmNextStationId = alarm.getNextStationId();
                mAlarmCardType = alarm.getCardType();
                int position = findViewPositionById(mAlarmStationId, mAlarmCardType);
                notifyItemChanged(position + 1);
            }
        } else {
            mAlarmStationId = alarm.getStationId();
            mAlarmNextStationId = alarm.getNextStationId();
            mAlarmCardType = alarm.getCardType();
            if (MainActivity.IS_DEBUG)
                Log.e("RouteAlarm", "## alarm : stationid=" + mAlarmStationId + ", nextstastionid=" + mAlarmNextStationId + ", currenttype:" + mAlarmCardType);
            notifyDataSetChanged();
        }

        // Posted so it runs after the refresh above: the start card's alarm area blinks on the
        // alarm's first state, and the list scrolls once to the target row, adding 1 for the
        // summary.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (AlarmService.isFirstState()) {
                    AnimUtils.blinkAnimation(startHolder.mAlarmLayout, 20, 300, 300, 3);
                }
                if (!mFirstFlag) {
                    mFirstFlag = true;
                    int pos = findViewPositionById(mAlarmStationId, mAlarmCardType);
                    mRecyclerView.smoothScrollToPosition(pos + 1);
                }
            }
        });

    }


    /**
     * Only stores the flag; rows show the new icon state at their next bind.
     */
    public void setEnableExpandIcon(boolean enable) {
        mIsAbleExpand = enable;
    }

    public boolean getEnableExpandIcon() {
        return mIsAbleExpand;
    }

    /**
     * Stores the flag for later binds and also updates the kept report holder at once.
     */
    public void setReportListVisibility(boolean visible) {
        mVisibleReportList = visible;
        if (reportHolder != null) {
            if (mVisibleReportList)
                reportHolder.layout.setVisibility(View.VISIBLE);
            else
                reportHolder.layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the share dialog for the arrival. Option 0 or 1 picks an image and its size, and other
     * values leave them empty and 0. A route with no real arrival, or one whose arrival is not
     * later than the current time in seconds, shows a warning instead.
     */
    public void showPickmeup(int opt) {
        String kakaolinkImage = "";
        int width = 0;
        int height = 0;

        switch (opt) {
            case 0:
                kakaolinkImage = "http://images.example/subwayapp/pickmeup_event_img_kakaotalk_1128.png";
                width = 431;
                height = 332;
                break;
            case 1:
                kakaolinkImage = "http://images.example/subwayapp/pickmeup_img_kakaotalk_0427.png";
                width = 431;
                height = 240;
                break;
        }
        if (mRouteNode.getRealArrivalTime() < 0) {
            AlertUtil.getInstance().show(mContext.getString(R.string.confirm), "", mContext.getString(R.string.warning_include_end_route2), null, null);
        } else if (mRouteNode.getRealArrivalTime() <= DateFormatUtils.getCurrentTimeSecond(true)) {
            AlertUtil.getInstance().show(mContext.getString(R.string.confirm), "", mContext.getString(R.string.pickmeup_expired), null, null);
        } else {
            if (mPickmeupDialog == null) {
                mPickmeupDialog = new PickMeUpDialog(MainActivity.getInstance());
            }
            String stationName = DBManager.getInstance(mContext).getStationName(mRouteNode.getArrStationId());
            // Adds the station suffix only when the name does not already end with it.
            if (!stationName.endsWith(mContext.getString(R.string.station))) {
                stationName += mContext.getString(R.string.station);
            }

            mPickmeupDialog.setInfo(kakaolinkImage, width, height, mRouteNode.getRealArrivalTime(), stationName, mRouteNode.getDepStationId(), mRouteNode.getArrStationId(), createJSONData());
            mPickmeupDialog.show();
        }
    }

    /**
     * Opens the report page in WebViewActivity, passing the route JSON and a URL built from the
     * report host. Device model, OS release, app version and both station names are URL-encoded as
     * UTF-8, and the service name depends on IS_LIB. If the package info lookup or the encoding
     * fails, the error is logged and nothing opens.
     */
    public void sendFIY() {
        String reportObj = createJSONData();
        try {
            Intent i = new Intent(mContext, WebViewActivity.class);
            i.putExtra("subject", mContext.getString(R.string.report));
            String osVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
            String model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            String appVersion = URLEncoder.encode(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName, "UTF-8");
            String fromId = URLEncoder.encode(DBManager.getInstance(mContext).getStationName(mRouteNode.getDepStationId()), "UTF-8");
            String toId = URLEncoder.encode(DBManager.getInstance(mContext).getStationName(mRouteNode.getArrStationId()), "UTF-8");
            String transType = URLEncoder.encode("지하철", "UTF-8");

            String url = String
                    .format("%s/mfiy/map/CsRoute.kakao?transType=%s&startName=%s&endName=%s&deviceModel=%s&osVersion=%s&appVersion=%s&&agentType=MA&serviceName=%s&useEmail=Y&channelId=%d", MetroConst
                            .getFiyHost(), transType, fromId, toId, model, osVersion, appVersion, (MainActivity.IS_LIB) ? "kakaomap" : "kakaometro", 59);

            i.putExtra("data", reportObj.toString());
            i.putExtra("url", url);
            mContext.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the whole route for sharing and reporting, using the unfiltered list so expansion
     * does not change the output. Types 41 and 30 are skipped, and type 12 is written as 11. A
     * JSONException on one node is logged, and that node's partly filled object is still added.
     */
    public String createJSONData() {
        JSONObject reportObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mRouteNode.getRouteList().size(); i++) {
            for (int j = 0; j < mRouteNode.getRouteList().get(i).size(); j++) {
                RouteNode node = mRouteNode.getRouteList().get(i).get(j);
                if (node.getType() == 41 || node.getType() == 30)
                    continue;
                JSONObject stationInfo = new JSONObject();

                try {
                    int type = node.getType();
                    stationInfo.put("stationid", node.getStationId());
                    stationInfo.put("stationname", node.getStationName());
                    stationInfo.put("type", (type == 12) ? 11 : type);
                    stationInfo.put("deptime", node.getDepartureTime());
                    stationInfo.put("arrtime", node.getArrivalTime());
                    stationInfo.put("linename", DBManager.getInstance(mContext).getLineName(node.getSubwayLine()));
                    stationInfo.put("lineid", node.getSubwayLine());

                    switch (type) {
                        case 10:
                        case 11:
                        case 12:
                            String terminalId = node.getTerminalId();
                            // As on screen, "SES2" uses the next node's station as destination;
                            // this reads the node after a start node in the same section.
                            if (node.getSubwayLine().equals("SES2")) {
                                terminalId = mRouteNode.getRouteList().get(i).get(j + 1).getStationId();
                            }
                            stationInfo.put("destinationid", terminalId);
                            stationInfo.put("destinationname", DBManager.getInstance(mContext).getStationName(terminalId));
                            stationInfo.put("express", node.isExpressType());

                            // Same via-count formula as onBindRouteStart, so the shared count
                            // matches the card.
                            int stationCnt;
                            if (i == mRouteNode.getRouteList().size() - 1) {
                                stationCnt = mRouteNode.getRouteList().get(i).size() - mRouteNode.getPassStationCountInSection(i) - 1;
                            } else {
                                stationCnt = mRouteNode.getRouteList().get(i).size() - mRouteNode.getPassStationCountInSection(i) - 2;
                            }

                            stationInfo.put("viacount", stationCnt);

                            int sectionNeedTime = mRouteNode.getRouteList().get(i).get(mRouteNode.getRouteList().get(i).size() - 1).getArrivalTime() - mRouteNode.getRouteList().get(i).get(0).getDepartureTime();

                            // Stores the raw section time difference in seconds, not the hour and
                            // minute text shown on screen.
                            stationInfo.put("viaminute", sectionNeedTime);

                            // The last section writes the end platform's exit door, not mFastDoor,
                            // so a door picked in the exit popup is not included; other sections
                            // write the transfer door with "0-0" replaced by the all-doors label.
                            if (i == mRouteNode.getRouteList().size() - 1) {
                                PlatformInfo platformInfo = mRouteNode.getSectionPlatformList().get(i).getEndPlatformInfo();
                                if (platformInfo != null) {
                                    String fastExitDoor = platformInfo.getFastExitInfo();
                                    if (!fastExitDoor.isEmpty()) {
                                        stationInfo.put("door", fastExitDoor);
                                    }
                                }
                            } else {
                                String fastTransferDoor = mRouteNode.getSectionPlatformList().get(i).getFastTransferInfo();
                                if (fastTransferDoor != null && !fastTransferDoor.isEmpty()) {
                                    if (fastTransferDoor.equals("0-0")) {
                                        fastTransferDoor = mContext.getString(R.string.all_door);
                                    }
                                    stationInfo.put("door", fastTransferDoor);
                                }
                            }

                            PlatformInfo platformInfo = mRouteNode.getSectionPlatformList().get(i).getStartPlatformInfo();
                            if (platformInfo != null) {
                                String platformNo = platformInfo.getPlatformNo();
                                if (!platformNo.isEmpty()) {
                                    stationInfo.put("platform", platformNo);
                                }
                            }
                            // Only transfer starts carry the transfer seconds.
                            if (type == 11 || type == 12)
                                stationInfo.put("movingtime", node.getTransferSeconds());
                            break;
                        case 20:
                        case 21:
                            platformInfo = mRouteNode.getSectionPlatformList().get(i).getEndPlatformInfo();
                            if (platformInfo != null) {
                                stationInfo.put("doorcode", platformInfo.getDoorCode());
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(stationInfo);
            }
        }
        try {
            // Top-level fields: the route's criteria flag, the node array, fare, transfer count
            // and the real departure and arrival times.
            reportObj.put("fastroute", mRouteNode.getType());
            reportObj.put("report", jsonArray);
            reportObj.put("fare", mRouteNode.getCardFare());
            reportObj.put("transfercnt", mRouteNode.getTransferCount());
            reportObj.put("start", mRouteNode.getRealDepartureTime());
            reportObj.put("end", mRouteNode.getRealArrivalTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (MainActivity.IS_DEBUG)
            Log.e("KakaoMetro", reportObj.toString());

        return reportObj.toString();
    }


    /**
     * For the last section only, shows the arrival station's exits with the section's up-direction
     * flag. Picking an exit stores its door in mFastDoor and refreshes all rows so the start card
     * shows it. A JSONException while loading is logged and the popup still opens with whatever
     * was put so far.
     */
    public void showNearExitPopupList(final int index) {
        if (index == mRouteNode.getRouteList().size() - 1) {
            JSONObject obj = new JSONObject();
            final String arrStationId = mRouteNode.getArrStationId();
            final boolean isUpdirection = mRouteNode.getRouteSectionDirection().get(mRouteNode.getRouteList().size() - 1);
            try {
                mEndStationExitInfo = JsonUtils.sortArray(new JSONArray(DBManager.getInstance(mContext).getStationExitInfo(arrStationId)));
                obj.put("station", arrStationId);
                obj.put("json", mEndStationExitInfo);
                obj.put("direction", isUpdirection);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MetroEvent.RouteFinderFastExitClick_addEvent(arrStationId, -1, "");
            MainActivity.getInstance().showPopup(3, obj, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        final String exitString = mEndStationExitInfo.getJSONObject(position).getString("express_exit");
                        String[] array = exitString.split("\\|");

                        // express_exit is split on "|": up direction or a single part takes the
                        // first part, otherwise the second, so "3-2|7-1" gives "3-2" going up and
                        // "7-1" going down; no parts gives an empty door.
                        mFastDoor = array.length == 0 ? "" : array[(isUpdirection || array.length <= 1) ? 0 : 1];
                        notifyDataSetChanged();
                        MainActivity.getInstance().hidePopup();
                        // Logs the pick with a one-based exit position.
                        MetroEvent.RouteFinderFastExitClick_addEvent(arrStationId, position + 1, mFastDoor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Counts Realm SubwayHistory rows of type 1 marked favorite that match this route's master
     * origin and destination and its via master id; any match means favorite. With refresh the
     * listener is called, so a listener must be set then.
     */
    public boolean checkFavorite(boolean refresh) {
        Realm mRealm = RealmUtil.getInstance(mContext).getRealmInstance();
        RealmResults<SubwayHistory> historys = mRealm.where(SubwayHistory.class)
                .equalTo("type", 1)
                .equalTo("isFavorite", true)
                .equalTo("stationId1", DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getDepStationId()))
                .equalTo("stationId2", DBManager.getInstance(mContext).getMasterStationId(mRouteNode.getArrStationId()))
                .equalTo("viaStation", mRouteNode.getViaMasterStationId())
                .findAll();

        if (historys.size() != 0) {
            isFavorite = true;
        } else {
            isFavorite = false;
        }

        if (refresh)
            mListener.onNeedChangeFavoriteState(isFavorite);
        return isFavorite;
    }

    /**
     * Sets the flag without querying Realm and rebinds only the summary row.
     */
    public void changeFavoriteState(boolean enable) {
        isFavorite = enable;
        notifyItemChanged(0);
    }

    /**
     * Reapplies the content view of whichever picker was created, for example after rotation;
     * nothing happens if none exists yet.
     */
    public void requestOrientation() {
        if (mSettingDialog instanceof TimeSettingDialog) {
            ((TimeSettingDialog) mSettingDialog).setContentView();
        } else if (mSettingDialog instanceof TimeSetting24Dialog) {
            ((TimeSetting24Dialog) mSettingDialog).setContentView();
        }
    }

    /**
     * Callbacks to the screen that hosts the list. Time changes come from the pickers and the
     * first/last-train prompts, and onChangeData carries both alternative routes from the train
     * popup. Alarm on/off comes with the route's criteria flag, onChangedUI reports whether the
     * list fits, and favorite changes come from checkFavorite(true).
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(TimeSchedule time);

        void onChangeData(Route fastRoute, Route minimumRoute);

        void onActivateAlarm(boolean activate, boolean fastRoute);

        void onChangedUI(boolean criteria, boolean simple);

        void onNeedChangeFavoriteState(boolean isFavorite);
    }
}
