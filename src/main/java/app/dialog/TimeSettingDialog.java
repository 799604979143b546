/*
 * Shows a dialog where the user picks a day type, hour and minute for either the departure or the
 * arrival side of a subway route, with optional first-train or last-train flags, and hands the
 * result to a listener as a TimeSchedule. Each side keeps its own set of fields, so switching tabs
 * keeps both sides' choices. Picker changes and clicks write into those fields, and
 * invalidateViewState copies the active side's fields back into the views. show seeds the fields
 * from seconds-based times and must run after the constructor has inflated the views.
 */
package app.dialog;

import static app.res.ids.LayoutIds.dialog_time_24_setting;
import static app.res.ids.LayoutIds.dialog_time_24_setting_land;
import static app.res.ids.ResourceIds.dialog_time_setting_arrive;
import static app.res.ids.ResourceIds.dialog_time_setting_cancel;
import static app.res.ids.ResourceIds.dialog_time_setting_checkbox_first_train;
import static app.res.ids.ResourceIds.dialog_time_setting_checkbox_last_train;
import static app.res.ids.ResourceIds.dialog_time_setting_confirm;
import static app.res.ids.ResourceIds.dialog_time_setting_header;
import static app.res.ids.ResourceIds.dialog_time_setting_picker_day;
import static app.res.ids.ResourceIds.dialog_time_setting_picker_hour;
import static app.res.ids.ResourceIds.dialog_time_setting_picker_layout;
import static app.res.ids.ResourceIds.dialog_time_setting_picker_min;
import static app.res.ids.ResourceIds.dialog_time_setting_start;
import static app.route.TimeBound.ARRIVAL;
import static app.route.TimeBound.DEPARTURE;
import static app.route.TimeBound.FIRST;
import static app.route.TimeBound.LAST;

import app.network.SubwayRouteFetcher;
import app.res.ids.StringResources;
import app.route.TimeBound;
import app.util.AccessibilityUtils;

import com.kakao.kakaometro.model.timetable.TimeSchedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * 시간 설정 대화상자
 */
public class TimeSettingDialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnTouchListener, View.OnClickListener {

    View pickerLayout;

    /**
     * Departure and arrival each hold their own day, next-day value, hour, minute and first/last
     * flags. Within one side, the click handlers keep the first and last flags from both being
     * true.
     */
    boolean departureFirstTrain;
    boolean departureLastTrain;
    int departureDay;
    int departureNextDay;
    int departureHour;
    int departureMinute;
    boolean arrivalFirstTrain;
    boolean arrivalLastTrain;
    int arrivalDay;
    int arrivalNextDay;
    int arrivalHour;
    int arrivalMinute;
    /**
     * Chooses which side's fields the views show. It is changed together with the selected state
     * of startView and arriveView, and onClick and onValueChange read that selected state rather
     * than this flag.
     */
    boolean departureSelected;

    View firstTrainCheckbox = null;
    View lastTrainCheckbox = null;

    View startView = null;
    View arriveView = null;

    /**
     * Day labels in picker-value order: 0 is weekday, 1 is Saturday and 2 is holiday. This
     * initializer runs after the Dialog super constructor, so getContext() already works, and it
     * runs before the constructor body calls setContentView.
     */
    String[] weekdayLabels = {
            getContext().getString(StringResources.weekday),
            getContext().getString(StringResources.saturday),
            getContext().getString(StringResources.holiday),
    };

    String[] hourLabels = {
            "00",
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "22",
            "23",
    };

    /**
     * Left empty here and filled with "00" to "59" in setContentView, before the minute picker is
     * given these labels.
     */
    String[] minuteLabels = new String[60];

    /**
     * Set by show. On confirm, onClick calls it without null-checking it, so confirm must not be
     * reachable before show has run.
     */
    private OnTimeSetListener listener;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private Activity activity;

