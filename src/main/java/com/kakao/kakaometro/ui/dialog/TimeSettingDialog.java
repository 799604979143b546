/*
 * Lets the user pick a day type, AM/PM, hour and minute for a departure or an arrival time,
 * optionally marked as first or last train, and hands the result to a listener as a TimeSchedule.
 * Two parallel sets of fields hold the departure and the arrival choices. The four NumberPickers
 * show whichever set the start/arrive toggle selects, and onValueChange writes picker changes back
 * into that set. show seeds both sets from seconds-of-day values and sets the listener that
 * confirm calls. invalidateViewState copies the active set back into the pickers and train toggles
 * after each switch.
 */
package com.kakao.kakaometro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.result.ScheduleType;
import com.kakao.kakaometro.model.timetable.TimeSchedule;
import com.kakao.kakaometro.util.DeviceInfoUtil;

import net.simonvt.numberpicker.NumberPicker;

public class TimeSettingDialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnTouchListener, View.OnClickListener {
	/**
	 * First/last train flags, kept separately for departure and arrival; onClick keeps at most one
	 * flag of each pair true.
	 */
	boolean 		mDepIsFirst, mDepIsLast, mArrIsFirst, mArrIsLast;
	boolean 		mIsDepartureTime;
	private NumberPicker 	mHourPicker, mMinPicker, mAmpmPicker, mDayPicker;
	/**
	 * Picker indices for each direction: day indexes mDayList, ampm is 0 for AM and 1 for PM, and
	 * hour 0..11 maps to "01".."12". Tomorrow day types use the same day indexes.
	 */
	int 			mDepDayIndex, mArrDayIndex, mDepTomorrowDayType, mArrTomorrowDayType, mDepAmpmIndex, mArrAmpmIndex, mDepHourIndex, mArrHourIndex, mDepMinIndex, mArrMinIndex;
	View 			mFirstTrain = null, mLastTrain = null, mStartSchedule = null, mEndSchedule = null, mPickerLayout;
	/**
	 * These field initializers run after the Dialog super constructor, so getContext() is already
	 * available to them.
	 */
	String 			mDayList[] = { getContext().getString( R.string.weekday ), getContext().getString( R.string.saturday ), getContext().getString( R.string.holiday )};
	String 			mAmpmList[] = { getContext().getString( R.string.am ), getContext().getString( R.string.pm )};
	String 			mHourList[] = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	/**
	 * Filled with "00".."59" in setContentView before it is handed to the minute picker.
	 */
	String 			mMinList[] = new String[60];  
	private TimeSettingDialog.OnClickListener mListener;
	private Activity 	mActivity;

