/*
 * Shows two alternative subway routes between a departure, an optional via and an arrival station,
 * one page each in a RouteResultPager (page 0 for the fast route, page 1 for the fewer-transfer
 * route). It also drives a summary view and draws the chosen route on the map through the web view
 * interfaces. The static show() methods run the route search on a worker thread, then on the UI
 * thread either refresh an already open result screen or open a new fragment. Later edits (swap,
 * new departure or arrival, new time, line exclusion, first/last-train retry) rebuild
 * mStationPassInfos and search again through the pager, then refresh the summary, the alarm marker
 * and the warnings. The fragment also starts, replaces and stops the AlarmService foreground
 * service and keeps the alarm button in step with it. When IS_LIB is set, it hands off to a
 * separate app instead.
 */
package com.kakao.kakaometro.ui.result;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.model.alarm.Alarm;
import com.kakao.kakaometro.model.result.ScheduleType;
import com.kakao.kakaometro.model.timetable.TimeSchedule;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.route.RouteFinder;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.common.StatusBarColorManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.main.MainFragment;
import com.kakao.kakaometro.ui.panel.PanelGroup;
import com.kakao.kakaometro.ui.routemap.ISubwayWebview;
import com.kakao.kakaometro.ui.routemap.SubwayWebInterface;
import com.kakao.kakaometro.ui.setting.FavoriteLineFragment;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.AnimUtils;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import com.kakao.kakaometro.util.LogUtils;
import com.kakao.kakaometro.util.LongPressChecker;
import com.kakao.kakaometro.util.TTSUtil;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteResult;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;
import com.kakao.subway.domain.route.SubwayTrainTypePair;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Registered in onCreateViewImpl as the click listener for the header tabs, switch, cancel,
 * add-via, map/list toggle and alarm buttons; onClick tells them apart by view id.
 */
