/*
 * A dialog for picking a departure or arrival time as a day type, an hour and a minute, with
 * optional first-train and last-train toggles. It keeps two separate sets of day, hour, minute and
 * toggle state, one for departure and one for arrival. Clicking the start or arrive view chooses
 * which set the pickers show and edit. show(...) loads both sets from second counts and opens the
 * dialog. Confirm turns the chosen set into a TimeSchedule and hands it to the listener.
 */
package com.kakao.kakaometro.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.result.ScheduleType;
import com.kakao.kakaometro.model.timetable.TimeSchedule;

import net.simonvt.numberpicker.NumberPicker;

public class TimeSetting24Dialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnTouchListener, View.OnClickListener {
    /**
     * Set by show(...) and called on confirm; the dialog stays open after confirm unless the
     * listener dismisses it.
     */
    private OnClickListener mListener;

    View mPickerLayout;
    private NumberPicker mDayPicker;
    private NumberPicker mHourPicker;
    private NumberPicker mMinPicker;

    View mFirstTrain = null;
    View mLastTrain = null;

    View mStartSchedule = null;
    View mEndSchedule = null;

    String mDayList[] = {getContext().getString(R.string.weekday), getContext().getString(R.string.saturday), getContext().getString(R.string.holiday)};
    String mHourList[] = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    /**
     * Filled with "00" to "59" in setContentView() before the minute picker is given these labels.
     */
    String mMinList[] = new String[60];

    /**
     * Departure state: picker indexes plus a tomorrow day type and the first/last toggles, kept
     * while the arrival set is being edited.
     */
    int mDepDayIndex;
    int mDepHourIndex;
    int mDepMinIndex;
    int mDepTomorrowDayType;
    boolean mDepIsFirst;
    boolean mDepIsLast;

    int mArrDayIndex;
    int mArrHourIndex;
    int mArrMinIndex;
    int mArrTomorrowDayType;
    boolean mArrIsFirst;
    boolean mArrIsLast;

    /**
     * Tells invalidateViewState() which set to show. onClick and show(...) keep it in step with
     * the selection of mStartSchedule, which onValueChange and confirm read instead.
     */
    boolean mIsDepartureTime;

    private Activity mActivity;

