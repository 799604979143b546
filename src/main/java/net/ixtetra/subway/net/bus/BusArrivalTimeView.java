/*
 * A text view that shows one bus arrival. setBusArrival stores the arrival with the current time
 * in seconds and calls render. render shows either a gray state message chosen by vehicleState, or
 * the remaining time in black. update counts down from the stored arrivalTime by the seconds
 * elapsed since loading, and refreshTimer calls update once a second for a minute after it is
 * started.
 */
package net.ixtetra.subway.net.bus;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import androidx.appcompat.widget.AppCompatTextView;

import net.ixtetra.subway.R;

import com.kakao.kakaometro.model.netModel.bus.BusArrival;

import app.util.DurationFormatter;
import app.util.Logger2;

public class BusArrivalTimeView extends AppCompatTextView {

	private Context context;
	private BusArrival busArrival;
	private long loadedTime;

	/**
	 * Ticks every 1000 ms over 60000 ms, so about 60 calls to update; onFinish does nothing, so
	 * the text stops changing after a minute unless the timer is started again.
	 */
	private CountDownTimer refreshTimer = new CountDownTimer(60 * 1000, 1000) {
		public void onTick(long millisUntilFinished) {
			update();
		}

		public void onFinish() {
		}
	};

// --------------------
	// stateTextMap
// --------------------
	private static final SparseIntArray stateTextMap = new SparseIntArray() {
		{
			// Maps vehicleState codes to status strings; render reads it only when the arrival
			// reports no arrival.
			put(-3, R.string.bus_state_text_1);
			put(1001, R.string.bus_state_text_2);
			put(-2, R.string.bus_state_text_3);
			put(-1, R.string.bus_state_text_4);
		}
	};

	public BusArrivalTimeView(Context p_context) {
		super(p_context);
		context = p_context;
	}

	public BusArrivalTimeView(Context p_context, AttributeSet p_attrs){
		super(p_context, p_attrs);
		context = p_context;
	}

	public BusArrivalTimeView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
		context = p_context;
	}

	public BusArrivalTimeView(Context p_context, AttributeSet p_attrs, int p_defStyle, int p_defStyleRes) {
		super(p_context, p_attrs, p_defStyle);
		context = p_context;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void render() {
		// With no arrival set, the view keeps whatever text it had.
		if(busArrival == null){ return; }
		if(busArrival.isNoArrival()){
			setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray979797));
			setText(stateTextMap.get(busArrival.vehicleState));
		}
		else{
			setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_black));
			setText(DurationFormatter.getRemainBusTime(context, busArrival.arrivalTime, 2));
		}
	}

	public void setBusArrival(BusArrival p_busArrival) {
		busArrival = p_busArrival;
		// Whole seconds, the same unit update uses, so the countdown measures elapsed time from
		// this call.
		loadedTime = System.currentTimeMillis() / 1000;
		render();
	}

	public void update() {
		Logger2.d("BusArrivalTimeView", "update");

		//로딩을 한 시점부터 카우트다운.
		long t_curTime = System.currentTimeMillis() / 1000;
		// arrivalTime is the seconds left when the arrival was set. For example, with arrivalTime
		// 300 set 180 seconds ago this gives 120. After arrival the result goes negative.
		long t_remain = Math.round(busArrival.arrivalTime - (t_curTime - loadedTime));
		// Replaces the text render set, including any no-arrival state message, and leaves the
		// last color render chose.
		setText( DurationFormatter.getTime((int) t_remain, 2) );
	}
}
