/*
 * A sliding station-detail panel laid over the main screen: it rests collapsed near the bottom
 * with a strip visible, or expanded to the top, and moves between the two by animating its own y
 * position. Touches are only watched in onInterceptTouchEvent, which drags the collapsed panel
 * with the finger and on release picks expand or collapse from the drop position and swipe
 * direction, while setExpandState keeps the expanded flag, the ad and the header row in step.
 * setData fills a horizontal header of line tabs and a vertical detail list, and the header
 * adapter is given fetchStation as its callback to load another station into the list. While
 * attached the panel is registered on EventBus for expand toggles, realtime-toggle updates and
 * refresh events, and setVisibility(int, int) shows or hides it so the poller, the accessibility
 * of the page below, animations and visibility listeners follow.
 */
package com.kakao.kakaometro.ui.panel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.network.ArrivalPoller;
import app.network.KakaoApi;
import app.network.StationApi;

import app.advertising.Analytics;
import app.advertising.AnalyticsEvents;
import analytics.EventTracker;

import app.util.Logger2;
import prefs.Prefs;

import app.res.ids.AnimationIds;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DisplayUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.ui.ads.CompositeNativeAdView;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.PanelRecyclerView;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;

public class PanelGroup extends RelativeLayout implements View.OnClickListener {
    public static final int PANEL_TYPE_UPDOWN = 0;
    public static final int PANEL_TYPE_LEFTRIGHT = 1;

    public static final int PANEL_TYPE_NO_ANIM = 2;
    /**
     * Height in dp of the strip left on screen when collapsed; at a density of 2 it is 325 px, so
     * on a 1920 px screen collapsedY becomes 1595.
     */
    private float collapsedHeightDp = 80 + 82.5f;
    /**
     * Top y of the panel when collapsed, in px; 0 until a layout computes it, and also the lowest
     * point a drag may reach.
     */
    private int collapsedY = 0;

    /**
     * dragOffsetY is the panel's y minus the finger's raw y at touch-down, so adding it to a later
     * raw y gives where the panel top should be; touchStartY is the raw y at touch-down.
     */
    private float dragOffsetY, touchStartY;
    private PanelRecyclerView mainRecycler;
    private StationDetailAdapter detailAdapter;
    /**
     * touchTracking stays true from touch-down until a swipe past the threshold is seen, so a
     * gesture counts as a swipe at most once.
     */
    private boolean expanded = false, touchTracking = false;
    /**
     * 0 until a swipe is seen in the current gesture, then 4 for a downward swipe or 2 for an
     * upward one; the release step reads it.
     */
    private int swipeDirection = 0;

    private Animation slideUpAnimation, slideDownAnimation,
            slideInLeftAnimation,
            slideOutRightAnimation;
    /**
     * Set by each call to setVisibility(int, int) that changes visibility; decides which
     * animations, release handling and expand events apply.
     */
    private int animateType = PANEL_TYPE_UPDOWN;
    /**
     * True while the matching y animation runs; they block dragging and gate the animation-end
     * work.
     */
    private boolean expanding, collapsing;
    private RecyclerView headerList;
    private SubwayLineAdapter headerAdapter;
    private ArrayList<VisibilityListener> visibilityListeners;
    private CompositeNativeAdView adView;
    private ImageView refreshButton;
    /**
     * Vertical scroll offset of the detail list; a downward swipe counts only while it is under 10
     * px.
     */
    private int scrollOffset;
    private View realtimeSwitch;
    private Context context;