    /**
     * Views are inflated here, so show and invalidateViewState can use the pickers straight away.
     * The transparent window background leaves only the layout's own drawing visible.
     */
    public TimeSettingDialog(Activity context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        activity = context;
        setContentView();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Copies the active side's stored values into the checkbox selection and all three pickers.
     * Call it after any change to the flags or the active side.
     */
    public void invalidateViewState() {

        final boolean f = departureSelected? departureFirstTrain : arrivalFirstTrain;
        final boolean l = departureSelected? departureLastTrain : arrivalLastTrain;

        if (f) firstTrainCheckbox.setSelected(true); else firstTrainCheckbox.setSelected(false);
        if (l) lastTrainCheckbox.setSelected(true); else lastTrainCheckbox.setSelected(false);

        dayPicker.setValue(departureSelected? departureDay : arrivalDay);

        hourPicker.setValue(departureSelected? departureHour : arrivalHour);
        minutePicker.setValue(departureSelected? departureMinute : arrivalMinute);
    }

    /**
     * Dispatches on the clicked view's id. Each branch updates the stored fields, then either
     * refreshes the views, builds the result, or closes the dialog.
     */
    @Override
    public void onClick(View v) {
        View view = v;
        // Turning first-train on or off always clears last-train for the same side. Pressing it
        // twice returns that side to no flag.
        if (view.getId() == dialog_time_setting_checkbox_first_train) {
            if(startView.isSelected()) {
                departureFirstTrain = !departureFirstTrain;
                departureLastTrain = false;
            } else {
                arrivalFirstTrain = !arrivalFirstTrain;
                arrivalLastTrain = false;
            }
            invalidateViewState();
        } else if (view.getId() == dialog_time_setting_checkbox_last_train) {

            if(startView.isSelected()) {
                departureFirstTrain = false;
                departureLastTrain  = !departureLastTrain;
            } else {
                arrivalFirstTrain = false;
                arrivalLastTrain  = !arrivalLastTrain;
            }
            invalidateViewState();
        } else if (view.getId() == dialog_time_setting_confirm) {
            // The schedule is built from whichever tab is currently selected. The other side's
            // values are ignored.
            final boolean isDepature = startView.isSelected();

            final boolean f = isDepature ? departureFirstTrain : arrivalFirstTrain;
            final boolean l = isDepature ? departureLastTrain : arrivalLastTrain;

            // Clearing focus lets a picker's text field commit any typed value through
            // onValueChange before the hour, minute and day fields are read below.
            hourPicker.clearFocus();
            minutePicker.clearFocus();
            dayPicker.clearFocus();
            TimeBound timeBound = isDepature ? DEPARTURE : ARRIVAL;
            // FIRST wins over LAST, and either flag replaces the plain DEPARTURE or ARRIVAL bound.
            if (f) timeBound = FIRST;
            else if (l) timeBound = LAST;
            // One is taken off the stored hour before it is passed on. For example, a stored hour
            // of 9 is sent as 8.
            int last_hour = (isDepature ? departureHour : arrivalHour) - 1;

            // Confirm does not dismiss the dialog itself. The listener gets the dialog and decides
            // whether to close it.
            listener.onClick(TimeSettingDialog.this, new TimeSchedule(
                    timeBound,
                    isDepature ? departureDay : arrivalDay, isDepature ? departureNextDay : arrivalNextDay,
                    last_hour,
                    (isDepature ? departureMinute : arrivalMinute)
            ));
        } else if (view.getId() == dialog_time_setting_cancel) {

            dismiss();
        } else if (view.getId() == dialog_time_setting_start) {
            departureSelected = true;
            startView.setSelected(true);
            arriveView.setSelected(false);
            invalidateViewState();
        } else if (view.getId() == dialog_time_setting_arrive) {
            departureSelected = false;
            startView.setSelected(false);
            arriveView.setSelected(true);
            invalidateViewState();
        }
    }

    /**
     * Returning false leaves each touch unconsumed, so the NumberPicker still handles its own
     * scrolling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Each picker writes only into the fields of the side whose tab is selected.
        if (picker.getId() == dialog_time_setting_picker_day) {
            if (startView.isSelected()) {
                departureDay = newVal;
                // Day index 1 (Saturday) sets next-day to 2, and any other day sets it to 0. For
                // example, picking holiday (2) gives 0.
                departureNextDay = newVal == 1 ? 2 : 0;
            } else {
                arrivalDay = newVal;
                arrivalNextDay = newVal == 1 ? 2 : 0;
            }
        } else if (picker.getId() == dialog_time_setting_picker_hour) {
            if (startView.isSelected()) {
                departureHour = newVal;
            } else {
                arrivalHour = newVal;
            }
        } else if (picker.getId() == dialog_time_setting_picker_min) {
            if (startView.isSelected()) {
                departureMinute = newVal;
            } else {
                arrivalMinute = newVal;
            }
        }
    }

    /**
     * Can be called again on an existing dialog. It drops focus from the old pickers, inflates the
     * portrait or landscape layout, rebinds every view and listener, and restores the pickers from
     * the stored fields.
     */
    public void setContentView() {
        if(hourPicker !=null)
            hourPicker.clearFocus();
        if(minutePicker !=null)
            minutePicker.clearFocus();
        if(dayPicker !=null)
            dayPicker.clearFocus();

        int orientation = activity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(dialog_time_24_setting);

        }
        else
        {
            setContentView(dialog_time_24_setting_land);
        }
        final View v = findViewById(dialog_time_setting_header);
        // Announces the header as a list of one row and two columns with single selection, which
        // matches the two tab items set up below.
        AccessibilityUtils.setupAccessibility(v, info -> {
            final AccessibilityNodeInfoCompat compat = AccessibilityNodeInfoCompat.wrap(info);
            compat.setRoleDescription("목록");
            compat.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(1, 2, false, AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_SINGLE));
     return null;
        });

