/*
 * Builds the two pages of a route-result ViewPager: page 0 shows mFastSrc and page 1 shows
 * mMinimumSrc, each in a pull-to-refresh RecyclerView with its own RouteResultListAdapter and a
 * report button. instantiateItem records each page's list and report button in two-slot lists
 * indexed by position, and most public methods forward to one or both list adapters, skipping any
 * adapter not yet created. Scrolling the visible list moves the shared summary view in or out, so
 * setSummaryView must be called before any list scrolls, because the scroll listener uses it
 * without a null check.
 */
package com.kakao.kakaometro.ui.result;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.alarm.Alarm;
import com.kakao.kakaometro.model.result.RouteResult;
import com.kakao.kakaometro.model.result.ScheduleType;
import com.kakao.kakaometro.model.timetable.TimeSchedule;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.common.PullToRefreshView;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;

import java.util.ArrayList;

public class RouteResultPagerAdapter extends PagerAdapter {
    /**
     * Layout inflated for every page; it must contain the route_result_pager_card_list,
     * pull_to_refresh and route_result_pager_report views, or instantiateItem fails on a null
     * view.
     */
    private int mResourceId;
    private RouteResult mFastSrc;
    private RouteResult mMinimumSrc;

    /**
     * Last vertical offset read from either list; both pages write it, so it holds whichever list
     * reported most recently.
     */
    private int mScrollY = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private RouteResultPager mParent;
    private RouteResultSummaryView mSummaryView;
    /**
     * Always two slots, one per page position; a slot stays null until that page is instantiated.
     */
    private ArrayList<RecyclerView> mRecyclerViews;
    private ArrayList<View> mReportBtnLayouts;
    private RouteResultListAdapter.OnTimeChangedListener mListener;
    private RouteResultListAdapter mFastAdapter;
    private RouteResultListAdapter mMinimumAdapter;

    /**
     * Only adapters built after this call receive the listener, since it is passed to their
     * constructors in instantiateItem.
     */
    public void setListener(RouteResultListAdapter.OnTimeChangedListener listener) {
        mListener = listener;
    }

