/*
 * Shows two subway route results in a ViewPager: page 0 holds the fastest route and every other
 * page the route with the fewest transfers. Each search clears the two shared RouteResult models
 * and resolves the origin, destination and optional via master station ids. It then gets raw
 * routes from RouteFinder on a background thread, or takes a raw result from the caller, and turns
 * each route into node lists through generateRoute. Day types are reconciled with the day the
 * finder actually used, the search is written to history, and the adapter, which holds the same
 * two model objects, redraws. A boolean lock makes overlapping search calls return without effect.
 */
package com.kakao.kakaometro.ui.result;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.alarm.Alarm;
import com.kakao.kakaometro.model.platform.SectionPlatform;
import com.kakao.kakaometro.model.result.RouteNode;
import com.kakao.kakaometro.model.result.RouteResult;
import com.kakao.kakaometro.model.result.ScheduleType;
import com.kakao.kakaometro.model.timetable.TimeSchedule;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.route.RouteFinder;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.subway.domain.route.Direction;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;
import com.kakao.subway.domain.route.TransferType;

import java.util.ArrayList;

/**
 * 열차 검색 결과가 보여지는 뷰페이저
 */
public class RouteResultPager extends ViewPager {
	/**
	 * Completion callback of the latest asynchronous search; replaced by every findRoute call that
	 * gets past the lock, and read later on the UI thread.
	 */
	private OnCompleteListener mListener;

	/** 컨텍스트 */
	private Context mContext;
	/** 페이지를 채워주는 어댑터 */
	private RouteResultPagerAdapter mAdapter;
	/** 경로 결과 요약 영역 객체 */
	private RouteResultSummaryView mSummaryView;
	/** 최단(빠른) 경로 결과 모델 */
	private RouteResult mFastResult;
	/** 최소 환승 경로 결과 모델 */
	private RouteResult mMinimumResult;
	/** 경로 검색 중복 실행을 막기 위한 락 */
	private boolean mFindLock;
	/**
	 * Master station id of the first pass entry, kept for the history record written after the
	 * search.
	 */
	private String mFromId;
	/**
	 * Master station id of the last pass entry, kept for the history record.
	 */
	private String mToId;
	/**
	 * Master station id of the second pass entry when the list has more than two entries,
	 * otherwise the empty string. generateRoute copies it into each model and matches transfer
	 * stations against it, so it must be set before generateRoute runs.
	 */
	private String mViaId;

	/**
	 * Both constructors keep the context and build the models and adapter through init, so the
	 * adapter exists before any other method is called.
	 */
	public RouteResultPager(Context context) {
		super(context);
		mContext = context;

		init();
	}

	public RouteResultPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	/**
	 * Position 0 maps to the fastest-route model; every other position, not only 1, returns the
	 * minimum-transfer model.
	 */
	public RouteResult getRouteResult(int position) {
		return (position == 0) ? mFastResult : mMinimumResult;
	}