	/**
	 * Confirm does not dismiss the dialog, so the listener receives it and can close it.
	 */
	public interface OnClickListener {
		void onClick(Dialog dialog, TimeSchedule schedule);
	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Routes by picker id, then writes into the departure or arrival set depending on the
		// selected toggle. The selected toggle and mIsDepartureTime are kept equal by show and by
		// the start/arrive clicks.
		if (picker.getId() == R.id.dialog_time_setting_picker_day)
		{
			if (mStartSchedule.isSelected())
			{
				mDepDayIndex = newVal;
				// Saturday is followed by a holiday, any other day by a weekday
				mDepTomorrowDayType = (mDepDayIndex == 1) ? 2 : 0;
			}
			else
			{
				mArrDayIndex = newVal;
				mArrTomorrowDayType = (mArrDayIndex == 1) ? 2 : 0;
			}
		}
		else if (picker.getId() == R.id.dialog_time_setting_picker_ampm)
		{
			if (mStartSchedule.isSelected())
				mDepAmpmIndex = newVal;
			else
				mArrAmpmIndex = newVal;
		}
		else if (picker.getId() == R.id.dialog_time_setting_picker_hour)
		{
			if (mStartSchedule.isSelected())
				mDepHourIndex = newVal;
			else
				mArrHourIndex = newVal;
		}
		else if (picker.getId() == R.id.dialog_time_setting_picker_min)
		{
			if (mStartSchedule.isSelected())
				mDepMinIndex = newVal;
			else
				mArrMinIndex = newVal;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed and the picker still handles it.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_time_setting_checkbox_first_train)
		{
			if (mStartSchedule.isSelected())
			{
				// Toggling first train clears last train for the same direction, so the two stay
				// exclusive; the other direction's flags are untouched.
				mDepIsFirst = (mDepIsFirst ? false : true);
				mDepIsLast = false;
			}
			else
			{
				mArrIsFirst = (mArrIsFirst ? false : true);
				mArrIsLast = false;
			}
			invalidateViewState();
		}
		else if (v.getId() == R.id.dialog_time_setting_checkbox_last_train)
		{
			if (mStartSchedule.isSelected())
			{
				mDepIsFirst = false;
				mDepIsLast = (mDepIsLast ? false : true);
			}
			else
			{
				mArrIsFirst = false;
				mArrIsLast = (mArrIsLast ? false : true);
			}
			invalidateViewState();
		}
		else if (v.getId() == R.id.dialog_time_setting_confirm)
		{
			// Train flags come from the selected direction; FIRST or LAST then replaces
			// DEPARTURE/ARRIVAL as the type.
			boolean isStartSchedule = mStartSchedule.isSelected();
			boolean isFirstTrain = isStartSchedule ? mDepIsFirst : mArrIsFirst;
			boolean isLastTrain = isStartSchedule ? mDepIsLast : mArrIsLast;
			// Focus is cleared before the indices are read, so a value typed into a picker's text
			// field is committed first.
			mHourPicker.clearFocus();
			mMinPicker.clearFocus();
			mAmpmPicker.clearFocus();
			mDayPicker.clearFocus();
			ScheduleType type = isStartSchedule ? ScheduleType.DEPARTURE : ScheduleType.ARRIVAL;
			if (isFirstTrain) type = ScheduleType.FIRST;
			else if (isLastTrain) type = ScheduleType.LAST;
			// Hour is the index plus 12 for PM, e.g. index 2 ("03") with PM gives 14. Index 11
			// ("12") is then replaced, giving 23 for AM and 11 for PM.
			int hour = (isStartSchedule ? mDepHourIndex : mArrHourIndex) + (isStartSchedule ? mDepAmpmIndex * 12 : mArrAmpmIndex * 12);
			if ((isStartSchedule ? mDepHourIndex : mArrHourIndex) == 11)
			{
				if (isStartSchedule)
					hour = (mDepAmpmIndex == 0 ? 23 : 11);
				else
					hour = (mArrAmpmIndex == 0 ? 23 : 11);
			}
			mListener.onClick(this, new TimeSchedule(type, 
							isStartSchedule ? mDepDayIndex		    : mArrDayIndex,
							isStartSchedule ? mDepTomorrowDayType 	: mArrTomorrowDayType,
							hour,
							isStartSchedule ? mDepMinIndex	    	: mArrMinIndex));
		}
		else if (v.getId() == R.id.dialog_time_setting_cancel)
		{
			dismiss();
		}
		else if (v.getId() == R.id.dialog_time_setting_start)
		{
			// Switching direction only changes which set the pickers display; both sets keep their
			// values.
			mIsDepartureTime = true;
			mStartSchedule.setSelected(true);
			mEndSchedule.setSelected(false);
			invalidateViewState();
		}
		else if (v.getId() == R.id.dialog_time_setting_arrive)
		{
			mIsDepartureTime = false;
			mStartSchedule.setSelected(false);
			mEndSchedule.setSelected(true);
			invalidateViewState();
		}
	}
	
