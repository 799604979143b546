/*
 * A map panel showing arrivals for one bus stop. setBusStop fills the header and adapter, then
 * asks BusStopFetcher for data with two callbacks. onFetchFinished starts a one-shot timer that
 * spins the refresh button, and onBusStopFetched stops that timer and either shows an error or
 * refreshes the list and calls resizePopup. resizePopup sets the panel height from the arrival
 * count, capped at half the usable screen height, and places it above a bottom edge. The
 * overridden setVisibility animates, notifies the listener and stops the timer on hide.
 */
package net.ixtetra.subway.ui.map;

import java.util.function.Consumer;

import net.ixtetra.subway.R;
import net.ixtetra.subway.net.bus.BusStopFetcher;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.bus.BusStop;
import com.kakao.kakaometro.model.netModel.bus.BusStopResponse;
import com.kakao.kakaometro.ui.main.MainActivity;

import app.busstop.MapBusPanelBinding;

import busstop.ui.BusStopAdapter;

import java.util.Timer;
import java.util.TimerTask;

import app.util.ViewUtils;
import app.util.DisplayUtils;

public class BusArrivalInfoPanel extends RelativeLayout {

	private Context			context;
	private MapBusPanelBinding binding;
	View refreshButton;
	private BusStopAdapter adapter;
	private Animation showAnimation, hideAnimation;
	private String routeId;
	private BusStop busStop;
	private Timer				refreshTimer;
	private TimerTask			refreshTask;
	private VisibilityListener	visibilityListener;
	/**
	 * Y position computed by resizePopup and reused by setVisibility when it slides the panel in
	 * with animate().
	 */
	public int top;
	/**
	 * Last bottom edge passed to resizePopup, reused when a fetch completes.
	 */
	int popupBottom = 0;
	/**
	 * Zero until resolved after the first layout pass or set through setScreenHeight.
	 */
	int screenHeight = 0;
	
	/**
	 * 가시화 설정에 대한 콜백.
	 */
	public interface VisibilityListener {
		public void onVisibilityChanged(boolean p_isVisible);
	}

	public BusArrivalInfoPanel(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
		context = p_context;
		init();
	}
	
	public BusArrivalInfoPanel(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
		context = p_context;
		init();
	}
	
	public BusArrivalInfoPanel(Context p_context) {
		super(p_context);
		context = p_context;
		init();
	}

	private Consumer<Object> getBusStopFetchDone(){
		// Casts the fetcher's result, so a result of another type throws ClassCastException here.
		return result -> onBusStopFetched((BusStopResponse)result);
	}

	private void onBusStopFetched(BusStopResponse p_result){
		// Cancels the button rotation if it has not yet run, since it is scheduled 10 ms after
		// onFetchFinished.
		stopRefreshTimer();

		if(p_result.isError()) showErr();
		else{
			showList();
			notifyDatasetChanged();
			// Refits the height to the new arrival count using the bottom edge stored by the last
			// resizePopup call.
			resizePopup(popupBottom);
		}
	}

	// find available screen height
	private void resolveScreenHeight() {
		// Resolved only once, so a value already given through setScreenHeight is kept.
		if (screenHeight == 0) {
			screenHeight = ViewUtils.getUseableScreenSize().y;
		}
	}

	//fetch 이후 타이머 시작.
	private void onFetchFinished(Void p_none) {
		startRefreshTimer();
	}

	public void showProgress(){
	}
	
	public void showErr(){
	}
	
	public void showList(){
	}

	//리프레쉬버튼 애니메이션 시작.
	private void startRotateAnimation() {
		// One full turn about the button's center over one second at constant speed, played once
		// per start.
		RotateAnimation refreshRotationAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		refreshRotationAnimation.setDuration(1000);
		refreshRotationAnimation.setInterpolator(new LinearInterpolator());
		refreshButton.startAnimation(refreshRotationAnimation);
	}

	private void setBusStopInternal(BusStop p_busStop) {
		// Reads p_busStop.id, so a stop must be set; the refresh button passes the busStop field
		// assigned by setBusStop.
		BusStopFetcher.getInstance().fetch(result -> onFetchFinished((Void)result), getBusStopFetchDone(), p_busStop.id);
	}
	
	public String getBusStopId() {
		return busStop.id;
	}
	
