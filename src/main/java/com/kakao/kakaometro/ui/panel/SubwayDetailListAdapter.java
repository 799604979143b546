/*
 * Drives the five cards of a station detail list, placed by position 0 to 4 in getItemViewType: a
 * station card with neighbours, a favourite toggle and the next two trains each way, an exit card
 * with a static map, a facility card, a contact card and a report card. The constructor resolves
 * neighbour names and sorts the exits. onCreateViewHolder wires every click handler once and keeps
 * the station and exit holders in fields, which later network, thread and popup callbacks write
 * into. invalidateNextTrain picks one of three sources for the train rows: a server endpoint, the
 * getCrawlingData fallback or the RouteFinder timetable. Each path ends in getRealTimeTable,
 * getNoInfoTrain or the two getTimeTable methods. mCurrentExitIndex is the shared exit selection;
 * the exit controls change it and then call notifyItemChanged(1) to rebind the exit card.
 */
package com.kakao.kakaometro.ui.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.app.SubwayApplication;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.StationDetailInfo;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.realm.SubwayHistory;
import com.kakao.kakaometro.storage.route.RouteFinder;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnItemClickListener;
import com.kakao.kakaometro.ui.common.OnRealmCompleteListener;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.main.MainFragment;
import com.kakao.kakaometro.ui.result.RouteResultFragment;
import com.kakao.kakaometro.ui.timetable.TimetableActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.AnimUtils;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import com.kakao.kakaometro.util.OkHttpSingleton;
import com.kakao.kakaometro.util.ViewUtils;
import com.kakao.subway.domain.route.TrainInfo;
import com.kakao.subway.domain.route.TrainType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnTouchListener only for press feedback: onCreateViewHolder registers the
 * adapter on the contact card's phone view, and onTouch dims whatever view it is attached to.
 */
public class SubwayDetailListAdapter extends RecyclerView.Adapter implements View.OnTouchListener {

    /**
     * Each view type id equals the position that getItemViewType maps to it, so position 1 is
     * always the exit card that notifyItemChanged(1) refreshes. CARD_TYPE_UNKNOWN is returned for
     * any position outside 0 to 4; onCreateViewHolder has no case for it and returns a null
     * holder.
     */
    public static final int CARD_TYPE_UNKNOWN = -1;
    public static final int CARD_TYPE_SUBWAY_INFO = 0;
    public static final int CARD_TYPE_EXIT_INFO = 1;
    public static final int CARD_TYPE_FACILITY = 2;
    public static final int CARD_TYPE_CONTACT = 3;
    public static final int CARD_TYPE_REPORT = 4;
    private ViewGroup mParent;
    private Context mContext;
    private StationDetailInfo mStationInfo;

    /**
     * Chooses the layout of the train rows. With false, the destination goes in the direction view
     * and the countdown in the time view. With true, both are merged into the direction view
     * through the nexttime_formatted HTML string and the time view is blanked. The constructor
     * also uses it to pick the margin in availWidth, so changing it after construction keeps the
     * width computed for the old value.
     */
    private boolean mTimeIsFirst = false;

    /**
     * Exit entries in the order sortArray gives. Never null: it is an empty array when the station
     * info has no exits. Its indices are what mCurrentExitIndex and the exit popup positions refer
     * to.
     */
    private JSONArray mExitList;
    /**
     * Index into mExitList of the exit shown on the exit card. The arrow handlers keep it within 0
     * to length-1, and the popup sets it to the chosen row.
     */
    private int mCurrentExitIndex = 0;
    /**
     * Display names of the left neighbour, this station and the right neighbour, read from
     * DBManager; the constructor turns commas in the neighbour names into slashes. An empty
     * prevName or nextName marks an end of the line and leads to the '-' placeholders in the time
     * rows.
     */
    private String prevName = null;
    private String curName = null;
    private String nextName = null;
    /**
     * True when either neighbour name is empty. It is passed as the last flag to every
     * DateFormatUtils.getTimeCountStringFromSecond call.
     */
    private boolean isFinalStation = false;
    /**
     * Pixel width handed to ViewUtils.resizeView for each direction and time row pair. It is fixed
     * in the constructor.
     */
    private int availWidth = 0;
    /**
     * Holders kept from onCreateViewHolder so that code outside binding can write to them. A null
     * mSubwayInfoHolder means the station card has not been created yet, and invalidateNextTrain
     * then does nothing.
     */
    private CardSubwayInfo mSubwayInfoHolder = null;
    private CardSubwayExitInfo mExitHolder = null;
    /**
     * Exit dropdown view. bindExitInfo uses it to set the accessibility text naming the current
     * exit.
     */
    private View mExitDropDownBtn = null;
    /**
     * Source of the train rows, as reported by getRealtimeState: -1 while a refresh is in
     * progress, 1 once real-time data was accepted, 0 once the timetable path has started.
     */
    private int mIsRealtime = -1;

    private DBManager mDBManager;
    /**
     * Accessibility text for each side. The row renderers rebuild it and join it with the station
     * name into the current-station content description.
     */
    private String mLeftTimeDescription = "";
    private String mRightTimeDescription = "";
    private View mFavoriteBtn;
    /**
     * Set when the timetable fallback was reached because real-time data failed. showToast shows
     * and blinks the banner only while it is true.
     */
    private boolean mHasErrorState = false;

    /**
     * Station-card views kept for later use: the exception banner that showToast blinks and
     * invalidateNextTrain hides, and the two neighbour layouts that setPressEvent dims.
     */
    private AutofitTextView mExceptionInfoView;
    private View mLeftStation;
    private View mRightStation;

    /**
     * Needs a StationDetailInfo whose left, current and right ids give non-null names from
     * DBManager, because isEmpty and replace are called on the results directly.
     */
    public SubwayDetailListAdapter(Context context, StationDetailInfo stationInfo) {
        mStationInfo = stationInfo;
        mContext = context;
        mDBManager = DBManager.getInstance(mContext);

        prevName = mDBManager.getStationName(mStationInfo.getLeftStationId());
        curName = mDBManager.getStationName(mStationInfo.getCurStationId());
        nextName = mDBManager.getStationName(mStationInfo.getRightStationId());

        // The end-of-line test runs before the comma replacement, so it sees the names exactly as
        // DBManager returned them.
        isFinalStation = prevName.isEmpty() || nextName.isEmpty();

        prevName = prevName.replace(",", "/");
        nextName = nextName.replace(",", "/");

        // Exits are sorted once here. The arrow, dropdown and map handlers all index into this
        // order.
        mExitList = sortArray(mStationInfo.getExitInfo());

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Half the screen width minus a margin; with mTimeIsFirst false the margin is the pixel
        // value of 40dp. For example, a 1080 px wide screen where 40dp is 120 px gives 540 - 120 =
        // 420 px per row.
        availWidth = (int) (dm.widthPixels * 0.5) - DipUtils.fromDpToPixel(mTimeIsFirst ? 20.0F : 40.0F);
    }