	/**
	 * 시간 스케줄 기준 경로 검색
	 * 
	 * @param passInfoList
	 *            경유 정보 리스트
	 * @param timeSchedule
	 *            출발지, 도착지의 Schedule
	 * @param showLoading
	 *            로딩뷰를 보여줄지 여부
	 */
	public void findRoute(final ArrayList<StationPassInfo> passInfoList,
			final TimeSchedule timeSchedule, final boolean showLoading, OnCompleteListener listener) {
		// While a search holds the lock this call does nothing: the listener is neither stored nor
		// called.
		if (mFindLock) {
			return;
		}

		mFindLock = true;

		mListener = listener;

		// The models are cleared in place, not replaced, because the adapter was built with these
		// same instances in init.
		mFastResult.clear();
		mMinimumResult.clear();

		// passInfoList must hold at least one entry; with one entry both ends are the same
		// element. The via id is read only when there are three or more entries, so [A, B, C]
		// gives via B while [A, C] gives the empty string.
		final StationPassInfo fInfo = passInfoList.get(0);
		final StationPassInfo bInfo = passInfoList.get(passInfoList.size() - 1);
		mFromId = DBManager.getInstance(mContext).getMasterStationId(
				fInfo.getPassStationId());
		mToId = DBManager.getInstance(mContext).getMasterStationId(
				bInfo.getPassStationId());
		mViaId = passInfoList.size() > 2 ? DBManager.getInstance(mContext)
				.getMasterStationId(passInfoList.get(1).getPassStationId())
				: "";
		
		// The loading view is shown here on the calling thread and hidden later in the UI
		// runnable.
		if (showLoading) {
			MainActivity.getInstance().showLoading(false);
		}
		
		// Route finding and model building run on a new thread; only the view-facing steps are
		// posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ScheduleType scheduleType = timeSchedule.getScheduleType();
				// 요일 얻어옴
				int dayType = timeSchedule.getDayType();
				int tomorrowDayType = timeSchedule.getTomorrowDayType();
				// routeType stays null for any schedule type other than the four checked below,
				// and is passed on as null.
				RouteType routeType = null;
				// 스케줄 타입에 따른 경로 타입 결정
				if (scheduleType == ScheduleType.DEPARTURE) {
					// Departure and arrival schedules both search as NORMAL; the requested times
					// still reach generateRoute through fInfo and bInfo.
					routeType = RouteType.NORMAL;
				} else if (scheduleType == ScheduleType.ARRIVAL) {
					routeType = RouteType.NORMAL;
				} else if (scheduleType == ScheduleType.FIRST) {
					routeType = RouteType.FIRST;
				} else if (scheduleType == ScheduleType.LAST) {
					routeType = RouteType.LAST;
				}
				// The finder returns both candidate routes in one result, and each is converted
				// into its own model, so both models share the same day types.
				com.kakao.subway.domain.route.RouteResult result = RouteFinder.getInstance(mContext).findRoute(routeType, passInfoList, dayType, tomorrowDayType,false);
				// 열차 길찾기 삽입
				generateRoute(routeType, fInfo.getDepartureTime(), bInfo
						.getArrivalTime(), result.getShortestTimeRoute(),
						mFastResult);
				generateRoute(routeType, fInfo.getDepartureTime(), bInfo
						.getArrivalTime(), result.getMinTransferRoute(),
						mMinimumResult);
				
				// 검색된 열차 시간 결과 set
				mFastResult.setRouteType(routeType);
				// isRequestFirstTrain records what was asked for, while setTrainFirstLast records
				// what the finder reports it actually searched.
				mFastResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
				mFastResult.setTrainFirstLast(result.isSearchFirstTrain(), result.isSearchLastTrain());
				// setType(true) marks this model as the fastest route; the minimum-transfer model
				// gets false.
				mFastResult.setType(true);
				// When the finder reports no day type, the requested days are kept. When the
				// reported day's ordinal equals dayType, today and tomorrow stay as given. Any
				// other reported day makes tomorrowDayType the result's day and sets its tomorrow
				// to 0. For example, dayType 1, tomorrowDayType 2 and a reported ordinal of 2
				// store day 2 and tomorrow 0.
				mFastResult.setDayType(result.getDayType() == null ? dayType : dayType == result.getDayType().ordinal() ? dayType : tomorrowDayType);
				mFastResult.setTomorrowDayType(result.getDayType() == null ? tomorrowDayType : dayType == result.getDayType().ordinal() ? tomorrowDayType : 0);
				mFastResult.setStationPassInfo(passInfoList);

				mMinimumResult.setRouteType(routeType);
				mMinimumResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
				mMinimumResult.setTrainFirstLast(result.isSearchFirstTrain(), result.isSearchLastTrain());
				mMinimumResult.setType(false);
				mMinimumResult.setDayType(result.getDayType() == null ? dayType : dayType == result.getDayType().ordinal() ? dayType : tomorrowDayType);
				mMinimumResult.setTomorrowDayType(result.getDayType() == null ? tomorrowDayType : dayType == result.getDayType().ordinal() ? tomorrowDayType : 0);
				mMinimumResult.setStationPassInfo(passInfoList);

				// UIThread
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread once both models are complete: it hides loading,
						// records the search in history, redraws the pages, then notifies the
						// listener if one was given.
						if (showLoading) {
							MainActivity.getInstance().hideLoading();
						}

						// 검색 히스토리 추가
						RealmUtil.getInstance(mContext).insertHistory(mFromId, mToId, mViaId);

						// 어댑터를 통해 모델에 따라 뷰 변경
						mAdapter.changeData();

						if (mListener != null) {
							mListener.onComplete();
						}
					}
				});

				// lock 해제
				mFindLock = false;
			}
		}).start();
	}

	/**
	 * 이전 결과의 요일 및 경로 타입으로 다시 검색
	 * 
	 * @param result
	 * @param passInfoList
	 */
	public void findRoute(RouteResult result,
			ArrayList<StationPassInfo> passInfoList, boolean showLoading, OnCompleteListener listener) {
		// Delegates with no excluded lines, reusing the previous result's day types and route
		// type.
		findRoute(result, passInfoList, showLoading, null, listener);
	}

	/**
	 * 제외 노선을 반영하여 이전 결과 기준으로 다시 검색
	 *
	 * @param previousResult
	 * @param passInfoList
	 * @param exceptLines
	 */
	public void findRoute(final RouteResult previousResult, final ArrayList<StationPassInfo> passInfoList, boolean showLoading,
						  final ArrayList<String> exceptLines, OnCompleteListener listener) {
		// lock이 걸려있는 경우 계산 X
		if (mFindLock) {
			return;
		}
		// This overload clears the lock only inside the UI runnable, after the adapter redraw, so
		// another search is refused until the redraw is done.
		mFindLock = true;
		mListener = listener;

		mFastResult.clear();
		mMinimumResult.clear();

		final StationPassInfo fInfo = passInfoList.get(0);
		final StationPassInfo bInfo = passInfoList.get(passInfoList.size() - 1);
		mFromId = DBManager.getInstance(mContext).getMasterStationId(
				fInfo.getPassStationId());
		mToId = DBManager.getInstance(mContext).getMasterStationId(
				bInfo.getPassStationId());
		mViaId = passInfoList.size() > 2 ? DBManager.getInstance(mContext)
				.getMasterStationId(passInfoList.get(1).getPassStationId())
				: "";

		if (showLoading) {
			MainActivity.getInstance().showLoading(false);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 요일 얻어옴
				int dayType = previousResult.getDayType();
				// Day types and route type come from the previous result, so a re-search keeps the
				// same day even after the clock has moved on.
				int tomorrowDayType = previousResult.getTomorrowDayType();
				RouteType routeType = previousResult.getRouteType();
				// 출발/도착 시간이 없는 일반 검색은 첫차 기준으로 검색
				boolean normalIsFirst = false;
				// A NORMAL search whose departure and arrival times are both negative asks the
				// finder for FIRST. The models below still record NORMAL, because routeType itself
				// is not changed.
				if (fInfo.getDepartureTime() < 0 && bInfo.getArrivalTime() < 0 && routeType == RouteType.NORMAL) {
					normalIsFirst = true;
				}
				// exceptLines is passed straight to the finder; the four-argument overload passes
				// null.
				com.kakao.subway.domain.route.RouteResult result = RouteFinder.getInstance(mContext).findRoute(normalIsFirst ? RouteType.FIRST : routeType, passInfoList, dayType, tomorrowDayType, exceptLines, false);
				// 열차 길찾기 삽입
				generateRoute(routeType, fInfo.getDepartureTime(), bInfo.getArrivalTime(), result.getShortestTimeRoute(), mFastResult);
				generateRoute(routeType, fInfo.getDepartureTime(), bInfo.getArrivalTime(), result.getMinTransferRoute(), mMinimumResult);

				// 검색된 열차 시간 결과 set
				mFastResult.setRouteType(routeType);
				mFastResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
				mFastResult.setTrainFirstLast(result.isSearchFirstTrain(), result.isSearchLastTrain());
				mFastResult.setType(true);
				mFastResult.setDayType(result.getDayType() == null ? dayType : dayType == result.getDayType().ordinal() ? dayType : tomorrowDayType);
				// When the result day differs from dayType, tomorrow becomes the day type two days
				// after the current clock time, taken from DateFormatUtils, instead of 0 as in the
				// time-schedule search.
				mFastResult.setTomorrowDayType(result.getDayType() == null ? tomorrowDayType : dayType == result.getDayType().ordinal() ? tomorrowDayType : DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 2));
				mFastResult.setStationPassInfo(passInfoList);

				mMinimumResult.setRouteType(routeType);
				mMinimumResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
				mMinimumResult.setTrainFirstLast(result.isSearchFirstTrain(), result.isSearchLastTrain());
				mMinimumResult.setType(false);
				mMinimumResult.setDayType(result.getDayType() == null ? dayType : dayType == result.getDayType().ordinal() ? dayType : tomorrowDayType);
				mMinimumResult.setTomorrowDayType(result.getDayType() == null ? tomorrowDayType : dayType == result.getDayType().ordinal() ? tomorrowDayType : DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 2));
				mMinimumResult.setStationPassInfo(passInfoList);

				// UIThread
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (showLoading) {
							MainActivity.getInstance().hideLoading();
						}

						// 검색 히스토리 추가
						RealmUtil.getInstance(mContext).insertHistory(mFromId, mToId, mViaId);

						// Expand 아이콘 활성화
						setEnableExpandIcon(0, true);
						// Both pages' expand icons are enabled before the adapter redraw.
						setEnableExpandIcon(1, true);

						// 어댑터를 통해 모델에 따라 뷰 변경
						mAdapter.changeData();

						// Callers must pass a non-null listener to this overload, since onComplete
						// is called without a null check and before the lock is cleared.
						mListener.onComplete();
						mFindLock = false;
					}
				});
			}
		}).start();
	}

	/**
	 * 현재 시각 기준 요일로 경로 검색
	 *
	 * @param routeType
	 * @param passInfoList
	 */
	public void findRoute(final RouteType routeType,
			final ArrayList<StationPassInfo> passInfoList, boolean showLoading, OnCompleteListener listener) {
		// Same flow as the other searches, except that the day types come from the current clock
		// time: offset 0 gives today and offset 1 gives tomorrow.
		if (mFindLock) {
			return;
		}
		mFindLock = true;
		mListener = listener;

		mFastResult.clear();
		mMinimumResult.clear();

		final StationPassInfo fInfo = passInfoList.get(0);
		final StationPassInfo bInfo = passInfoList.get(passInfoList.size() - 1);
		mFromId = DBManager.getInstance(mContext).getMasterStationId(
				fInfo.getPassStationId());
		mToId = DBManager.getInstance(mContext).getMasterStationId(
				bInfo.getPassStationId());
		mViaId = passInfoList.size() > 2 ? DBManager.getInstance(mContext)
				.getMasterStationId(passInfoList.get(1).getPassStationId())
				: "";
		
		if (showLoading) {
			MainActivity.getInstance().showLoading(false);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 요일 얻어옴
				int dayType = DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 0);
				// Both day types are read when the thread runs, not when findRoute is called.
				int tomorrowDayType = DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 1);

				com.kakao.subway.domain.route.RouteResult result = RouteFinder.getInstance(mContext).findRoute(routeType, passInfoList, dayType, tomorrowDayType,false);
				// 열차 길찾기 삽입
				generateRoute(routeType, fInfo.getDepartureTime(), bInfo
						.getArrivalTime(), result.getShortestTimeRoute(),
						mFastResult);
				generateRoute(routeType, fInfo.getDepartureTime(), bInfo
						.getArrivalTime(), result.getMinTransferRoute(),
						mMinimumResult);

				// 검색된 열차 시간 결과 set
				mFastResult.setRouteType(routeType);
				mFastResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
				mFastResult.setTrainFirstLast(result.isSearchFirstTrain(), result.isSearchLastTrain());
				mFastResult.setType(true);
				mFastResult.setDayType(result.getDayType() == null ? dayType : dayType == result.getDayType().ordinal() ? dayType : tomorrowDayType);
				mFastResult.setTomorrowDayType(result.getDayType() == null ? tomorrowDayType : dayType == result.getDayType().ordinal() ? tomorrowDayType : DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 2));
				mFastResult.setStationPassInfo(passInfoList);

				mMinimumResult.setRouteType(routeType);
				mMinimumResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
				mMinimumResult.setTrainFirstLast(result.isSearchFirstTrain(), result.isSearchLastTrain());
				mMinimumResult.setType(false);
				mMinimumResult.setDayType(result.getDayType() == null ? dayType : dayType == result.getDayType().ordinal() ? dayType : tomorrowDayType);
				mMinimumResult.setTomorrowDayType(result.getDayType() == null ? tomorrowDayType : dayType == result.getDayType().ordinal() ? tomorrowDayType : DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 2));
				mMinimumResult.setStationPassInfo(passInfoList);

				// UIThread
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (showLoading) {
							MainActivity.getInstance().hideLoading();
						}

						// 검색 히스토리 추가
						RealmUtil.getInstance(mContext).insertHistory(mFromId, mToId, mViaId);

						// Expand 아이콘 활성화
						setEnableExpandIcon(0, true);
						setEnableExpandIcon(1, true);

						// 어댑터를 통해 모델에 따라 뷰 변경
						mAdapter.changeData();

						// Here the lock is cleared before the listener runs, so the listener can
						// start another search itself.
						mFindLock = false;
						mListener.onComplete();
					}
				});
			}
		}).start();
	}

	/**
	 * 이미 결과를 가지고 있는 RouteResult 객체 처리
	 * 
	 * @param result
	 *            기존 검색 결과
	 * @param passInfoList
	 * @param rr
	 *            이미 결과를 가지고 있는 RouteResult 객체
	 */
	public void findRouteHasResult(RouteResult result,
			ArrayList<StationPassInfo> passInfoList,
			com.kakao.subway.domain.route.RouteResult rr) {
		// Works synchronously on the calling thread with a raw result that is already computed, so
		// there is no loading view and no listener. Because this check comes before clear(), a
		// null result or a null route leaves the current models untouched.
		if (rr == null || rr.getShortestTimeRoute() == null
				|| rr.getMinTransferRoute() == null) {
			return;
		}

		// lock이 걸려있는 경우 계산 X
		if (mFindLock) {
			return;
		}

		// The lock is set and cleared within this one call, so its effect is to refuse this call
		// while an asynchronous search holds it.
		mFindLock = true;

		mFastResult.clear();
		mMinimumResult.clear();

		final StationPassInfo fInfo = passInfoList.get(0);
		final StationPassInfo bInfo = passInfoList.get(passInfoList.size() - 1);
		mFromId = DBManager.getInstance(mContext).getMasterStationId(
				fInfo.getPassStationId());
		mToId = DBManager.getInstance(mContext).getMasterStationId(
				bInfo.getPassStationId());
		mViaId = passInfoList.size() > 2 ? DBManager.getInstance(mContext)
				.getMasterStationId(passInfoList.get(1).getPassStationId())
				: "";

		// 요일 얻어옴
		int dayType = result.getDayType();
		// Day types and route type are taken from the existing model result, as in the re-search
		// overload.
		int tomorrowDayType = result.getTomorrowDayType();
		RouteType routeType = result.getRouteType();

		// 열차 길찾기 삽입
		generateRoute(routeType, fInfo.getDepartureTime(),
				bInfo.getArrivalTime(), rr.getShortestTimeRoute(), mFastResult);
		generateRoute(routeType, fInfo.getDepartureTime(),
				bInfo.getArrivalTime(), rr.getMinTransferRoute(),
				mMinimumResult);

		// 검색된 열차 시간 결과 set
		mFastResult.setRouteType(routeType);
		mFastResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
		mFastResult.setTrainFirstLast(rr.isSearchFirstTrain(), rr.isSearchLastTrain());
		mFastResult.setType(true);
		mFastResult.setStationPassInfo(passInfoList);
		mFastResult.setDayType(rr.getDayType() == null ? dayType : dayType == rr.getDayType().ordinal() ? dayType : tomorrowDayType);
		// The fallback for tomorrow when the day rolls over is 0 here, as in the time-schedule
		// search.
		mFastResult.setTomorrowDayType(rr.getDayType() == null ? tomorrowDayType : dayType == rr.getDayType().ordinal() ? tomorrowDayType : 0);

		mMinimumResult.setRouteType(routeType);
		mMinimumResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
		mMinimumResult.setTrainFirstLast(rr.isSearchFirstTrain(), rr.isSearchLastTrain());
		mMinimumResult.setType(false);
		mMinimumResult.setStationPassInfo(passInfoList);
		mMinimumResult.setDayType(rr.getDayType() == null ? dayType : dayType == rr.getDayType().ordinal() ? dayType : tomorrowDayType);
		mMinimumResult.setTomorrowDayType(rr.getDayType() == null ? tomorrowDayType : dayType == rr.getDayType().ordinal() ? tomorrowDayType : 0);

		// 검색 히스토리 추가
		RealmUtil.getInstance(mContext).insertHistory(mFromId, mToId, mViaId);

		// 어댑터를 통해 모델에 따라 뷰 변경
		mAdapter.changeData();

		mFindLock = false;
	}

	/**
	 * 이미 결과를 가지고 있는 RouteResult 객체 처리
	 * 
	 * @param routeType
	 * @param passInfoList
	 * @param rr
	 *            이미 결과를 가지고 있는 RouteResult 객체
	 */
	public void findRouteHasResult(RouteType routeType,
			ArrayList<StationPassInfo> passInfoList,
			com.kakao.subway.domain.route.RouteResult rr) {
		// Same as the overload above, except that day types come from the current clock and the
		// tomorrow fallback is the day type two days ahead.
		if (rr == null || rr.getShortestTimeRoute() == null
				|| rr.getMinTransferRoute() == null) {
			return;
		}

		// lock이 걸려있는 경우 계산 X
		if (mFindLock) {
			return;
		}

		mFindLock = true;

		mFastResult.clear();
		mMinimumResult.clear();

		final StationPassInfo fInfo = passInfoList.get(0);
		final StationPassInfo bInfo = passInfoList.get(passInfoList.size() - 1);
		mFromId = DBManager.getInstance(mContext).getMasterStationId(
				fInfo.getPassStationId());
		mToId = DBManager.getInstance(mContext).getMasterStationId(
				bInfo.getPassStationId());
		mViaId = passInfoList.size() > 2 ? DBManager.getInstance(mContext)
				.getMasterStationId(passInfoList.get(1).getPassStationId())
				: "";

		// 요일 얻어옴
		int dayType = DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 0);
		int tomorrowDayType = DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 1);

		// 열차 길찾기 삽입
		generateRoute(routeType, fInfo.getDepartureTime(),
				bInfo.getArrivalTime(), rr.getShortestTimeRoute(), mFastResult);
		generateRoute(routeType, fInfo.getDepartureTime(),
				bInfo.getArrivalTime(), rr.getMinTransferRoute(),
				mMinimumResult);

		// 검색된 열차 시간 결과 set
		mFastResult.setRouteType(routeType);
		mFastResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
		mFastResult.setTrainFirstLast(rr.isSearchFirstTrain(), rr.isSearchLastTrain());
		mFastResult.setType(true);
		mFastResult.setStationPassInfo(passInfoList);
		mFastResult.setDayType(rr.getDayType() == null ? dayType : dayType == rr.getDayType().ordinal() ? dayType : tomorrowDayType);
		mFastResult.setTomorrowDayType(rr.getDayType() == null ? tomorrowDayType : dayType == rr.getDayType().ordinal() ? tomorrowDayType : DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis(), 2));

		mMinimumResult.setRouteType(routeType);
		mMinimumResult.setIsRequestFirstTrain(routeType == RouteType.FIRST);
		mMinimumResult.setTrainFirstLast(rr.isSearchFirstTrain(), rr.isSearchLastTrain());
		mMinimumResult.setType(false);
		mMinimumResult.setStationPassInfo(passInfoList);
		mMinimumResult.setDayType(rr.getDayType() == null ? dayType : dayType == rr.getDayType().ordinal() ? dayType : tomorrowDayType);
		mMinimumResult.setTomorrowDayType(rr.getDayType() == null ? tomorrowDayType : dayType == rr.getDayType().ordinal() ? tomorrowDayType : DateFormatUtils.getDayTypeForRouteFinder(System.currentTimeMillis() , 2));

		// 검색 히스토리 추가
		RealmUtil.getInstance(mContext).insertHistory(mFromId, mToId, mViaId);

		// 어댑터를 통해 모델에 따라 뷰 변경
		mAdapter.changeData();

		mFindLock = false;
	}

	/**
	 * 모델 객체 생성 메소드
	 * 
	 * @param depTime
	 *            출발역 출발 시간
	 * @param arrTime
	 *            도착역 도착 시간
	 * @param routeRaw
	 *            경로 결과 정보
	 * @param model
	 *            수정될 객체(최단 시간 경로 또는 최소 환승 경로)
	 */
	public void generateRoute(RouteType type, int depTime, int arrTime,
			Route routeRaw, RouteResult model) {
		// Nothing is written when either argument is null, so a missing raw route leaves the model
		// as it was after clear().
		if (routeRaw == null || model == null) {
			return;
		}

		// create model
		model.setSecond(routeRaw.getSeconds());
		model.setTransferCount(routeRaw.getTransferCount());
		model.setCardFare(routeRaw.getCardFare());
		model.setRealDepartureTime(routeRaw.getFirstNodeDepartureTime());
		model.setRealArrivalTime(routeRaw.getLastNodeArrivalTime());
		model.setViaMasterStationId(mViaId);
		// Resetting the via view index to -1 lets the loop below record only the first node that
		// matches the via station.
		model.setViaViewInfo(false, -1);

		// Route type ordinals 0 and 1 take the departure time of the found route's first node.
		// Ordinal 2 keeps the requested depTime, and any other ordinal leaves the departure time
		// unset.
		switch (type.ordinal()) {
		case 0:
		case 1:
			model.setDepartureTime(routeRaw.getFirstNodeDepartureTime());
			break;
		case 2:
			model.setDepartureTime(depTime);
			break;
		default:
			break;
		}

		// Each route section becomes one entry at index i in four parallel per-section lists: node
		// list, pass-node count, direction flag and platform info.
		int routeSectionSize = routeRaw.getRouteSections().size();
		for (int i = 0; i < routeSectionSize; i++) {
			RouteSection routeSection = routeRaw.getRouteSections().get(i);
			String subwayId = routeSection.getSubwayid();
			String termStationId = routeSection.getTerminalStationId();
			// A missing train type is stored as index 0.
			int trainType = routeSection.getTrainType() == null ? 0
					: routeSection.getTrainType().getIndex();
			// These values are reset for each section; transferTime and transferType change only
			// in the branches for a section's first and last node.
			int transferTime = 0;
			int passNodePartialSectionCount = 0;
			TransferType transferType = TransferType.NORMAL;
			String prevPlatformId = "";
			String nextPlatformId = "";
			String fastTransferInfo = "";

			ArrayList<RouteNode> routeNodes = new ArrayList<RouteNode>();

			int rnSize = routeSection.getRouteNodes().size();
			for (int j = 0; j < rnSize; j++) {
				com.kakao.subway.domain.route.RouteNode node = routeSection
						.getRouteNodes().get(j);
				// The last node of a section has no next station and gets the empty string.
				String nextStationId = j < routeSection.getRouteNodes().size() - 1 ? routeSection
						.getRouteNodes().get(j + 1).getStationId() : "";
				// Stored as 1 for a first-train section, 2 for a last-train section and 0
				// otherwise; first-train wins when both flags are set.
				int trainFirstLast = 0;
				if (routeSection.isFirstTrain()) {
					trainFirstLast = 1;
				} else if (routeSection.isLastTrain()) {
					trainFirstLast = 2;
				}

				String stationId = node.getStationId();
				String platformId = node.getPlatformId();
				int depTimeNode = node.getDepartureSecondsOfDay();
				int arrTimeNode = node.getArrivalSecondsOfDay();
				// Reset for each node so that a transfer type set for one node does not carry over
				// to the next stop.
				transferType = TransferType.NORMAL;

				// The first node is checked before the last, so a section with a single node takes
				// only this branch. Such a section never records nextPlatformId or the arrival
				// station.
				if (j == 0) {
					// store platform id
					prevPlatformId = node.getPlatformId();

					// 다음행이 있을때만 환승 정보 값을 가져올 수 있음
					if (i < routeSectionSize - 1) {
						// Fast-transfer info is looked up between this section's last platform and
						// the next section's first platform, so the last section keeps the empty
						// string.
						String pf1 = routeSection.getLastRouteNode()
								.getPlatformId();
						String pf2 = routeRaw.getRouteSections().get(i + 1)
								.getFirstRouteNode().getPlatformId();
						fastTransferInfo = DBManager.getInstance(mContext)
								.getFastTransferInfo(pf1, pf2);
					}

					// Only the first section's first node is the origin; it gets kind code 10 and
					// no transfer time. Every later section starts with a transfer node instead.
					if (i == 0) {
						// 첫번째 구간일때는 출발역!
						model.setDepStationId(stationId);
						routeNodes.add(new RouteNode(mContext,
								10, subwayId,
								stationId, nextStationId,
								DBManager.getInstance(mContext).getStationName(
										stationId), depTimeNode, arrTimeNode,
								platformId, termStationId, trainType, 0,
								transferType, trainFirstLast));
					} else {
						// 2번째 이후 구간일때는 환승역!
						transferTime = routeSection.getTransferSeconds();
						// Kind 12 is used when the transfer type is NO_TRANSFER and 11 otherwise;
						// both carry this section's transfer seconds.
						transferType = routeSection.getTransferType();
						
						// 구간이 바뀌었을때 구간이 연결되는 역과 이전 구간이 연결되는 역이 같을때
						routeNodes
								.add(new RouteNode(
										mContext,
										transferType
												.equals(TransferType.NO_TRANSFER) ? 12
												: 11,
										subwayId, stationId, nextStationId,
										DBManager.getInstance(mContext)
												.getStationName(stationId),
										depTimeNode, arrTimeNode, platformId,
										termStationId, trainType, transferTime,
										transferType, trainFirstLast));

						// 환승역 정보가 없을때만 찾는다 (혹은 환승역이 여러 개 있으면 뒤의 것들은 안찾는다)
						if (model.getViaViewIndex() == -1) {
							// The via test checks whether the transfer group of this node's master
							// id contains mViaId. A match records this section index and whether
							// the change is NO_TRANSFER, and stores the actual station id.
							ArrayList<String> transfer = DBManager
									.getInstance(mContext).getTransferStations(
											DBManager
													.getInstance(mContext)
													.getMasterStationId(stationId), 0);
							// via 환승역이면
							if (transfer.contains(mViaId)) {
								// 환승 역이 갈아타기 인지 아닌지를 구분 할 수 있는 정보를 넘겨줌
								model.setViaViewInfo(
										transferType
												.equals(TransferType.NO_TRANSFER),
										i);
								model.setViaStationId(stationId);
							}
						}
					}
				} else if (j == routeSection.getRouteNodes().size() - 1) {
					// store platform id
					nextPlatformId = node.getPlatformId();

					// 구간의 마지막역
					// 마지막 구간일때는 도착역!
					if (i == routeSectionSize - 1) {
						// The final node of the final section is the destination, added with kind
						// 20.
						model.setArrStationId(stationId);

						if (routeNodes != null) {
							routeNodes.add(new RouteNode(mContext,
									20, subwayId,
									stationId, nextStationId, DBManager
											.getInstance(mContext)
											.getStationName(stationId),
									depTimeNode, arrTimeNode, platformId,
									termStationId, trainType, 0, transferType,
									trainFirstLast));
						}

						// 열차 시간에 따른 도착 시간 설정
						switch (type.ordinal()) {
						// Arrival follows the same ordinal rule as departure: 0 and 1 use the
						// route's last arrival, and 2 uses the requested arrTime.
						case 0:
						case 1:
							model.setArrivalTime(routeRaw
									.getLastNodeArrivalTime());
							break;
						case 2:
							model.setArrivalTime(arrTime);
							break;
						default:
							break;
						}
					} else {
						// 구간의 도착역일때
						if (routeNodes != null) {
							// A section that ends before the last one emits two nodes for the same
							// station: kind 21 with no transfer data, then kind 30 carrying the
							// next section's transfer seconds and type.
							routeNodes
									.add(new RouteNode(
											mContext,
											21,
											subwayId, stationId, nextStationId,
											DBManager.getInstance(mContext)
													.getStationName(stationId),
											depTimeNode, arrTimeNode,
											platformId, termStationId,
											trainType, 0, transferType,
											trainFirstLast));

							// 구간이 끝났긴 했지만 다음 구간은 곧 바로 시작
							if (routeSectionSize > i + 1) {
								transferTime = routeRaw.getRouteSections()
										.get(i + 1).getTransferSeconds();
								transferType = routeRaw.getRouteSections()
										.get(i + 1).getTransferType();
							}
							routeNodes.add(new RouteNode(mContext,
									30, subwayId, stationId,
									nextStationId, DBManager.getInstance(
											mContext).getStationName(stationId),
									depTimeNode, arrTimeNode, platformId,
									termStationId, trainType, transferTime,
									transferType, trainFirstLast));
						}
					}
				} else {
					// 구간내 stopStation
					// 스탑역일때는 출발 도착 시간 모두!
					if (routeNodes != null) {
						// Intermediate stops get kind 40. Unlike the transfer branch, a via match
						// here always passes true as the transfer flag.
						routeNodes.add(new RouteNode(mContext,
								40, subwayId,
								stationId, nextStationId, DBManager
										.getInstance(mContext).getStationName(
												stationId), depTimeNode,
								arrTimeNode, platformId, termStationId,
								trainType, 0, transferType, trainFirstLast));

						// 환승역 정보가 없을 때만 환승역 정보를 찾음 (혹은 환승역이 여러 개 있다면 뒤의 것들은 안찾는다)
						if (model.getViaViewIndex() == -1) {
							ArrayList<String> transfer = DBManager
									.getInstance(mContext).getTransferStations(
											DBManager
													.getInstance(mContext)
													.getMasterStationId(stationId), 0);
							// via 환승역이면 via view 정보 설정
							if (transfer.contains(mViaId)) {
								model.setViaViewInfo(true, i);
								model.setViaStationId(stationId);
							}
						}
					}
				}
				
				// 통과역 처리
				String[] passNode = node.getPassStationIds();
				// Stations passed without stopping follow their node as kind 41 entries that reuse
				// that node's times, next station and platform. Each one adds one to the section's
				// pass-node count.
				if (passNode != null) {
					for (int k = 0; k < passNode.length; k++) {
						String passNodeId = passNode[k];
						routeNodes.add(new RouteNode(mContext,
								41, subwayId,
								passNodeId, nextStationId, DBManager
										.getInstance(mContext).getStationName(
												passNodeId), depTimeNode,
								arrTimeNode, platformId, termStationId,
								trainType, 0, transferType, trainFirstLast));

						passNodePartialSectionCount++;
					}
				}
			}
			
			// The count covers only pass stations, not stopping nodes.
			model.addPassNodeCountInSection(i, passNodePartialSectionCount);
			model.getRouteList().add(routeNodes);
			// True is stored when the section's direction is UP.
			model.getRouteSectionDirection().add(routeSection.getDirection() == Direction.UP);
			// Platform info pairs the first node's platform with the last node's. For a one-node
			// section nextPlatformId stays the empty string.
			model.getSectionPlatformList().add(
					new SectionPlatform(DBManager.getInstance(mContext)
							.getPlatformInfo(prevPlatformId), DBManager
							.getInstance(mContext).getPlatformInfo(
									nextPlatformId), fastTransferInfo));
		}
	}

	/**
	 * 초기화 메소드
	 */
	private void init() {
		// The adapter receives these two model instances once; later searches refill the same
		// objects, and no method replaces them.
		mFindLock = false;
		mFastResult = new RouteResult();
		mMinimumResult = new RouteResult();

		// 어댑터 생성 (결과 화면 데이터와 시간 바뀔때마다 리스너 전달 용)
		mAdapter = new RouteResultPagerAdapter(this, mContext, mFastResult,
				mMinimumResult, R.layout.route_result_pager);
		setAdapter(mAdapter);
	}

	/**
	 * 리스너. 상세 화면에서 현재 시간 변경을 위함
	 * 
	 * @param listener
	 */
	public void addOnChangedListener(RouteResultListAdapter.OnTimeChangedListener listener) {
		// Forwarded to the adapter, which reports time changes coming from the result list.
		mAdapter.setListener(listener);
	}

	/**
	 * 요약정보 뷰 설정
	 * 
	 * @param view
	 */
	public void setSummaryView(RouteResultSummaryView view) {
		mSummaryView = view;
		mAdapter.setSummaryView(view);
	}

	/**
	 * Forwards the index of the page left out of the adapter's card position reset.
	 */
	public void initializeAllCardPositionExcept(int index) {
		mAdapter.initializeAllCardPositionExcept(index);
	}

	/**
	 * 현재 타고 있는 역 set
	 * 
	 * @param itemIndex
	 *            뷰페이저 탭 index
	 * @param alarm
	 *            현재 알람 여부 (null 일 경우 현재 타고 있을 수도 있지만 알람은 설정 안한 경우)
	 */
	public void setCurrentStation(int itemIndex, Alarm alarm) {
		// Forwarded to the adapter; alarm may be null when the user is riding without an alarm.
		mAdapter.setCurrentStation(itemIndex, alarm);
	}

	/**
	 * 전달받은 경로로 모델을 다시 만들고 화면 갱신
	 */
	public void onChangeData(Route fastRoute, Route minimumRoute,
			boolean checkTrainFirst) {
		// Rebuilds both models from two given routes without searching, without taking the lock
		// and without writing history.
		mFastResult.clear();
		mMinimumResult.clear();

		// Both routes are converted as NORMAL, each with its own first departure time as depTime
		// and 0 as arrTime.
		generateRoute(RouteType.NORMAL, fastRoute.getFirstNodeDepartureTime(),
				0, fastRoute, mFastResult);
		generateRoute(RouteType.NORMAL, minimumRoute
				.getFirstNodeDepartureTime(), 0, minimumRoute, mMinimumResult);

		// When checkTrainFirst is true, the first/last train flags are cleared on both models
		// after conversion.
		if ( checkTrainFirst ) {
			mFastResult.setTrainFirstLast(false, false);
			mMinimumResult.setTrainFirstLast(false, false);
		}

		mAdapter.changeData();
	}

	/**
	 * smoothScroll 적용(재계산 없이)
	 */
	public void smoothScrollTop() {
		// Scrolls through the adapter without rebuilding the models.
		mAdapter.smoothScrollTop();
	}

	/**
	 * 리포트 리스트 보임 여부 설정
	 * 
	 * @param isOnlyOnCard
	 * @param visibility
	 */
	public void setReportListVisibility(boolean isOnlyOnCard, boolean visibility) {
		mAdapter.setReportListVisibility(isOnlyOnCard, visibility);
	}

	public void refreshScrollYOffset(int index) {
		mAdapter.refreshScrollYOffset(index);
	}

	/**
	 * 크기 가변형 카드 Expand 아이콘 처리
	 */
	public void setEnableExpandIcon(int position, boolean isEnable) {
		mAdapter.setEnableExpandIcon(position, isEnable);
	}

	/**
	 * 카드에서 주어진 id 의 위치를 찾음
	 *
	 * @param index
	 * @param selectionMasterId
	 */
	public int findPositionById(int index, String selectionMasterId) {
		// Returns the position the adapter finds for the id on the given page index.
		return mAdapter.findPositionById(index, selectionMasterId);
	}

	/**
	 * 즐겨찾기 상태 변경
	 *
	 * @param isFavoriteState
	 */
	public void changeFavoriteState(boolean isFavoriteState) {
		mAdapter.changeFavoriteState(isFavoriteState);
	}

	public void refreshAllData() {
		// Forwarded to the adapter; the models are not rebuilt here.
		mAdapter.refreshAllData();
	}

	// 사용자 설정 정보 업데이트
	public void checkSimpleList() {
		mAdapter.checkSimpleList();
	}

	// Orientation Change Event
	public void requestOrientation() {
		mAdapter.requestOrientation();
	}
}