	public void invalidateViewState()
	{
		boolean isFirstTrain = mIsDepartureTime ? mDepIsFirst : mArrIsFirst;
		boolean isLastTrain = mIsDepartureTime ? mDepIsLast : mArrIsLast;
		if (isFirstTrain)
			mFirstTrain.setSelected(true);
		else
			mFirstTrain.setSelected(false);
		if (isLastTrain)
			mLastTrain.setSelected(true);
		else
			mLastTrain.setSelected(false);
		mDayPicker.setValue(mIsDepartureTime ? mDepDayIndex : mArrDayIndex);
		mAmpmPicker.setValue(mIsDepartureTime ? mDepAmpmIndex : mArrAmpmIndex);
		mHourPicker.setValue(mIsDepartureTime ? mDepHourIndex : mArrHourIndex);
		mMinPicker.setValue(mIsDepartureTime ? mDepMinIndex : mArrMinIndex);
	}

	/**
	 * depSID and arrSID are seconds counted from midnight; integer division drops the leftover
	 * seconds.
	 */
	public void show(int dayOfWeek, int tomorrowDayType, boolean isDepartureTime, int depSID, int arrSID, OnClickListener listener) {
		mListener = listener;
		mIsDepartureTime = isDepartureTime;
		mDepDayIndex = dayOfWeek;
		mArrDayIndex = dayOfWeek;
		// Saturday (index 1) always leads to holiday type 2; other days keep the caller's
		// tomorrowDayType.
		mDepTomorrowDayType = (dayOfWeek == 1 ? 2 : tomorrowDayType);
		mArrTomorrowDayType = (dayOfWeek == 1 ? 2 : tomorrowDayType);
		// E.g. 55800 s gives 930 minutes, and 930 % 60 = 30.
		mDepMinIndex = (depSID / 60) % 60;
		mArrMinIndex =  (arrSID / 60) % 60;
		int depHourId = (depSID / 3600);
		// Hour 0 is treated as 24, so midnight shows as 12 AM.
		if (depHourId == 0) depHourId = 24;
		// Hours 24 and above map to AM, 12..23 to PM and 1..11 to AM. The hour index works out as
		// 24 → 11 ("12"), 25 → 0 ("01"), 12 → 11, 15 → 2 ("03") and 9 → 8 ("09"). So 55800 s is
		// hour 15, which gives PM and index 2.
		mDepAmpmIndex =  (depHourId == 24 ? 0 : depHourId > 24 ?  0 :  depHourId == 12 ? 1 :  depHourId > 12 ? 1 : 0);
		mDepHourIndex =  (depHourId == 24 ? depHourId -12 : depHourId > 24 ?  depHourId -24 :  depHourId == 12 ? depHourId : depHourId > 12 ?  depHourId -12 : depHourId) -1;
		int arrHourId = (arrSID / 3600); 
		if (arrHourId == 0) arrHourId = 24;
		mArrAmpmIndex = (arrHourId == 24 ? 0 :  arrHourId > 24 ?  0 :  arrHourId == 12 ? 1 : arrHourId > 12 ?  1 :  0);
		mArrHourIndex = (arrHourId == 24 ? arrHourId -12 : arrHourId > 24 ?  arrHourId -24 : arrHourId == 12 ? arrHourId : arrHourId > 12 ?  arrHourId -12 : arrHourId)-1;
		// Pickers are set directly from the requested direction rather than through
		// invalidateViewState.
		mDayPicker.setValue(isDepartureTime ? mDepDayIndex : mArrDayIndex);
		mAmpmPicker.setValue(isDepartureTime ? mDepAmpmIndex : mArrAmpmIndex);
		mHourPicker.setValue(isDepartureTime ? mDepHourIndex : mArrHourIndex);
		mMinPicker.setValue(isDepartureTime ? mDepMinIndex : mArrMinIndex);
		mStartSchedule.setSelected(isDepartureTime);
		mEndSchedule.setSelected(!isDepartureTime);
		mFirstTrain.setSelected(false);
		mLastTrain.setSelected(false);
		// Train flags start cleared on every show, for both directions.
		mDepIsFirst = false;
		mDepIsLast = false;
		mArrIsFirst = false;
		mArrIsLast = false;
		super.show();
	}
	