    /**
     * The layout is inflated here, before mIsDepartureTime is set, so the arrival view starts
     * selected until show(...) sets the real mode.
     */
    public TimeSetting24Dialog(Activity context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mActivity=context;
        setContentView();

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if(picker.getId() == R.id.dialog_time_setting_picker_day){
            if(mStartSchedule.isSelected()){
                mDepDayIndex = newVal;
                // A day index of 1 forces tomorrow type 2; any other index resets it to 0,
                // dropping the value show(...) received from its caller.
                mDepTomorrowDayType = mDepDayIndex == 1 ? 2 : 0;
            }else{
                mArrDayIndex = newVal;
                mArrTomorrowDayType = mArrDayIndex == 1 ? 2 : 0;
            }
        }else if(picker.getId() == R.id.dialog_time_setting_picker_hour){
            if(mStartSchedule.isSelected()){
                mDepHourIndex = newVal;
            }else{
                mArrHourIndex = newVal;
            }
        }else if(picker.getId() == R.id.dialog_time_setting_picker_min){
            if(mStartSchedule.isSelected()){
                mDepMinIndex = newVal;
            }else{
                mArrMinIndex = newVal;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // First and last train are exclusive. Toggling one flips it and clears the other, for the
        // current set only.
        if (view.getId() == R.id.dialog_time_setting_checkbox_first_train) {
            if (mStartSchedule.isSelected()) {
                mDepIsFirst = !mDepIsFirst;
                mDepIsLast = false;
            } else {
                mArrIsFirst = !mArrIsFirst;
                mArrIsLast = false;
            }
            invalidateViewState();
        } else if (view.getId() == R.id.dialog_time_setting_checkbox_last_train) {
            if (mStartSchedule.isSelected()) {
                mDepIsFirst = false;
                mDepIsLast = !mDepIsLast;
            } else {
                mArrIsFirst = false;
                mArrIsLast = !mArrIsLast;
            }
            invalidateViewState();
        } else if (view.getId() == R.id.dialog_time_setting_confirm) {
            // Mode and toggles are read here. The day, hour and minute indexes are only read when
            // the schedule is built below.
            boolean isDeparture = mStartSchedule.isSelected();
            boolean isFirst = isDeparture ? mDepIsFirst : mArrIsFirst;
            boolean isLast = isDeparture ? mDepIsLast : mArrIsLast;
            // Focus is cleared first, so an edit still open in a picker's text field can be
            // applied before the indexes are read.
            mHourPicker.clearFocus();
            mMinPicker.clearFocus();
            mDayPicker.clearFocus();
            ScheduleType type = isDeparture ? ScheduleType.DEPARTURE : ScheduleType.ARRIVAL;
            // A first or last toggle replaces the departure/arrival type, but the schedule still
            // gets the day, hour and minute of the chosen set.
            if(isFirst) type = ScheduleType.FIRST;
            else if(isLast) type = ScheduleType.LAST;
            // The hour passed on is the stored hour index minus one.
            mListener.onClick(this, new TimeSchedule(type, isDeparture ? mDepDayIndex : mArrDayIndex, isDeparture ? mDepTomorrowDayType : mArrTomorrowDayType, (isDeparture ? mDepHourIndex : mArrHourIndex) - 1, isDeparture ? mDepMinIndex : mArrMinIndex));
        } else if (view.getId() == R.id.dialog_time_setting_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_time_setting_start) {
            mIsDepartureTime = true;
            mStartSchedule.setSelected(true);
            mEndSchedule.setSelected(false);
            invalidateViewState();
        } else if (view.getId() == R.id.dialog_time_setting_arrive) {
            mIsDepartureTime = false;
            mStartSchedule.setSelected(false);
            mEndSchedule.setSelected(true);
            invalidateViewState();
        }
    }

    /**
     * Pushes the active set into the toggle views and the three pickers. Call it after switching
     * mode or changing toggles, so the screen matches the stored state.
     */
    public void invalidateViewState() {
        boolean isFirst = mIsDepartureTime ? mDepIsFirst : mArrIsFirst;
        boolean isLast = mIsDepartureTime ? mDepIsLast : mArrIsLast;
        if (isFirst) {
            mFirstTrain.setSelected(true);
        } else {
            mFirstTrain.setSelected(false);
        }
        if (isLast) {
            mLastTrain.setSelected(true);
        } else {
            mLastTrain.setSelected(false);
        }

        mDayPicker.setValue(mIsDepartureTime ? mDepDayIndex : mArrDayIndex);
        mHourPicker.setValue(mIsDepartureTime ? mDepHourIndex : mArrHourIndex);
        mMinPicker.setValue(mIsDepartureTime ? mDepMinIndex : mArrMinIndex);
    }

    /**
     * depSecond and arrSecond are seconds, split into an hour and a minute. For example, 30600
     * gives 30600 / 3600 = 8 for the hour and 30600 / 60 % 60 = 30 for the minute. Both sets start
     * from the same day type, and every toggle is reset on each call.
     */
    public void show(int daytype, int tomorrowDayType, boolean isDeparture, int depSecond, int arrSecond, OnClickListener listener) {
        mListener = listener;

        mDepDayIndex = daytype;
        mArrDayIndex = daytype;

        // For day type 1, tomorrow type is forced to 2; otherwise the caller's tomorrowDayType is
        // kept.
        mDepTomorrowDayType = daytype == 1 ? 2 : tomorrowDayType;
        mArrTomorrowDayType = daytype == 1 ? 2 : tomorrowDayType;

        mIsDepartureTime = isDeparture;
        mDepMinIndex = depSecond / 60 % 60;
        mArrMinIndex = arrSecond / 60 % 60;

        mDepHourIndex = depSecond / 3600;
        // An hour of 0 is stored as 24, so 0 to 3599 seconds give hour index 24.
        if(mDepHourIndex == 0) mDepHourIndex = 24;
        mArrHourIndex = arrSecond / 3600;
        if(mArrHourIndex == 0) mArrHourIndex = 24;

        // The pickers and the start/arrive views are set directly here, while the toggle views are
        // set to false by hand below.
        mDayPicker.setValue(mIsDepartureTime ? mDepDayIndex : mArrDayIndex);
        mHourPicker.setValue(mIsDepartureTime ? mDepHourIndex : mArrHourIndex);
        mMinPicker.setValue(mIsDepartureTime ? mDepMinIndex : mArrMinIndex);

        mStartSchedule.setSelected(isDeparture);
        mEndSchedule.setSelected(!isDeparture);
        mFirstTrain.setSelected(false);
        mLastTrain.setSelected(false);
        mDepIsFirst = false;
        mDepIsLast = false;
        mArrIsFirst = false;
        mArrIsLast = false;
        show();
    }

    public interface OnClickListener {
        public void onClick(Dialog dialog, TimeSchedule schedule);
    }

    /**
     * Chooses the portrait or landscape layout from the activity's current orientation. It then
     * wires every clickable view and picker back to this dialog, and sets each picker's range and
     * labels.
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    public void setContentView() {
        int ori = mActivity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.dialog_time_24_setting);
        } else {
            setContentView(R.layout.dialog_time_24_setting_land);
        }

        mStartSchedule = findViewById(R.id.dialog_time_setting_start);
        mStartSchedule.setOnClickListener(this);
        mEndSchedule = findViewById(R.id.dialog_time_setting_arrive);
        mEndSchedule.setOnClickListener(this);

        // When called from the constructor, mIsDepartureTime is still false, so arrival is shown
        // as selected.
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
        // Day picker values 0 to 2 index mDayList. Blocking descendant focus keeps its text field
        // from taking focus, so the day can only be chosen by scrolling.
        mDayPicker.setMaxValue(mDayList.length - 1);
        mDayPicker.setDisplayedValues(mDayList);
        mDayPicker.setOnValueChangedListener(this);
        mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDayPicker.setOnTouchListener(this);

        mHourPicker = (NumberPicker) findViewById(R.id.dialog_time_setting_picker_hour);
        mHourPicker.setMinValue(0);
        // Hour picker values run from 0 to 23 and index mHourList.
        mHourPicker.setMaxValue(mHourList.length - 1);
        mHourPicker.setDisplayedValues(mHourList);
        mHourPicker.setOnValueChangedListener(this);
        mHourPicker.setOnTouchListener(this);

        EditText hourInput = ((EditText)mHourPicker.findViewById(R.id.np__numberpicker_input));
        // The hour and minute text fields take numeric input only.
        hourInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        mMinPicker = (NumberPicker) findViewById(R.id.dialog_time_setting_picker_min);
        mMinPicker.setMinValue(0);

        mMinPicker.setMaxValue(mMinList.length - 1);
        for (int i = 0; i < mMinList.length; i++) {
            mMinList[i] = String.format("%02d", i);
        }
        mMinPicker.setDisplayedValues(mMinList);
        mMinPicker.setOnValueChangedListener(this);
        mMinPicker.setOnTouchListener(this);

        EditText minInput = ((EditText)mMinPicker.findViewById(R.id.np__numberpicker_input));
        minInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // Applies the current fields to the views that were just built.
        invalidateViewState();
    }
}