        startView = findViewById(dialog_time_setting_start);
        // Departure tab is the collection item at row 0, column 0.
        AccessibilityUtils.setupAccessibility(startView, info -> {
            final AccessibilityNodeInfoCompat compat = AccessibilityNodeInfoCompat.wrap(info);
            compat.setRoleDescription("탭");
            compat.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, 0, 1, false));
     return null;
        });
        startView.setOnClickListener(this);
        arriveView = findViewById(dialog_time_setting_arrive);
        // Arrival tab is the collection item at row 0, column 1.
        AccessibilityUtils.setupAccessibility(arriveView, info -> {
            final AccessibilityNodeInfoCompat compat = AccessibilityNodeInfoCompat.wrap(info);
            compat.setRoleDescription("탭");
            compat.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, 1, 1, false));
     return null;
        });
        arriveView.setOnClickListener(this);

        startView.setSelected(departureSelected);
        arriveView.setSelected(!departureSelected);

        firstTrainCheckbox = findViewById(dialog_time_setting_checkbox_first_train);
        lastTrainCheckbox = findViewById(dialog_time_setting_checkbox_last_train);

        // The first/last train checkboxes are announced as radio buttons
        AccessibilityUtils.setupAccessibility(firstTrainCheckbox, info -> {
            info.setClassName(RadioButton.class.getName());
     return null;
        });
        AccessibilityUtils.setupAccessibility(lastTrainCheckbox, info -> {
            info.setClassName(RadioButton.class.getName());
     return null;
        });
        firstTrainCheckbox.setOnClickListener(this);
        lastTrainCheckbox.setOnClickListener(this);

        findViewById(dialog_time_setting_confirm).setOnClickListener(this);
        findViewById(dialog_time_setting_cancel).setOnClickListener(this);
        AccessibilityUtils.setA11YButtonType(findViewById(dialog_time_setting_cancel));
        AccessibilityUtils.setA11YButtonType(findViewById(dialog_time_setting_confirm));


        pickerLayout = findViewById(dialog_time_setting_picker_layout);
        dayPicker = findViewById(dialog_time_setting_picker_day);
        // Day picker values 0 to 2 index weekdayLabels.
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(weekdayLabels.length - 1);
        dayPicker.setDisplayedValues(weekdayLabels);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setOnTouchListener(this);


        hourPicker = findViewById(dialog_time_setting_picker_hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourLabels.length - 1);
        hourPicker.setDisplayedValues(hourLabels);
        hourPicker.setOnValueChangedListener(this);
        hourPicker.setOnTouchListener(this);

        minutePicker = findViewById(dialog_time_setting_picker_min);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteLabels.length - 1);

        // Zero-padded two-digit minute labels, so minute 5 shows as "05".
        for(int i = 0; i< minuteLabels.length; i++)
            minuteLabels[i] = String.format("%02d", i);

        minutePicker.setDisplayedValues(minuteLabels);
        minutePicker.setOnValueChangedListener(this);
        minutePicker.setOnTouchListener(this);
        // Pushes the current field values into the newly inflated views.
        invalidateViewState();
    }

    /**
     * initialDeparture and initialArrival are split as seconds: minute is (value / 60) % 60 and
     * hour is value / 3600. For example, 30600 gives minute 30 and hour 8. Both sides start from
     * the same day index.
     */
    public void show(String initialDay, int nextday, boolean isDepature, int initialDeparture, int initialArrival, OnTimeSetListener listener) {
        this.listener = listener;
        departureDay = SubwayRouteFetcher.INSTANCE.getDayIndex(initialDay);
        arrivalDay = SubwayRouteFetcher.INSTANCE.getDayIndex(initialDay);
        // A Saturday index (1) forces next-day to 2. Any other day uses the nextday argument as
        // given.
        departureNextDay = departureDay == 1 ? 2 : nextday;
        arrivalNextDay = arrivalDay == 1 ? 2 : nextday;

        departureSelected = isDepature;
        departureMinute = ((initialDeparture / 60) % 60);
        arrivalMinute = ((initialArrival / 60) % 60);
        // Hour 0 is kept as 24
        departureHour = (initialDeparture / 3600);
        departureHour = departureHour == 0 ? 24 : departureHour;
        arrivalHour = (initialArrival / 3600);
        arrivalHour = arrivalHour == 0 ? 24 : arrivalHour;

        // The pickers are set directly here instead of through invalidateViewState, before the
        // first/last flags are reset below.
        dayPicker.setValue(isDepature ? departureDay : arrivalDay);
        hourPicker.setValue(departureSelected ? departureHour : arrivalHour);
        minutePicker.setValue(departureSelected ? departureMinute : arrivalMinute);

        startView.setSelected(departureSelected);
        arriveView.setSelected(!departureSelected);

        // Every call clears the first/last flags on both sides, so those flags never carry over
        // from an earlier showing.
        firstTrainCheckbox.setSelected(false);
        lastTrainCheckbox.setSelected(false);
        departureFirstTrain = false;
        departureLastTrain = false;
        arrivalFirstTrain = false;
        arrivalLastTrain = false;
        show();
    }

    /**
     * Receives the dialog and the chosen TimeSchedule when confirm is pressed.
     */
    public interface OnTimeSetListener {
        void onClick(Dialog dialog, TimeSchedule which);
    }
}