    /**
     * Each constructor stores the context before init, which needs it to inflate the layout.
     */
    public PanelGroup(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PanelGroup(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PanelGroup(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void fetchStation(final String stationId) {
        // Skip if this station is already shown.
        if (detailAdapter.getData() != null && TextUtils.equals(detailAdapter.getData().getStationId(), stationId)) {
            return;
        }

        // Clearing first keeps the previous station from showing while the request is pending.
        detailAdapter.setData(null);
        StationApi.getInstance().fetch(stationId,
                response -> applyStationResponse((SubwayStationResponse) response));
    }

    /**
     * Applies a response only if it has no error and the panel is still attached; otherwise the
     * list stays empty from the clear in fetchStation.
     */
    private void applyStationResponse(SubwayStationResponse response) {
        if (!response.isError()) {
            if (isAttachedToWindow()) {
                detailAdapter.setData(response.getSubwayStationResult());
            }
        }
    }

    /**
     * Uses the usable height when the navigation bar shows, or else the full screen height, minus
     * the collapsed strip; init schedules it for after layout.
     */
    private void updateCollapsedHeight() {
        int screenHeight = MainActivity.getInstance().getScreenHeight();
        collapsedY = (ViewUtils.isNavigationBarVisible ? ViewUtils.getUseableScreenSize().y : screenHeight)
                - DisplayUtils.fromDpToPixel(collapsedHeightDp);
    }


    /**
     * The list is created on first add, so the remove methods and setVisibility check it for null;
     * a listener added twice is notified twice.
     */
    public void addOnVisibilityListener(VisibilityListener visibilityListener) {
        if (visibilityListeners == null) {
            visibilityListeners = new ArrayList<>();
        }
        visibilityListeners.add(visibilityListener);
    }

    /**
     * Flips between expanded and collapsed only when the event's allowType equals the current
     * animateType, so an event for another panel mode is ignored.
     */
    @Subscribe
    public void doPanelExpandOrCollapse(PanelExpandEvent event) {
        if (event.allowType == animateType) {
            expandedPanel(!expanded);
        }
    }

    /**
     * Animates to the top when expanding, or to the collapsed or hidden position, over 200 ms;
     * expanded changes only when the animation ends, so it holds the old value while this runs.
     */
    public void expandedPanel(boolean expand) {
        BaseFragment lastFragment = (BaseFragment) FragmentUtils.getLastFragment(MainActivity.getInstance());

        if (expand) {
            if (lastFragment != null) {
                // Hides the page underneath and its descendants from accessibility services so
                // only the expanded panel is read.
                lastFragment.getRootView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            expanding = true;
            // -2 dp puts the top edge just above the screen.
            this.animate().y(DisplayUtils.fromDpToPixel(-2))
                    .setDuration(200).setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            // The end work runs only while expanding is set, and clearing it
                            // afterwards makes a later end callback do nothing.
                            if (!expanding) {
                                return;
                            }
                            // List scrolling is turned on only once fully expanded; then the map
                            // loads and setExpandState updates the ad and header row.
                            mainRecycler.enableVerticalScroll(true);
                            detailAdapter.loadMap();
                            setExpandState(true);
                            expanding = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }
                    })
                    .start();
            EventTracker.INSTANCE.trackEvent("station_detail", "full", "pageview",
                    "역상세_진입", null, null, null, null, null, null, null, null);
            // Boolean.TRUE.equals treats a null result from the night-time check as false.
            if (Boolean.TRUE.equals(KakaoApi.isNightTime())) {
                AnalyticsEvents.logStationDetailTaxiCallShowEvent();
            }

        } else {
            if (lastFragment != null && lastFragment.getRootView() != null) {
                // Gives the page underneath its accessibility back as the panel leaves full
                // screen.
                lastFragment.getRootView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }

            collapsing = true;
            // In hide-panel mode the target is the bottom of the usable screen, so the panel
            // slides fully out of view; otherwise it stops at collapsedY with the strip showing.
            this.animate().y(MainActivity.getInstance().isHidePanelMode() ?  ViewUtils.getUseableScreenSize().y : collapsedY)
                    .setDuration(200).setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            if (!collapsing) {
                                return;
                            }
                            // Scrolling is switched off and the list reset to its first item, so
                            // the next expansion starts at the top.
                            setExpandState(false);
                            mainRecycler.enableVerticalScroll(false);
                            mainRecycler.scrollToPosition(0);
                            collapsing = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }
                    })
                    .start();
        }
    }

    public int getAnimateType() {
        return animateType;
    }

    public boolean getExpandState() {
        return expanded;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    public boolean getRealtimeToggleVisiblity() {
        return realtimeSwitch.getVisibility() == View.VISIBLE;

    }

    /**
     * Resources are switched to the app language before inflating, so the inflated strings follow
     * it.
     */
    public void init() {
        AppUtils.updateResources(context, AppUtils.getLanguage());

        // Inflating with this as the parent attaches the layout as the panel's children.
        View view = LayoutInflater.from(context).inflate(LayoutIds.panel_view, this);

        headerList = (RecyclerView) view.findViewById(ResourceIds.panel_header_items);
        headerAdapter = new SubwayLineAdapter(context, this::fetchStation);
        headerList.setAdapter(headerAdapter);
        headerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adView = (CompositeNativeAdView) view.findViewById(ResourceIds.banner_ads_layout);
        // No ad loads when the view starts while collapsed; setExpandState reloads the ad and
        // lifts this on expansion.
        adView.setPreventLoadOnStart(true);

        refreshButton = (ImageView) view.findViewById(ResourceIds.panel_header_refresh);
        refreshButton.setOnClickListener(this);

        view.findViewById(ResourceIds.panel_header_cancel).setOnClickListener(this);

        slideUpAnimation = AnimationUtils.loadAnimation(context, AnimationIds.slideup);
        slideDownAnimation = AnimationUtils.loadAnimation(context, AnimationIds.slidedown);

        slideInLeftAnimation = AnimationUtils.loadAnimation(context, AnimationIds.slide_in_left);
        slideOutRightAnimation = AnimationUtils.loadAnimation(context, AnimationIds.slide_out_right);

        // collapsedY is 0 until computed, so the collapsed position is worked out after a layout
        // pass, when the screen size is known.
        if (collapsedY == 0) {
            ViewUtils.addOnGlobalLayoutListener(this, this::updateCollapsedHeight);
        }

        // Real time toggle button
        realtimeSwitch = view.findViewById(ResourceIds.panel_header_realtime_switch);
        realtimeSwitch.setOnClickListener(this);

        mainRecycler = (PanelRecyclerView) view.findViewById(ResourceIds.recycler);

        detailAdapter = new StationDetailAdapter(context);
        mainRecycler.setAdapter(detailAdapter);
        mainRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The offset is read only when the scroll state changes, not on every scrolled pixel, and
        // feeds the swipe-down check in onInterceptTouchEvent.
        mainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollOffset = recyclerView.computeVerticalScrollOffset();
            }
        });
    }

    /**
     * Event handler for invalidateRealtimeToggleVisibility.
     */
    @Subscribe
    public void invalidateRealTimeButton(RealtimeToggleEvent event) {
        invalidateRealtimeToggleVisibility(event.enable);
    }

    /**
     * Update visibility of realtime toggle button. The toggle is hidden right
     * away when no station data is present, otherwise the update is posted to
     * the toggle view.
     * 
     * @param fragmentVisibility
     *            Whether the toggle should be shown
     */
    synchronized public void invalidateRealtimeToggleVisibility(
            final boolean fragmentVisibility) {
        // The data is captured now; updateRealtimeVisibility checks again that the list still has
        // data when the posted task runs.
        final SubwayStationResult data = ((StationDetailAdapter) detailAdapter)
                .getData();

        if (data == null) {
            realtimeSwitch.setVisibility(GONE);
            return;
        }

        // Posting runs the change on the toggle's message queue, after work already queued there.
        realtimeSwitch.post(new Runnable() {
            @Override
            public void run() {
                updateRealtimeVisibility(fragmentVisibility, data);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second registration of the same subscriber, so the check lets the
        // view be attached again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and refresh analytics are logged only while the panel is collapsed.
        if (v.getId() == ResourceIds.panel_header_cancel) {
            MainActivity.getInstance().hideStationDetail(animateType);
            if (!getExpandState()) {
                AnalyticsEvents.StationPanelClick_addEvent("패널 닫기");
            }
        } else if (v.getId() == ResourceIds.panel_header_refresh) {
            // A null event is enough because onRefreshEvent only spins the icon.
            onRefreshEvent(null);
            ArrivalPoller.INSTANCE.refresh();
            if (!getExpandState()) {
                AnalyticsEvents.StationPanelClick_addEvent("새로고침");
            }
        } else if (v.getId() == ResourceIds.panel_header_realtime_switch) {
            boolean prevRealTime, newRealTime;
            // The preference is true for realtime arrivals and false for the timetable, and reads
            // as realtime when unset.
            prevRealTime = Prefs.getBoolean("realtimeTable", true);
            newRealTime = !prevRealTime;
            Prefs.putBoolean("realtimeTable", newRealTime);
            // The description names the newly chosen mode: leaving realtime announces the
            // timetable, and the reverse.
            realtimeSwitch.setContentDescription(ResourceUtils.getString(
                    prevRealTime ? StringResources.alter_is_timetable
                            : StringResources.alter_is_realtime));
            realtimeSwitch.setSelected(newRealTime);

            // Switching from realtime to the timetable records only the first such time; switching
            // back sets the coach-mark count to 3 and its flag on.
            if (prevRealTime) {
                if (Prefs.getString("coach_mark_6_show_date", null) == null) {
                    Prefs.putString("coach_mark_6_show_date",
                            DateUtils.getCurrentTime());
                }
            } else {
                Prefs.putInt("coach_mark_6_count", 3);
                Prefs.putBoolean("coach_mark_6", true);
            }

            // The poller is told the new mode so it fetches the matching data.
            ArrivalPoller.INSTANCE.refreshWithStateChange(newRealTime);
            AnalyticsEvents.StationToggleClick_addEvent(prevRealTime ? "실시간-시간표" : "시간표-실시간");
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a portrait or landscape change recomputes, and it waits for the next layout so the
        // new screen size is in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils.addOnGlobalLayoutListener(this, new Runnable() {
                @Override
                public void run() {
                    refreshLayoutHeight();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The panel never consumes a touch itself; all its movement comes from
        // onInterceptTouchEvent.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration on attach, so a detached panel receives no events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 10 dp in px; at density 2 that is 20 px, giving a swipe threshold of 40 px when
        // collapsed and 80 px when expanded.
        final int useableLegnth = DisplayUtils.fromDpToPixel(10);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                dragOffsetY = this.getY() - event.getRawY();
                touchStartY = event.getRawY();
                touchTracking = true;
                swipeDirection = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchTracking) {
                    int touchMoveLegnth = useableLegnth * 2;
                    // Larger swipe threshold while expanded
                    if (expanded) {
                        touchMoveLegnth = useableLegnth * 4;
                    }
                    // down
                    if (event.getRawY() - touchStartY > touchMoveLegnth && scrollOffset < 10) {
                        swipeDirection = 4;
                        touchTracking = false;
                        if (expanded && animateType == PANEL_TYPE_UPDOWN) {
                            mainRecycler.enableVerticalScroll(false);
                            setExpandState(false);
                        }
                        return false;

                    // up
                    } if (event.getRawY() - touchStartY < -touchMoveLegnth) {
                        swipeDirection = 2;
                        touchTracking = false;
                        if (expanded) {
                            mainRecycler.enableVerticalScroll(true);
                        }
                        return false;
                    }
                }

                // The panel follows the finger only when collapsed and no animation runs.
                if (expanded || expanding || collapsing) {
                    return false;
                }
                float newY = event.getRawY() + dragOffsetY;
                // The panel top is kept between 0 and collapsedY; a move outside that range leaves
                // it where it was.
                if (newY < 0 || newY > collapsedY) {
                    return false;
                }
                // A zero-length animation moves the panel at once.
                this.animate().y(newY).setDuration(0).setInterpolator(new DecelerateInterpolator()).start();
                break;
            }
            case MotionEvent.ACTION_UP:
                // Release decides expand or collapse only in up/down mode.
                if (animateType != PANEL_TYPE_UPDOWN) {
                    break;
                }
                float pos = event.getRawY() + dragOffsetY;
                // Collapse limit is 60 % of the panel height in portrait and 30 % in landscape, or
                // 20 % after a downward swipe; for a 1500 px tall portrait panel that is 900 px,
                // or 300 px after a down swipe.
                int requiredVisibleHeight = (int) (getHeight() * (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0.6 : 0.3));

                // A top below the limit collapses; above it the panel expands only if a swipe was
                // seen, so a short drag without one stays where it was released.
                if (pos > (swipeDirection == 4 ? (int) (getHeight() * 0.2) : requiredVisibleHeight)) {
                    // down
                    expandedPanel(false);
                } else {
                    // up
                    if (swipeDirection > 0) {
                        expandedPanel(true);
                    }
                }
                break;
        }
        return false;
    }

    @Subscribe
    public void onRefreshEvent(ArrivalPoller.RefreshEvent event) {
        // Spins the refresh icon once around its centre, 600 ms at a steady rate after a 500 ms
        // delay, for each poller refresh event or a null call from the button.
        Animation rotateAnimation = new RotateAnimation(
                0.0f,
                360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(600);
        rotateAnimation.setStartOffset(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (refreshButton != null) {
            refreshButton.startAnimation(rotateAnimation);
        }
    }

    public void registerToFragment(androidx.fragment.app.Fragment fragment) {
        // Binds the ad view to the fragment with the station-detail ad unit id from resources.
        adView.registerToFragment(fragment, ResourceUtils.getString(StringResources.adfit_unit_id_station_detail));
    }

    public void removeAllOnVisiblityListener() {
        // Does nothing while no listener was ever added; the same holds for
        // removeOnVisiblityListener.
        if (visibilityListeners == null) {
            return;
        }
        visibilityListeners.clear();
    }

    public void removeOnVisiblityListener(VisibilityListener visibilityListener) {
        if (visibilityListeners == null) {
            return;
        }
        visibilityListeners.remove(visibilityListener);
    }

    public void requestHeaderAccessibilityFocus() {
        // Starts focus attempts at anchor 5 with 50 ms between retries.
        sendAccessibilityFocus(5, 50);
    }

    public void resizePanel(int resizedScreenHeight) {
        // Uses the usable screen height when the new height differs from the stored screen height,
        // else the new height, then subtracts the collapsed strip.
        this.collapsedY = (resizedScreenHeight != MainActivity.getInstance()
                .getScreenHeight() ? ViewUtils.getUseableScreenSize().y
                : resizedScreenHeight)
                - DisplayUtils.fromDpToPixel(collapsedHeightDp);

        if (getVisibility() == View.VISIBLE) {
            detailAdapter.notifyDataSetChanged();
            // Re-show the collapsed panel so it is placed at the new height
            if (!getExpandState()) {
                // The re-show also stops and refreshes the poller and tells listeners false, then
                // true.
                setVisibility(GONE, PanelGroup.PANEL_TYPE_NO_ANIM);
                setVisibility(VISIBLE, PanelGroup.PANEL_TYPE_UPDOWN);
            }
        }
    }

    /**
     * Same computation as updateCollapsedHeight, followed by the same re-show as resizePanel; run
     * after an orientation change.
     */
    private void refreshLayoutHeight() {
        int screenHeight = MainActivity.getInstance().getScreenHeight();
        collapsedY = (ViewUtils.isNavigationBarVisible ? ViewUtils.getUseableScreenSize().y
                : screenHeight)
                - DisplayUtils.fromDpToPixel(collapsedHeightDp);
        if (getVisibility() == View.VISIBLE) {
            detailAdapter.notifyDataSetChanged();
            // Re-show the collapsed panel so it is placed at the new height
            if (!getExpandState()) {
                setVisibility(GONE, PanelGroup.PANEL_TYPE_NO_ANIM);
                setVisibility(VISIBLE, PanelGroup.PANEL_TYPE_UPDOWN);
            }
        }
    }

    /**
     * A station with no transfer stations gets one header tab built from its own line and id;
     * otherwise the transfer stations become the tabs, and a null result empties header and list.
     */
    public void setData(SubwayStationResult result) {
        ArrayList<SubwayStation> stations = new ArrayList<SubwayStation>();
        String context = null;

        if (result != null) {
            context = result.getLineId();
            if (ListUtils.isEmpty(result.getTransferStations())) {
                SubwayStation station = new SubwayStation();
                station.setLineId(result.getLineId());
                station.setLineName(result.getLineName());
                station.setStationId(result.getStationId());
                stations.add(station);
            } else {
                stations.addAll(result.getTransferStations());
            }
        }

        // The result's line id goes with the tab list and stays null when there is no result.
        headerAdapter.setData(stations, context);
        detailAdapter.setData(result);
    }

    /**
     * The only place expanded changes; row 0 is then rebound to show the new state, and any
     * throwable from that notify is logged instead of thrown.
     */
    private void setExpandState(boolean expand) {
        if (expand) {
            adView.reloadAd();
        }
        adView.setPreventLoadOnStart(!expand);

        expanded = expand;
        try {
            detailAdapter.notifyItemChanged(0);
        } catch (Throwable e) {
            Logger2.w(e);
        }
    }

    public void setVisibility(int visibility, int animateType) {
        // An unchanged visibility returns before anything, so animateType keeps its old value too.
        if (this.getVisibility() == visibility) {
            return;
        }

        this.animateType = animateType;
        if (visibility == View.VISIBLE) {
            // The toggle's selection and description follow the stored mode each time the panel is
            // shown.
            boolean realtimeToggle = Prefs.getBoolean(
                    "realtimeTable", true);
            realtimeSwitch.setContentDescription(ResourceUtils
                    .getString(realtimeToggle
                            ? StringResources.alter_is_realtime
                            : StringResources.alter_is_timetable));
            realtimeSwitch.setSelected(realtimeToggle);
            ArrivalPoller.INSTANCE.refresh();
            if (this.animateType == PANEL_TYPE_UPDOWN) {
                // Jumps to the resting place at once, then expandedPanel(false) runs the collapse
                // end work (state, list scroll reset) while the slide-up plays.
                this.animate().y(MainActivity.getInstance().isHidePanelMode() ?  ViewUtils.getUseableScreenSize().y : collapsedY)
                        .setDuration(0).setInterpolator(new DecelerateInterpolator()).start();
                expandedPanel(false);
                if (slideUpAnimation != null) {
                    this.startAnimation(slideUpAnimation);
                }

                if (visibilityListeners != null) {
                    for (int i = 0; i < visibilityListeners.size(); i++) {
                        visibilityListeners.get(i).onVisibilityChanged(true);
                    }
                }
            } else if (this.animateType == PANEL_TYPE_LEFTRIGHT) {

                // Left/right mode shows the panel straight away at the top and expanded.
                this.animate().y(DisplayUtils.fromDpToPixel(-2))
                        .setDuration(0).setInterpolator(new DecelerateInterpolator())
                        .start();
                expandedPanel(true);
                if (slideInLeftAnimation != null) {
                    this.startAnimation(slideInLeftAnimation);
                }
            }
            // In no-animation mode neither branch runs, so the panel appears where it last was,
            // without animation or listener calls.
            super.setVisibility(visibility);

            Analytics.tagScreen( "StationDetail");
            ViewUtils.systemUIVisibility = -1;
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            // Hiding stops the poller and clears the expanded state before any animation.
            ArrivalPoller.INSTANCE.dispose();
            this.setExpandState(false);

            BaseFragment lastFragment = (BaseFragment) FragmentUtils.getLastFragment(MainActivity.getInstance());
            if (lastFragment != null && lastFragment.getRootView() != null) { // a fragment restored by a recreate has no view until it starts
                lastFragment.getRootView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }

            // Listeners hear of a hide in up/down and no-animation modes, not in left/right mode.
            if (this.animateType == PANEL_TYPE_UPDOWN) {
                if (slideDownAnimation != null) {
                    this.startAnimation(slideDownAnimation);
                }

                if (visibilityListeners != null) {
                    for (int i = 0; i < visibilityListeners.size(); i++) {
                        visibilityListeners.get(i).onVisibilityChanged(false);
                    }
                }
            } else if (this.animateType == PANEL_TYPE_LEFTRIGHT) {
                if (slideOutRightAnimation != null) {
                    this.startAnimation(slideOutRightAnimation);
                }
            } else if (this.animateType == PANEL_TYPE_NO_ANIM) {
                if (visibilityListeners != null) {
                    for (int i = 0; i < visibilityListeners.size(); i++) {
                        visibilityListeners.get(i).onVisibilityChanged(false);
                    }
                }
            }

            super.setVisibility(visibility);
        }
    }

    private void retryAccessibilityFocus(final int anchorPosition,
            final int delay) {
        // Each retry lowers the anchor by one, which bounds the number of tries.
        sendAccessibilityFocus(anchorPosition - 1, delay);
    }

    /**
     * Update real time toggle button visibility while the panel is attached
     * and has station data, and request the coach mark when the collapsed
     * up/down panel shows the toggle.
     * 
     * @param visible
     *            Whether the toggle is shown
     * @param result
     *            The station whose id is passed to the coach mark
     */
    private void updateRealtimeVisibility(final boolean visible,
            SubwayStationResult result) {
        // The posted task may run after detach or after the data was cleared, so both are checked
        // again.
        if (!isAttachedToWindow() || detailAdapter == null
                || detailAdapter.getData() == null) {
            return;
        }

        boolean visibility;

        visibility = visible;
        realtimeSwitch.setVisibility(visibility ? VISIBLE : GONE);

        // The coach mark is requested only when the toggle is shown on a collapsed up/down panel.
        if (animateType == PANEL_TYPE_UPDOWN && !getExpandState()) {
            if (visibility) {
                MainActivity.getInstance().showCoachMark(result.getStationId());
            }
        }
    }

    /**
     * Sends a focus event from the first header item, retrying after
     * {@code delay} ms while {@code anchorPosition} stays non-negative.
     */
    private void sendAccessibilityFocus(final int anchorPosition,
            final int delay) {
        View view = null;
        if (anchorPosition >= 0) {
            // From anchor 5 there are at most six tries: each failure, such as no view yet at
            // position 0, posts a retry with the anchor one lower, and anchor -1 stops.
            try {
                view = headerList.getLayoutManager().findViewByPosition(0);
                view.sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_FOCUSED);
            } catch (final Throwable ignored) {
                headerList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryAccessibilityFocus(anchorPosition, delay);
                    }
                }, delay);
            }
        }
    }

    /**
     * EventBus event asking to toggle expansion; its constructor is package-private, so only this
     * package creates it.
     */
    public static class PanelExpandEvent {
        public int allowType;

        PanelExpandEvent(int allowType) {
            this.allowType = allowType;
        }
    }

    /**
     * Event for invalidateRealtimeToggleButton.
     * 
     * @see PanelGroup#invalidateRealTimeButton(RealtimeToggleEvent)
     * @see PanelGroup#updateRealtimeVisibility(boolean, SubwayStationResult)
     */
    public static class RealtimeToggleEvent {
        /**
         * The wished toggle visibility; the list must also hold data for the toggle to show.
         */
        public boolean enable;

        RealtimeToggleEvent(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Called with true after an up/down show and with false after an up/down or no-animation hide.
     */
    public static interface VisibilityListener {
        public void onVisibilityChanged(boolean visibility);
    }
}