public class RouteResultFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Package checked by hasApp before deep-linking, and used to build the store page intent when
	 * that app is missing or cannot handle the link.
	 */
	public static final String KAKAO_METRO_PKG_NAME = "net.ixtetra.subway";

	/**
	 * Shared by every instance and set only through setSubwayWebViewInterface; it draws the route
	 * and the from/to/via markers in showRouteResultInMap, and close() clears the drawn route on
	 * it.
	 */
	static ISubwayWebview subwayWebInterface;
	/**
	 * Assigned only in the static show() path that builds a new fragment; used for marker
	 * selection, the marker close button, centering the map and JavaScript calls.
	 */
	private SubwayWebInterface webInterface;
	/**
	 * Looked up by the "MAIN" tag in onCreateViewImpl; every later use depends on that lookup
	 * having found it.
	 */
	private MainFragment mMainFragment;
	Context mContext;
	View mToggleBtn;
	private View mAlarmBtn;
	TextView mFastBtnText, mMinimumBtnText;
	View mFastBtnFocus, mMinimumBtnFocus;
	RouteResultSummaryView mSummary;
	RouteResultPager mViewPager;

	/**
	 * Result computed by show() on the worker thread; when non-null at view creation the pager
	 * renders it directly instead of searching again.
	 */
	RouteResult mRouteResult;
	private String mFromId;
	private String mToId;
	private String mViaId;
	/**
	 * Reference time in seconds from midnight; show() has already moved times before 04:00 past
	 * 86400.
	 */
	private int mStdTime = 0;
	/**
	 * Page the user is on, 0 or 1; nearly every method reads the route at this index, so it must
	 * match the pager's current item.
	 */
	private int mPreviousPosition;
	/**
	 * Ordered stops for the route finder: departure first, via only when one is set, arrival last.
	 * The time that drives a search sits in the departure's departure time or in the arrival's
	 * arrival time; -1 elsewhere means no fixed time.
	 */
	private ArrayList<StationPassInfo> mStationPassInfos;

	private View mSeasonalImage;

	/**
	 * True when the search started from the running alarm; onAnimEnd then skips the
	 * temporary-route toast.
	 */
	boolean mIsClickedFromAlarm = false;

	/**
	 * Whether the running alarm matches the route on the current page; setAlarm uses it to choose
	 * between offering to stop the alarm and offering to replace it.
	 */
	private boolean mIsCurrentAlarm = false;

	/**
	 * Created once per instance and registered with the panel group, so repeated view creation
	 * does not stack listeners; close() unregisters it.
	 */
	private PanelGroup.OnVisibilityChangeListener mPanelListener = null;

	public View mEntireLayout;
	private View mCoachLayout;
	private TextView mCoachMark2, mCoachMark5;

	/**
	 * Fed raw touch events from the switch button; its long-press callback opens the line
	 * preference screen.
	 */
	private LongPressChecker mLongPressChecker;

	/**
	 * Set by onAnimEnd once the enter animation has run; showRouteResultInMap and refreshAlarm do
	 * nothing until then.
	 */
	private boolean mAnimEnd = false;
	/**
	 * Latest pager scroll state; onPageScrolled ignores settled offsets while this is still
	 * DRAGGING.
	 */
	private int mScrollState = 0;
	/**
	 * Created in onAnimEnd, and also a gate for showRouteResultInMap; close() drops its pending
	 * callbacks and sets it back to null so map drawing stops.
	 */
	private Handler initRouteResultInMapHandler = null;

	/**
	 * Searches from the given stations for today at stdTime, not from the alarm. A time before
	 * 04:00 (14400 s) is pushed past 86400: 01:30 = 5400 becomes 91800, which places it after
	 * late-evening times on the same day's scale.
	 */
	public static void show(final SubwayWebInterface webInterface, final String caller,
			final String fromId, final String toId, final String viaId, final int stdTime) {

		// Current wall-clock time; the full show() uses it to pick today's and tomorrow's day
		// types.
		long currentTime = new GregorianCalendar().getTimeInMillis();
		show(webInterface, caller, fromId, toId, viaId, stdTime < 4 * 60 * 60 ? stdTime + 86400
				: stdTime, currentTime, false);
	}

	/**
	 * Reopens the alarm's own route. It reads the stored from/to/via ids and departure time from
	 * AlarmService and maps each id to its master station id. The departure time gets the same
	 * before-04:00 shift as above, and the search is flagged as coming from the alarm.
	 */
	public static void show(final SubwayWebInterface webInterface, final String caller,
			Context context) {
		final int stdTime = AlarmService.getDepTime();
		final int calStdTime = stdTime < 4 * 60 * 60 ? stdTime + 86400 : stdTime;
		long currentTime = new GregorianCalendar().getTimeInMillis();

		show(webInterface, caller,
			DBManager.getInstance(context).getMasterStationId(AlarmService.getFromId()),
			DBManager.getInstance(context).getMasterStationId(AlarmService.getToId()),
			DBManager.getInstance(context).getMasterStationId(AlarmService.getViaId()),
			calStdTime, currentTime, true);
	}

	/**
	 * Core entry point. It shows the loading indicator, then runs the blocking route search on a
	 * new thread. Only the Runnables posted through runOnUiThread touch views, so any new view
	 * work belongs inside those blocks.
	 */
	public static void show(final SubwayWebInterface webInterface, final String caller,
			final String fromId, final String toId, final String viaId, final int stdTime,
			final long stdDate, final boolean isClickedFromAlarm) {

		MainActivity.getInstance().showLoading(false);
		new Thread(new Runnable() {
			public void run() {
				final RouteResultFragment fragment;
				final RouteResult result;
				final com.kakao.kakaometro.model.result.RouteResult previousResult;
				// Built fresh for every call and handed to the fragment through setStationId,
				// which keeps the same list object; later edits clear and refill it in place.
				final ArrayList<StationPassInfo> stationPassInfos = new ArrayList<>();
				// If the top fragment is already a result screen, that instance is reused. It
				// searches again with the new stations, keeping the route type, the day types and
				// the time criterion of the page the user is on, instead of opening a second
				// screen.
				if (FragmentUtils.getLastFragmentName(MainActivity.getInstance()).equals(
					"ROUTE_RESULT")) {
					fragment =
							(RouteResultFragment) FragmentUtils.getLastFragment(MainActivity
								.getInstance());
					previousResult = fragment.mViewPager.getRouteResult(fragment.mPreviousPosition);

					// Carries the previous time criterion over: a departure time of 0 or below
					// becomes -1, so only a real departure time fixes the new search; the arrival
					// time below is treated the same way.
					stationPassInfos.add(new StationPassInfo(fromId, -1,
						previousResult.getDepartureTime() <= 0 ? -1 : previousResult
							.getDepartureTime()));
					if (viaId != null && !viaId.isEmpty()) {
						stationPassInfos.add(new StationPassInfo(viaId));
					}
					stationPassInfos.add(new StationPassInfo(toId, previousResult
							.getArrivalTime() <= 0 ? -1 : previousResult.getArrivalTime(), -1));
					// findRoute runs synchronously here on the worker thread; its result is read
					// on the UI thread only inside the posted Runnable.
					result =
							RouteFinder.getInstance(
								MainActivity.getInstance().getApplicationContext()).findRoute(
								previousResult.getRouteType(), stationPassInfos,
								previousResult.getDayType(), previousResult.getTomorrowDayType(),
								isClickedFromAlarm);

					// The fragment's ids and stop list are updated from the worker thread before
					// the UI post. The result argument is null because the reused pager receives
					// the result directly through findRouteHasResult.
					fragment.setStationId(fromId, toId, viaId, previousResult.getDepartureTime(),
						stationPassInfos, null, isClickedFromAlarm);
					MainActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.getInstance().hideLoading();
							// Renders the new result into the existing pager with the previous
							// page as template, then scrolls it to the top and refreshes the
							// summary.
							fragment.mViewPager.findRouteHasResult(previousResult, stationPassInfos,
								result);
							fragment.mViewPager.smoothScrollTop();
							fragment.mSummary.setInformation(previousResult);

							// When IS_LIB is false and the alarm service is running, the alarm's
							// current station is marked on the page being shown.
							if (!MainActivity.IS_LIB
									&& AlarmService.isServiceRunning(fragment.mContext)) {
								fragment.mViewPager.setCurrentStation(fragment.mPreviousPosition,
									AlarmService.getAlarmInfo());
							}
							// Makes the list and the whole result layout visible again with the
							// slide-up animation, and hides the via guide left over from choosing
							// a via station.
							fragment.mViewPager.setVisibility(View.VISIBLE);
							fragment.mEntireLayout.startAnimation(fragment.mUpAnimation);
							fragment.mEntireLayout.setVisibility(View.VISIBLE);
							fragment.mMainFragment.setViaGuideLayoutVisible(false);

							webInterface.closeStationMarkers();

							{

								// The ids are read back from the rendered result rather than from
								// the arguments, so the check below sees the stations the finder
								// actually used.
								String from =
										fragment.mViewPager
											.getRouteResult(fragment.mPreviousPosition)
											.getDepStationId();
								String to =
										fragment.mViewPager
											.getRouteResult(fragment.mPreviousPosition)
											.getArrStationId();
								String via =
										fragment.mViewPager
											.getRouteResult(fragment.mPreviousPosition)
											.getViaStationId();
								// Toasts the temporary-route message when IS_LIB is false and
								// either the retryRequest preference is set or any of the
								// from/to/via lines has its "include"+line id preference off. The
								// toast is skipped only if a running alarm has exactly these
								// master from, to and via ids; an alarm with a null via always
								// counts as a mismatch. The same check appears after every later
								// re-search.
								if (!MainActivity.IS_LIB
										&& (PreferenceManager.getBoolean(
											"retryRequest", false)
												|| !PreferenceManager.getBoolean(
													"include"
															+ DBManager.getInstance(
																fragment.mContext).getSubwayLineId(
																from), true)
												|| !PreferenceManager.getBoolean("include"
														+ DBManager.getInstance(fragment.mContext)
															.getSubwayLineId(to), true) || !PreferenceManager
													.getBoolean(
														"include"
																+ DBManager.getInstance(
																	fragment.mContext)
																	.getSubwayLineId(via), true))
										&& (!AlarmService.isServiceRunning(fragment.mContext)
												|| !AlarmService.getFromId().equals(
													DBManager.getInstance(fragment.mContext)
														.getMasterStationId(from))
												|| !AlarmService.getToId().equals(
													DBManager.getInstance(fragment.mContext)
														.getMasterStationId(to))
												|| AlarmService.getViaId() == null || !AlarmService
												.getViaId().equals(
													DBManager.getInstance(fragment.mContext)
														.getMasterStationId(via)))) {
									Toast.makeText(
										MainActivity.getInstance(),
										MainActivity.getInstance().getString(
											R.string.message_tmp_route_result), Toast.LENGTH_SHORT)
											.show();
								}
							}

							// Warns about a route that starts before the first train or ends after
							// the last one, as worked out in checkYetOrEndTrain.
							fragment.checkYetOrEndTrain();
						}
					});
				} else {
					// A new search always fixes the departure at stdTime, leaving the arrival time
					// open.
					stationPassInfos.add(new StationPassInfo(fromId, -1, stdTime));
					if (viaId != null && !viaId.isEmpty()) {
						stationPassInfos.add(new StationPassInfo(viaId));
					}
					stationPassInfos.add(new StationPassInfo(toId));
					// Logs a search event with both station ids and the arrival station's name.
					HashMap<String, Object> property = new HashMap<>();
					property.put("departure_metro_stop_id", fromId);
					property.put("arrival_metro_stop_id", toId);
					KinsightHelper.addRouteSearchEvent("kakaometro_path_searching", DBManager
						.getInstance(MainActivity.getInstance().getApplicationContext())
						.getStationName(toId, 1), property);

					// Today's and tomorrow's day types come from stdDate with offsets 0 and 1, so
					// a route running past midnight can use the next day's timetable.
					result =
							RouteFinder.getInstance(
								MainActivity.getInstance().getApplicationContext()).findRoute(
								RouteType.NORMAL, stationPassInfos,
								DateFormatUtils.getDayTypeForRouteFinder(stdDate, 0),
								DateFormatUtils.getDayTypeForRouteFinder(stdDate, 1),
								isClickedFromAlarm);

					MainActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.getInstance().hideLoading();
							// The fragment is created on the UI thread and given its data before
							// open(), so onCreateViewImpl finds mRouteResult already set and skips
							// a second search.
							RouteResultFragment fragment = new RouteResultFragment();
							fragment.addOptions(1);
							fragment.webInterface = webInterface;
							fragment.setStationId(fromId, toId, viaId, stdTime, stationPassInfos,
								result, isClickedFromAlarm);
							fragment.open(caller);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Only stores values and does not search. A new fragment must receive them before its view is
	 * created; a reused one gets its pager updated separately by the caller. The pass-info list is
	 * kept by reference, so later clear() calls change the caller's list too.
	 */
	public void setStationId(String fromId, String toId, String viaId, int stdTime,
			ArrayList<StationPassInfo> passInfo, RouteResult result, boolean isClickedFromAlarm) {

		mFromId = fromId;
		mToId = toId;
		mViaId = viaId;
		mStdTime = stdTime;

		mRouteResult = result;
		mStationPassInfos = passInfo;

		mIsClickedFromAlarm = isClickedFromAlarm;
	}

	/**
	 * Nothing is saved while there are no stops. Otherwise the stops are flattened into three
	 * parallel lists of ids, departure times and arrival times. The route result itself is not
	 * saved, so a restored fragment searches again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mStationPassInfos == null || mStationPassInfos.size() == 0) {
			return;
		}
		outState.putString("fromId", mFromId);
		outState.putString("toId", mToId);
		outState.putString("viaId", mViaId);
		outState.putInt("stdTime", mStdTime);

		ArrayList<String> stationIds = new ArrayList<>();
		ArrayList<Integer> stationDepTimes = new ArrayList<>();
		ArrayList<Integer> stationArrTimes = new ArrayList<>();
		// Index i of each list describes the same stop, which keeps departure, via and arrival in
		// their original order.
		for (int i = 0; i < mStationPassInfos.size(); i++) {
			stationIds.add(mStationPassInfos.get(i).getPassStationId());
			stationDepTimes.add(mStationPassInfos.get(i).getDepartureTime());
			stationArrTimes.add(mStationPassInfos.get(i).getArrivalTime());
		}

		outState.putStringArrayList("stationIds", stationIds);
		outState.putIntegerArrayList("stationDepTimes", stationDepTimes);
		outState.putIntegerArrayList("stationArrTimes", stationArrTimes);
	}

	@Override
	protected int getRootViewId() {
		return R.layout.fragment_route_result;
	}

	@Override
	public @NonNull
	String getFragmentName() {
		return "ROUTE_RESULT";
	}

	/**
	 * Entering slides up and calls onAnimEnd 300 ms later on the main thread. Leaving slides down
	 * only while the list is visible; in map mode this returns null and the default transition
	 * applies.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		if (enter) {
			// Hides the loading indicator that show() turned on, in case the worker thread's
			// hideLoading ran earlier.
			MainActivity.getInstance().hideLoading();
			anim = AnimationUtils.loadAnimation(mContext, R.anim.slideup2);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onAnimEnd();
				}
			}, 300);
		} else if (mViewPager.getVisibility() == View.VISIBLE) {
			anim = AnimationUtils.loadAnimation(mContext, R.anim.slidedown2);
		}
		return anim;
	}

	private View mRootView;

	@Override
	public View getRootView() {
		return mRootView;
	}

	/**
	 * The down animation runs when the layout is hidden to pick a via station; the up animation
	 * runs when it comes back.
	 */
	private Animation mDownAnimation, mUpAnimation;

	/**
	 * Builds the screen: it restores saved stops, wires every button, the pager and its data
	 * listener, and the panel listener. It then renders either the passed-in result or a fresh
	 * search, both ending in initAfterFindRoute.
	 */
	@Override
	protected View onCreateViewImpl(View inflatedView, boolean isGarbage, Bundle savedInstanceState) {
		mRootView = inflatedView;
		mAnimEnd = false;
		// The application context is kept for resources, preferences and database access, so it
		// stays valid after the activity goes.
		mContext = getActivity().getApplicationContext();

		mDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slidedown2);
		mUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slideup2);

		mMainFragment = (MainFragment) FragmentUtils.findExistFragment(getActivity(), "MAIN");

		// Rebuilds the stops from the three saved lists. StationPassInfo takes (id, arrival,
		// departure), as in the other calls here, so the arrival list goes before the departure
		// list.
		if (savedInstanceState != null) {
			mFromId = savedInstanceState.getString("fromId");
			mViaId = savedInstanceState.getString("viaId");
			mToId = savedInstanceState.getString("toId");
			mStdTime = savedInstanceState.getInt("stdTime");

			ArrayList<String> stationIds = savedInstanceState.getStringArrayList("stationIds");
			ArrayList<Integer> stationDepTimes =
					savedInstanceState.getIntegerArrayList("stationDepTimes");
			ArrayList<Integer> stationArrTimes =
					savedInstanceState.getIntegerArrayList("stationArrTimes");

			// The existing list is cleared rather than replaced, so any holder of the same
			// reference sees the restored stops.
			if (mStationPassInfos != null) {
				mStationPassInfos.clear();
			} else {
				mStationPassInfos = new ArrayList<>();
			}

			for (int i = 0; i < stationIds.size(); i++) {
				mStationPassInfos.add(new StationPassInfo(stationIds.get(i), stationArrTimes.get(i),
						stationDepTimes.get(i)));
			}
		}

		mEntireLayout = inflatedView.findViewById(R.id.route_result_layout);

		mCoachLayout = inflatedView.findViewById(R.id.coach_mark_text);
		// Tapping the coach mark records whichever mark is showing as seen, so initAfterFindRoute
		// will not show it again, and then hides the layout.
		mCoachLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCoachMark2.getVisibility() == View.VISIBLE) {
					PreferenceManager.putBoolean("coach_mark_2", true);
				} else if (mCoachMark5.getVisibility() == View.VISIBLE) {
					PreferenceManager.putBoolean("coach_mark_5", true);
				}
				mCoachLayout.setVisibility(View.GONE);
			}

		});

		mCoachMark2 = (TextView) inflatedView.findViewById(R.id.coach_mark_text_2);
		mCoachMark5 = (TextView) inflatedView.findViewById(R.id.coach_mark_text_5);
		mCoachMark2.setText(Html.fromHtml(getString(R.string.coach_mark_2)));
		mCoachMark5.setText(Html.fromHtml(getString(R.string.coach_mark_5)));

		inflatedView.findViewById(R.id.route_result_fast_time).setOnClickListener(this);
		inflatedView.findViewById(R.id.route_result_minimum_transper).setOnClickListener(this);
		inflatedView.findViewById(R.id.route_result_cancel).setOnClickListener(this);
		inflatedView.findViewById(R.id.route_result_switch).setOnClickListener(this);
		inflatedView.findViewById(R.id.route_result_add_via).setOnClickListener(this);

		// Returning true consumes the long click, so a long press on the switch button does not
		// also swap the stations on release.
		inflatedView.findViewById(R.id.route_result_switch).setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

		// Touches go to the LongPressChecker; returning false leaves the normal click and
		// long-click handling in place.
		inflatedView.findViewById(R.id.route_result_switch).setOnTouchListener(
			new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					mLongPressChecker.deliverMotionEvent(view, motionEvent);
					return false;
				}
			});

		mLongPressChecker = new LongPressChecker(mContext);
		mLongPressChecker.setOnLongPressListener(new LongPressChecker.OnLongPressListener() {

			@Override
			public void onLongPressDown() {
				// A long press on the switch button opens the line preference screen. When the
				// excluded lines change, the stops are rebuilt with the current page's time
				// criterion, and the search reruns with those lines left out and the current route
				// as template.
				FavoriteLineFragment.show(getFragmentName(), mFromId,
					new FavoriteLineFragment.OnChangeResultListener() {
						@Override
						public void onChanged(ArrayList<String> excludeLines) {
							mStationPassInfos.clear();
							com.kakao.kakaometro.model.result.RouteResult previousResult =
									mViewPager.getRouteResult(mPreviousPosition);
							mStationPassInfos.add(new StationPassInfo(mFromId, -1,
									previousResult.getDepartureTime() <= 0 ? -1 : previousResult
										.getDepartureTime()));
							if (mViaId != null && !mViaId.isEmpty()) {
								mStationPassInfos.add(new StationPassInfo(mViaId));
							}
							mStationPassInfos.add(new StationPassInfo(mToId, previousResult
									.getArrivalTime() <= 0 ? -1 : previousResult.getArrivalTime(),
									-1));
							// Runs the search through the pager; the listener runs once the pager
							// has new results, and redraws the map only while the list is hidden.
							mViewPager.findRoute(
								mViewPager.getRouteResult(mPreviousPosition),
								mStationPassInfos,
								true,
								excludeLines,
								new OnCompleteListener() {
									@Override
									public void onComplete() {
										if (mViewPager.getVisibility() == View.GONE) {
											showRouteResultInMap(mPreviousPosition);
										}
										mSummary.setInformation(mViewPager
											.getRouteResult(mPreviousPosition));

										if (!MainActivity.IS_LIB
												&& AlarmService
													.isServiceRunning(RouteResultFragment.this.mContext)) {
											mViewPager.setCurrentStation(mPreviousPosition,
												AlarmService.getAlarmInfo());
										}
										mViewPager.smoothScrollTop();

										{

											String from =
													mViewPager.getRouteResult(mPreviousPosition)
														.getDepStationId();
											String to = mViewPager.getRouteResult(mPreviousPosition)
												.getArrStationId();
											String via = mViewPager.getRouteResult(mPreviousPosition)
												.getViaStationId();
											if (!MainActivity.IS_LIB
													&& (PreferenceManager
														.getBoolean(
															"retryRequest",
															false)
															|| !PreferenceManager.getBoolean(
																"include"
																		+ DBManager
																			.getInstance(
																				RouteResultFragment.this.mContext)
																			.getSubwayLineId(from),
																true)
															|| !PreferenceManager
																.getBoolean(
																	"include"
																			+ DBManager
																				.getInstance(
																					RouteResultFragment.this.mContext)
																				.getSubwayLineId(to),
																	true) || !PreferenceManager
															.getBoolean(
																"include"
																		+ DBManager
																			.getInstance(
																				RouteResultFragment.this.mContext)
																			.getSubwayLineId(via),
																true))
													&& (!AlarmService
														.isServiceRunning(RouteResultFragment.this.mContext)
															|| !AlarmService
																.getFromId()
																.equals(DBManager
																	.getInstance(
																		RouteResultFragment.this.mContext)
																	.getMasterStationId(
																		from))
															|| !AlarmService
																.getToId()
																.equals(DBManager
																	.getInstance(
																		RouteResultFragment.this.mContext)
																	.getMasterStationId(
																		to))
															|| AlarmService.getViaId() == null || !AlarmService
															.getViaId()
															.equals(DBManager
																.getInstance(
																	RouteResultFragment.this.mContext)
																.getMasterStationId(via)))) {

												Toast.makeText(
													MainActivity.getInstance(),
													MainActivity.getInstance()
														.getString(
															R.string.message_tmp_route_result),
													Toast.LENGTH_SHORT).show();

											}

										}

									}
								});
						}
					});
			}

			@Override
			public void onLongPressUp() {

			}
		});

		// When IS_LIB is false, the seasonal image is shown only while the current time string
		// lies strictly between two fixed timestamps. Both sides use the same fixed-width digit
		// format, so string comparison orders them correctly.
		mSeasonalImage = inflatedView.findViewById(R.id.route_result_seasonal);
		if (!MainActivity.IS_LIB) {
			if (DateFormatUtils.getCurrentTime().compareTo("20161220000000") > 0
					&& DateFormatUtils.getCurrentTime().compareTo("20161226000000") < 0) {
				mSeasonalImage.setVisibility(View.VISIBLE);
			}
		}

		mAlarmBtn = inflatedView.findViewById(R.id.route_result_alarm_btn);
		mAlarmBtn.setOnClickListener(this);
		// A long press on the alarm button runs AlarmService.test only in debug builds; in every
		// build it is consumed, so no click follows.
		mAlarmBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (MainActivity.IS_DEBUG) {
					AlarmService.test();
				}
				return true;
			}
		});

		mFastBtnText = (TextView) inflatedView.findViewById(R.id.route_result_fast_time_name);
		mMinimumBtnText =
				(TextView) inflatedView.findViewById(R.id.route_result_minimum_transper_name);

		mFastBtnFocus = inflatedView.findViewById(R.id.route_result_fast_time_bar);
		mMinimumBtnFocus = inflatedView.findViewById(R.id.route_result_minimum_transper_bar);

		mSummary = (RouteResultSummaryView) inflatedView.findViewById(R.id.route_result_summary);

		mViewPager = (RouteResultPager) inflatedView.findViewById(R.id.route_result_viewpager);
		// Keeps mPreviousPosition, the summary view, the header tabs and the alarm button in step
		// with the page the user lands on.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// Acts only once the page has settled (pixel offset 0) and the user is not still
				// dragging. It resets the card positions of the other page, logs a flick and hides
				// the summary on a real page change. If the user settles back on the same page,
				// the summary returns when its saved state says it was open.
				if (positionOffsetPixels == 0 && mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
					mViewPager.initializeAllCardPositionExcept(position);

					if (mPreviousPosition != position) {
						LogUtils.d("ROUTE", String.format("onPageScrolled %d => %d",
							mPreviousPosition, position));
						MetroEvent.RouteFinderFlick_addEvent(position);
						mPreviousPosition = position;

						if (mViewPager.getVisibility() == View.VISIBLE) {
							mSummary.hide(true);
						}
					} else {
						if (mSummary.getState()) {
							mSummary.show(true);
						}
					}
				}
			}

			@Override
			public void onPageSelected(int position) {

				// In map mode, turning the page redraws the route of the new page; in list mode
				// the summary is hidden.
				if (mViewPager.getVisibility() == View.GONE) {
					showRouteResultInMap(position);
				} else {
					mSummary.hide(true);
				}

				// The flick event is logged only on a real change. Header taps set
				// mPreviousPosition before setCurrentItem, so they log their own event instead.
				if (mPreviousPosition != position) {
					LogUtils.d("ROUTE",
						String.format("onPageSelected %d => %d", mPreviousPosition, position));
					MetroEvent.RouteFinderFlick_addEvent(position);
				}
				mPreviousPosition = position;

				// Decides the alarm button face. The running alarm counts as this page's alarm
				// only if the alarm's criteria page is this page and both via ids are absent or
				// equal. The master from/to ids and the real departure and arrival times must also
				// match.
				if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
					Alarm alarm = AlarmService.getAlarmInfo();
					boolean checkVia = false;

					if (alarm != null && AlarmService.getCriteria() == position) { // 기준이 path중 하나여야함
						if ((AlarmService.getViaId() == null && (mViewPager.getRouteResult(
							position).getViaMasterStationId() == null || mViewPager
							.getRouteResult(position).getViaMasterStationId().isEmpty()))
								|| (AlarmService.getViaId() != null && AlarmService
									.getViaId().equals(
										mViewPager.getRouteResult(position)
											.getViaMasterStationId()))) {
							if (AlarmService.getFromId().equals(
								DBManager.getInstance(mContext).getMasterStationId(
									mViewPager.getRouteResult(position).getDepStationId()))
									&& AlarmService.getToId().equals(
										DBManager.getInstance(mContext).getMasterStationId(
											mViewPager.getRouteResult(position)
													.getArrStationId()))
									&& AlarmService.getDepTime() == mViewPager.getRouteResult(
										position).getRealDepartureTime()
									&& AlarmService.getArrTime() == mViewPager.getRouteResult(
										position).getRealArrivalTime()) {
								mAlarmBtn.setBackgroundResource(R.drawable.search_btn_alarm);
								mIsCurrentAlarm = true;
								checkVia = true;
							}
						}
					}
					// Any mismatch gives the other button drawable and clears mIsCurrentAlarm, so
					// a tap offers to replace the alarm rather than stop it.
					if (!checkVia) {
						mAlarmBtn.setBackgroundResource(R.drawable.search_btn_alarm_on2);
						mIsCurrentAlarm = false;
					}

					mViewPager.setCurrentStation(mPreviousPosition, alarm);
				}

				// The summary's saved state is reset for the new page. Page 0 highlights the fast
				// tab, and any other page highlights the fewer-transfer tab.
				mSummary.setState(false);
				if (position == 0) {
					headerMenuClicked(true);
				} else {
					headerMenuClicked(false);
				}
				mSummary.setInformation(mViewPager.getRouteResult(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// When a drag starts, the summary's visibility is saved and it is hidden;
				// onPageScrolled restores it if the user lands back on the same page.
				mScrollState = state;
				if (mScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
					mSummary.saveState();
					mSummary.hide(true);
				}
			}
		});
		mViewPager.addOnChangedListener(new RouteResultListAdapter.OnTimeChangedListener() {

			// Called when the user picks a new time, or the first or last train, on a route card.
			// It rebuilds the stops around that choice and searches again.
			@Override
			public void onTimeChanged(TimeSchedule timeSchedule) {

				if (timeSchedule.getScheduleType() == ScheduleType.FIRST) {
					MetroEvent.RouteFinderChangeTime_addEvent("First.Train");
				} else if (timeSchedule.getScheduleType() == ScheduleType.LAST) {
					MetroEvent.RouteFinderChangeTime_addEvent("Last.Train");
				} else if (timeSchedule.getScheduleType() == ScheduleType.DEPARTURE) {
					MetroEvent.RouteFinderChangeTime_addEvent("Departure.Time");
				} else if (timeSchedule.getScheduleType() == ScheduleType.ARRIVAL) {
					MetroEvent.RouteFinderChangeTime_addEvent("Arrival.Time");
				}

				// Converts the chosen time to seconds from midnight, dropping seconds: 08:30 gives
				// 8*3600 + 30*60 = 30600.
				int second = timeSchedule.getHour() * 60 * 60 + timeSchedule.getMin() * 60;

				ArrayList<StationPassInfo> passInfos = new ArrayList<>();
				// The time goes on the departure stop for DEPARTURE and on the arrival stop for
				// ARRIVAL. FIRST and LAST leave both at -1, and the TimeSchedule passed to
				// findRoute carries that choice.
				passInfos.add(new StationPassInfo(mFromId, -1, (timeSchedule
						.getScheduleType() == ScheduleType.DEPARTURE) ? second : -1));
				if (mViaId != null && !mViaId.isEmpty()) {
					passInfos.add(new StationPassInfo(mViaId));
				}
				passInfos.add(new StationPassInfo(mToId, (timeSchedule.getScheduleType() == ScheduleType.ARRIVAL) ? second : -1, -1));

				mViewPager.findRoute(passInfos, timeSchedule, true,
					new OnCompleteListener() {
						@Override
						public void onComplete() {
							mSummary.setInformation(mViewPager.getRouteResult(mPreviousPosition));

							if (!MainActivity.IS_LIB
									&& AlarmService.isServiceRunning(RouteResultFragment.this.mContext)) {
								mViewPager.setCurrentStation(mPreviousPosition,
									AlarmService.getAlarmInfo());
							}
							// After a time change the new route may fall before the first train or
							// after the last one, so the warning check runs again.
							checkYetOrEndTrain();
						}
					});
			}

			@Override
			public void onChangeData(Route fastRoute, Route minimumRoute) {
				// Hands both routes to the pager, then refreshes the summary and the alarm marker
				// for the current page.
				mViewPager.onChangeData(fastRoute, minimumRoute, true);
				mSummary.setInformation(mViewPager.getRouteResult(mPreviousPosition));

				if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
					mViewPager.setCurrentStation(mPreviousPosition, AlarmService.getAlarmInfo());
				}
			}

			@Override
			public void onChangedUI(boolean isFirstOrSecond, boolean isSimpleFormat) {
				// The flag selects which page's scroll offset is refreshed: true is page 0, false
				// is page 1, and only while the list is shown.
				mViewPager.setReportListVisibility(isFirstOrSecond, isSimpleFormat);
				if (mViewPager.getVisibility() == View.VISIBLE) {
					int pos = isFirstOrSecond ? 0 : 1;
					mViewPager.refreshScrollYOffset(pos);
				}
			}

			@Override
			public void onActivateAlarm(boolean activate, boolean isFirst) {
				// Reacts only when the card belongs to the page on screen. Turning the alarm off
				// clears the current-station mark on both pages by passing an empty Alarm.
				int position = isFirst ? 0 : 1;

				if (position == mPreviousPosition) {
					if (activate) {
						mAlarmBtn.setBackgroundResource(R.drawable.search_btn_alarm);
					} else {
						mAlarmBtn.setBackgroundResource(R.drawable.search_btn_alarm_on2);

						mViewPager.setCurrentStation(0, new Alarm());
						mViewPager.setCurrentStation(1, new Alarm());
					}

					mIsCurrentAlarm = activate;
				}
			}

			@Override
			public void onNeedChangeFavoriteState(boolean needSave) {
				mViewPager.changeFavoriteState(needSave);
			}
		});

		mToggleBtn = inflatedView.findViewById(R.id.route_result_find_btn);
		mToggleBtn.setOnClickListener(this);

		// Initial alarm button face: selected with the second drawable while the service runs (and
		// IS_LIB is false), otherwise the plain drawable.
		if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
			mAlarmBtn.setBackgroundResource(R.drawable.search_btn_alarm_on2);
			mAlarmBtn.setSelected(true);
		} else {
			mAlarmBtn.setBackgroundResource(R.drawable.search_btn_alarm);
		}

		// The summary is attached before any search so that the pager can update it as results
		// arrive.
		mViewPager.setSummaryView(mSummary);
		// A result handed over by show() is rendered at once. After a state restore mRouteResult
		// is null, so the saved stops are searched again; both paths end in initAfterFindRoute.
		if (mRouteResult != null) {
			mViewPager.findRouteHasResult(RouteType.NORMAL, mStationPassInfos, mRouteResult);
			initAfterFindRoute();
		} else {
			mViewPager.findRoute(RouteType.NORMAL, mStationPassInfos, true,
				new OnCompleteListener() {
					@Override
					public void onComplete() {
						initAfterFindRoute();
					}
				});
		}

		// While the panel is visible, the alarm and toggle buttons move up 158 dp; they move back
		// to 0 when it hides, each over 500 ms.
		if (mPanelListener == null) {
			mPanelListener = new PanelGroup.OnVisibilityChangeListener() {
				@Override
				public void onVisibilityChanged(boolean visibility) {
					if (visibility) {
						AnimUtils.fadeInFadeOutTranslationY(mAlarmBtn,
							DipUtils.fromDpToPixel(-158), 0, 500);
						AnimUtils.fadeInFadeOutTranslationY(mToggleBtn,
							DipUtils.fromDpToPixel(-158), 0, 500);
					} else {
						AnimUtils.fadeInFadeOutTranslationY(mAlarmBtn, DipUtils.fromDpToPixel(0),
							0, 500);
						AnimUtils.fadeInFadeOutTranslationY(mToggleBtn, DipUtils.fromDpToPixel(0),
							0, 500);
					}
				}
			};
			MainActivity.getInstance().getPanelGroup().addOnVisibilityListener(mPanelListener);
		}

		MainActivity.getInstance().hideStationDetail(2);

		return inflatedView;
	}

	/**
	 * Picks the page to show first. If a running alarm matches the route on the alarm's criteria
	 * page, that page is opened with the alarm's station marked. Otherwise the page is chosen by
	 * comparing weighted arrival times and a coach mark may be shown.
	 */
	public void initAfterFindRoute() {
		int criteria = AlarmService.getCriteria();
		if (!MainActivity.IS_LIB
				&& AlarmService.isServiceRunning(mContext)
				&& AlarmService.getFromId().equals(
					DBManager.getInstance(mContext).getMasterStationId(
						mViewPager.getRouteResult(criteria).getDepStationId()))
				&& AlarmService.getToId().equals(
					DBManager.getInstance(mContext).getMasterStationId(
						mViewPager.getRouteResult(criteria).getArrStationId()))
				&& AlarmService.getDepTime() == mViewPager.getRouteResult(criteria)
					.getRealDepartureTime()
				&& AlarmService.getArrTime() == mViewPager.getRouteResult(criteria)
					.getRealArrivalTime()) {
			// Highlights the fast tab only for criteria 0 and jumps there without animation.
			headerMenuClicked(criteria != 0 ? false : true);
			mViewPager.setCurrentItem(criteria, false);

			// Only page 0 needs its summary set here: a jump to page 1 changes pages and fires
			// onPageSelected, which fills in the summary.
			if (criteria == 0) {
				mSummary.setInformation(mViewPager.getRouteResult(0));
			}

			onFindStation(AlarmService.getAlarmInfo());
		} else {
			// 도착 시간에 환승 횟수만큼 가중치를 더해 추천 경로를 정함
			int fastWeight = mViewPager.getRouteResult(0).getRealArrivalTime();
			int minimumWeight = mViewPager.getRouteResult(1).getRealArrivalTime();

			boolean recommendIsFast;
			// An arrival of -1 means that page has no usable route, so the other page is
			// recommended; when both are -1 the fast page wins because this branch is checked
			// first.
			if (minimumWeight == -1) {
				recommendIsFast = true;
			} else if (fastWeight == -1) {
				recommendIsFast = false;
			} else {
				int count = mViewPager.getRouteResult(0).getTransferCount();
				// Each of the first three transfers adds 300 s and each further one 600 s. Fast
				// route: arrival 30000, 4 transfers, weight 30000+900+600=31500. Fewer-transfer
				// route: arrival 31200, 1 transfer, weight 31500. The tie goes to the fast route
				// because of <=.
				for (int i = 0; i < count; i++) {
					fastWeight += (i < 3) ? (60 * 5) : (60 * 10);
				}
				count = mViewPager.getRouteResult(1).getTransferCount();
				for (int i = 0; i < count; i++) {
					minimumWeight += (i < 3) ? (60 * 5) : (60 * 10);
				}
				recommendIsFast = fastWeight <= minimumWeight;
			}

			headerMenuClicked(recommendIsFast);
			mViewPager.setCurrentItem(recommendIsFast ? 0 : 1, false);
			// As above, page 0 may already be current and so fire no page callback, which is why
			// its summary and alarm marker are set here directly.
			if (recommendIsFast) {
				mSummary.setInformation(mViewPager.getRouteResult(0));
				if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
					mViewPager.setCurrentStation(mPreviousPosition, AlarmService.getAlarmInfo());
				}
			}

			// When IS_LIB is false, coach mark 2 appears when the recommended route has exactly
			// one transfer and mark 2 is unseen. Mark 5 appears only after mark 2 has been seen
			// and while mark 5 is unseen.
			if (!MainActivity.IS_LIB) {
				if (mViewPager.getRouteResult(recommendIsFast ? 0 : 1).getTransferCount() == 1
						&& !PreferenceManager.getBoolean("coach_mark_2", false)) {
					mCoachLayout.setVisibility(View.VISIBLE);
					mCoachMark2.setVisibility(View.VISIBLE);
					mCoachMark5.setVisibility(View.GONE);
				} else if (PreferenceManager.getBoolean("coach_mark_2", false)
						&& !PreferenceManager.getBoolean("coach_mark_5", false)) {
					mCoachLayout.setVisibility(View.VISIBLE);
					mCoachMark2.setVisibility(View.GONE);
					mCoachMark5.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Unwinds one layer per press: first the station detail panel, then the hidden layout left by
	 * via selection, then map mode back to the list, and finally closes the screen. It always
	 * returns true, so the activity never handles this press itself.
	 */
	@Override
	public boolean onBackPressed() {
		if (MainActivity.getInstance().getPanelGroup().getVisibility() == View.VISIBLE) {
			MainActivity.getInstance().hideStationDetail(1);
		} else if (mEntireLayout.getVisibility() != View.VISIBLE) {
			if (mViewPager.getVisibility() == View.VISIBLE) {
				mEntireLayout.startAnimation(mUpAnimation);
			} else {
				showRouteResultInMap(mPreviousPosition);
			}

			mEntireLayout.setVisibility(View.VISIBLE);

			mMainFragment.closeStationPopup();
			webInterface.hideMarkerCloseBtn();

			mMainFragment.setViaGuideLayoutVisible(false);

			StatusBarColorManager statusBarColorManager = StatusBarColorManager.getInstance();
			statusBarColorManager.changeColor(getActivity(),
				StatusBarColorManager.Colors.LIGHT_GRAY, 0);

		} else if (mViewPager.getVisibility() != View.VISIBLE) {
			mViewPager.setVisibility(View.VISIBLE);

			mToggleBtn.setBackgroundResource(R.drawable.search_btn_find);

			mToggleBtn.setContentDescription(mContext.getString(R.string.alter_result_map));

			if (mSummary.getState()) {
				mSummary.show(true);
			} else {
				mSummary.hide(true);
			}
		} else {
			close();
		}
		return true;
	}

	/**
	 * With the button not selected, this starts an alarm for the current page. With the button
	 * selected, it either stops the running alarm (when it matches this page) or replaces it with
	 * this page's route. checkScanAlwaysAvailable is passed unchanged to
	 * DeviceInfoUtil.enableWifiScan.
	 */
	public void setAlarm(final boolean checkScanAlwaysAvailable) {
		if (!mAlarmBtn.isSelected()) {

			// The TTS dialog appears only while show_tts_popup is still true and a headset is
			// connected. Either button turns that preference off and sets useTTS, so the dialog
			// appears once. The Wi-Fi step below runs without waiting for it.
			if (PreferenceManager.getBoolean("show_tts_popup", true)
					&& TTSUtil.getInstance(mContext).getHeadSetConnected()) {
				AlertUtil.getInstance().show(mContext.getString(R.string.enable),
					mContext.getString(R.string.disable),
					mContext.getString(R.string.tts_warning_title),
					mContext.getString(R.string.tts_warning_message),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							PreferenceManager.putBoolean("useTTS", true);
							PreferenceManager.putBoolean("show_tts_popup", false);

							MetroEvent.RouteFinderAlarmTTSEnable_addEvent("활성화");
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							PreferenceManager.putBoolean("useTTS", false);
							PreferenceManager.putBoolean("show_tts_popup", false);

							MetroEvent.RouteFinderAlarmTTSEnable_addEvent("비활성화");
						}
					});
			}

			// The route checks and the service start run only after enableWifiScan reports
			// completion.
			DeviceInfoUtil.enableWifiScan(mContext, checkScanAlwaysAvailable,
				new OnCompleteListener() {
					@Override
					public void onComplete() {
						com.kakao.kakaometro.model.result.RouteResult result =
								mViewPager.getRouteResult(mPreviousPosition);
						// No result or an empty route list on the current page starts nothing.
						if (result == null || result.getRouteList().isEmpty()) {
							return;
						}
						// Starting is allowed up to one hour ahead. arrivalTime is the arrival of
						// the last node of the first route list, compared below against the
						// current time.
						int limitTime = DateFormatUtils.getCurrentTimeSecond(false) + 60 * 60;
						int arrivalTime =
								result.getRouteList().get(0)
									.get(result.getRouteList().get(0).size() - 1).getArrivalTime();

						// For a first-train route the limit wraps back a day once it reaches
						// 25:00: a limit of 91800 (25:30) becomes 5400 (01:30), so it can be
						// compared with early-morning departures.
						if (result.isFirstTrain() && limitTime >= 25 * 60 * 60) {
							limitTime -= (24 * 60 * 60);
						}
						// A real departure or arrival of -1 blocks the alarm with a warning. So
						// does a departure at or beyond the limit, or an arrival already in the
						// past.
						if (result.getRealArrivalTime() == -1
								|| result.getRealDepartureTime() == -1) {
							AlertUtil.getInstance().show(
								mContext.getString(R.string.confirm),
								"",
								mContext.getString(R.string.warning_include_end_route), null, null);
						} else if (result.getRealDepartureTime() >= limitTime) {
							AlertUtil.getInstance().show(mContext.getString(R.string.confirm), "",
								mContext.getString(R.string.warning_over_hour), null, null);
						} else if (arrivalTime < DateFormatUtils.getCurrentTimeSecond(true)) {
							AlertUtil.getInstance().show(mContext.getString(R.string.confirm), "",
								mContext.getString(R.string.auto_alarm_expired), null, null);
						} else {

							// The button is marked selected before the service starts, so a second
							// tap goes to the stop/replace branch.
							mAlarmBtn.setSelected(true);
							if (mViewPager.getVisibility() == View.VISIBLE) {
								mViewPager.smoothScrollTop();
							}
							// The service receives the whole current route: combined node list,
							// page index, section directions, platform info, master from/via/to
							// ids, real departure and arrival times, and excluded lines.
							Intent intent =
									new Intent(getActivity(), AlarmService.class);
							intent.putExtra("routePath",
								mViewPager.getRouteResult(mPreviousPosition)
										.getCombinedRouteList());
							intent.putExtra("routeCriteria", mPreviousPosition);
							intent.putExtra("isUpDirection",
								mViewPager.getRouteResult(mPreviousPosition)
										.getRouteSectionDirection());
							intent.putExtra("sectionPlatformInfo",
								mViewPager.getRouteResult(mPreviousPosition)
										.getSectionPlatformList());

							intent.putExtra(
								"fromId",
								DBManager.getInstance(mContext).getMasterStationId(
									RouteResultFragment.this.mFromId));
							intent.putExtra("viaId", DBManager.getInstance(mContext)
								.getMasterStationId(RouteResultFragment.this.mViaId));
							intent.putExtra("toId", DBManager.getInstance(mContext)
								.getMasterStationId(RouteResultFragment.this.mToId));
							intent.putExtra("depTime",
								mViewPager.getRouteResult(mPreviousPosition)
										.getRealDepartureTime());
							intent.putExtra("arrTime",
								mViewPager.getRouteResult(mPreviousPosition)
										.getRealArrivalTime());

							// Each excluded line is sent as a "subwayId,trainType" string, one per
							// entry.
							ArrayList<SubwayTrainTypePair> setExclude =
									RouteFinder.getInstance(mContext).getExcludeSubwayIds();
							ArrayList<String> excludeList = new ArrayList<>();
							for (int i = 0; i < setExclude.size(); i++) {
								excludeList.add(setExclude.get(i).getSubwayId() + ","
										+ setExclude.get(i).getTrainType());
							}

							intent.putExtra("exclude", excludeList);

							// ContextCompat picks startForegroundService or startService depending
							// on the platform level.
							ContextCompat.startForegroundService(getContext(), intent);

							// The timer starts from the first station of the first route list and
							// the next visible node after it. It also receives the first node's
							// type and the direction of the first section.
							AlarmService
								.startTimer(new Alarm(result.getRouteList().get(0).get(0)
										.getStationId(), result.getNextVisibleNode(0,
									1).getStationId(), result
										.getRouteList().get(0).get(0).getType(), "", "", result
										.getRouteSectionDirection().get(0).booleanValue()));

						}
					}
				});
		} else {
			// A tap on a selected button for the matching route asks for confirmation. On confirm
			// it announces the end by TTS, stops the service, logs the cancel, shows a toast and
			// re-enables the expand icons on both pages.
			if (mIsCurrentAlarm) {
				AlertUtil.getInstance().show(
					mContext.getString(R.string.confirm),
					mContext.getString(R.string.cancel),
					mContext.getString(R.string.warning_off_alarm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							TTSUtil.getInstance(mContext).speech(
								mContext.getString(R.string.tts_end_alarm), R.raw.tts_end_alarm);

							Intent intent =
									new Intent(getActivity(), AlarmService.class);
							MainActivity.getInstance().stopService(intent);

							MetroEvent.RouteFinderAlarmCancel_addEvent(mFromId, mToId,
								mPreviousPosition == 0 ? "Fast.Time" : "Minimum.Transfer");

							Toast.makeText(mContext, mContext.getString(R.string.alarm_off_message),
								Toast.LENGTH_SHORT).show();
							mViewPager.setEnableExpandIcon(0, true);
							mViewPager.setEnableExpandIcon(1, true);
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			} else {
				DeviceInfoUtil.enableWifiScan(mContext, checkScanAlwaysAvailable,
					new OnCompleteListener() {

						@Override
						public void onComplete() {
							AlertUtil.getInstance().show(
								mContext.getString(R.string.confirm),
								mContext.getString(R.string.cancel),
								mContext.getString(R.string.warning_change_alarm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										mViewPager.setCurrentStation(0, new Alarm());
										mViewPager.setCurrentStation(1, new Alarm());
										com.kakao.kakaometro.model.result.RouteResult result =
												mViewPager.getRouteResult(mPreviousPosition);
										int limitTime =
												DateFormatUtils.getCurrentTimeSecond(false)
														+ 60 * 60;
										int arrivalTime =
												result.getRouteList().get(0)
													.get(result.getRouteList().get(0).size() - 1)
													.getArrivalTime();

										if (result.getRealArrivalTime() == -1
												|| result.getRealDepartureTime() == -1) {
											AlertUtil.getInstance().show(
												mContext.getString(R.string.confirm),
												"",
												mContext.getString(R.string.warning_include_end_route),
												null, null);
										} else if (result.getRealDepartureTime() > limitTime
												&& result.getRealArrivalTime() > limitTime) {
											AlertUtil.getInstance().show(
												mContext.getString(R.string.confirm), "",
												mContext.getString(R.string.warning_over_hour),
												null, null);
										} else if (arrivalTime < DateFormatUtils
												.getCurrentTimeSecond(true)) {
											AlertUtil.getInstance().show(
												mContext.getString(R.string.confirm), "",
												mContext.getString(R.string.auto_alarm_expired),
												null, null);
										} else {

											mAlarmBtn
												.setBackgroundResource(R.drawable.search_btn_alarm);
											if (mViewPager.getVisibility() == View.VISIBLE) {
												mViewPager.smoothScrollTop();
											}
											Intent intent =
													new Intent(getActivity(),
															AlarmService.class);

											intent.putExtra("routePath", mViewPager
													.getRouteResult(mPreviousPosition)
													.getCombinedRouteList());
											intent.putExtra("routeCriteria", mPreviousPosition);
											intent.putExtra("isUpDirection", mViewPager
													.getRouteResult(mPreviousPosition)
													.getRouteSectionDirection());
											intent.putExtra("sectionPlatformInfo", mViewPager
													.getRouteResult(mPreviousPosition)
													.getSectionPlatformList());

											intent.putExtra("fromId", DBManager
													.getInstance(mContext).getMasterStationId(
															RouteResultFragment.this.mFromId));
											intent.putExtra("viaId", DBManager
													.getInstance(mContext).getMasterStationId(
															RouteResultFragment.this.mViaId));
											intent.putExtra("toId", DBManager.getInstance(mContext)
													.getMasterStationId(
															RouteResultFragment.this.mToId));
											intent.putExtra("depTime", mViewPager
													.getRouteResult(mPreviousPosition)
													.getRealDepartureTime());
											intent.putExtra("arrTime", mViewPager
													.getRouteResult(mPreviousPosition)
													.getRealArrivalTime());

											ArrayList<SubwayTrainTypePair> setExclude =
													RouteFinder
														.getInstance(mContext)
														.getExcludeSubwayIds();
											ArrayList<String> excludeList = new ArrayList<>();
											for (int i = 0; i < setExclude.size(); i++) {
												excludeList.add(setExclude.get(i).getSubwayId()
														+ ","
														+ setExclude.get(i).getTrainType());
											}

											intent.putExtra("exclude", excludeList);

											MetroEvent.RouteFinderAlarmCancel_addEvent(mFromId,
												mToId,
												mPreviousPosition == 0 ? "Fast.Time"
														: "Minimum.Transfer");

											ContextCompat.startForegroundService(getContext(), intent);

											AlarmService
													.startTimer(new Alarm(result.getRouteList()
														.get(0).get(0).getStationId(), result
														.getNextVisibleNode(0, 1)
														.getStationId(), result.getRouteList()
														.get(0).get(0).getType(), "", "", result
														.getRouteSectionDirection().get(0)
														.booleanValue()));
										}
									}
								}, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
						}
					});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping a header tab sets mPreviousPosition before setCurrentItem, so onPageSelected
		// sees no change and logs no flick on top of the show event.
		if (v.getId() == R.id.route_result_fast_time) {
			MetroEvent.RouteFinderShow_addEvent(0, mViewPager.getVisibility() == View.VISIBLE);

			mPreviousPosition = 0;
			mViewPager.setCurrentItem(0);

		} else if (v.getId() == R.id.route_result_minimum_transper) {
			MetroEvent.RouteFinderShow_addEvent(1, mViewPager.getVisibility() == View.VISIBLE);

			mPreviousPosition = 1;
			mViewPager.setCurrentItem(1);

		} else if (v.getId() == R.id.route_result_switch) {
			MetroEvent.RouteFinderSwapStation_addEvent(String.format("%s(%s) - %s(%s)",
				DBManager.getInstance(mContext).getStationName(mFromId), mFromId,
				DBManager.getInstance(mContext).getStationName(mToId), mToId));
			// Logs both station names and ids, then swaps them and searches again.
			swapStationId();
		} else if (v.getId() == R.id.route_result_cancel) {
			close();
		} else if (v.getId() == R.id.route_result_add_via) {
			// Adding a via station enables map selection, clears the drawn route and shows the
			// from (1) and to (2) markers. An existing via gets marker 4 with a close button. The
			// map centers on the via marker if there is one, otherwise on the departure marker.
			webInterface.setEnableSelection(true);
			webInterface.clearRouteResult();
			webInterface.showStationMarker(mFromId, 1);
			webInterface.showStationMarker(mToId, 2);
			int[] pos;
			if (mViaId != null && !mViaId.isEmpty()) {
				webInterface.showStationMarker(mViaId, 4);
				webInterface.showMarkerCloseBtn(4);
				pos = webInterface.getPositionByMarker(4);
			} else {
				pos = webInterface.getPositionByMarker(1);
			}
			if (pos != null) {
				webInterface.movePointToCenter(pos[0], pos[1], true, null);
			}

			// The result layout is hidden (INVISIBLE) while the user picks a station; it slides
			// down only if the list was showing. onBackPressed checks for this state.
			mMainFragment.setViaGuideLayoutVisible(true);
			if (mViewPager.getVisibility() == View.VISIBLE) {
				mEntireLayout.startAnimation(mDownAnimation);
			}
			mEntireLayout.setVisibility(View.INVISIBLE);

			StatusBarColorManager statusBarColorManager = StatusBarColorManager.getInstance();
			statusBarColorManager.changeColor(getActivity(), StatusBarColorManager.Colors.LIGHT, 0);

			MetroEvent.RouteFinderClick_addEvent("Add.Stopover");

		} else if (v.getId() == R.id.route_result_find_btn) {
			// Switching to the map draws the route at once but hides the list 500 ms later. The
			// summary's current visibility is then saved and it is shown over the map.
			if (mViewPager.getVisibility() == View.VISIBLE) {
				MetroEvent.RouteFinderClick_addEvent("RouteMap");
				showRouteResultInMap(mPreviousPosition);

				mViewPager.postDelayed(new Runnable() {

					@Override
					public void run() {
						mViewPager.setVisibility(View.GONE);

						mToggleBtn.setBackgroundResource(R.drawable.search_btn_find_list);
						mToggleBtn.setContentDescription(mContext
							.getString(R.string.alter_result_detail));
						mSummary.saveState();
						mSummary.show(true);
					}
				}, 500);

			} else {
				// Back to the list: the summary is shown if its saved state says so; otherwise the
				// page's scroll offset is refreshed.
				MetroEvent.RouteFinderClick_addEvent("List");
				mViewPager.setVisibility(View.VISIBLE);
				mToggleBtn.setBackgroundResource(R.drawable.search_btn_find);
				mToggleBtn.setContentDescription(mContext.getString(R.string.alter_result_map));

				if (mSummary.getState()) {
					mSummary.show(true);
				} else {
					mViewPager.refreshScrollYOffset(mPreviousPosition);
				}
			}
		} else if (v.getId() == R.id.route_result_alarm_btn) {
			// When IS_LIB is set, the alarm button hands off to the other app instead of starting
			// a local alarm.
			if (MainActivity.IS_LIB) {
				openKakaoMetro();
			} else {
				setAlarm(true);
			}
		}
	}

	/**
	 * True when the package manager has a launch intent for the package, which is how installation
	 * is detected here.
	 */
	public boolean hasApp(String pkgName) {
		return getContext().getPackageManager().getLaunchIntentForPackage(pkgName) != null;
	}

	/**
	 * If the app is installed, confirming opens a deep link carrying the departure and arrival ids
	 * plus the via id when set. A plain launch link is used when either end is empty. If no
	 * activity handles the link, a chooser for the store page opens instead; without the app, the
	 * dialog offers the store page directly.
	 */
	public void openKakaoMetro() {
		if (hasApp(KAKAO_METRO_PKG_NAME)) {
			AlertUtil.getInstance().show(
				mContext.getString(R.string.confirm),
				mContext.getString(R.string.cancel),
				String.format(mContext.getString(R.string.landing_kakaometro_alarm),
					getResources().getString(R.string.subway_application)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent navigationIntent =
								new Intent(Intent.ACTION_VIEW);
						String scheme;
						if (TextUtils.isEmpty(mFromId) || TextUtils.isEmpty(mToId)) {
							scheme = "kakaometro://launch";
						} else if (TextUtils.isEmpty(mViaId)) {
							scheme = "kakaometro://routefinder?depid=" + mFromId + "&arrid=" + mToId;
						} else {
							scheme =
									"kakaometro://routefinder?depid=" + mFromId + "&arrid=" + mToId
											+ "&viaid=" + mViaId;
						}
						navigationIntent.setData(Uri.parse(scheme));
						try {
							getContext().startActivity(navigationIntent);
						} catch (ActivityNotFoundException e) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + KAKAO_METRO_PKG_NAME));
							getContext().startActivity(Intent.createChooser(intent, null));
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		} else {
			AlertUtil.getInstance().show(
				mContext.getString(R.string.confirm),
				mContext.getString(R.string.cancel),
				String.format(mContext.getString(R.string.need_family_app),
					getResources().getString(R.string.subway_application)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + KAKAO_METRO_PKG_NAME));
						getContext().startActivity(Intent.createChooser(intent, null));
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		}
	}

	/**
	 * Undoes what the screen changed outside itself: it re-enables map selection, cancels the
	 * delayed map setup, clears the drawn route, restores the main screen's header, buttons and
	 * search bar, unregisters the panel listener and resets the status bar.
	 */
	@Override
	public boolean close() {
		if (webInterface != null) {
			webInterface.setEnableSelection(true);
		}

		// Dropping pending callbacks stops the delayed onAnimEnd work from running after close;
		// setting the handler to null also makes showRouteResultInMap a no-op.
		if (initRouteResultInMapHandler != null) {
			initRouteResultInMapHandler.removeCallbacksAndMessages(null);
			initRouteResultInMapHandler = null;
		}

		if (subwayWebInterface != null) {
			subwayWebInterface.clearRouteResult();
		}
		if (mMainFragment != null) {
			mMainFragment.setSearchHeaderMode(true);
			mMainFragment.setViaGuideLayoutVisible(false);

			mMainFragment.showMainButtons();
			mMainFragment.closeSearchBar();
		}

		if (mPanelListener != null) {
			MainActivity.getInstance().getPanelGroup().removeOnVisiblityListener(mPanelListener);
		}
		StatusBarColorManager statusBarColorManager = StatusBarColorManager.getInstance();
		statusBarColorManager.changeColor(getActivity(), StatusBarColorManager.Colors.LIGHT, 0);

		return super.close();
	}

	/**
	 * Draws the route of page pos on the map. It runs only after onAnimEnd, before close, and only
	 * with the shared interface set, and always on the UI thread. The via marker (4) is shown only
	 * when the route needs it; marker 3 is always closed.
	 */
	public void showRouteResultInMap(final int pos) {
		if (initRouteResultInMapHandler != null && subwayWebInterface != null && mAnimEnd) {
			if (MainActivity.getInstance() != null) {
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mViewPager.getRouteResult(pos).needViaMarker()) {
							subwayWebInterface.showStationMarker(mViaId, 4);
						} else {
							subwayWebInterface.closeStationMarker(4);
						}

						subwayWebInterface.showStationMarker(mFromId, 1);
						subwayWebInterface.showStationMarker(mToId, 2);
						mMainFragment.hideStationMarkers();
						subwayWebInterface.closeStationMarker(3);

						// Map selection is turned off while a route is drawn; close() and the
						// add-via button turn it back on.
						webInterface.setEnableSelection(false);
						subwayWebInterface.putRouteResult(mViewPager.getRouteResult(pos)
							.getRouteHtml(webInterface));
					}
				});
			}
		}
	}

	/**
	 * Sets the interface shared by every instance; showRouteResultInMap draws nothing until it is
	 * set.
	 */
	public static void setSubwayWebViewInterface(ISubwayWebview subwayInterface) {
		subwayWebInterface = subwayInterface;
	}

	/**
	 * Swaps departure and arrival while keeping the time criterion. An arrival time of 0 or below
	 * on the current route means the search was by departure, so the old departure time is reused
	 * on the new departure. Otherwise the old arrival time goes on the new arrival.
	 */
	public void swapStationId() {
		String bufferId = mFromId;
		mFromId = mToId;
		mToId = bufferId;

		boolean isStdDepartureTime =
				(mViewPager.getRouteResult(mPreviousPosition).getArrivalTime() <= 0);

		mStationPassInfos.clear();
		if (isStdDepartureTime) {
			mStationPassInfos.add(new StationPassInfo(mFromId, -1, (int) (mViewPager
				.getRouteResult(mPreviousPosition).getDepartureTime())));
			if (mViaId != null && !mViaId.isEmpty()) {
				mStationPassInfos.add(new StationPassInfo(mViaId));
			}
			mStationPassInfos.add(new StationPassInfo(mToId));
		} else {
			mStationPassInfos.add(new StationPassInfo(mFromId));
			if (mViaId != null && !mViaId.isEmpty()) {
				mStationPassInfos.add(new StationPassInfo(mViaId));
			}
			mStationPassInfos.add(new StationPassInfo(mToId, (int) (mViewPager.getRouteResult(
				mPreviousPosition).getArrivalTime()), -1));
		}

		HashMap<String, Object> property = new HashMap<>();
		property.put("departure_metro_stop_id", mFromId);
		property.put("arrival_metro_stop_id", mToId);
		KinsightHelper.addRouteSearchEvent("kakaometro_path_searching",
			DBManager.getInstance(mContext).getStationName(mToId, 1), property);

		// Searches with the current page's route as template, then redraws the map if in map mode
		// and refreshes the summary, alarm mark, toast check and first/last-train check.
		mViewPager.findRoute(mViewPager.getRouteResult(mPreviousPosition), mStationPassInfos,
			true, new OnCompleteListener() {
				@Override
				public void onComplete() {
					if (mViewPager.getVisibility() == View.GONE) {
						showRouteResultInMap(mPreviousPosition);
					}
					mSummary.setInformation(mViewPager.getRouteResult(mPreviousPosition));

					if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
						mViewPager.setCurrentStation(mPreviousPosition,
							AlarmService.getAlarmInfo());
					}
					mViewPager.smoothScrollTop();

					{

						String from =
								mViewPager.getRouteResult(mPreviousPosition).getDepStationId();
						String to = mViewPager.getRouteResult(mPreviousPosition).getArrStationId();
						String via = mViewPager.getRouteResult(mPreviousPosition).getViaStationId();
						if (!MainActivity.IS_LIB
								&& (PreferenceManager.getBoolean("retryRequest", false)
										|| !PreferenceManager.getBoolean(
											"include"
													+ DBManager.getInstance(mContext)
														.getSubwayLineId(from), true)
										|| !PreferenceManager.getBoolean("include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													to), true) || !PreferenceManager.getBoolean(
										"include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													via), true))
								&& (!AlarmService.isServiceRunning(mContext)
										|| !AlarmService.getFromId().equals(
											DBManager.getInstance(mContext).getMasterStationId(from))
										|| !AlarmService.getToId().equals(
											DBManager.getInstance(mContext).getMasterStationId(to))
										|| AlarmService.getViaId() == null || !AlarmService
										.getViaId().equals(
											DBManager.getInstance(mContext).getMasterStationId(via)))) {
							Toast.makeText(MainActivity.getInstance(),
								MainActivity.getInstance().getString(R.string.message_tmp_route_result), Toast.LENGTH_SHORT)
									.show();
						}
					}

					checkYetOrEndTrain();
				}
			});
	}

	/**
	 * Replaces the departure with its master station id and fixes the departure at the current
	 * page's real departure time. The via is kept only if includeVia is true and one exists;
	 * otherwise mViaId becomes an empty string, which every via check here treats as no via.
	 */
	public void changeDepartureId(String depId, boolean includeVia) {
		mFromId = DBManager.getInstance(getContext()).getMasterStationId(depId);

		mStationPassInfos.clear();
		mStationPassInfos.add(new StationPassInfo(mFromId, -1, (int) (mViewPager.getRouteResult(
			mPreviousPosition).getRealDepartureTime())));
		if (mViaId != null && !mViaId.isEmpty() && includeVia) {
			mStationPassInfos.add(new StationPassInfo(mViaId));
		} else {
			mViaId = "";
		}
		mStationPassInfos.add(new StationPassInfo(mToId));

		HashMap<String, Object> property = new HashMap<>();
		property.put("departure_metro_stop_id", mFromId);
		property.put("arrival_metro_stop_id", mToId);
		KinsightHelper.addRouteSearchEvent("kakaometro_path_searching",
			DBManager.getInstance(mContext).getStationName(mToId, 1), property);

		mViewPager.findRoute(mViewPager.getRouteResult(mPreviousPosition), mStationPassInfos,
			true, new OnCompleteListener() {
				@Override
				public void onComplete() {
					mSummary.setInformation(mViewPager.getRouteResult(mPreviousPosition));
					// Both pages get their expand icons enabled again after the new search.
					mViewPager.setEnableExpandIcon(0, true);
					mViewPager.setEnableExpandIcon(1, true);

					if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
						mViewPager.setCurrentStation(mPreviousPosition,
							AlarmService.getAlarmInfo());
					}
					mViewPager.smoothScrollTop();

					{

						String from =
								mViewPager.getRouteResult(mPreviousPosition).getDepStationId();
						String to = mViewPager.getRouteResult(mPreviousPosition).getArrStationId();
						String via = mViewPager.getRouteResult(mPreviousPosition).getViaStationId();
						if (!MainActivity.IS_LIB
								&& (PreferenceManager.getBoolean("retryRequest", false)
										|| !PreferenceManager.getBoolean(
											"include"
													+ DBManager.getInstance(mContext)
														.getSubwayLineId(from), true)
										|| !PreferenceManager.getBoolean("include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													to), true) || !PreferenceManager.getBoolean(
										"include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													via), true))
								&& (!AlarmService.isServiceRunning(mContext)
										|| !AlarmService.getFromId().equals(
											DBManager.getInstance(mContext).getMasterStationId(from))
										|| !AlarmService.getToId().equals(
											DBManager.getInstance(mContext).getMasterStationId(to))
										|| AlarmService.getViaId() == null || !AlarmService
										.getViaId().equals(
											DBManager.getInstance(mContext).getMasterStationId(via)))) {
							Toast.makeText(MainActivity.getInstance(),
								MainActivity.getInstance().getString(R.string.message_tmp_route_result), Toast.LENGTH_SHORT)
									.show();
						}
					}
					checkYetOrEndTrain();
				}
			});
	}

	/**
	 * Replaces the arrival with its master station id. It uses the same departure-time criterion
	 * and the same via handling as changeDepartureId.
	 */
	public void changeArrivalId(String arrId, boolean includeVia) {
		mToId = DBManager.getInstance(getContext()).getMasterStationId(arrId);

		mStationPassInfos.clear();
		mStationPassInfos.add(new StationPassInfo(mFromId, -1, (int) (mViewPager.getRouteResult(
			mPreviousPosition).getRealDepartureTime())));
		if (mViaId != null && !mViaId.isEmpty() && includeVia) {
			mStationPassInfos.add(new StationPassInfo(mViaId));
		} else {
			mViaId = "";
		}
		mStationPassInfos.add(new StationPassInfo(mToId));

		HashMap<String, Object> property = new HashMap<>();
		property.put("departure_metro_stop_id", mFromId);
		property.put("arrival_metro_stop_id", mToId);
		KinsightHelper.addRouteSearchEvent("kakaometro_path_searching",
			DBManager.getInstance(mContext).getStationName(mToId, 1), property);

		mViewPager.findRoute(mViewPager.getRouteResult(mPreviousPosition), mStationPassInfos,
			true, new OnCompleteListener() {
				@Override
				public void onComplete() {
					mSummary.setInformation(mViewPager.getRouteResult(mPreviousPosition));
					mViewPager.setEnableExpandIcon(0, true);
					mViewPager.setEnableExpandIcon(1, true);

					if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
						mViewPager.setCurrentStation(mPreviousPosition,
							AlarmService.getAlarmInfo());
					}
					mViewPager.smoothScrollTop();

					{
						String from =
								mViewPager.getRouteResult(mPreviousPosition).getDepStationId();
						String to = mViewPager.getRouteResult(mPreviousPosition).getArrStationId();
						String via = mViewPager.getRouteResult(mPreviousPosition).getViaStationId();
						if (!MainActivity.IS_LIB
								&& (PreferenceManager.getBoolean("retryRequest", false)
										|| !PreferenceManager.getBoolean(
											"include"
													+ DBManager.getInstance(mContext)
														.getSubwayLineId(from), true)
										|| !PreferenceManager.getBoolean("include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													to), true) || !PreferenceManager.getBoolean(
										"include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													via), true))
								&& (!AlarmService.isServiceRunning(mContext)
										|| !AlarmService.getFromId().equals(
											DBManager.getInstance(mContext).getMasterStationId(from))
										|| !AlarmService.getToId().equals(
											DBManager.getInstance(mContext).getMasterStationId(to))
										|| AlarmService.getViaId() == null || !AlarmService
										.getViaId().equals(
											DBManager.getInstance(mContext).getMasterStationId(via)))) {
							Toast.makeText(MainActivity.getInstance(),
								MainActivity.getInstance().getString(R.string.message_tmp_route_result), Toast.LENGTH_SHORT)
									.show();

						}
					}
					checkYetOrEndTrain();
				}
			});

	}

	public String getFromId() {
		return mFromId;
	}

	public String getToId() {
		return mToId;
	}

	public String getViaId() {
		return mViaId;
	}

	/**
	 * A null alarm is ignored. Otherwise the update is posted to the pager's queue so it runs on
	 * the UI thread after any pending layout.
	 */
	public void onFindStation(final Alarm alarm) {
		if (alarm == null) {
			return;
		}
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				// An alarm with an empty station id resets the alarm button to unselected and
				// re-enables the expand icon on the alarm's criteria page. It also passes the
				// alarm to both pages; otherwise only the current page is marked while the service
				// runs.
				if (alarm.getStationId().isEmpty()) {
					mAlarmBtn.setBackgroundResource(R.drawable.search_btn_alarm);
					mAlarmBtn.setSelected(false);
					mViewPager.setEnableExpandIcon(AlarmService.getCriteria(), true);
					mViewPager.setCurrentStation(0, alarm);
					mViewPager.setCurrentStation(1, alarm);
				} else if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
					mViewPager.setCurrentStation(mPreviousPosition, alarm);
				}
			}
		});
	}

	/**
	 * Ignored before the enter animation has finished or before the pager exists; the mark is
	 * applied only while the service is still running.
	 */
	public void refreshAlarm(Alarm alarm) {
		if (mViewPager != null && mAnimEnd) {
			final Alarm emptyAlarm = alarm;
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					if (AlarmService.isServiceRunning(mContext)) {
						mViewPager.setCurrentStation(mPreviousPosition, emptyAlarm);
					}
				}
			});
		}
	}

	/**
	 * Marks the enter animation as done and closes stale station markers. It then creates the
	 * handler that showRouteResultInMap needs, and 500 ms later hides the express route map if
	 * shown, hides the main buttons and runs the toast and first/last-train checks.
	 */
	public void onAnimEnd() {
		mAnimEnd = true;

		if (webInterface != null) {
			webInterface.closeStationMarkers();
		}
		initRouteResultInMapHandler = new Handler();
		initRouteResultInMapHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (MainActivity.getInstance().isExpressRouteMapVisible()) {
					webInterface.callJavascript("hideExpressRouteMap();");
					MainActivity.getInstance().updateExpressRouteMap(true);
				}

				if (mMainFragment != null) {
					mMainFragment.hideMainButtons();
					mMainFragment.setSearchHeaderMode(false);
				}

				String from = mViewPager.getRouteResult(mPreviousPosition).getDepStationId();
				String to = mViewPager.getRouteResult(mPreviousPosition).getArrStationId();
				String via = mViewPager.getRouteResult(mPreviousPosition).getViaStationId();
				// Same temporary-route check as after the other searches, except it is skipped
				// when the screen was opened from the alarm.
				if (!MainActivity.IS_LIB
						&& !mIsClickedFromAlarm
						&& (PreferenceManager.getBoolean("retryRequest", false)
								|| !PreferenceManager
									.getBoolean(
										"include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													from), true)
								|| !PreferenceManager
									.getBoolean(
										"include"
												+ DBManager.getInstance(mContext).getSubwayLineId(
													to), true) || !PreferenceManager.getBoolean(
							"include"
									+ DBManager.getInstance(mContext).getSubwayLineId(via), true))
						&& (!AlarmService.isServiceRunning(mContext)
								|| !AlarmService.getFromId().equals(
									DBManager.getInstance(mContext).getMasterStationId(from))
								|| !AlarmService.getToId().equals(
									DBManager.getInstance(mContext).getMasterStationId(to))
								|| AlarmService.getViaId() == null || !AlarmService.getViaId()
								.equals(DBManager.getInstance(mContext).getMasterStationId(via)))) {
					Toast.makeText(MainActivity.getInstance(),
						MainActivity.getInstance().getString(R.string.message_tmp_route_result), Toast.LENGTH_SHORT)
							.show();
				}

				checkYetOrEndTrain();
			}
		}, 500);

	}

	/**
	 * Tags the screen as map or detail by list visibility, and re-marks the alarm's station while
	 * the service runs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mViewPager.getVisibility() != View.VISIBLE) {
			KinsightHelper.tagScreen("RouteFinder.Map");
		} else {
			KinsightHelper.tagScreen("RouteFinder.Detail");
		}

		if (!MainActivity.IS_LIB && AlarmService.isServiceRunning(mContext)) {
			onFindStation(AlarmService.getAlarmInfo());
		}
	}

	/**
	 * Colors the selected tab's text and shows its focus bar while dimming the other. The content
	 * descriptions are rebuilt so accessibility reads which tab is checked.
	 */
	public void headerMenuClicked(boolean isFastOrFirst) {
		if (isFastOrFirst) {
			mFastBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.subway_font01));
			mMinimumBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.my_divider));
			mFastBtnFocus.setVisibility(View.VISIBLE);
			mMinimumBtnFocus.setVisibility(View.INVISIBLE);

			mFastBtnText.setContentDescription(mContext.getString(R.string.alter_checked) + " "
					+ mContext.getString(R.string.fast_route) + " "
					+ mContext.getString(R.string.alter_btn));
			mMinimumBtnText.setContentDescription(mContext.getString(R.string.alter_unchecked) + " "
					+ mContext.getString(R.string.minimum_route) + " "
					+ mContext.getString(R.string.alter_btn));
		} else {
			mFastBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.my_divider));
			mMinimumBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.subway_font01));
			mFastBtnFocus.setVisibility(View.INVISIBLE);
			mMinimumBtnFocus.setVisibility(View.VISIBLE);

			mFastBtnText.setContentDescription(mContext.getString(R.string.alter_unchecked) + " "
					+ mContext.getString(R.string.fast_route) + " "
					+ mContext.getString(R.string.alter_btn));
			mMinimumBtnText.setContentDescription(mContext.getString(R.string.alter_checked) + " "
					+ mContext.getString(R.string.minimum_route) + " "
					+ mContext.getString(R.string.alter_btn));
		}
	}

	/**
	 * Looks the master id up on the route of the page currently shown.
	 */
	public int findPositionById(String masterId) {
		return mViewPager.findPositionById(mPreviousPosition, masterId);
	}

	public int getViaPosition() {
		return mViewPager.findPositionById(mPreviousPosition, mViaId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The pager is asked to recheck its list format and orientation 100 ms after the change,
		// once the new layout has had time to apply.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mViewPager.checkSimpleList();
					mViewPager.requestOrientation();
				}
			}, 100);
		}
	}

	/**
	 * Warns only when the current route's real departure or arrival is -1. A departure of -1 is
	 * treated as before the first train; otherwise it is after the last train. The second dialog
	 * button reruns the search for the first or last train.
	 */
	public void checkYetOrEndTrain() {
		if (mViewPager.getRouteResult(mPreviousPosition).getRealDepartureTime() == -1
				|| mViewPager.getRouteResult(mPreviousPosition).getRealArrivalTime() == -1) {
			final boolean isYetTrain = mViewPager.getRouteResult(mPreviousPosition).getRealDepartureTime() == -1
					? true
					: false;
			AlertUtil.getInstance().show(mContext.getString(R.string.check_path),
				mContext.getString(isYetTrain ? R.string.first_train : R.string.last_train),
				mContext.getString(isYetTrain
						? R.string.yet_train_path_descrption
						: R.string.end_train_path_descrption), null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The retry drops every fixed time (-1 on both ends) and relies on a FIRST
						// or LAST TimeSchedule with the current route's day types and a 00:00
						// time.
						ArrayList<StationPassInfo> serachInfos = new ArrayList<>();
						serachInfos.add(new StationPassInfo(mFromId, -1, -1));
						if (mViaId != null && !mViaId.isEmpty()) {
							serachInfos.add(new StationPassInfo(mViaId));
						}
						serachInfos.add(new StationPassInfo(mToId, -1, -1));
						mViewPager.findRoute(
							serachInfos,
							new TimeSchedule(isYetTrain ? ScheduleType.FIRST : ScheduleType.LAST,
									mViewPager.getRouteResult(mPreviousPosition).getDayType(),
									mViewPager.getRouteResult(mPreviousPosition)
											.getTomorrowDayType(), 0, 0), true,
							new OnCompleteListener() {
								@Override
								public void onComplete() {
									mSummary.setInformation(mViewPager
										.getRouteResult(mPreviousPosition));

									if (!MainActivity.IS_LIB
											&& AlarmService
												.isServiceRunning(RouteResultFragment.this.mContext)) {
										mViewPager.setCurrentStation(mPreviousPosition,
											AlarmService.getAlarmInfo());
									}
								}
							});
					}
				});
		}
	}

	@Override
	protected StatusBarColorManager.Colors getStatusBarColor() {
		// The result screen asks for the light gray status bar; close() switches it back to LIGHT.
		return StatusBarColorManager.Colors.LIGHT_GRAY;
	}
}
