/*
 * Fills one row of a path result with a single step of the route. The child views are looked up
 * when the row is attached to a window, or on the first setItem call if that comes earlier.
 * setItem then picks one of two layouts from the paths argument. Case 0 shows a station row with
 * its name, direction and departure or arrival times, plus an alarm button. Case 1 shows a ride
 * segment with the stop count, door side and time en route, and hides the alarm button.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 이 클래스는 하나의 결과 아이템을 표현하는 뷰를 정의한다.
 */
public final class PathItemView extends RelativeLayout {
	ImageView iv;
	TextView tvup, tvun, tvtm1, tvtm2;
	ImageButton alarmBtn;
	Context mContext;
	/**
	 * Passed to setTextSize(float), which Android reads as scaled pixels.
	 */
	final float LARGE_FONT_SIZE = 20.0f;
	final float SMALL_FONT_SIZE = 12.0f;

	public PathItemView(Context context) {
		super(context);
		this.init(context);
	}

	public PathItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The inflated children are present by the time the view is attached, so the lookup
		// happens here.
		this.setupViews();
	}

	private void setupViews() {
		iv = (ImageView)findViewById(R.id.PathItemView_Icon);
		tvup = (TextView)findViewById(R.id.PathItemView_TextUpper);
		tvun = (TextView)findViewById(R.id.PathItemView_TextUnder);
		tvtm1 = (TextView)findViewById(R.id.PathItemView_TextTime1);
		tvtm2 = (TextView)findViewById(R.id.PathItemView_TextTime2);
		alarmBtn = (ImageButton)findViewById(R.id.PathItemView_AlarmButton);
		// Keeps the button from taking focus, so that focus and clicks can still go to the row
		// that holds it.
		alarmBtn.setFocusable(false);
	}

	public void setItem(PathItem item, PathItem before, int paths) {
		// The lookup is retried when setItem runs before attach; if the views are still missing,
		// the layout lacks these ids and nothing is drawn.
		if (iv == null || tvup == null || tvun == null)
			this.setupViews();
		if (iv == null || tvup == null || tvun == null)
			return;
		if (item == null)
			return;
		// Both text colours are reset to tvtm1's because an express item turns tvun red, and that
		// colour would otherwise remain when the view is filled again.
		tvup.setTextColor(tvtm1.getTextColors());
		tvun.setTextColor(tvtm1.getTextColors());
		tvtm2.setText("");
		tvtm2.setVisibility(View.GONE);
		switch (paths) {
		case 0:
			iv.setImageResource(Common.getIconId(item.line, item.locale, false));
			tvup.setTextSize(LARGE_FONT_SIZE);
			if (item.route.size() > 0)
				tvup.setText(DatabaseFastLoader.getInstance().localName(item.route.get(item.route.firstKey())));
			// A negative startingTime means there is no departure, so only the arrival of
			// item.itembefore is shown; itembefore must be non-null in that case.
			if (item.startingTime < 0) {
				tvun.setText("");
				tvtm1.setText(mContext.getString(R.string.PathItemViewArrivalAt, Common.timePointFormat(mContext, item.itembefore.endingTime)));
			} else {
				String xpr;
				if (item.isExpress)
					xpr = mContext.getString(R.string.PathItemViewExpPrefix);
				else
					xpr = "";
				// This needs carName to have at least two entries and a non-empty second entry;
				// its first character is dropped.
				tvun.setText(xpr + item.terminal(mContext) + " (" + item.carName[1].substring(1) + ")");
				if (item.isExpress)
					tvun.setTextColor(Color.RED);
				String timeText = mContext.getString(R.string.PathItemViewDepartureAt, Common.timePointFormat(mContext, item.startingTime));
				tvtm1.setText(timeText);
				// When there is an earlier item, tvtm1 shows the arrival and tvtm2 shows the
				// departure; otherwise tvtm1 shows only the departure.
				if (item.itembefore != null) {
					tvtm2.setVisibility(View.VISIBLE);
					tvtm1.setText(mContext.getString(R.string.PathItemViewArrivalAt, Common.timePointFormat(mContext, item.itembefore.endingTime)));
					tvtm2.setText(timeText);
				} else {
					tvtm1.setText(timeText);
				}
			}
			alarmBtn.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv.setImageResource(Common.getIconId(item.line, item.locale, true));
			int duration = item.endingTime - item.startingTime;
			tvup.setTextSize(SMALL_FONT_SIZE);
			// Stops are counted as the number of stations minus one, so a route of 5 stations
			// shows 4 stops.
			tvup.setText(mContext.getString(R.string.PathItemViewStops, item.route.size() - 1));
			String doorText = mContext.getString(R.string.PathItemViewDoor) + ": " + mContext.getString(item.leftdoor ? R.string.CommonLeftside : R.string.CommonRightside);
			// Characters 2 and 3 of transfer are appended as "(a-b)" only when neither is '0', so
			// transfer must be at least 4 characters long.
			if (item.transfer != null && item.transfer.charAt(2) != '0' && item.transfer.charAt(3) != '0')
				doorText += "(" + Common.atoi(item.transfer.charAt(2)) + "-" + Common.atoi(item.transfer.charAt(3)) + ")";
			tvun.setText(doorText);
			tvtm1.setText(mContext.getString(R.string.PathItemViewEnRouteTime, Common.timeDurationFormat(mContext, duration)));
			alarmBtn.setVisibility(View.INVISIBLE);
			break;
		}
		// Only case 0 makes the button visible, so the on/off icon is refreshed only for station
		// rows.
		if (alarmBtn.getVisibility() == View.VISIBLE) {
			alarmBtn.setImageResource(item.isAlarmOn ? R.drawable.alarmon : R.drawable.alarmoff);
		}
	}

}