    public RouteResultPagerAdapter(RouteResultPager parent, Context context, RouteResult fastSrc,
                                   RouteResult minimumSrc, int resourceId) {
        mParent = parent;
        mContext = context;
        mFastSrc = fastSrc;
        mMinimumSrc = minimumSrc;
        mInflater = LayoutInflater.from(context);
        mResourceId = resourceId;
        mRecyclerViews = new ArrayList<>();
        // Filling both slots with null up front lets instantiateItem use set(position, ...) in
        // whatever order the pager creates pages.
        mRecyclerViews.add(null);
        mRecyclerViews.add(null);
        mReportBtnLayouts = new ArrayList<>();
        mReportBtnLayouts.add(null);
        mReportBtnLayouts.add(null);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the view is attached to the container explicitly just before
        // it is returned.
        View v = mInflater.inflate(mResourceId, null);
        final RecyclerView rv = (RecyclerView) v.findViewById(R.id.route_result_pager_card_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);

        final PullToRefreshView swipe = (PullToRefreshView) v.findViewById(R.id.pull_to_refresh);
        swipe.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The re-search starts 500 ms after the pull. Whichever page was pulled, it always
                // repeats mFastSrc's departure, via and arrival stations.
                swipe.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String viaId = mFastSrc.getViaMasterStationId();
                        ArrayList<StationPassInfo> passInfo = new ArrayList<>();
                        // The departure entry carries the current time in seconds, so the new
                        // search starts from now.
                        passInfo.add(new StationPassInfo(mFastSrc.getDepStationId(), -1,
                                DateFormatUtils.getCurrentTimeSecond(true)));
                        // 경유역이 있을 경우에만 스테이션 플로우에 추가
                        if ((viaId != null) && (!viaId.isEmpty())) {
                            passInfo.add(new StationPassInfo(viaId));
                        }
                        passInfo.add(new StationPassInfo(mFastSrc.getArrStationId()));

                        // Builds an analytics label of the form "name(id) - name(id) - name(id)",
                        // dropping the middle part and its separator when there is no via station,
                        // e.g. "A(1) - B(2)".
                        String from = String.format("%s(%s)", DBManager.getInstance(mContext).getStationName(mFastSrc.getDepStationId()), mFastSrc.getDepStationId());
                        String via = "";
                        if ((viaId != null) && (!viaId.isEmpty())) {
                            via = String.format("%s(%s)", DBManager.getInstance(mContext).getStationName(viaId), viaId);
                        }
                        String to = String.format("%s(%s)", DBManager.getInstance(mContext).getStationName(mFastSrc.getArrStationId()), mFastSrc.getArrStationId());

                        MetroEvent.RouteFinderRefresh_addEvent(from + " - " + via + (via.isEmpty() ? "" : " - ") + to);

                        // 현재 시각 기준으로 경로 재검색
                        mParent.findRoute(RouteType.NORMAL, passInfo, false, new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                swipe.setRefreshing(false);
                                // A real departure or arrival time of -1 after the search means no
                                // train fits now. A missing departure offers a first-train dialog
                                // and a missing arrival a last-train dialog; when both are -1, the
                                // first-train case wins.
                                if (mFastSrc.getRealDepartureTime() == -1 || mFastSrc.getRealArrivalTime() == -1) {
                                    final boolean emptyIsDepartureTime = mFastSrc.getRealDepartureTime() == -1;
                                    AlertUtil.getInstance().show(mContext.getString(R.string.check_path),
                                            emptyIsDepartureTime ? mContext.getString(R.string.first_train) : mContext.getString(R.string.last_train),
                                            emptyIsDepartureTime ? mContext.getString(R.string.yet_train_path_descrption) : mContext.getString(R.string.end_train_path_descrption),
                                            null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ArrayList<StationPassInfo> passInfos = new ArrayList<>();
                                                    // Confirming the dialog searches again with -1 times
                                                    // at both ends, using a FIRST or LAST schedule taken
                                                    // from the same choice and the route's day types.
                                                    passInfos.add(new StationPassInfo(mFastSrc.getDepStationId(), -1, -1));
                                                    // 경유역이 있을 경우에만 스테이션 플로우에 추가
                                                    if ((mFastSrc.getViaStationId() != null) && (!mFastSrc.getViaStationId().isEmpty())) {
                                                        passInfos.add(new StationPassInfo(mFastSrc.getViaStationId()));
                                                    }
                                                    passInfos.add(new StationPassInfo(mFastSrc.getArrStationId(), -1, -1));
                                                    mParent.findRoute(passInfos,
                                                            new TimeSchedule(emptyIsDepartureTime ? ScheduleType.FIRST : ScheduleType.LAST,
                                                                    mFastSrc.getDayType(),
                                                                    mFastSrc.getTomorrowDayType(),
                                                                    0, 0), true, null);
                                                }
                                            });
                                }
                            }
                        });
                    }
                }, 500);
            }
        });

        // Report button
        View mReportBtnLayout = v.findViewById(R.id.route_result_pager_report);
        mReportBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this page was created, so each page's button
                // reports through its own adapter.
                if (position == 0) {
                    mFastAdapter.sendFIY();
                } else {
                    mMinimumAdapter.sendFIY();
                }
            }
        });

        // Page 0 gets the fast adapter and any other position the minimum one; re-creating a page
        // replaces the stored adapter with a new one.
        if (position == 0) {
            mFastAdapter = new RouteResultListAdapter(rv, mFastSrc, mListener);
            rv.setAdapter(mFastAdapter);
        } else {
            mMinimumAdapter = new RouteResultListAdapter(rv, mMinimumSrc, mListener);
            rv.setAdapter(mMinimumAdapter);
        }

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Offsets are ignored while the pager is hidden, so a hidden pager never moves the
                // summary view.
                if (mParent.getVisibility() == View.VISIBLE) {
                    // Above 150 the summary slides in and below 150 it slides out; an offset of
                    // exactly 150 leaves it unchanged.
                    mScrollY = recyclerView.computeVerticalScrollOffset();

                    // Hide or show the hidden header view (including a button).
                    if (mScrollY > 150) {
                        mSummaryView.show(true);
                    } else if (mScrollY < 150) {
                        mSummaryView.hide(true);
                    }
                }
            }
        });

        // Storing by position keeps slot 0 for the fast list and slot 1 for the minimum list,
        // which the index-based methods below rely on.
        mRecyclerViews.set(position, rv);
        mReportBtnLayouts.set(position, mReportBtnLayout);
        ((ViewPager) container).addView(v);
        return v;
    }

    public void setSummaryView(RouteResultSummaryView view) {
        mSummaryView = view;
    }

    /**
     * Only detaches the view; the stored list, report button and adapter for that position remain
     * and are still reached by later calls.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Scrolls every stored list except the one at index back to its first item. mScrollY is reset
     * to 0 on each pass through the loop, so it ends at 0 whenever at least one other slot exists,
     * even a null one.
     */
    public void initializeAllCardPositionExcept(int index) {

        if (mRecyclerViews == null) {
            return;
        }

        for (int i = 0; i < mRecyclerViews.size(); i++) {
            if (i == index) {
                continue;
            }

            RecyclerView rv = mRecyclerViews.get(i);
            if (rv != null) {
                rv.scrollToPosition(0);
            }

            mScrollY = 0;
        }
    }

    // Update simple list
    public void changeData() {
        // Both adapters must exist; if either page has not been created, neither adapter is
        // updated.
        if (mFastAdapter == null || mMinimumAdapter == null) return;

        mFastAdapter.changeData();
        mMinimumAdapter.changeData();
    }

    // Change marker
    public void setCurrentStation(int position, Alarm alarm) {
        // Position 0 updates the fast list's marker, and any other position the minimum list's.
        if (position == 0){
            if (mFastAdapter != null)
                mFastAdapter.setCurrentStation(alarm);
        } else {
            if (mMinimumAdapter != null)
                mMinimumAdapter.setCurrentStation(alarm);
        }
    }

    /**
     * Jumps each list to its first item. Both slots must already hold lists, because neither is
     * null-checked here.
     */
    public void smoothScrollTop() {
        for (int i = 0; i < mRecyclerViews.size(); i++) {
            RecyclerView rv = mRecyclerViews.get(i);
            rv.scrollToPosition(0);
        }
    }

    public void setReportListVisibility(boolean isFastType, boolean visible) {
        if (mReportBtnLayouts == null || mReportBtnLayouts.size() < 2) return;

        // The button and the adapter's report list are kept opposite: hiding the button shows the
        // report list, and showing it hides the list. The chosen adapter must already exist.
        mReportBtnLayouts.get(isFastType ? 0 : 1).setVisibility(visible ?
                View.VISIBLE : View.GONE);

        // The report list is shown while the report button is hidden.
        if (isFastType) mFastAdapter.setReportListVisibility(!visible);
        else mMinimumAdapter.setReportListVisibility(!visible);
    }

    /**
     * Re-reads the offset of the list at index (for example after switching pages) and applies the
     * same 150 threshold: an offset of 300 shows the summary and 100 hides it.
     */
    public void refreshScrollYOffset(int index) {
        RecyclerView rv = mRecyclerViews.get(index);
        mScrollY = rv.computeVerticalScrollOffset();

        // Hide or show the hidden header view (including a button).
        if (mScrollY > 150) {
            mSummaryView.show(true);
        } else if (mScrollY < 150) {
            mSummaryView.hide(true);
        }
    }

    public void setEnableExpandIcon(int index, boolean enableExpand) {
        if (index == 0) {
            if (mFastAdapter != null)
                mFastAdapter.setEnableExpandIcon(enableExpand);
        } else {
            if (mMinimumAdapter != null)
                mMinimumAdapter.setEnableExpandIcon(enableExpand);
        }
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two slots in mRecyclerViews and mReportBtnLayouts.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only its own
        // view.
        return view.equals(object);
    }

    public int findPositionById(int index, String masterSelectionId) {
        // Index 0 searches the fast list and any other index the minimum list; the chosen adapter
        // must already exist.
        return (index == 0) ? mFastAdapter.findPositionById(masterSelectionId) :
                mMinimumAdapter.findPositionById(masterSelectionId);
    }

    /**
     * Unlike changeData, each adapter is updated on its own, so one existing page still gets the
     * change.
     */
    public void changeFavoriteState(boolean enable) {
        if (mFastAdapter != null)
            mFastAdapter.changeFavoriteState(enable);

        if (mMinimumAdapter != null)
            mMinimumAdapter.changeFavoriteState(enable);
    }

    // Notifies both list adapters that their data changed.
    public void refreshAllData() {
        if (mFastAdapter != null) {
            mFastAdapter.notifyDataSetChanged();
        }

        if (mMinimumAdapter != null) {
            mMinimumAdapter.notifyDataSetChanged();
        }
    }

    // Check if the detail view is opened in one path.
    public void checkSimpleList() {
        if (mFastAdapter != null) {
            mFastAdapter.checkSimpleList();
        }

        if (mMinimumAdapter != null) {
            mMinimumAdapter.checkSimpleList();
        }
    }

    // Requests orientation.
    public void requestOrientation() {
        if (mFastAdapter != null) {
            mFastAdapter.requestOrientation();
        }

        if (mMinimumAdapter != null) {
            mMinimumAdapter.requestOrientation();
        }
    }
}
