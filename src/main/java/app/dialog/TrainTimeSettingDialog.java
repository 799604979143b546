/*
 * Lets the user pick a departure or arrival time with day, AM/PM, hour and minute pickers plus
 * first-train and last-train toggles. Each tab keeps its own set of fields. Picker changes and
 * toggles write into the selected tab's set, and switching tabs reloads the pickers through
 * invalidateViewState. show converts seconds into 12-hour picker indices. Confirm converts them
 * back, picks a TimeBound and hands a TimeSchedule to the listener without dismissing.
 * setContentView inflates a portrait or landscape layout and can run again to rebind views from
 * the stored fields.
 */
package app.dialog;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.network.SubwayRouteFetcher;

import app.route.TimeBound;
import com.kakao.kakaometro.model.timetable.TimeSchedule;

import app.util.AccessibilityUtils;
import app.util.AppUtils;
import app.util.DisplayUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import kotlin.Unit;

public class TrainTimeSettingDialog extends Dialog implements View.OnTouchListener, NumberPicker.OnValueChangeListener, View.OnClickListener {

    /**
     * Field initializers run after the Dialog constructor returns, so getContext is already
     * usable. Indices 0, 1 and 2 are weekday, Saturday and holiday; onValueChange and show treat
     * index 1 specially.
     */
    String[] dayLabels = {
            getContext().getString(StringResources.weekday),
            getContext().getString(StringResources.saturday),
            getContext().getString(StringResources.holiday)
    };

    String[] amPmLabels = {
            getContext().getString(StringResources.am),
            getContext().getString(StringResources.pm)
    };

    /**
     * Index i shows hour i + 1, so index 0 is "01" and index 11 is "12". The hour fields store
     * these indices, not clock hours.
     */
    String[] hourLabels = {
            "01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12"
    };

    /**
     * Filled with "00" to "59" by setContentView before being handed to the minute picker.
     */
    String[] minuteLabels = new String[60];

    private Activity activity;

    private OnTimeConfirmedListener listener;

    View pickerLayout;

    private NumberPicker dayPicker;

    private NumberPicker amPmPicker;

    private NumberPicker hourPicker;

    private NumberPicker minutePicker;

    /**
     * Which tab is active. Tab clicks, show and setContentView keep it in step with startButton's
     * selected state.
     */
    boolean startSelected;

    /**
     * Start-tab picker state: the day index into dayLabels, the next-day value sent in
     * TimeSchedule, the AM/PM index (0 AM, 1 PM), the hour index and the minute 0 to 59. The
     * arrive fields mirror these for the other tab.
     */
    int startDay;

    int startNextDay;

    int startAmPm;

    int startHour;

    int startMinute;

    int arriveDay;

    int arriveNextDay;

    int arriveAmPm;

    int arriveHour;

    int arriveMinute;

    /**
     * Per-tab toggles. Within one tab at most one of first and last is true, because turning
     * either on clears the other.
     */
    boolean startFirstTrain;

    boolean startLastTrain;

    boolean arriveFirstTrain;

    boolean arriveLastTrain;

    View firstTrainCheckbox = null;

    View lastTrainCheckbox = null;

    View startButton = null;

    View arriveButton = null;

    public TrainTimeSettingDialog(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        this.activity = activity;
        setContentView();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Describes the header to accessibility services as a single-selection list of 1 row and 2
     * columns, holding the two tabs. It carries a Korean role description.
     */
    private static Unit setHeaderAccessibility(AccessibilityNodeInfo node) {
        AccessibilityNodeInfoCompat nodeCompat = AccessibilityNodeInfoCompat.wrap(node);
        nodeCompat.setRoleDescription("목록");
        nodeCompat.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(1, 2, false, 1));
        return null;
    }