	public TimeSettingDialog(Activity activity) {
		// Uses a Holo light dialog theme without an action bar. The window background is then made
		// transparent, replacing the theme's own background.
		super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mActivity = activity;
		// mIsDepartureTime is still false at this point, so the arrival toggle starts selected
		// until show runs.
		setContentView();
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	public void setContentView() {
		// Portrait and landscape use separate layouts, and both must contain every id looked up
		// below.
		int orientation = mActivity.getResources().getConfiguration().orientation;
	    if (orientation == Configuration.ORIENTATION_PORTRAIT)
	    	setContentView(R.layout.dialog_time_setting);
	    else
	    	setContentView(R.layout.dialog_time_setting_land);
	    
	    mStartSchedule = findViewById(R.id.dialog_time_setting_start);
	    mStartSchedule.setOnClickListener(this);
	    mEndSchedule = findViewById(R.id.dialog_time_setting_arrive);
	    mEndSchedule.setOnClickListener(this);
	    mStartSchedule.setSelected(mIsDepartureTime);
	    mEndSchedule.setSelected(!mIsDepartureTime);
		mFirstTrain = findViewById(R.id.dialog_time_setting_checkbox_first_train);
		mLastTrain = findViewById(R.id.dialog_time_setting_checkbox_last_train);
		mFirstTrain.setOnClickListener(this);
		mLastTrain.setOnClickListener(this);
		findViewById(R.id.dialog_time_setting_confirm).setOnClickListener(this);
		findViewById(R.id.dialog_time_setting_cancel).setOnClickListener(this);
		mPickerLayout = findViewById(R.id.dialog_time_setting_picker_layout);

		mDayPicker = (NumberPicker) findViewById(R.id.dialog_time_setting_picker_day);
		mDayPicker.setMinValue(0);
		mDayPicker.setMaxValue(mDayList.length-1);
		mDayPicker.setDisplayedValues(mDayList);
		mDayPicker.setOnValueChangedListener(this);
		// Blocking descendant focus keeps the day text field from taking focus, so this picker
		// changes only by scrolling; the AM/PM picker below does the same.
		mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mDayPicker.setOnTouchListener(this);
		EditText dayEditText = (EditText)mDayPicker.findViewById(R.id.np__numberpicker_input);
		// English labels get a smaller 13dip text size and setWheelPaint.
		if (DeviceInfoUtil.getLanguage().equals("en")) {
			dayEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mDayPicker.setWheelPaint();
		}
		
		mAmpmPicker = (NumberPicker) findViewById(R.id.dialog_time_setting_picker_ampm);
		mAmpmPicker.setMinValue(0);
		mAmpmPicker.setMaxValue(mAmpmList.length-1);
		mAmpmPicker.setDisplayedValues(mAmpmList);
		mAmpmPicker.setOnValueChangedListener(this);
		mAmpmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mAmpmPicker.setOnTouchListener(this);
		
		mHourPicker = (NumberPicker) findViewById(R.id.dialog_time_setting_picker_hour);
		mHourPicker.setMinValue(0);
		mHourPicker.setMaxValue(mHourList.length-1);
		mHourPicker.setDisplayedValues(mHourList);
		mHourPicker.setOnValueChangedListener(this);
		mHourPicker.setOnTouchListener(this);
		EditText hourEditText = (EditText)mHourPicker.findViewById(R.id.np__numberpicker_input);
		// The hour field, and the minute field below, take numeric keyboard input.
		hourEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		mMinPicker = (NumberPicker) findViewById(R.id.dialog_time_setting_picker_min);
		mMinPicker.setMinValue(0);
		mMinPicker.setMaxValue(mMinList.length-1);
		for (int i = 0; i < mMinList.length; i++)
			mMinList[i] = String.format("%02d", i);
		mMinPicker.setDisplayedValues(mMinList);
		mMinPicker.setOnValueChangedListener(this);
		mMinPicker.setOnTouchListener(this);
		EditText minEditText = (EditText)mMinPicker.findViewById(R.id.np__numberpicker_input);
		minEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// Shows the all-zero initial indices until show overwrites them.
		invalidateViewState();
	}

}