    /**
     * Returns a new array holding the same objects ordered by exit number, and leaves the input as
     * it is. A null input gives an empty array. A JSONException while reading the entries is
     * printed, and the method then returns the result array, which is still empty at that point.
     */
    public JSONArray sortArray(JSONArray jsonArr) {
        JSONArray sortedJsonArray = new JSONArray();
        if (jsonArr == null) {
            return sortedJsonArray;
        }
        try {
            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonValues.add(jsonArr.getJSONObject(i));
            }
            // 출구 번호("1-2" 형식은 1.2로 취급) 오름차순 정렬
            Collections.sort(jsonValues, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject objA, JSONObject objB) {
                    // Each "no" is read as a float after '-' is replaced with '.', so "1-2" ranks
                    // as 1.2. The exits 10, 2, 1-2, 1 therefore sort to 1, 1-2, 2, 10 instead of
                    // string order. If either object lacks "no", both floats stay 0 and the pair
                    // compares as equal.
                    float floatA = 0, floatB = 0;
                    try {
                        String valA = objA.getString("no");
                        String valB = objB.getString("no");
                        valA = valA.replace("-", ".");
                        valB = valB.replace("-", ".");
                        floatA = Float.valueOf(valA);
                        floatB = Float.valueOf(valB);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return floatA > floatB ? 1 : floatA == floatB ? 0 : -1;
                }
            });
            // Copies the objects back in sorted order. The list has exactly jsonArr.length()
            // entries by this point.
            for (int i = 0; i < jsonArr.length(); i++) {
                sortedJsonArray.put(jsonValues.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortedJsonArray;
    }

    /**
     * Opens the station popup for a neighbour. The id can hold several comma-separated ids: a
     * single id goes straight to MainFragment.showStationPopup with its master id, while several
     * ids first show a chooser. A null or empty id does nothing.
     */
    public void changeStation(boolean isLeft, String stationId) {

        if (stationId == null || stationId.isEmpty()) {
            return;
        }
        // With no comma, split gives a one-element array, so the else branch reads stationIds[0].
        final String[] stationIds = stationId.split(",");

        if (stationIds.length > 1) {
            String[] stationList = new String[stationIds.length];
            for (int i = 0; i < stationIds.length; i++) {
                // For each candidate, asks RouteFinder for trains at that station, with the fixed
                // value 43200 in the slot where getTimeTable passes the current time. It takes
                // slot 0 for the left side or slot 1 for the right, then entry [1], the same list
                // getTimeTable reads. The first train's path end names the destination; with no
                // train, the candidate itself is used, so a row reads as the name followed by
                // format_destination of a name in parentheses.
                List<TrainInfo> nextTimeInfo = RouteFinder.getInstance(mContext).getTrainTimeAtStationWithTime(stationIds[i],
                        DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 0),
                        43200, 0, 1)[isLeft ? 0 : 1][1];
                String s = nextTimeInfo != null && nextTimeInfo.size() != 0 ?
                        nextTimeInfo.get(0).getPathEndStationId() : stationIds[i];
                stationList[i] = DBManager.getInstance(mContext).getStationName(stationIds[i])
                        + " (" + String.format(mContext.getString(R.string.format_destination),
                        DBManager.getInstance(mContext).getStationName(s), "") + ")";
            }
            // Rows are built in the same order as stationIds, so the clicked index 'which' selects
            // the matching id.
            AlertUtil.getInstance().listShow(MainActivity.getInstance(), mContext.getString(R.string.next_station), stationList,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            final String masterId = DBManager.getInstance(mContext).getMasterStationId(stationIds[which]);
                            MetroEvent.StationChoiceShow_addEvent(stationIds[which], "StationDetail");
                            MainFragment main = (MainFragment) FragmentUtils.findExistFragment(MainActivity.getInstance(), "MAIN");
                            main.showStationPopup(masterId, stationIds[which], false);
                        }
                    });
        } else {
            // Same steps as a chooser click: look up the master id, log the choice, and pass both
            // ids to the MAIN fragment's showStationPopup.
            final String masterId = DBManager.getInstance(mContext).getMasterStationId(stationIds[0]);
            MetroEvent.StationChoiceShow_addEvent(stationIds[0], "StationDetail");
            MainFragment main = (MainFragment) FragmentUtils.findExistFragment(MainActivity.getInstance(), "MAIN");
            main.showStationPopup(masterId, stationIds[0], false);
        }
    }

    public void changeLeftStation() {
        String stationId = mStationInfo.getLeftStationId();
        changeStation(true, stationId);
    }

    public void changeRightStation() {
        String stationId = mStationInfo.getRightStationId();
        changeStation(false, stationId);
    }

    /**
     * Replaces one end of the route shown in RouteResultFragment with this station, after the user
     * confirms. isDeparture true makes this station the start and keeps the fragment's
     * destination; false makes it the end and keeps the origin. The station is compared by master
     * id with the end that stays, and a match only shows warning_equal_station.
     */
    public void changeStation(final RouteResultFragment fragment, final boolean isDeparture) {
        String currentId = mStationInfo.getCurStationId();
        String changeId = isDeparture ? fragment.getToId() : fragment.getFromId();

        String masterId = DBManager.getInstance(mContext).getMasterStationId(currentId);
        String changeMasterId = DBManager.getInstance(mContext).getMasterStationId(changeId);

        // Comparing master ids makes any two ids that share a master count as the same station
        // here.
        if (masterId.equals(changeMasterId)) {
            MetroEvent.StationChoiceClick_addEvent("");
            AlertUtil.getInstance().show(mContext.getString(R.string.confirm), "",
                    mContext.getString(R.string.warning_equal_station), null, null);
            return;
        }

        String fromStation;
        String toStation;
        String fromId = fragment.getFromId();
        String toId = fragment.getToId();
        String fromto;

        // Names get the station suffix string only when they do not already end with it, so a name
        // that already carries it is not doubled.
        fromStation = DBManager.getInstance(mContext).getStationName(isDeparture ? currentId : fromId);
        String stationPostFix = mContext.getString(R.string.station);
        if (!fromStation.endsWith(stationPostFix)) {
            fromStation += mContext.getString(R.string.station);
        }
        toStation = DBManager.getInstance(mContext).getStationName(isDeparture ? toId : currentId);
        if (!toStation.endsWith(stationPostFix)) {
            toStation += mContext.getString(R.string.station);
        }
        boolean _includeVia = false;
        String viaId = fragment.getViaId();
        // A via stop appears only when this station is not at the fragment's via position. For
        // example, with a route A via V to B, choosing C as the departure gives "C → V → B", while
        // choosing V itself gives "V → B" and includeVia false. The flag is passed on to
        // changeDepartureId or changeArrivalId.
        if (viaId != null && !viaId.isEmpty()) {
            String viaStation = DBManager.getInstance(mContext).getStationName(viaId);
            if (!viaStation.endsWith(stationPostFix)) {
                viaStation += mContext.getString(R.string.station);
            }
            String _masterId = DBManager.getInstance(mContext).getMasterStationId(currentId);
            // Both positions come from the fragment: findPositionById places this station's master
            // id in its list, and getViaPosition gives where the via stop sits.
            int selectPosition = fragment.findPositionById(_masterId);
            int viaPosition = fragment.getViaPosition();
            if (selectPosition == viaPosition)
                fromto = String.format("%s → %s", fromStation, toStation);
            else {
                fromto = String.format("%s → %s → %s", fromStation, viaStation, toStation);
                _includeVia = true;
            }
        } else
            fromto = String.format("%s → %s", fromStation, toStation);

        final String msg = String.format(mContext.getString(R.string.retry_find_route), fromto);
        // Copied to a final local so the anonymous confirm listener can read it.
        final boolean includeVia = _includeVia;
        AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel),
                msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm logs the choice, swaps the chosen end in the fragment and closes
                        // the detail panel with hideStationDetail(1). The cancel listener below
                        // does nothing.
                        MetroEvent.StationChoiceClick_addEvent(isDeparture ? "AssignedDeparture" : "AssignedArrival");
                        if (isDeparture) {
                            fragment.changeDepartureId(mStationInfo.getCurStationId(), includeVia);
                        } else {
                            fragment.changeArrivalId(mStationInfo.getCurStationId(), includeVia);
                        }
                        MainActivity.getInstance().hideStationDetail(1);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mParent is kept so the contact card's top button can scroll the list; the cast assumes
        // the parent is the RecyclerView itself. Setting the item animator to null makes
        // notifyItemChanged(1) redraw the exit card in place, without the default change
        // animation.
        mParent = parent;

        ((RecyclerView) mParent).setItemAnimator(null);
        View v;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // Wires every listener here, at creation, rather than in binding. The station and exit
            // holders also go into fields, so if a card of the same type is created again, later
            // callbacks write to the newest holder.
            case CARD_TYPE_SUBWAY_INFO:
                v = inflater.inflate(R.layout.card_station_info, parent, false);
                mSubwayInfoHolder = new CardSubwayInfo(v);
                // The neighbour layouts and the banner are kept in fields for setPressEvent,
                // showToast and invalidateNextTrain.
                mLeftStation = v.findViewById(R.id.card_station_info_left_station_layout);
                mRightStation = v.findViewById(R.id.card_station_info_right_station_layout);
                mExceptionInfoView = (AutofitTextView) v.findViewById(R.id.card_station_info_exception_info);

                // 출발 - 도착 버튼
                v.findViewById(R.id.card_station_info_btn_departure).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the top back-stack entry is named ROUTE_RESULT, the tap
                                // re-plans that route through changeStation(fragment, true).
                                // Otherwise this station's master id becomes the departure in
                                // MainActivity. With an empty back stack the tap ends after the
                                // analytics event.
                                MetroEvent.StationChoiceClick_addEvent(mStationInfo.getCurStationId(), "StationDetail", "Departure");
                                FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
                                int backEntryCount = fm.getBackStackEntryCount();
                                if (backEntryCount == 0)
                                    return;
                                String currentFragmentTag = fm.getBackStackEntryAt(backEntryCount - 1).getName();
                                if (currentFragmentTag.equals("ROUTE_RESULT")) {
                                    RouteResultFragment fragment = (RouteResultFragment) fm.findFragmentByTag(currentFragmentTag);
                                    changeStation(fragment, true);
                                } else {
                                    MetroEvent.StationChoiceClick_addEvent(mStationInfo.getCurStationId(), "StationDetail", "Departure");
                                    MainActivity.getInstance().
                                            setDepartureStation(DBManager.getInstance(mContext).getMasterStationId(mStationInfo.getCurStationId()));
                                }
                            }
                        }
                );
                v.findViewById(R.id.card_station_info_btn_arrival).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same routing as the departure button, with false. Here the
                                // analytics event is sent only on the branch that does not go
                                // through the route fragment.
                                FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
                                int backEntryCount = fm.getBackStackEntryCount();
                                if (backEntryCount == 0)
                                    return;

                                String currentFragmentTag = fm.getBackStackEntryAt(backEntryCount - 1).getName();
                                if (currentFragmentTag.equals("ROUTE_RESULT")) {
                                    RouteResultFragment fragment = (RouteResultFragment) fm.findFragmentByTag(currentFragmentTag);
                                    changeStation(fragment, false);
                                } else {
                                    MetroEvent.StationChoiceClick_addEvent(mStationInfo.getCurStationId(), "StationDetail", "Arrival");
                                    MainActivity.getInstance().
                                            setArrivalStation(DBManager.getInstance(mContext).getMasterStationId(mStationInfo.getCurStationId()));
                                }
                            }
                        }
                );
                v.findViewById(R.id.card_station_info_btn_timetable).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the timetable screen with the neighbour names as the
                                // constructor rewrote them, commas already turned into slashes.
                                MetroEvent.TimetableShow_addEvent(mStationInfo.getCurStationId(), "StationDetail");
                                TimetableActivity.show(MainActivity.getInstance(), mStationInfo.getCurStationId(), prevName, nextName, false);
                            }
                        }
                );

                // 즐겨찾기 토글
                mFavoriteBtn = v.findViewById(R.id.card_station_info_favorite);
                // In builds where MainActivity.IS_LIB is set, the favourite control is hidden and
                // no toggle is wired.
                if (MainActivity.IS_LIB) {
                    mFavoriteBtn.setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.card_station_info_favorite_btn).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final String mCurMasterId = DBManager.getInstance(mContext).getMasterStationId(mStationInfo.getCurStationId());
                                    // Toggles the favourite by master id. The callback then has
                                    // the panel group recheck and reads its state back to choose
                                    // between the register and unregister events. A null
                                    // SubwayHistory skips both.
                                    RealmUtil.getInstance(mContext).changeFavorite(mCurMasterId, "", "", new OnRealmCompleteListener() {
                                        @Override
                                        public void onComplete(SubwayHistory newHistory) {
                                            if (newHistory != null) {
                                                PanelGroup pg = MainActivity.getInstance().getPanelGroup();
                                                pg.checkFavorite();

                                                if (pg.getFavoriteState()) {
                                                    MetroEvent.FavoriteRegister_addEvent(mCurMasterId, "StationDetail");
                                                } else {
                                                    MetroEvent.FavoriteUnRegister_addEvent(mCurMasterId, "StationDetail");
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                    );
                }
                holder = mSubwayInfoHolder;
                break;

            // The exit card is configured once, from the exit count known at creation. Later exit
            // changes only rebind its contents through bindExitInfo.
            case CARD_TYPE_EXIT_INFO:
                v = inflater.inflate(R.layout.card_station_exit_info, parent, false);

                // A tap on the map area and the road-view button both post Event(0, bundle) on
                // EventBus with exitNO encoded as -1 - index: index 0 sends -1 and index 2 sends
                // -3. The map button further down sends the plain index, so its values are never
                // negative. The two differ only in the roadview flag.
                if (!MainActivity.IS_LIB) {
                    // 이미지 터치
                    v.findViewById(R.id.card_station_exit_info_map_dim).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StationID", mStationInfo.getCurStationId());
                                    bundle.putString("JSON", mExitList.toString());
                                    bundle.putInt("exitNO", -1 - mCurrentExitIndex);
                                    bundle.putBoolean("roadview", false);
                                    EventBus.getDefault().post(new SubwayApplication.Event(0, bundle));
                                    try {
                                        MetroEvent.MapViewShow_addEvent(mStationInfo.getCurStationId(), mExitList.getJSONObject(mCurrentExitIndex).getString("no"), "StationDetail.Image");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                }

                // 로드뷰 버튼
                if (MainActivity.IS_LIB) {
                    v.findViewById(R.id.card_station_exit_info_dongdong).setVisibility(View.GONE);
                } else {
                    // Builds the same bundle as the map tap, with roadview true, and logs the
                    // road-view event with the current exit number.
                    v.findViewById(R.id.card_station_exit_info_dongdong).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("StationID", mStationInfo.getCurStationId());
                                    bundle.putString("JSON", mExitList.toString());
                                    bundle.putInt("exitNO", -1 - mCurrentExitIndex);
                                    bundle.putBoolean("roadview", true);
                                    EventBus.getDefault().post(new SubwayApplication.Event(0, bundle));

                                    try {
                                        MetroEvent.RoadViewShow_addEvent(mStationInfo.getCurStationId(), mExitList.getJSONObject(mCurrentExitIndex).getString("no"), "StationDetail.RoadView");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                }

                // 출구 변경
                mExitDropDownBtn = v.findViewById(R.id.card_station_exit_info_btn_dropdown);
                // Chooses one of three layouts by exit count. More than one exit shows the switch
                // row with arrows and a dropdown. No exits hide every exit view. Exactly one shows
                // the simple row, unless its number is empty, in which case everything is hidden
                // as for none.
                if (mExitList.length() > 1) {
                    // 출구 개수가 복수대면
                    v.findViewById(R.id.card_station_exit_info_dongdong).setVisibility(View.VISIBLE);
                    // This branch sets the road-view button visible again after the IS_LIB check
                    // above.
                    v.findViewById(R.id.card_station_exit_info_with_switch).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.card_station_exit_info_without_switch).setVisibility(View.GONE);
                    v.findViewById(R.id.card_station_exit_info_btn).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.card_station_exit_info_switch_left).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The arrows move one step and stop at the ends: left does
                                    // nothing at index 0, right does nothing at the last index.
                                    // Each change rebinds position 1.
                                    if (mCurrentExitIndex == 0 || mExitList == null) {
                                        return;
                                    }
                                    mCurrentExitIndex--;
                                    notifyItemChanged(1);
                                }
                            }
                    );
                    v.findViewById(R.id.card_station_exit_info_switch_right).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mExitList == null || mCurrentExitIndex >= mExitList.length() - 1) {
                                        return;
                                    }
                                    mCurrentExitIndex++;
                                    notifyItemChanged(1);
                                }
                            }
                    );
                    mExitDropDownBtn.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup receives the same sorted mExitList, so the chosen
                                    // position can be used directly as the new index. The popup is
                                    // hidden after the rebind.
                                    MainActivity.getInstance().showPopup(1, mExitList,
                                            new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(int position) {
                                                    mCurrentExitIndex = position;
                                                    notifyItemChanged(1);
                                                    MainActivity.getInstance().hidePopup();
                                                }
                                            });
                                }
                            }
                    );
                    // 맵 로드 버튼
                    if (MainActivity.IS_LIB) {
                        v.findViewById(R.id.card_station_exit_info_btn).setVisibility(View.GONE);
                    } else {
                        // The map button posts the plain index with roadview false and logs the
                        // exit number under a source label distinct from the image tap.
                        v.findViewById(R.id.card_station_exit_info_btn).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("StationID", mStationInfo.getCurStationId());
                                        bundle.putString("JSON", mExitList.toString());
                                        bundle.putInt("exitNO", mCurrentExitIndex);
                                        bundle.putBoolean("roadview", false);
                                        EventBus.getDefault().post(new SubwayApplication.Event(0, bundle));
                                        try {
                                            MetroEvent.MapViewShow_addEvent(mStationInfo.getCurStationId(), mExitList.getJSONObject(mCurrentExitIndex).getString("no"), "StationDetail.Button");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    }
                } else if (mExitList.length() == 0) {
                    // With no exits every exit view is hidden. Position 1 still exists, because
                    // getItemCount is fixed.
                    v.findViewById(R.id.card_station_exit_info_exit_place).setVisibility(View.GONE);
                    v.findViewById(R.id.card_station_exit_info_with_switch).setVisibility(View.GONE);
                    v.findViewById(R.id.card_station_exit_info_without_switch).setVisibility(View.GONE);
                    v.findViewById(R.id.card_station_exit_info_layout).setVisibility(View.GONE);
                    v.findViewById(R.id.card_station_exit_info_btn).setVisibility(View.GONE);
                    v.findViewById(R.id.card_station_exit_info_dongdong).setVisibility(View.GONE);
                } else {
                    // 출구가 1개면
                    String no = "";
                    // A missing "no" key leaves the number empty, and the card then takes the
                    // fully hidden layout.
                    try {
                        no = mExitList.getJSONObject(0).getString("no");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (no.isEmpty()) {
                        v.findViewById(R.id.card_station_exit_info_exit_place).setVisibility(View.GONE);
                        v.findViewById(R.id.card_station_exit_info_with_switch).setVisibility(View.GONE);
                        v.findViewById(R.id.card_station_exit_info_without_switch).setVisibility(View.GONE);
                        v.findViewById(R.id.card_station_exit_info_layout).setVisibility(View.GONE);
                        v.findViewById(R.id.card_station_exit_info_btn).setVisibility(View.GONE);
                        v.findViewById(R.id.card_station_exit_info_dongdong).setVisibility(View.GONE);
                    } else {
                        // The single-exit layout shows the simple row without the switch;
                        // bindExitInfo also picks the simple icon when the list length is 1.
                        v.findViewById(R.id.card_station_exit_info_exit_place).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.card_station_exit_info_with_switch).setVisibility(View.GONE);
                        v.findViewById(R.id.card_station_exit_info_without_switch).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.card_station_exit_info_layout).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.card_station_exit_info_btn).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.card_station_exit_info_dongdong).setVisibility(View.VISIBLE);
                        // 맵 로드 버튼
                        if (MainActivity.IS_LIB) {
                            v.findViewById(R.id.card_station_exit_info_btn).setVisibility(View.GONE);
                        } else {
                            v.findViewById(R.id.card_station_exit_info_btn).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("StationID", mStationInfo.getCurStationId());
                                            bundle.putString("JSON", mExitList.toString());
                                            bundle.putInt("exitNO", mCurrentExitIndex);
                                            bundle.putBoolean("roadview", false);
                                            EventBus.getDefault().post(new SubwayApplication.Event(0, bundle));
                                            try {
                                                MetroEvent.MapViewShow_addEvent(mStationInfo.getCurStationId(), mExitList.getJSONObject(mCurrentExitIndex).getString("no"), "StationDetail.Button");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }

                // 지도 영역 높이 설정
                mExitHolder = new CardSubwayExitInfo(v);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mExitHolder.mMapLayout.getLayoutParams();
                // The map height is 38% of the usable screen width, truncated: a width of 1080
                // gives 410 px.
                params.height = (int) (ViewUtils.getUseableScreenSize().x * 0.38);
                mExitHolder.mMapLayout.setLayoutParams(params);
                mExitHolder.mMapLayout.requestLayout();
                mExitHolder.mMapFailed.requestLayout();
                holder = mExitHolder;
                break;

            case CARD_TYPE_FACILITY:
                v = inflater.inflate(R.layout.card_station_facility_info, parent, false);
                // The facility card needs no listeners; bindFacilityInfo fills it from
                // mStationInfo.
                holder = new CardSubwayFacility(v);
                break;

            case CARD_TYPE_CONTACT:
                v = inflater.inflate(R.layout.card_station_contact_info, parent, false);
                // 목록 최상단으로 이동
                v.findViewById(R.id.card_station_contact_top).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((RecyclerView) mParent).smoothScrollToPosition(0);
                            }
                        }
                );
                // 전화 걸기
                v.findViewById(R.id.card_station_contact_tel).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Opens the dialer with "tel:" plus the station's number. Any
                                    // exception, such as when no activity handles ACTION_DIAL,
                                    // shows warning_telephone instead.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, (Uri.parse("tel:" + mStationInfo.getTel())));
                                    MainActivity.getInstance().startActivity(intent);
                                } catch (Exception e) {
                                    AlertUtil.getInstance().show(mContext.getString(R.string.confirm), "",
                                            mContext.getString(R.string.warning_telephone), null, null);
                                }
                            }
                        });
                // The adapter's onTouch gives press feedback. It returns false, so the click
                // listener above still fires.
                v.findViewById(R.id.card_station_contact_tel).setOnTouchListener(this);

                holder = new CardSubwayContactInfo(v);
                break;

            case CARD_TYPE_REPORT:
                v = inflater.inflate(R.layout.card_station_report, parent, false);
                v.findViewById(R.id.card_station_report_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i;
                                try {
                                    i = new Intent(mContext, WebViewActivity.class);
                                    i.putExtra("subject", mContext.getString(R.string.report));

                                    // Each query value is URL-encoded as UTF-8 before it goes into
                                    // the report address. The service name depends on IS_LIB, and
                                    // the channel id is the fixed 57. A package lookup or encoding
                                    // failure is printed, and nothing opens.
                                    String osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
                                    String model = URLEncoder.encode(Build.MODEL, "UTF-8");
                                    String appVersion = URLEncoder.encode(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName, "UTF-8");
                                    String curId = URLEncoder.encode(mStationInfo.getCurStationId(), "UTF-8");
                                    String url = String.format("%s/mfiy/map/CsTransportSubway.kakao?id=%s&deviceModel=%s&osVersion=%s&appVersion=%s&agentType=MA&serviceName=%s&useEmail=Y&channelId=%d",
                                            MetroConst.getFiyHost(), curId, model, osVersion, appVersion,
                                            MainActivity.IS_LIB ? "kakaomap" : "kakaometro", 57);

                                    i.putExtra("url", url);
                                    mContext.startActivity(i);
                                    MetroEvent.StationDetailReport_addEvent(mStationInfo.getCurStationId());

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                holder = new CardSubwayReport(v);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds by view type. The report card has no case because its button and content were set
        // up at creation.
        switch (getItemViewType(position)) {
            case CARD_TYPE_SUBWAY_INFO:
                bindSubwayInfo(holder, position);
                break;
            case CARD_TYPE_FACILITY:
                bindFacilityInfo(holder, position);
                break;
            case CARD_TYPE_EXIT_INFO:
                bindExitInfo(holder, position);
                break;
            case CARD_TYPE_CONTACT:
                bindContactInfo(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always five cards, whether or not the station has exits. A station without exits still
        // gets position 1, with its views hidden.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return CARD_TYPE_SUBWAY_INFO;        // 역 정보
            case 1:
                return CARD_TYPE_EXIT_INFO;          // 출구 정보
            case 2:
                return CARD_TYPE_FACILITY;           // 부가시설
            case 3:
                return CARD_TYPE_CONTACT;            // 연락처
            case 4:
                return CARD_TYPE_REPORT;             // 제보
        }
        return CARD_TYPE_UNKNOWN;
    }

    /**
     * Loads images through ViewUtils from files in the app's files directory that are named after
     * the line id; line id L gives metro_img_station_route_L.9.png and
     * metro_img_station_circle_route_L.png. Once names and favourite state are set, it calls
     * invalidateNextTrain(false), so every rebind of position 0 starts a new train refresh.
     */
    public void bindSubwayInfo(RecyclerView.ViewHolder holder, int position) {
        String subwayLineId = mStationInfo.getLineId();
        String path = mContext.getFilesDir() + "/metro_img_station_route_" + subwayLineId + ".9.png";
        ViewUtils.setImage(mContext, ((CardSubwayInfo) holder).mSubWayLine, path, subwayLineId, 0, true);

        path = mContext.getFilesDir() + "/metro_img_station_circle_route_" + subwayLineId + ".png";
        ViewUtils.setBackground(mContext, ((CardSubwayInfo) holder).mCurrentStation, path, subwayLineId, 1);
        ((CardSubwayInfo) holder).mCurrentStation.setText(curName);

        ((CardSubwayInfo) holder).mLeftStation.setText(prevName);
        ((CardSubwayInfo) holder).mLeftStation.setContentDescription(mContext.getString(R.string.alter_prev_station) + " " + prevName);

        ((CardSubwayInfo) holder).mRightStation.setText(nextName);
        ((CardSubwayInfo) holder).mRightStation.setContentDescription(mContext.getString(R.string.alter_next_station) + " " + nextName);

        // Arrows are only ever hidden here: on an empty neighbour, and on the left side for
        // stations that isLine6Circle matches.
        if (prevName.isEmpty() || isLine6Circle()) {
            ((CardSubwayInfo) holder).mLeftArrow.setVisibility(View.INVISIBLE);
        }
        if (nextName.isEmpty()) {
            ((CardSubwayInfo) holder).mRightArrow.setVisibility(View.INVISIBLE);
        }

        // The favourite state is read from the panel group, not stored here. The content
        // description combines the checked or unchecked label with the favourite label.
        boolean isFavorite = MainActivity.getInstance().getPanelGroup().getFavoriteState();
        ((CardSubwayInfo) holder).mFavorite.setSelected(isFavorite);
        ((CardSubwayInfo) holder).mFavorite.setContentDescription((isFavorite ?
                mContext.getString(R.string.alter_checked) :
                mContext.getString(R.string.alter_unchecked)) + " " + mContext.getString(R.string.favorite));

        invalidateNextTrain(false);
    }

    /**
     * Fallback real-time source. It requests the remote arrival page for the current station id
     * and rebuilds each entry of "resultList" into an object with the keys getRealTimeTable reads,
     * split into up and down arrays. A request error, a JSON failure, or two empty arrays all end
     * in getTimeTable(true), which can also turn on the error banner.
     */
    public void getCrawlingData() {
        OkHttpSingleton.getInstance(mContext).requestCrawlingData("http://m.bus.go.kr/mBus/subway/getArvlByInfo.bms", 1750, mStationInfo.getCurStationId(), new OkHttpSingleton.StringResponseListener() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject jobj = new JSONObject(str);
                    if (MainActivity.IS_DEBUG) {
                        Log.e("rowan", "##" + jobj.toString());
                    }
                    if (jobj.get("resultList") == null) {
                        getTimeTable(true);
                    } else {
                        JSONArray arr = jobj.getJSONArray("resultList");
                        // Set as soon as a result list exists, before filtering. The timetable
                        // fallback below then resets it to 0.
                        mIsRealtime = 1;
                        JSONArray upVehicleArrivals, downVehicleArrivals;
                        upVehicleArrivals = new JSONArray();
                        downVehicleArrivals = new JSONArray();
                        // These names are fetched with the extra argument 1, and the neighbour
                        // names are split on commas, so a neighbour string that lists several
                        // stations gives one entry per name for the direction match below. master
                        // and subCur are further forms of the current name that get stripped from
                        // messages.
                        String[] prev = DBManager.getInstance(mContext).getStationName(mStationInfo.getLeftStationId(), 1).split(",");
                        String[] next = DBManager.getInstance(mContext).getStationName(mStationInfo.getRightStationId(), 1).split(",");
                        String cur = DBManager.getInstance(mContext).getStationName(mStationInfo.getCurStationId(), 1);

                        String master = DBManager.getInstance(mContext).getStationName(DBManager.getInstance(mContext).getMasterStationId(mStationInfo.getCurStationId()), 1);
                        String subCur = DBManager.getInstance(mContext).getSubStationName(mStationInfo.getCurStationId());
                        for (int arrIndex = 0; arrIndex < arr.length(); arrIndex++) {
                            JSONObject curObj = arr.getJSONObject(arrIndex);
                            JSONObject newobj = new JSONObject();
                            String direction = curObj.getString("bStatnNm");
                            // Entries whose destination contains "ITX" are dropped. Entries whose
                            // bTrainSttus equals "급행" are kept only where isExpressStation() is
                            // true. Kept destinations lose their spaces.
                            if (direction.contains("ITX")) continue;
                            boolean isExpress = curObj.has("bTrainSttus") && curObj.getString("bTrainSttus").equals("급행");
                            if (mStationInfo.isExpressStation() || !isExpress)
                                direction = direction.replace(" ", "");
                            else continue;
                            // Removes the first parenthesised part, using only the first '(' and
                            // the first ')'. For example, "A(B)행" becomes "A행".
                            int startIdx = direction.indexOf("(");
                            int endIdx = direction.indexOf(")");
                            if (startIdx != -1 && endIdx != -1)
                                direction = direction.replace(direction.substring(startIdx, endIdx + 1), "");

                            // Drops entries whose text before the last "행" equals this station's
                            // name, except at the station named "성수". The check index > 0 skips
                            // strings where "행" is missing or comes first.
                            int index = direction.lastIndexOf("행");
                            if (!cur.equals("성수") && index > 0) {
                                if (direction.substring(0, index).equals(cur)) continue;
                            }
                            newobj.put("direction", direction);

                            // Crawled data has no seconds value. arrivalTime 0 makes
                            // getRealTimeTable show arrivalMsg as text, and trainType "D" marks
                            // the express entries kept above, so their row gets the "(급)" prefix.
                            newobj.put("trainType", isExpress ? "D" : "G");
                            newobj.put("arrivalTime", 0);
                            newobj.put("collectDateTime", "0");
                            String arvMsg;

                            if (curObj.has("arvlMsg2"))
                                arvMsg = curObj.getString("arvlMsg2");
                            else arvMsg = "";
                            // Message cleanup, traced on "5분 후 (X)": there are no brackets and no
                            // "역 (", so the text is cut at " 후" to "5분". No parentheses remain and
                            // the spaces are removed. The station names are stripped, and a space
                            // is added after "분", giving "5분 ".
                            arvMsg = arvMsg.replaceAll("\\[|\\]", "");
                            index = arvMsg.indexOf("역 (");
                            if (index != -1)
                                arvMsg = arvMsg.substring(0, index);
                            index = arvMsg.indexOf(" 후");
                            if (index != -1)
                                arvMsg = arvMsg.substring(0, index);

                            startIdx = arvMsg.indexOf("(");
                            endIdx = arvMsg.indexOf(")");
                            if (startIdx != -1 && endIdx != -1)
                                arvMsg = arvMsg.replace(arvMsg.substring(startIdx, endIdx + 1), "");

                            arvMsg = arvMsg.replace(" ", "");
                            arvMsg = arvMsg.replace(cur, "");
                            arvMsg = arvMsg.replace(subCur, "");
                            arvMsg = arvMsg.replace(master, "");
                            arvMsg = arvMsg.replace("번째", "번째 ");
                            arvMsg = arvMsg.replace("전역", "전역 ");

                            arvMsg = arvMsg.replace("분", "분 ");
                            // Messages that end up exactly "출발" or "순환출발" are skipped, so those
                            // trains never reach the rows.
                            if (arvMsg.equals("출발") || arvMsg.equals("순환출발"))
                                continue;
                            newobj.put("arrivalMsg", arvMsg);
                            newobj.put("lastVehicle", false);
                            newobj.put("firstVehicle", false);
                            newobj.put("vehicleArrivalState", "");

                            // cStatnNm is cut before "방면" and compared with the neighbour names. A
                            // match on a left neighbour puts the train in the up array, which
                            // feeds the left side; a match on a right neighbour puts it in the
                            // down array. The left list is checked first at each index.
                            String nextStation = curObj.getString("cStatnNm");
                            index = nextStation.indexOf("방면");
                            if (index != -1)
                                nextStation = nextStation.substring(0, index);
                            boolean founded = false;
                            int length = Math.max(prev.length, next.length);

                            // 다음 역 이름으로 상/하행 방향을 판단
                            if (!cur.equals("응암")) {
                                if (cur.equals("용답") || cur.equals("신답") || cur.equals("용두")) {
                                    if (direction.equals("성수지선행"))
                                        upVehicleArrivals.put(newobj);
                                    else downVehicleArrivals.put(newobj);
                                    founded = true;
                                } else {
                                    for (int j = 0; j < length; j++) {
                                        if (j < prev.length && nextStation.equals(prev[j])) {
                                            upVehicleArrivals.put(newobj);
                                            founded = true;
                                            break;
                                        }
                                        if (j < next.length && nextStation.equals(next[j])) {
                                            founded = true;
                                            downVehicleArrivals.put(newobj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Unmatched entries fall back to updnLine: "상행" or "외선" go up,
                            // anything else goes down.
                            if (!founded) {
                                if (curObj.getString("updnLine").equals("상행") || curObj.getString("updnLine").equals("외선"))
                                    upVehicleArrivals.put(newobj);
                                else downVehicleArrivals.put(newobj);
                            }
                        }

                        // Both sides empty falls back to the timetable. Otherwise both sides are
                        // drawn, and when one is empty it shows the no-information text. Because
                        // of the else-if, an empty up side at a station isLine6Circle matches
                        // keeps the '-' placeholders that getRealTimeTable drew.
                        if (upVehicleArrivals.length() == 0 && downVehicleArrivals.length() == 0) {
                            getTimeTable(true);
                        } else {
                            getRealTimeTable(upVehicleArrivals, true);
                            getRealTimeTable(downVehicleArrivals, false);


                            // 시간 정보 없는애들
                            if (upVehicleArrivals.length() == 0 && !isLine6Circle())
                                getNoInfoTrain(true);
                            else if (downVehicleArrivals.length() == 0)
                                getNoInfoTrain(false);

                            // Uses the general real-time label, because crawled entries carry no
                            // collection time.
                            mSubwayInfoHolder.mTimeStandardInfo.setText(mContext.getString(R.string.real_time_message2));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getTimeTable(true);
                }
            }

            @Override
            public void onError(String error) {
                getTimeTable(true);
            }
        });
    }

    /**
     * Refreshes the two train rows. It needs the station card to exist and resets mIsRealtime to
     * -1. When IS_ALWAYS_REALTIME is set it goes straight to getCrawlingData; otherwise it hides
     * the error banner and picks a source. forceTimeTable true skips the server request.
     */
    public void invalidateNextTrain(boolean forceTimeTable) {
        if (mSubwayInfoHolder == null)
            return;
        mIsRealtime = -1;
        // 실시간 도착 정보 갱신
        if (MainActivity.IS_ALWAYS_REALTIME) {
            getCrawlingData();
        } else {
            boolean hasRealTimeInfo = SubwayConst.hasRealTimeInfo(mStationInfo.getLineId());
            // Posted to the banner's message queue, which runs on the UI thread. Clearing the
            // animation stops the blink that showToast started, so the view stays hidden.
            mExceptionInfoView.post(new Runnable() {
                @Override
                public void run() {
                    mExceptionInfoView.clearAnimation();
                    mExceptionInfoView.setVisibility(View.GONE);
                }
            });

            // The server request is made only when all of these hold: not a library build,
            // forceTimeTable false, the "realtimeTable" preference on (default true), real-time
            // support for the line, and both neighbours present. Otherwise getTimeTable(false)
            // runs, and the error banner stays off.
            if (!MainActivity.IS_LIB && !forceTimeTable && PreferenceManager.getBoolean("realtimeTable", true) &&
                    hasRealTimeInfo && !prevName.isEmpty() && !nextName.isEmpty()) {
                String realTimeUrl = String
                        .format("%s/apis/station/%s/arrival/filtered?lang=%s"
                                , MetroConst.getApiHost()
                                , mStationInfo.getCurStationId()
                                , DeviceInfoUtil.getLanguage());
                // The response's "code" decides the path. 408 retries through getCrawlingData, 200
                // with an arrivalList renders it, and any other code, a missing list or a parse
                // failure falls back to getTimeTable(true). mHasErrorState is cleared first, so
                // only a later fallback can set it again.
                OkHttpSingleton.getInstance(mContext).request(0, realTimeUrl, null, 1,
                        1750, new OkHttpSingleton.StringResponseListener() {
                            @Override
                            public void onResponse(String str) {
                                try {
                                    JSONObject jObj = new JSONObject(str);
                                    mHasErrorState = false;
                                    int code = jObj.getInt("code");
                                    MetroEvent.RealtimeRequest_addEvent(String.valueOf(code), mStationInfo.getCurStationId(), "성공");
                                    if (code == 408) {
                                        getCrawlingData();
                                    } else if (code == 200) {
                                        if (jObj.has("arrivalList")) {
                                            mIsRealtime = 1;
                                            JSONArray arrivalList = jObj.getJSONArray("arrivalList");
                                            // Only the first element of arrivalList is used. The
                                            // collection time is taken from the first up arrival,
                                            // or from the first down arrival when the up side is
                                            // empty.
                                            JSONArray upVehicleArrivals =
                                                    arrivalList.getJSONObject(0).getJSONArray("upVehicleArrivals");
                                            JSONArray downVehicleArrivals =
                                                    arrivalList.getJSONObject(0).getJSONArray("downVehicleArrivals");
                                            String collectDateTime = "";

                                            if (upVehicleArrivals.length() != 0)
                                                collectDateTime = upVehicleArrivals.getJSONObject(0).getString("collectDateTime");
                                            else if (downVehicleArrivals.length() != 0)
                                                collectDateTime = downVehicleArrivals.getJSONObject(0).getString("collectDateTime");

                                            // Parsing with yyyyMMddHHmmss throws ParseException on
                                            // a malformed value, and that falls back to the
                                            // timetable. An empty value, as when both sides have
                                            // no arrivals, fails here too. The label then uses
                                            // characters 8-9 as hours and 10-11 as minutes, so a
                                            // value ending in "093015" shows "09" and "30".
                                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(format.parse(collectDateTime));

                                            String timeInfo = String.format(mContext.getString(R.string.real_time_message),
                                                    collectDateTime.substring(8, 10), collectDateTime.substring(10, 12));
                                            mSubwayInfoHolder.mTimeStandardInfo.setText(timeInfo);

                                            // For these five station ids, any down-side data is
                                            // drawn on both sides as it came, even with an empty
                                            // up side, and the callback returns before the
                                            // one-sided handling below.
                                            if (mStationInfo.getCurStationId().equals("SES2616")
                                                    || mStationInfo.getCurStationId().equals("SES2615")
                                                    || mStationInfo.getCurStationId().equals("SES2614")
                                                    || mStationInfo.getCurStationId().equals("SES2613")
                                                    || mStationInfo.getCurStationId().equals("SES2612")) {
                                                if (downVehicleArrivals.length() != 0) {
                                                    getRealTimeTable(upVehicleArrivals, true);
                                                    getRealTimeTable(downVehicleArrivals, false);
                                                    return;
                                                }
                                            }

                                            // With both sides present, both are drawn. With
                                            // exactly one, the empty side gets the no-information
                                            // text and the other side is drawn from its data.
                                            if (upVehicleArrivals.length() != 0 && downVehicleArrivals.length() != 0) {
                                                getRealTimeTable(upVehicleArrivals, true);
                                                getRealTimeTable(downVehicleArrivals, false);
                                            } else if (upVehicleArrivals.length() == 0 && downVehicleArrivals.length() == 0) {
                                                getTimeTable(true);
                                            } else {
                                                Set<TrainInfo>[][] stationTimes =
                                                        RouteFinder.getInstance(mContext).getTrainTimesbyStationID(mStationInfo.getCurStationId());
                                                int dayType = DateFormatUtils.getDayTypeForRouteFinder(DateFormatUtils.getCurrentTimeSecond(true), 0);
                                                int depTime = 0;
                                                for (int trainIndex = 0; trainIndex < stationTimes[dayType].length; trainIndex++) {
                                                    Set<TrainInfo> trainInfos = stationTimes[dayType][trainIndex];
                                                    if (trainInfos.size() != 0) {
                                                        TrainInfo[] arr = trainInfos.toArray(new TrainInfo[trainInfos.size()]);
                                                        depTime = Math.max(arr[arr.length - 1].getDepTime(), depTime);
                                                    }
                                                }

                                                if (upVehicleArrivals.length() == 0) {
                                                    getNoInfoTrain(true);
                                                    getRealTimeTable(downVehicleArrivals, false);
                                                } else if (downVehicleArrivals.length() == 0) {
                                                    getNoInfoTrain(false);
                                                    getRealTimeTable(upVehicleArrivals, true);
                                                }
                                            }
                                        } else {
                                            getTimeTable(true);
                                        }
                                    } else {
                                        getTimeTable(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    getTimeTable(true);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    getTimeTable(true);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // Logs the failure as "타임아웃" when the error text is exactly
                                // "connect timed out", and as "기타" otherwise. It then falls back
                                // to the timetable with the error flag passed as true.
                                MetroEvent.RealtimeRequest_addEvent("error", mStationInfo.getCurStationId(),
                                        (error != null && error.toString().equals("connect timed out")) ? "타임아웃" : "기타");
                                getTimeTable(true);
                            }
                        });
            } else {
                getTimeTable(false);
            }
        }
    }

    /**
     * Draws up to two real-time arrivals for one side, from objects with trainType, direction,
     * arrivalTime, collectDateTime and arrivalMsg. isLeftDirection selects the left views,
     * prevName and mLeftTimeDescription; otherwise the right ones. At the end it rebuilds that
     * side's accessibility text and the station's combined content description.
     */
    public void getRealTimeTable(JSONArray jsonArray, boolean isLeftDirection) {
        int count = 0;
        TextView planDirection1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanDirection1
                : mSubwayInfoHolder.mRightPlanDirection1;
        TextView planDirection2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanDirection2
                : mSubwayInfoHolder.mRightPlanDirection2;
        TextView planTime1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanTime1
                : mSubwayInfoHolder.mRightPlanTime1;
        TextView planTime2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanTime2
                : mSubwayInfoHolder.mRightPlanTime2;
        TextView planEmpty = isLeftDirection ? mSubwayInfoHolder.mLeftPlanEmpty
                : mSubwayInfoHolder.mRightPlanEmpty;
        TextView planEmpty1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlan1Empty
                : mSubwayInfoHolder.mRightPlan1Empty;
        TextView planEmpty2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlan2Empty
                : mSubwayInfoHolder.mRightPlan2Empty;

        String prevNextName = isLeftDirection ? prevName : nextName;

        // The side's description is cleared first, so a side whose rendering stops on a JSON error
        // ends with an empty description.
        if (isLeftDirection) {
            mLeftTimeDescription = "";
        } else {
            mRightTimeDescription = "";
        }

        // The single-message view is hidden first; only an end-of-service case shows it again.
        planEmpty.setVisibility(View.INVISIBLE);
        // An empty neighbour, or the left side at a station isLine6Circle matches, shows '-' in
        // both placeholder rows in color fb_01 and ignores the array.
        if (prevNextName.isEmpty()) {
            planDirection1.setVisibility(View.INVISIBLE);
            planTime1.setVisibility(View.INVISIBLE);
            planDirection2.setVisibility(View.INVISIBLE);
            planTime2.setVisibility(View.INVISIBLE);

            planEmpty1.setText("-");
            planEmpty1.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
            planEmpty1.setGravity(Gravity.CENTER);
            planEmpty1.setVisibility(View.VISIBLE);
            planEmpty2.setText("-");
            planEmpty2.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
            planEmpty2.setGravity(Gravity.CENTER);
            planEmpty2.setVisibility(View.VISIBLE);
        } else if (isLeftDirection && isLine6Circle()) {
            planDirection1.setVisibility(View.INVISIBLE);
            planTime1.setVisibility(View.INVISIBLE);
            planDirection2.setVisibility(View.INVISIBLE);
            planTime2.setVisibility(View.INVISIBLE);

            planEmpty1.setText("-");
            planEmpty1.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
            planEmpty1.setGravity(Gravity.CENTER);
            planEmpty1.setVisibility(View.VISIBLE);
            planEmpty2.setText("-");
            planEmpty2.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
            planEmpty2.setGravity(Gravity.CENTER);
            planEmpty2.setVisibility(View.VISIBLE);
        } else {
            if (prevNextName.length() == 0) {
                // 운행 종료
                planDirection1.setVisibility(View.INVISIBLE);
                planTime1.setVisibility(View.INVISIBLE);
                planDirection2.setVisibility(View.INVISIBLE);
                planTime2.setVisibility(View.INVISIBLE);
                planEmpty1.setVisibility(View.INVISIBLE);
                planEmpty2.setVisibility(View.INVISIBLE);
                planEmpty.setText(mContext.getString(R.string.end_train));
                planEmpty.setVisibility(View.VISIBLE);
                if (isLeftDirection) {
                    mLeftTimeDescription = mContext.getString(R.string.end_train);
                } else {
                    mRightTimeDescription = mContext.getString(R.string.end_train);
                }

            } else {
                try {
                    // Only the first two entries are shown. Later entries are still read, so a
                    // missing key in any entry ends rendering through the JSONException.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String trainType = jsonArray.getJSONObject(i).getString("trainType");
                        String direction = jsonArray.getJSONObject(i).getString("direction");
                        int arrivalTime = jsonArray.getJSONObject(i).getInt("arrivalTime");
                        // The value is not used, but a missing key still throws here and stops the
                        // rendering.
                        jsonArray.getJSONObject(i).getString("collectDateTime");

                        String timeMsg = jsonArray.getJSONObject(i).getString("arrivalMsg");
                        // Filling row 1 also hides row 2, so a one-entry list leaves row 2 hidden;
                        // a second entry makes row 2 visible again.
                        if (count == 0) {
                            planDirection1.setVisibility(View.VISIBLE);
                            planTime1.setVisibility(View.VISIBLE);
                            if (!mTimeIsFirst) {
                                // Every type except "G" gets the "(급)" prefix before the
                                // destination.
                                planDirection1.setText((trainType.equals("G") ? "" : "(급)") + direction);
                                // A non-zero arrivalTime, in seconds, replaces the message with a
                                // countdown to now + arrivalTime + 20; for 100 seconds the target
                                // is 120 seconds after the current time. Zero keeps arrivalMsg as
                                // it came, which is always the case for crawled entries.
                                if (arrivalTime != 0) {
                                    timeMsg = DateFormatUtils.getTimeCountStringFromSecond(mContext,
                                            DateFormatUtils.getCurrentTimeSecond(true) + arrivalTime + 20, DateFormatUtils.getCurrentTimeSecond(true), false, isFinalStation);
                                }
                                planTime1.setText(timeMsg);

                            } else {
                                // In the time-first layout, the countdown and the direction are
                                // placed into the nexttime_formatted HTML string in the direction
                                // view, and the time view is emptied.
                                String nexttimeFormat = mContext.getString(R.string.nexttime_formatted);
                                if (arrivalTime != 0) {
                                    timeMsg = DateFormatUtils.getTimeCountStringFromSecond(mContext,
                                            DateFormatUtils.getCurrentTimeSecond(true) + arrivalTime + 20, DateFormatUtils.getCurrentTimeSecond(true), false, isFinalStation);
                                }

                                planDirection1.setText(Html.fromHtml(String.format(nexttimeFormat,
                                        timeMsg, (trainType.equals("G") ? "" : "(급)") + direction)));
                                planTime1.setText("");
                            }

                            planDirection2.setVisibility(View.INVISIBLE);
                            planTime2.setVisibility(View.INVISIBLE);

                        } else if (count == 1) {
                            // Row 2 follows the same rules as row 1 for the second entry.
                            planDirection2.setVisibility(View.VISIBLE);
                            planTime2.setVisibility(View.VISIBLE);

                            if (!mTimeIsFirst) {
                                planDirection2.setText((trainType.equals("G") ? "" : "(급)") + direction);
                                if (arrivalTime != 0) {
                                    timeMsg = DateFormatUtils.getTimeCountStringFromSecond(mContext,
                                            DateFormatUtils.getCurrentTimeSecond(true) + arrivalTime + 20, DateFormatUtils.getCurrentTimeSecond(true), false, isFinalStation);
                                }
                                planTime2.setText(timeMsg);
                            } else {
                                String nexttimeFormat = mContext.getString(R.string.nexttime_formatted);
                                if (arrivalTime != 0) {
                                    timeMsg = DateFormatUtils.getTimeCountStringFromSecond(mContext,
                                            DateFormatUtils.getCurrentTimeSecond(true) + arrivalTime + 20, DateFormatUtils.getCurrentTimeSecond(true), false, isFinalStation);
                                }
                                planDirection2.setText(Html.fromHtml(String.format(nexttimeFormat,
                                        timeMsg, (trainType.equals("G") ? "" : "(급)") + direction)));
                                planTime2.setText("");
                            }
                        }
                        count++;
                    }

                    // The description reads "dir1 time1,dir2 time2", or "dir1 time1," when there
                    // is only one entry.
                    if (isLeftDirection) {
                        mLeftTimeDescription = planDirection1.getText().toString() + " " + planTime1.getText().toString() + ","
                                + (jsonArray.length() > 1 ? (planDirection2.getText().toString() + " " + planTime2.getText().toString()) : "");
                    } else {
                        mRightTimeDescription = planDirection1.getText().toString() + " " + planTime1.getText().toString() + ","
                                + (jsonArray.length() > 1 ? (planDirection2.getText().toString() + " " + planTime2.getText().toString()) : "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 스크린리더 Content Description
        mSubwayInfoHolder.mCurrentStation.setContentDescription(
                mSubwayInfoHolder.mCurrentStation.getText().toString() + ","
                        + mLeftTimeDescription + "," + mRightTimeDescription
        );

        // Both row pairs are fitted to availWidth after every redraw, including the '-' cases.
        ViewUtils.resizeView(planTime1, planDirection1, availWidth);
        ViewUtils.resizeView(planTime2, planDirection2, availWidth);
    }

    /**
     * Replaces one side's rows with the no_information_realtime message. The '-' placeholder rows
     * and the side's accessibility text are left as they were.
     */
    public void getNoInfoTrain(boolean isLeftDirection) {
        TextView planDirection1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanDirection1
                : mSubwayInfoHolder.mRightPlanDirection1;
        TextView planDirection2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanDirection2
                : mSubwayInfoHolder.mRightPlanDirection2;
        TextView planTime1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanTime1
                : mSubwayInfoHolder.mRightPlanTime1;
        TextView planTime2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanTime2
                : mSubwayInfoHolder.mRightPlanTime2;
        TextView planEmpty = isLeftDirection ? mSubwayInfoHolder.mLeftPlanEmpty
                : mSubwayInfoHolder.mRightPlanEmpty;

        planEmpty.setText(mContext.getString(R.string.no_information_realtime));
        planEmpty.setVisibility(View.VISIBLE);

        planDirection1.setVisibility(View.INVISIBLE);
        planDirection2.setVisibility(View.INVISIBLE);
        planTime1.setVisibility(View.INVISIBLE);
        planTime2.setVisibility(View.INVISIBLE);
    }

    /**
     * Timetable path. It sets mIsRealtime to 0 and queries RouteFinder on a new thread for the
     * current station, day type and time, with last argument 2, and ends early when the station or
     * the result is null. When both sides have no trains it clears mHasErrorState, so no banner
     * appears; otherwise it uses the flag it was given. It then calls showToast and draws the left
     * side from [0][1] and the right from [1][1].
     */
    public void getTimeTable(final boolean hasErrorState) {
        mIsRealtime = 0;
        // 시간표 정보 갱신
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mStationInfo == null || mStationInfo.getCurStationId() == null) {
                    return;
                }
                int curTime = DateFormatUtils.getCurrentTimeSecond(true);
                List<TrainInfo>[][] nextTimeInfo = RouteFinder.getInstance(mContext).getTrainTimeAtStationWithTime(mStationInfo.getCurStationId(),
                        DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 0), curTime, 0, 2);
                if (nextTimeInfo == null) {
                    return;
                }
                if (nextTimeInfo[0][1].size() == 0 && nextTimeInfo[1][1].size() == 0) {
                    mHasErrorState = false;
                } else {
                    mHasErrorState = hasErrorState;
                }
                // showToast does its view work in a post to the banner view, so the banner is
                // changed on the UI thread even though this runs on the worker thread.
                showToast();

                getTimeTable(nextTimeInfo[0][1], curTime, true);    // left
                getTimeTable(nextTimeInfo[1][1], curTime, false);    // right
            }
        }).start();
    }

    /**
     * Draws up to two scheduled departures for one side on the UI thread and switches the header
     * to timetable_time_message. The countdowns use the curTime captured when the query was made,
     * not the time of drawing.
     */
    public void getTimeTable(final List<TrainInfo> trainInfoList, final int curTime, final boolean isLeftDirection) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubwayInfoHolder.mTimeStandardInfo.setText(mContext.getString(R.string.timetable_time_message));

                TextView planDirection1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanDirection1
                        : mSubwayInfoHolder.mRightPlanDirection1;
                TextView planDirection2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanDirection2
                        : mSubwayInfoHolder.mRightPlanDirection2;
                TextView planTime1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanTime1
                        : mSubwayInfoHolder.mRightPlanTime1;
                TextView planTime2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlanTime2
                        : mSubwayInfoHolder.mRightPlanTime2;
                TextView planEmpty = isLeftDirection ? mSubwayInfoHolder.mLeftPlanEmpty
                        : mSubwayInfoHolder.mRightPlanEmpty;
                TextView planEmpty1 = isLeftDirection ? mSubwayInfoHolder.mLeftPlan1Empty
                        : mSubwayInfoHolder.mRightPlan1Empty;
                TextView planEmpty2 = isLeftDirection ? mSubwayInfoHolder.mLeftPlan2Empty
                        : mSubwayInfoHolder.mRightPlan2Empty;
                String prevNextName = isLeftDirection ? prevName : nextName;

                if (isLeftDirection) {
                    mLeftTimeDescription = "";
                } else {
                    mRightTimeDescription = "";
                }

                planEmpty.setVisibility(View.INVISIBLE);
                // An empty neighbour gives '-' rows whatever the list holds.
                if (prevNextName.isEmpty()) {
                    planDirection1.setVisibility(View.INVISIBLE);
                    planTime1.setVisibility(View.INVISIBLE);
                    planDirection2.setVisibility(View.INVISIBLE);
                    planTime2.setVisibility(View.INVISIBLE);

                    planEmpty1.setText("-");
                    planEmpty1.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                    planEmpty1.setGravity(Gravity.CENTER);
                    planEmpty1.setVisibility(View.VISIBLE);
                    planEmpty2.setText("-");
                    planEmpty2.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                    planEmpty2.setGravity(Gravity.CENTER);
                    planEmpty2.setVisibility(View.VISIBLE);
                } else {
                    String stationName;
                    String trainType;
                    TrainInfo trainInfo;

                    // A null or empty list gives '-' rows for the left side at stations
                    // isLine6Circle matches, and the end_train message for every other case. The
                    // message also becomes the side's accessibility text.
                    if (trainInfoList == null || trainInfoList.size() == 0) {
                        if (isLeftDirection && isLine6Circle()) {
                            planDirection1.setVisibility(View.INVISIBLE);
                            planTime1.setVisibility(View.INVISIBLE);
                            planDirection2.setVisibility(View.INVISIBLE);
                            planTime2.setVisibility(View.INVISIBLE);

                            planEmpty1.setText("-");
                            planEmpty1.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                            planEmpty1.setGravity(Gravity.CENTER);
                            planEmpty1.setVisibility(View.VISIBLE);
                            planEmpty2.setText("-");
                            planEmpty2.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                            planEmpty2.setGravity(Gravity.CENTER);
                            planEmpty2.setVisibility(View.VISIBLE);
                        } else {
                            // 운행 종료
                            planDirection1.setVisibility(View.INVISIBLE);
                            planTime1.setVisibility(View.INVISIBLE);
                            planDirection2.setVisibility(View.INVISIBLE);
                            planTime2.setVisibility(View.INVISIBLE);
                            planEmpty1.setVisibility(View.INVISIBLE);
                            planEmpty2.setVisibility(View.INVISIBLE);
                            planEmpty.setText(mContext.getString(R.string.end_train));
                            planEmpty.setVisibility(View.VISIBLE);
                            if (isLeftDirection) {
                                mLeftTimeDescription = mContext.getString(R.string.end_train);
                            } else {
                                mRightTimeDescription = mContext.getString(R.string.end_train);
                            }
                        }
                    } else {
                        int trainCount = 0;

                        // Express trains get the express_simple prefix. The destination is the
                        // name for getTrainEndStationId, formatted through format_destination, and
                        // the countdown runs from curTime to getDepTime.
                        trainInfo = trainInfoList.get(trainCount);
                        trainType = "";
                        if (trainInfo.getTrainType() == TrainType.EXPRESS.getIndex()) {
                            trainType = mContext.getString(R.string.express_simple);
                        }

                        stationName = trainType + String.format(mContext.getString(R.string.format_destination),
                                DBManager.getInstance(mContext).getStationName(trainInfo.getTrainEndStationId()), "");

                        // The row 1 placeholder is hidden, because a '-' from an earlier draw
                        // could still be showing.
                        planEmpty1.setVisibility(View.INVISIBLE);
                        planDirection1.setVisibility(View.VISIBLE);
                        planTime1.setVisibility(View.VISIBLE);
                        if (!mTimeIsFirst) {
                            planDirection1.setText(stationName);
                            planTime1.setText(DateFormatUtils.getTimeCountStringFromSecond(
                                    mContext, trainInfo.getDepTime(), curTime,
                                    false, isFinalStation));
                        } else {
                            String nexttimeFormat = mContext.getString(R.string.nexttime_formatted);
                            planDirection1.setText(Html.fromHtml(String.format(nexttimeFormat,
                                    DateFormatUtils.getTimeCountStringFromSecond(
                                            mContext, trainInfo.getDepTime(), curTime,
                                            false, isFinalStation), stationName)));
                            planTime1.setText("");
                        }

                        if (isLeftDirection) {
                            mLeftTimeDescription = planDirection1.getText().toString() + " " + planTime1.getText().toString();
                        } else {
                            mRightTimeDescription = planDirection1.getText().toString() + " " + planTime1.getText().toString();
                        }

                        // With two or more trains, rows 1 and 2 show the first two entries and the
                        // rest are ignored. With exactly one, row 2 becomes the end_train message,
                        // left-aligned in color fg_02.
                        if (trainInfoList.size() > 1) {
                            trainCount = 1;

                            trainInfo = trainInfoList.get(trainCount);
                            trainType = "";
                            if (trainInfo.getTrainType() == TrainType.EXPRESS.getIndex()) {
                                trainType = mContext.getString(R.string.express_simple);
                            }

                            stationName = trainType + String.format(mContext.getString(R.string.format_destination),
                                    DBManager.getInstance(mContext).getStationName(trainInfo.getTrainEndStationId()), "");

                            planEmpty2.setVisibility(View.INVISIBLE);
                            planDirection2.setVisibility(View.VISIBLE);
                            planTime2.setVisibility(View.VISIBLE);
                            if (!mTimeIsFirst) {
                                planDirection2.setText(stationName);
                                planTime2.setText(DateFormatUtils.getTimeCountStringFromSecond(
                                        mContext, trainInfo.getDepTime(), curTime,
                                        false, isFinalStation));
                            } else {
                                String nexttimeFormat = mContext.getString(R.string.nexttime_formatted);
                                planDirection2.setText(Html.fromHtml(String.format(nexttimeFormat,
                                        DateFormatUtils.getTimeCountStringFromSecond(
                                                mContext, trainInfo.getDepTime(), curTime,
                                                false, isFinalStation), stationName)));
                                planTime2.setText("");
                            }

                            if (isLeftDirection) {
                                // The second train appends ",dir2 time2". With a single train,
                                // end_train is appended straight after "dir1 time1", with no
                                // comma.
                                mLeftTimeDescription += "," + planDirection2.getText().toString() + " " + planTime2.getText().toString();
                            } else {
                                mRightTimeDescription += "," + planDirection2.getText().toString() + " " + planTime2.getText().toString();
                            }
                        } else {
                            planDirection2.setVisibility(View.INVISIBLE);
                            planTime2.setVisibility(View.INVISIBLE);
                            // The placeholder row is restyled here. The '-' branches set it back
                            // to centred fb_01 text, so each path sets its own gravity and color.
                            planEmpty2.setGravity(Gravity.LEFT);
                            planEmpty2.setText(mContext.getString(R.string.end_train));
                            planEmpty2.setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));
                            planEmpty2.setVisibility(View.VISIBLE);

                            if (isLeftDirection) {
                                mLeftTimeDescription += mContext.getString(R.string.end_train);
                            } else {
                                mRightTimeDescription += mContext.getString(R.string.end_train);
                            }
                        }
                    }
                }

                // 스크린리더 Content Description
                mSubwayInfoHolder.mCurrentStation.setContentDescription(
                        mSubwayInfoHolder.mCurrentStation.getText().toString() + ","
                                + mLeftTimeDescription + "," + mRightTimeDescription
                );

                ViewUtils.resizeView(planTime1, planDirection1, availWidth);
                ViewUtils.resizeView(planTime2, planDirection2, availWidth);
            }
        });
    }

    /**
     * Fills the exit card for mCurrentExitIndex, and loads the map first when the panel is
     * expanded. With no exits only the map step runs. Any exception, such as a missing "landmark"
     * or "express_exit" key, is printed and leaves the card partly bound.
     */
    public void bindExitInfo(RecyclerView.ViewHolder holder, int position) {
        try {
            if (MainActivity.getInstance().getPanelGroup().getExpandState()) {
                // StationDetail이 열려 있으면 지도를 바로 불러온다
                loadMap();
            }

            if (mExitList.length() != 0) {
                JSONObject exitInfo = mExitList.getJSONObject(mCurrentExitIndex);
                // A result of -1 from getExitResource is treated as having no drawable for the
                // number, and the image view is then left as it was.
                int resourceId = SubwayConst.getExitResource(exitInfo.getString("no"));
                String exitNo = exitInfo.getString("no");
                if (!exitNo.isEmpty()) {
                    // The dropdown's spoken text is the exit number followed by alter_exit_btn.
                    mExitDropDownBtn.setContentDescription(exitNo + mContext.getString(R.string.alter_exit_btn));
                    // 출구가 1개면 단순 표시
                    if (mExitList.length() == 1) {
                        ((CardSubwayExitInfo) holder).mExitLayout.setVisibility(View.GONE);
                        ((CardSubwayExitInfo) holder).mExitSimpleLayout.setVisibility(View.VISIBLE);

                        // With one exit, a downloaded icon named after the number, such as
                        // station_ico_exit_1-2.png for "1-2", is used before the bundled resource.
                        File file = new File(mContext.getFilesDir() + "/station_ico_exit_" + exitNo + ".png");
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ((CardSubwayExitInfo) holder).mExitSimpleNum.setImageBitmap(bitmap);
                        } else if (resourceId != -1) {
                            ((CardSubwayExitInfo) holder).mExitSimpleNum.setImageResource(resourceId);
                        }
                    } else {
                        ((CardSubwayExitInfo) holder).mExitLayout.setVisibility(View.VISIBLE);
                        ((CardSubwayExitInfo) holder).mExitSimpleLayout.setVisibility(View.GONE);

                        if (resourceId != -1) {
                            ((CardSubwayExitInfo) holder).mExitNum.setImageResource(resourceId);
                        }

                        // The arrow icons show as disabled at the same ends where the arrow
                        // handlers refuse to move.
                        if (mCurrentExitIndex == 0) {
                            ((CardSubwayExitInfo) holder).mLeftBtnIcon.setImageResource(R.drawable.station_btn_exit_prev_disabled);
                        } else {
                            ((CardSubwayExitInfo) holder).mLeftBtnIcon.setImageResource(R.drawable.station_btn_exit_prev_normal);
                        }

                        if (mCurrentExitIndex == (mExitList.length() - 1)) {
                            ((CardSubwayExitInfo) holder).mRightBtnIcon.setImageResource(R.drawable.station_btn_exit_next_disabled);
                        } else {
                            ((CardSubwayExitInfo) holder).mRightBtnIcon.setImageResource(R.drawable.station_btn_exit_next_normal);
                        }
                    }

                    ((CardSubwayExitInfo) holder).mLandmark.setText(exitInfo.getString("landmark"));
                    String expressExit = exitInfo.getString("express_exit");
                    if (expressExit.isEmpty()) {
                        ((CardSubwayExitInfo) holder).mNearExitLayout.setVisibility(View.GONE);
                    } else {
                        // express_exit has two parts split on '|': the first is shown with
                        // prevName and the second with nextName. With both neighbours, "3|5" gives
                        // format_to_station for prevName and 3, then ", " and format_to_station
                        // for nextName and 5. "|5" gives only the second part, without the comma.
                        String[] expressExits = expressExit.split("\\|");
                        if (expressExits != null && expressExits.length > 0) {
                            ((CardSubwayExitInfo) holder).mNearExitLayout.setVisibility(View.VISIBLE);

                            // At an end of the line, one entry uses curName together with the
                            // first part, or the second part when the first is empty; for "|5"
                            // that is curName with 5.
                            if (prevName.isEmpty() || nextName.isEmpty()) {
                                String toStation = String.format(mContext.getString(R.string.format_to_station), curName,
                                        (expressExits[0].isEmpty()) ? expressExits[1] : expressExits[0]) + " ";
                                ((CardSubwayExitInfo) holder).mExitDoors.setText(Html.fromHtml(toStation));
                            } else {
                                String toStation = "";
                                if (!expressExits[0].isEmpty()) {
                                    toStation = String.format(mContext.getString(R.string.format_to_station), prevName, expressExits[0]);
                                }

                                if (expressExits.length > 1 && !expressExits[1].isEmpty()) {
                                    String hasLeftExist = expressExits[0].isEmpty() ? "" : ", ";

                                    // 지선 분기역 예외 처리
                                    if (mStationInfo.getCurStationId().equals("SES0211")) {
                                        nextName = curName + " " + mContext.getString(R.string.branch_line) + "/" + DBManager.getInstance(mContext).getStationName("SES0212");
                                    } else if (mStationInfo.getCurStationId().equals("SES0234")) {
                                        nextName = DBManager.getInstance(mContext).getStationName("SES0235") + "/" + curName + " " + mContext.getString(R.string.branch_line);
                                    }

                                    toStation += (hasLeftExist + String.format(mContext.getString(R.string.format_to_station), nextName, expressExits[1]));
                                }

                                ((CardSubwayExitInfo) holder).mExitDoors.setText(Html.fromHtml(toStation));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a static map image into the exit card, centred on the station's WTM coordinates
     * truncated to integers, at 660×270. It runs only while the view has no drawable, so once an
     * image is set, later calls do nothing. The load starts immediately when the panel is expanded
     * and after 300 ms otherwise.
     */
    public void loadMap() {
        if (mExitHolder == null) {
            return;
        }

        final ImageView map = mExitHolder.mMap;
        if (map.getDrawable() == null) {
            PointF pos = DBManager.getInstance(mContext).getStationWTM(mStationInfo.getCurStationId());

            final String format = String.format("https://ssl.daumcdn.net/map3/smap/staticmap?srs=WTM&logo=none&scale=1&size=%dx%d&center=%d,%d&lv=3",
                    660, 270, (int) pos.x, (int) pos.y);

            mExitHolder.mMapFailed.setVisibility(View.INVISIBLE);
            map.requestLayout();
            map.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mContext).load(format).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            map.setVisibility(View.INVISIBLE);
                            mExitHolder.mMapFailed.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(map);
                }
            }, MainActivity.getInstance().getPanelGroup().getExpandState() ? 0L : 300L);
        }
    }

    /**
     * Shows the address and phone number exactly as the station info provides them.
     */
    public void bindContactInfo(RecyclerView.ViewHolder holder, int position) {
        ((CardSubwayContactInfo) holder).mAddress.setText(mStationInfo.getAddress());
        ((CardSubwayContactInfo) holder).mTel.setText(mStationInfo.getTel());
    }

    /**
     * Maps numeric codes to strings: platform 1-4 to platform_side, platform_center,
     * platform_oneside and platform_double; door code 1-3 to the left, right and both icons and
     * texts. Codes outside these ranges leave the views as the layout or an earlier bind left
     * them.
     */
    public void bindFacilityInfo(RecyclerView.ViewHolder holder, int position) {
        switch (mStationInfo.getPlatform()) {
            case 1:
                ((CardSubwayFacility) holder).mPlatformType.setText(mContext.getString(R.string.platform_side));
                break;
            case 2:
                ((CardSubwayFacility) holder).mPlatformType.setText(mContext.getString(R.string.platform_center));
                break;
            case 3:
                ((CardSubwayFacility) holder).mPlatformType.setText(mContext.getString(R.string.platform_oneside));
                break;
            case 4:
                ((CardSubwayFacility) holder).mPlatformType.setText(mContext.getString(R.string.platform_double));
                break;
        }

        switch (mStationInfo.getDoorcode()) {
            case 1:
                ((CardSubwayFacility) holder).mDoorDirectionIcon.setImageResource(R.drawable.station_ico_getoff_left);
                ((CardSubwayFacility) holder).mDoorDirectionText.setText(mContext.getString(R.string.getoff_door_left));
                break;
            case 2:
                ((CardSubwayFacility) holder).mDoorDirectionIcon.setImageResource(R.drawable.station_ico_getoff_right);
                ((CardSubwayFacility) holder).mDoorDirectionText.setText(mContext.getString(R.string.getoff_door_right));
                break;
            case 3:
                ((CardSubwayFacility) holder).mDoorDirectionIcon.setImageResource(R.drawable.station_ico_getoff_both);
                ((CardSubwayFacility) holder).mDoorDirectionText.setText(mContext.getString(R.string.getoff_door_both));
                break;
        }

        // The crossing icon and text follow the boolean directly, so the crossing row is always
        // filled.
        if (mStationInfo.getCrossing()) {
            ((CardSubwayFacility) holder).mAccrossIcon.setImageResource(R.drawable.station_ico_crossing_possible);
            ((CardSubwayFacility) holder).mAccrossText.setText(mContext.getString(R.string.cross_platform_avail));
        } else {
            ((CardSubwayFacility) holder).mAccrossIcon.setImageResource(R.drawable.station_ico_crossing_no);
            ((CardSubwayFacility) holder).mAccrossText.setText(mContext.getString(R.string.cross_platform_not_avail));
        }

        ((CardSubwayFacility) holder).mToiletImage.setSelected(true);
        // The toilet icon is selected for every code except 0, which deselects it and shows
        // restroom_no. Codes 1-3 give inside, outside and both.
        switch (mStationInfo.getToilet()) {
            case 0:
                ((CardSubwayFacility) holder).mToiletImage.setSelected(false);
                ((CardSubwayFacility) holder).mToiletType.setText(mContext.getString(R.string.restroom_no));
                break;
            case 1:
                ((CardSubwayFacility) holder).mToiletType.setText(mContext.getString(R.string.restroom_inside));
                break;
            case 2:
                ((CardSubwayFacility) holder).mToiletType.setText(mContext.getString(R.string.restroom_outside));
                break;
            case 3:
                ((CardSubwayFacility) holder).mToiletType.setText(mContext.getString(R.string.restroom_both));
                break;
        }

        // Available facilities are added in a fixed order and joined with ", ". For example, only
        // an elevator and a wheelchair give the elevator string, ", " and the wheel_chair string.
        // With none, the facility row is hidden.
        ArrayList<String> facilityList = new ArrayList<String>();
        if (mStationInfo.getElevatorExist()) facilityList.add(mContext.getString(R.string.elevator));
        if (mStationInfo.getTransParkingExist())
            facilityList.add(mContext.getString(R.string.car_parking));
        if (mStationInfo.getBicycleParkingExist())
            facilityList.add(mContext.getString(R.string.bicycle_parking));
        if (mStationInfo.getMinwonkiosk())
            facilityList.add(mContext.getString(R.string.document_machine));
        if (mStationInfo.getFieldOfficeExist())
            facilityList.add(mContext.getString(R.string.customer_service));
        if (mStationInfo.getWheelChairExist())
            facilityList.add(mContext.getString(R.string.wheel_chair));
        if (mStationInfo.getTouristInformationExist())
            facilityList.add(mContext.getString(R.string.tourist_center));
        if (mStationInfo.getTrainReservationExist())
            facilityList.add(mContext.getString(R.string.train_office));
        if (mStationInfo.getMeetingAreaExist())
            facilityList.add(mContext.getString(R.string.meeting_point));
        if (mStationInfo.getCultureSpaceExist())
            facilityList.add(mContext.getString(R.string.culture_spot));

        if (facilityList.size() == 0)
            ((CardSubwayFacility) holder).mFacilityLayout.setVisibility(View.GONE);
        else {
            ((CardSubwayFacility) holder).mFacilityLayout.setVisibility(View.VISIBLE);
            String facilities = facilityList.get(0);
            for (int i = 1; i < facilityList.size(); i++) {
                facilities += ", " + facilityList.get(i);
            }
            ((CardSubwayFacility) holder).mFacilityText.setText(facilities);
        }
    }

    /**
     * Dims the touched view to 30% on press and restores it on release or cancel. Returning false
     * leaves the event to the view's own click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.3f);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                break;
        }

        return false;
    }

    /**
     * Lets outside controls, named by the panel_remote ids, show press feedback on this card. The
     * neighbour layouts dim to 0.3, and a side's seven time views dim to 0.5; release restores
     * 1.0. Views not created yet are skipped, and other ids do nothing.
     */
    public void setPressEvent(int viewId, boolean press) {
        if (viewId == R.id.panel_remoteleft) {
            if (mLeftStation != null) {
                if (press) {
                    mLeftStation.setAlpha(0.3f);
                } else {
                    mLeftStation.setAlpha(1.0f);
                }
            }
        } else if (viewId == R.id.panel_remoteright) {
            if (mRightStation != null) {
                if (press) {
                    mRightStation.setAlpha(0.3f);
                } else {
                    mRightStation.setAlpha(1.0f);
                }
            }
        } else if (viewId == R.id.panel_remotetime_left) {
            if (mSubwayInfoHolder != null) {
                if (press) {
                    mSubwayInfoHolder.mLeftPlanDirection1.setAlpha(0.5f);
                    mSubwayInfoHolder.mLeftPlanDirection2.setAlpha(0.5f);
                    mSubwayInfoHolder.mLeftPlanTime1.setAlpha(0.5f);
                    mSubwayInfoHolder.mLeftPlanTime2.setAlpha(0.5f);
                    mSubwayInfoHolder.mLeftPlanEmpty.setAlpha(0.5f);
                    mSubwayInfoHolder.mLeftPlan1Empty.setAlpha(0.5f);
                    mSubwayInfoHolder.mLeftPlan2Empty.setAlpha(0.5f);
                } else {
                    mSubwayInfoHolder.mLeftPlanDirection1.setAlpha(1.0f);
                    mSubwayInfoHolder.mLeftPlanDirection2.setAlpha(1.0f);
                    mSubwayInfoHolder.mLeftPlanTime1.setAlpha(1.0f);
                    mSubwayInfoHolder.mLeftPlanTime2.setAlpha(1.0f);
                    mSubwayInfoHolder.mLeftPlanEmpty.setAlpha(1.0f);
                    mSubwayInfoHolder.mLeftPlan1Empty.setAlpha(1.0f);
                    mSubwayInfoHolder.mLeftPlan2Empty.setAlpha(1.0f);
                }
            }
        } else if (viewId == R.id.panel_remotetime_right) {
            if (mSubwayInfoHolder != null) {
                if (press) {
                    mSubwayInfoHolder.mRightPlanDirection1.setAlpha(0.5f);
                    mSubwayInfoHolder.mRightPlanDirection2.setAlpha(0.5f);
                    mSubwayInfoHolder.mRightPlanTime1.setAlpha(0.5f);
                    mSubwayInfoHolder.mRightPlanTime2.setAlpha(0.5f);
                    mSubwayInfoHolder.mRightPlanEmpty.setAlpha(0.5f);
                    mSubwayInfoHolder.mRightPlan1Empty.setAlpha(0.5f);
                    mSubwayInfoHolder.mRightPlan2Empty.setAlpha(0.5f);
                } else {
                    mSubwayInfoHolder.mRightPlanDirection1.setAlpha(1.0f);
                    mSubwayInfoHolder.mRightPlanDirection2.setAlpha(1.0f);
                    mSubwayInfoHolder.mRightPlanTime1.setAlpha(1.0f);
                    mSubwayInfoHolder.mRightPlanTime2.setAlpha(1.0f);
                    mSubwayInfoHolder.mRightPlanEmpty.setAlpha(1.0f);
                    mSubwayInfoHolder.mRightPlan1Empty.setAlpha(1.0f);
                    mSubwayInfoHolder.mRightPlan2Empty.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Returns -1, 1 or 0 as described at mIsRealtime.
     */
    public int getRealtimeState() {
        return mIsRealtime;
    }

    /**
     * Shows the exception banner only when mHasErrorState is set, and blinks it without end
     * through AnimUtils with the arguments 500, 1000 and 3500. It keeps blinking until
     * invalidateNextTrain clears the animation and hides the banner.
     */
    public void showToast() {
        if (!mHasErrorState)
            return;

        mExceptionInfoView.post(new Runnable() {
            @Override
            public void run() {
                mExceptionInfoView.setVisibility(View.VISIBLE);
                AnimUtils.blinkAnimation(mExceptionInfoView, 500, 1000, 3500, Animation.INFINITE);
            }
        });
    }

    /**
     * Sets the favourite view's selected state from outside, and does nothing before the station
     * card exists. bindSubwayInfo separately sets the inner favourite button from the panel group
     * on each bind.
     */
    public void changeFavorite(boolean enable) {
        if (mFavoriteBtn != null) {
            mFavoriteBtn.setSelected(enable);
        }
    }

    /**
     * True for a fixed set of station ids: current SES2612 with left SES2611, current SES2613 with
     * left SES2612, or any station whose left neighbour is SES2613, SES2614 or SES2615. For these,
     * the left arrow is hidden and the left rows can show '-' in place of data.
     */
    public boolean isLine6Circle() {
        return (mStationInfo.getLeftStationId().equals("SES2611") && mStationInfo.getCurStationId().equals("SES2612"))
                || (mStationInfo.getLeftStationId().equals("SES2612") && mStationInfo.getCurStationId().equals("SES2613"))
                || mStationInfo.getLeftStationId().equals("SES2613")
                || mStationInfo.getLeftStationId().equals("SES2614")
                || mStationInfo.getLeftStationId().equals("SES2615");
    }

    /**
     * Detaching from the list still calls invalidateNextTrain(false), which refreshes the rows of
     * the stored station holder when one was created.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        invalidateNextTrain(false);
    }
}