	//------------------------------------------------------------------------------------------------------
	public void init() {
		binding = MapBusPanelBinding.inflate(LayoutInflater.from(context), this, true);
		refreshButton = binding.getRoot().findViewById(R.id.map_busarrivainfo_refreshbtn);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override  public void onClick(View v) {
				setBusStopInternal(busStop);
			}
		});
		
		binding.mapBusArrivainfoList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		binding.mapBusArrivainfoList.addOnScrollListener(new RecyclerView.OnScrollListener() { // 윗쪽 그림자 설정.
			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// When scrolling stops with the first row at or below the list top, the shadow is
				// hidden; while scrolling it is shown, and if scrolling stops elsewhere it stays
				// shown.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() >= 0) {
						binding.listDividerShadow.setVisibility(View.INVISIBLE);
					}
				} else {
					binding.listDividerShadow.setVisibility(View.VISIBLE);
				}
			}
		});
		// init runs from the constructors, so routeId is still null here; setBusStop later passes
		// the route and stop to the adapter.
		adapter = new BusStopAdapter(context, routeId, null);

		showAnimation = AnimationUtils.loadAnimation(context, R.anim.bus_arriv_infobox_slide_in_from_bottom);
		// No hide animation is used; because showAnimation is loaded, setVisibility takes its
		// startAnimation branch instead of the animate() slide.
		hideAnimation = null;

		// get screen height (actually useable screen height) after view creation
		post(() -> resolveScreenHeight());
	}

	public void notifyDatasetChanged() {
		// The list has no adapter until setBusStop attaches one.
		binding.mapBusArrivainfoList.getAdapter().notifyDataSetChanged();
	}

	@Override protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 팝업이 송출되고 버스도시의 높이에 맞게 크기와 Top을 설정한다.
	public void resizePopup(int p_popupBottom) {
		popupBottom = p_popupBottom;
		
		// With no items the panel is neither resized nor made visible.
		if (adapter.getItemCount() == 0) { return; }
		
		int t_busArrivalCount = adapter.getArrivalCount();
		// Any bottom edge other than the stored screen height is replaced by the usable screen
		// height, while the popupBottom field keeps the value passed in. For example, with
		// screenHeight 1800 and an argument of 1500, the panel ends at the usable screen bottom.
		if (screenHeight != p_popupBottom) {
			p_popupBottom = ViewUtils.getUseableScreenSize().y;
		}

		int t_maxHeight = ViewUtils.getUseableScreenSize().y / 2;		// 팝업의 최대높이(사용가능화면높이의 절반이다)

		// Each arrival row is 54.5 dp, plus 72 dp of header and 1.5 dp of shadow, each converted
		// separately; four arrivals give 218 + 72 + 1.5 dp.
		int t_listViewHeight = DisplayUtils.fromDpToPixel( (float)(t_busArrivalCount * 54.5) ) +
										DisplayUtils.fromDpToPixel(72) +		//헤더
										DisplayUtils.fromDpToPixel( (float)1.5 );	//그림자

		// The smaller of the two heights is used: with a usable height of 1800 px the cap is 900,
		// and a 700 px list gives height 700 and top = bottom - 700.
		if ( t_maxHeight >= t_listViewHeight ) {	//버스몬수총길이 < 팝업최대길이
			t_maxHeight = t_listViewHeight;
		}
		top = p_popupBottom - t_maxHeight;		//팝업시작점 = 팝업밑변높이 - 팝업 전체 높이

		// 팝업높이 설정.
		LayoutParams t_lp = (LayoutParams) getLayoutParams();
		t_lp.height = t_maxHeight;
		setLayoutParams(t_lp);
		requestLayout();

		// A zero-duration move that places the panel at top at once.
		animate().y(top).setDuration(0).start();

		// 이전에 가려놓았던 것을 가시화한다.
		setVisibility(View.VISIBLE);
	}

	public void setBusStop(String p_routeId, BusStop p_busStop) {
		routeId = p_routeId;
		busStop = p_busStop;

		// The subtitle is the stop's itsId and direction in gray, separated by a lighter bar,
		// rendered through Html.fromHtml.
		String t_subTitle = String.format("<font color='#8a8a8a'>%s</font>  <font color='#d5d5d5'>|</font>  <font color='#8a8a8a'>%s</font>",
																																p_busStop.itsId, p_busStop.direction);
		binding.mapBusstop.setText(p_busStop.name);
		binding.mapBusDirection.setText(Html.fromHtml(t_subTitle));
		adapter.setBusStopItem(p_routeId, p_busStop);
		binding.mapBusArrivainfoList.setAdapter(adapter);

		// Starts the fetch with the stop just stored, so the refresh button later refetches the
		// same stop.
		setBusStopInternal(busStop);
	}

	public void setOnVisibilityListener(VisibilityListener p_listener) {
		visibilityListener = p_listener; 
	}

	public void setScreenHeight(int p_height) {
		screenHeight = p_height;
	}
	
	@Override
	public void setVisibility(int p_visibility) {
		// Animations and listener calls happen only on a real change, but super.setVisibility
		// always runs.
		if (getVisibility() != p_visibility) {
			if (p_visibility == View.VISIBLE) {
				if (showAnimation != null){	startAnimation(showAnimation); }
				else{
					animate().y(top).setDuration(300).start();
				}
				
				if (visibilityListener != null) {
					visibilityListener.onVisibilityChanged(true);
				}
			}
			else if (p_visibility == View.INVISIBLE || p_visibility == View.GONE) {
				if (hideAnimation != null){	startAnimation(hideAnimation); }

				if (visibilityListener != null) {
					visibilityListener.onVisibilityChanged(false);
				}
				// Hiding also cancels a rotation that has not yet run.
				stopRefreshTimer();
			}
		}

		super.setVisibility(p_visibility);
	}

	//리프레쉬 타이머 설정 및 가동.
	public void startRefreshTimer() {
		// call to animation of refresh
		final Runnable showRotateAnimation = new Runnable() {
			@Override
			public void run() {
				startRotateAnimation();
			}
		};

		//리프레쉬버튼애니메이션
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, so the animation is posted to the UI
				// thread through the activity, and skipped if the activity is absent or finishing.
				if (MainActivity.getInstance() == null || MainActivity.getInstance().isFinishing()) { return; }
				MainActivity.getInstance().runOnUiThread(showRotateAnimation);
			}
		};

		refreshTimer = new Timer();
		// A single run after 10 ms, not repeating, so the button spins once per completed fetch.
		refreshTimer.schedule(refreshTask, 10);
	}

	//리프레쉬 타이머 멈추기.
	public void stopRefreshTimer() {
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			// Purges cancelled tasks, then nulls both fields so a repeated call does nothing.
			refreshTimer.purge();
			refreshTimer = null;
		}
	}

}