    /**
     * Places the start tab at row 0, column 0 of the header collection, announced as a tab; the
     * arrive tab takes column 1.
     */
    private static Unit setFirstTabAccessibility(AccessibilityNodeInfo node) {
        AccessibilityNodeInfoCompat nodeCompat = AccessibilityNodeInfoCompat.wrap(node);
        nodeCompat.setRoleDescription("탭");
        nodeCompat.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1 ,0, 1, false));
        return null;
    }

    private static Unit setSecondTabAccessibility(AccessibilityNodeInfo node) {
        AccessibilityNodeInfoCompat nodeCompat = AccessibilityNodeInfoCompat.wrap(node);
        nodeCompat.setRoleDescription("탭");
        nodeCompat.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1 ,1, 1, false));
        return null;
    }

    /**
     * Reported as a RadioButton, so screen readers announce the mutually exclusive first and last
     * toggles as radio buttons.
     */
    private static Unit setFirstTrainCheckboxInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        accessibilityNodeInfo.setClassName(RadioButton.class.getName());
        return null;
    }

    private static Unit setLastTrainCheckboxInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        accessibilityNodeInfo.setClassName(RadioButton.class.getName());
        return null;
    }

    /**
     * Copies the active tab's stored state into the views: toggle selection states and all four
     * picker values. It reads the startSelected field rather than the button, so the two must
     * agree before this runs.
     */
    public void invalidateViewState() {
        boolean firstTrain;
        boolean lastTrain;

        firstTrain = startSelected ? startFirstTrain : arriveFirstTrain;
        lastTrain = startSelected ? startLastTrain : arriveLastTrain;

        if (firstTrain) {
            firstTrainCheckbox.setSelected(true);
        } else {
            firstTrainCheckbox.setSelected(false);
        }

        if (lastTrain) {
            lastTrainCheckbox.setSelected(true);
        } else {
            lastTrainCheckbox.setSelected(false);
        }

        dayPicker.setValue(startSelected ? startDay : arriveDay);
        amPmPicker.setValue(startSelected ? startAmPm : arriveAmPm);
        hourPicker.setValue(startSelected ? startHour : arriveHour);
        minutePicker.setValue(startSelected ? startMinute : arriveMinute);
    }

    @Override
    public void onClick(View view) {
        // The tab is read from startButton's state. Example: with first on, pressing last gives
        // first false and last true; pressing last again turns both off.
        if (view.getId() == ResourceIds.dialog_time_setting_checkbox_first_train) {
            if (startButton.isSelected()) {
                startFirstTrain = !startFirstTrain;
                startLastTrain = false;
            } else {
                arriveFirstTrain = !arriveFirstTrain;
                arriveLastTrain = false;
            }

            invalidateViewState();
        } else if (view.getId() == ResourceIds.dialog_time_setting_checkbox_last_train) {
            if (startButton.isSelected()) {
                startFirstTrain = false;
                startLastTrain = !startLastTrain;
            } else {
                arriveFirstTrain = false;
                arriveLastTrain = !arriveLastTrain;
            }

            invalidateViewState();
        } else if (view.getId() == ResourceIds.dialog_time_setting_confirm) {
            boolean firstTrain;
            boolean lastTrain;

            boolean startSelected = startButton.isSelected();
            firstTrain = startSelected ? startFirstTrain : arriveFirstTrain;
            lastTrain = startSelected ? startLastTrain : arriveLastTrain;

            // Focus is cleared before the hour, minute, AM/PM and day fields are read below,
            // ending any text edit still in progress in a picker.
            hourPicker.clearFocus();
            minutePicker.clearFocus();
            amPmPicker.clearFocus();
            dayPicker.clearFocus();

            // A chosen first or last train overrides the tab's DEPARTURE or ARRIVAL bound. The two
            // toggles are never both on.
            TimeBound timeBound = startSelected ? TimeBound.DEPARTURE : TimeBound.ARRIVAL;

            if (firstTrain) {
                timeBound = TimeBound.FIRST;
            } else if (lastTrain) {
                timeBound = TimeBound.LAST;
            }

            // Hour index plus 12 for PM gives the displayed 24-hour hour minus one: index 1 ("02")
            // in PM gives 13. The index 11 case below gives 23 for 12 AM and 11 for 12 PM, with
            // midnight counting as 24.
            int hour = (startSelected ? startHour : arriveHour) + ((startSelected ? startAmPm : arriveAmPm) * 12);

            // The last hour index shows "12", so AM/PM maps it the other way round
            if ((startSelected ? startHour : arriveHour) == 11) {
                hour = (startSelected ? (startAmPm == 0) : (arriveAmPm == 0)) ? 23 : 11;
            }

            TimeSchedule info = new TimeSchedule(
                    timeBound,
                    startSelected ? startDay : arriveDay,
                    startSelected ? startNextDay : arriveNextDay,
                    hour,
                    startSelected ? startMinute : arriveMinute
            );

            // The listener must already have been set by show. The dialog stays open, and the
            // listener receives it so it can dismiss.
            this.listener.onClick(this, info);
        } else if (view.getId() == ResourceIds.dialog_time_setting_cancel) {
            dismiss();
        } else if (view.getId() == ResourceIds.dialog_time_setting_start) {
            // Switching tabs only changes which stored set is displayed; nothing is copied between
            // the sets.
            startSelected = true;
            this.startButton.setSelected(true);
            this.arriveButton.setSelected(false);
            invalidateViewState();
        } else if (view.getId() == ResourceIds.dialog_time_setting_arrive) {
            startSelected = false;
            this.startButton.setSelected(false);
            this.arriveButton.setSelected(true);
            invalidateViewState();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so each picker still scrolls as usual.
        return false;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Writes into the set of the tab selected on startButton. Choosing day index 1 sets
        // next-day to 2, and any other day sets it to 0, replacing the dayMap value that show
        // stored.
        if (picker.getId() == ResourceIds.dialog_time_setting_picker_day) {
            if (startButton.isSelected()) {
                startDay = newVal;
                startNextDay = newVal == 1 ? 2 : 0;
            } else {
                arriveDay = newVal;
                arriveNextDay = newVal == 1 ? 2 : 0;
            }
        } else if (picker.getId() == ResourceIds.dialog_time_setting_picker_ampm) {
            if (startButton.isSelected()) {
                startAmPm = newVal;
            } else {
                arriveAmPm = newVal;
            }
        } else if (picker.getId() == ResourceIds.dialog_time_setting_picker_hour) {
            if (startButton.isSelected()) {
                startHour = newVal;
            } else {
                arriveHour = newVal;
            }
        } else if (picker.getId() == ResourceIds.dialog_time_setting_picker_min) {
            if (startButton.isSelected()) {
                startMinute = newVal;
            } else {
                arriveMinute = newVal;
            }
        }
    }

    public void setContentView() {
        // The pickers are null on the first call from the constructor. On later calls the old
        // pickers lose focus before the layout is replaced.
        if (this.hourPicker != null) {
            this.hourPicker.clearFocus();
        }

        if (this.minutePicker != null) {
            this.minutePicker.clearFocus();
        }

        if (this.dayPicker != null) {
            this.dayPicker.clearFocus();
        }

        if (this.amPmPicker != null) {
            this.amPmPicker.clearFocus();
        }

        // Orientation is read at each call, so a later call after a configuration change loads the
        // matching layout.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(LayoutIds.dialog_time_setting);
        } else {
            setContentView(LayoutIds.dialog_time_setting_land);
        }

        AccessibilityUtils.setupAccessibility(findViewById(ResourceIds.dialog_time_setting_header),
                node -> setHeaderAccessibility((AccessibilityNodeInfo) node));

        this.startButton = this.findViewById(ResourceIds.dialog_time_setting_start);
        AccessibilityUtils.setupAccessibility(this.startButton,
                node -> setFirstTabAccessibility((AccessibilityNodeInfo) node));
        this.startButton.setOnClickListener(this);
        this.arriveButton = this.findViewById(ResourceIds.dialog_time_setting_arrive);

        AccessibilityUtils.setupAccessibility(this.arriveButton,
                node -> setSecondTabAccessibility((AccessibilityNodeInfo) node));
        this.arriveButton.setOnClickListener(this);
        // A freshly inflated layout has new views, so tab selection is restored from the stored
        // flag.
        this.startButton.setSelected(startSelected);
        this.arriveButton.setSelected(!startSelected);

        this.firstTrainCheckbox = this.findViewById(ResourceIds.dialog_time_setting_checkbox_first_train);
        this.lastTrainCheckbox = this.findViewById(ResourceIds.dialog_time_setting_checkbox_last_train);

        AccessibilityUtils.setupAccessibility(this.firstTrainCheckbox,
                node -> setFirstTrainCheckboxInfo((AccessibilityNodeInfo) node));
        AccessibilityUtils.setupAccessibility(this.lastTrainCheckbox,
                node -> setLastTrainCheckboxInfo((AccessibilityNodeInfo) node));

        this.firstTrainCheckbox.setOnClickListener(this);
        this.lastTrainCheckbox.setOnClickListener(this);

        this.findViewById(ResourceIds.dialog_time_setting_confirm).setOnClickListener(this);
        this.findViewById(ResourceIds.dialog_time_setting_cancel).setOnClickListener(this);

        AccessibilityUtils.setA11YButtonType(this.findViewById(ResourceIds.dialog_time_setting_cancel));
        AccessibilityUtils.setA11YButtonType(this.findViewById(ResourceIds.dialog_time_setting_confirm));

        this.pickerLayout = this.findViewById(ResourceIds.dialog_time_setting_picker_layout);
        this.dayPicker = (NumberPicker) this.findViewById(ResourceIds.dialog_time_setting_picker_day);
        this.dayPicker.setMinValue(0);
        this.dayPicker.setMaxValue(this.dayLabels.length - 1);
        this.dayPicker.setDisplayedValues(this.dayLabels);
        this.dayPicker.setOnValueChangedListener(this);
        // Blocking descendant focus keeps the day and AM/PM text fields from taking focus, so
        // those two cannot be typed into. Hour and minute are left editable.
        this.dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.dayPicker.setOnTouchListener(this);

        // NumberPicker.setTextSize exists only from API 29 (Android Q), hence the version check.
        // English day labels get a 13 dp text size.
        if (AppUtils.getMapLanguage().equals("en") && Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.Q) {
            this.dayPicker.setTextSize(DisplayUtils.fromDpToPixel(13.0f));
        }

        this.amPmPicker = (NumberPicker) this.findViewById(ResourceIds.dialog_time_setting_picker_ampm);
        this.amPmPicker.setMinValue(0);
        this.amPmPicker.setMaxValue(this.amPmLabels.length - 1);
        this.amPmPicker.setDisplayedValues(this.amPmLabels);
        this.amPmPicker.setOnValueChangedListener(this);
        this.amPmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.amPmPicker.setOnTouchListener(this);

        this.hourPicker = (NumberPicker) this.findViewById(ResourceIds.dialog_time_setting_picker_hour);
        this.hourPicker.setMinValue(0);
        this.hourPicker.setMaxValue(this.hourLabels.length - 1);
        this.hourPicker.setDisplayedValues(this.hourLabels);
        this.hourPicker.setOnValueChangedListener(this);
        this.hourPicker.setOnTouchListener(this);

        this.minutePicker = (NumberPicker) this.findViewById(ResourceIds.dialog_time_setting_picker_min);
        this.minutePicker.setMinValue(0);
        this.minutePicker.setMaxValue(this.minuteLabels.length - 1);
        // The picker range comes only from the array length, giving a maximum of 59, so filling
        // the labels after setMaxValue is fine.
        for (int i = 0; i < this.minuteLabels.length; i++) {
            this.minuteLabels[i] = String.format("%02d", i);
        }
        this.minutePicker.setDisplayedValues(this.minuteLabels);
        this.minutePicker.setOnValueChangedListener(this);
        this.minutePicker.setOnTouchListener(this);

        // Reapplies the stored state, so a rebuilt layout keeps the user's selections.
        this.invalidateViewState();
    }

    /**
     * day goes through SubwayRouteFetcher.getDayIndex and is used for both tabs. dayMap becomes
     * the next-day value unless the index is 1, which forces 2. Both times are in seconds and may
     * run past 24 hours. The first and last toggles always start off.
     */
    public void show(String day, int dayMap, boolean start, int departureTime, int arrivalTime,
                     OnTimeConfirmedListener listener) {
        this.listener = listener;
        startSelected = start;
        startDay = SubwayRouteFetcher.INSTANCE.getDayIndex(day);
        arriveDay = SubwayRouteFetcher.INSTANCE.getDayIndex(day);
        startNextDay = startDay == 1 ? 2 : dayMap;
        arriveNextDay = arriveDay == 1 ? 2 : dayMap;

        // Example: 52200 s gives minute 870 % 60 = 30 and hour 14, which becomes PM with index 1
        // ("02").
        startMinute = (departureTime / 60) % 60;
        arriveMinute = (arrivalTime / 60) % 60;

        int hourStart = departureTime / 3600;

        // Hours 0 and 24 both become 12 AM, index 11, and 12 becomes 12 PM, index 11. Hours above
        // 24 wrap by 24, so 25 gives 01 AM, index 0.
        if (hourStart == 0) {
            hourStart = 24;
        }

        startAmPm = 0;

        if (hourStart == 24) {
            hourStart -= 12;
        } else if (hourStart > 24) {
            hourStart -= 24;
        } else if (hourStart == 12) {
            startAmPm = 1;
        } else if (hourStart > 12) {
            startAmPm = 1;
            hourStart -= 12;
        }

        // Turns the 1-based 12-hour clock value into an hourLabels index.
        hourStart -= 1;

        int hourArrival = arrivalTime / 3600;

        // Same conversion as for departure, applied to the arrival time.
        if (hourArrival == 0) {
            hourArrival = 24;
        }

        arriveAmPm = 0;

        if (hourArrival == 24) {
            hourArrival -= 12;
        } else if (hourArrival > 24) {
            hourArrival -= 24;
        } else if (hourArrival == 12) {
            arriveAmPm = 1;
        } else if (hourArrival > 12) {
            arriveAmPm = 1;
            hourArrival -= 12;
        }

        hourArrival -= 1;

        startHour = hourStart;
        arriveHour = hourArrival;

        // Sets the pickers directly for the requested tab, matching what invalidateViewState would
        // load.
        dayPicker.setValue(start ? startDay : arriveDay);
        amPmPicker.setValue(start ? startAmPm : arriveAmPm);
        hourPicker.setValue(start ? startHour : arriveHour);
        minutePicker.setValue(start ? startMinute : arriveMinute);

        startButton.setSelected(start);
        arriveButton.setSelected(!start);

        firstTrainCheckbox.setSelected(false);
        lastTrainCheckbox.setSelected(false);

        startFirstTrain = false;
        startLastTrain = false;
        arriveFirstTrain = false;
        arriveLastTrain = false;

        show();
    }

    /**
     * Receives the dialog and the confirmed schedule when confirm is pressed.
     */
    public interface OnTimeConfirmedListener {
        void onClick(Dialog dialog, TimeSchedule info);
    }
}
