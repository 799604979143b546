/*
 * Feeds a ViewPager with one page per station in mStationList. Each page is inflated from
 * mResourceId and holds a RecyclerView backed by its own SubwayDetailListAdapter. Scroll events go
 * to the OnCardScrollListener and toggle a divider. Each page's RecyclerView is recorded in
 * mRecyclerViews by position, but only after notifyDataSetChanged has filled that list with one
 * null slot per station; the index-based helpers reach a page's adapter through those slots. A
 * Timer refreshes next-train data on every recorded page every 15 seconds while spinning the
 * refresh button, and pause and resume restart it only if it was running.
 */
package com.kakao.kakaometro.ui.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.StationDetailInfo;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PanelPagerAdapter extends PagerAdapter {

    /**
     * onTopAttach fires on each scroll event in which the first card is fully visible.
     * onVerticalScrolled receives the page's total vertical scroll offset.
     */
    interface OnCardScrollListener {
        void onTopAttach();
        void onVerticalScrolled(int value);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<StationDetailInfo> mStationList;
    private SubwayDetailListAdapter mAdapter;
    private OnCardScrollListener mScrollListener;
    /**
     * Holds one slot per station position, filled by instantiateItem. A slot stays null until its
     * page is created, and the list is empty until notifyDataSetChanged runs.
     */
    private ArrayList<RecyclerView> mRecyclerViews;

    private int mResourceId;

    private Timer mTimer = null;
    private TimerTask mTask;
    /**
     * Set by pauseNextTrainTimer only when a timer exists, and cleared by resumeNextTrainTimer
     * once it restarts.
     */
    private boolean mWasRunning = false;

    private ImageView mRefreshBtn = null;

    /**
     * Last first-visible position seen by any page's scroll listener; all pages share this one
     * value.
     */
    private int mFirstVisibleItem = 0;

    public PanelPagerAdapter(Context _context, ArrayList<StationDetailInfo> _arSrc, int _resourceId, OnCardScrollListener scrollListener) {
        this.mContext = _context;
        this.mStationList = _arSrc;
        this.mInflater = LayoutInflater.from(_context);
        this.mResourceId = _resourceId;
        this.mScrollListener = scrollListener;
        this.mRecyclerViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mStationList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so a view matches only its own
        // key.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with a null parent drops the root's XML layout parameters. The view is
        // attached to the pager further down.
        final View v = mInflater.inflate(mResourceId, null); // 최상위 pager
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.pager_card_list);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Each page gets an adapter for its own station. mAdapter is overwritten here and keeps
        // the one created last.
        mAdapter = new SubwayDetailListAdapter(mContext, mStationList.get(position));
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mScrollListener != null) {
                    // A first fully visible position of 0 means the list is at its top, so
                    // onTopAttach is sent on every scroll event there, not just once.
                    if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                        mScrollListener.onTopAttach();
                    }

                    int first = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Reacts only when the first visible position changes. For example, scrolling
                    // back through 2, 1, 0 calls showToast once, on the step to 0.
                    if (mFirstVisibleItem != first) {
                        mFirstVisibleItem = first;

                        if (first == 0) {
                            mAdapter.showToast();
                        }
                    }
                    mScrollListener.onVerticalScrolled(recyclerView.computeVerticalScrollOffset());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final View divider = v.findViewById(R.id.pager_card_list_divider);

                // When scrolling stops, the divider is hidden only if the first card is fully in
                // view. Otherwise it stays visible from the drag or settle state set below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int first = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (first == 0) {
                        divider.setVisibility(View.INVISIBLE);
                    }
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        });

        // Uses set, not add, so the slot must already exist. While the list is empty the
        // RecyclerView is not recorded, and the index helpers find nothing.
        if (mRecyclerViews.size() != 0) mRecyclerViews.set(position, rv);
        ((ViewPager) container).addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public void initializeCardPosition(int position) {
        if (mRecyclerViews != null) {
            RecyclerView rv = mRecyclerViews.get(position);
            rv.scrollToPosition(0);
        }
    }

    /**
     * Null slots, which are pages not created since the last reset, are skipped.
     */
    public void initializeAllCardPosition() {
        if (mRecyclerViews != null) {
            RecyclerView rv;
            for (int i = 0; i < mRecyclerViews.size(); i++) {
                rv = mRecyclerViews.get(i);
                if (rv != null) rv.scrollToPosition(0);
            }
        }
    }

    public void initializeAllCardPositionExcept(int position) {
        if (mRecyclerViews != null) {
            RecyclerView rv;
            for (int i = 0; i < mRecyclerViews.size(); i++) {
                rv = mRecyclerViews.get(i);
                // The kept page is not scrolled; instead its current offset is resent so the
                // listener matches that page.
                if (i == position) {
                    if (rv != null) mScrollListener.onVerticalScrolled(rv.computeVerticalScrollOffset());
                } else {
                    if (rv != null) rv.scrollToPosition(0);
                }

            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Slots are reset before super.notifyDataSetChanged because POSITION_NONE makes the
        // ViewPager destroy and rebuild every page. The rebuilt pages then refill these slots
        // through set in instantiateItem.
        mRecyclerViews.clear();
        for (int i = 0; i < mStationList.size(); i++) {
            mRecyclerViews.add(null);
        }

        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setRefreshBtn(ImageView btn) {
        mRefreshBtn = btn;
    }

    public void startNextTrainTimer(PanelGroup panelGroup, final int startOffset, final boolean forceTimeTable) {
        // Stopping first keeps at most one timer and task alive if this is called again.
        stopNextTrainTimer();
        // The TimerTask runs on the Timer's own thread, so the animation is posted to the UI
        // thread. The invalidateNextTrain calls below stay on the timer thread.
        mTask = new TimerTask() {
            @Override
            public void run() {

                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RotateAnimation rotate = new RotateAnimation(0, 360,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                        // Spins once over 600 ms after waiting startOffset ms. With startOffset
                        // 300, it turns from 300 ms to 900 ms after each tick.
                        rotate.setDuration(600);
                        rotate.setStartOffset(startOffset);
                        rotate.setInterpolator(new LinearInterpolator());

                        if (mRefreshBtn != null) mRefreshBtn.startAnimation(rotate);
                    }
                });

                for (int i = 0; i < mRecyclerViews.size(); i++) {
                    if (mRecyclerViews.get(i) != null)
                        ((SubwayDetailListAdapter) mRecyclerViews.get(i).getAdapter()).invalidateNextTrain(forceTimeTable);
                }
            }
        };

        mTimer = new Timer();
        // The first run starts without delay, then repeats 15000 ms (15 seconds) after the
        // previous run.
        mTimer.schedule(mTask, 0, 15000);
    }

    public void stopNextTrainTimer() {
        if (mTask != null) { // cancel 호출 후라도 안전하게..
            mTask.cancel();
            mTask = null;
        }

        if (mTimer != null) {
            // cancel ends the timer thread and purge drops cancelled tasks. Nulling the field lets
            // pauseNextTrainTimer see that no timer is running.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        if (mRefreshBtn != null) mRefreshBtn.clearAnimation();
    }

    public void pauseNextTrainTimer() {
        // A pause with no running timer leaves mWasRunning unchanged, so resume restarts only what
        // a pause actually stopped.
        if (mTimer != null) {
            mWasRunning = true;
            stopNextTrainTimer();
        }
    }

    public void resumeNextTrainTimer(PanelGroup panelGroup) {
        if (mWasRunning) {
            // Restarts with no start offset and forceTimeTable false, whatever the original call
            // used. Clearing the flag turns a second resume into a no-op.
            startNextTrainTimer(panelGroup, 0, false);
            mWasRunning = false;
        }
    }

    public void changeLeftStation(int index) {
        // Does nothing while no slots exist or while the page at index has not been created.
        if (mRecyclerViews.size() != 0 && mRecyclerViews.get(index) != null)
            ((SubwayDetailListAdapter) mRecyclerViews.get(index).getAdapter())
                    .changeLeftStation();
    }

    public void changeRightStation(int index) {
        if (mRecyclerViews.size() != 0 && mRecyclerViews.get(index) != null)
            ((SubwayDetailListAdapter) mRecyclerViews.get(index).getAdapter())
                    .changeRightStation();
    }

    public void setPressEvent(int index, int id,  boolean b) {
        if (mRecyclerViews.size() != 0 && mRecyclerViews.get(index) != null)
            ((SubwayDetailListAdapter) mRecyclerViews.get(index).getAdapter())
                    .setPressEvent(id, b);
    }

    public void loadMap(int index) {
        if (mRecyclerViews.size() != 0 && mRecyclerViews.get(index) != null)
            ((SubwayDetailListAdapter) mRecyclerViews.get(index).getAdapter())
                    .loadMap();
    }

    /**
     * Returns -1 when the page at index has no recorded RecyclerView.
     */
    public int getRealtimeState(int index) {
        if (mRecyclerViews.size() != 0 && mRecyclerViews.get(index) != null)
            return ((SubwayDetailListAdapter) mRecyclerViews.get(index).getAdapter()).getRealtimeState();
        else
            return -1;
    }

    public void showToast(int index){
        if (mRecyclerViews.size() != 0 && mRecyclerViews.get(index) != null)
            ((SubwayDetailListAdapter) mRecyclerViews.get(index).getAdapter()).showToast();
    }

    /**
     * Passes the same flag to the adapter of every page created so far.
     */
    public void changeFavorites(boolean isCurrentItem) {
        if (mRecyclerViews.size() != 0) {
            RecyclerView recList;
            for (int i = 0; i < mRecyclerViews.size(); i++) {
                recList = mRecyclerViews.get(i);
                if (recList != null) {
                    ((SubwayDetailListAdapter) recList.getAdapter()).changeFavorite(isCurrentItem);
                }
            }
        }

    }
}
