/*
 * Shows one route between two stations and lets the user re-plan it. PathFinder.find returns a
 * stack of PathItem legs. setPath stores that stack in mPath, derives the end times, alarm flags
 * and fare, and refreshes PathAdapter, which draws a header row, a departure row, alternating
 * station and ride rows, an arrival row and a totals row. Each re-plan sets the time and fix flags
 * first and then passes a new search to setPath. setPath pushes a copy of the last leg for the
 * final station row and unpackState pops it again, so packCurrentState output survives both
 * instance saving and the return intent that toggleAlarm hands to AlarmService.
 */
package net.ixtetra.subway;

import com.kakao.kakaometro.ui.main.MainActivity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

/**
 * Keeps all route state in plain fields shared by the adapter, the dialogs and the listeners. The
 * only background work is the earlier/later train lookup in onItemClick, which posts its results
 * back through a Handler before touching any of this state.
 */
public final class Path extends AdlibActivity implements AdapterView.OnItemClickListener {
    /**
     * Extras read from the launching intent; INTENT_STATE carries a Bundle written by
     * packCurrentState, which is what toggleAlarm puts into its return intent.
     */
    static final String INTENT_START = "START";
    static final String INTENT_END = "END";
    static final String INTENT_STATE = "STATE";
    /**
     * Keys shared by packCurrentState and unpackState; the two time keys are written only when the
     * matching fix flag is set, so their presence alone restores that flag.
     */
    static final String BUNDLE_START = "START";
    static final String BUNDLE_END = "END";
    static final String BUNDLE_STACK = "STACK";
    static final String BUNDLE_TIMEDEP = "TIMEDEPARTURE";
    static final String BUNDLE_TIMEARR = "TIMEARRIVAL";
    static final String BUNDLE_CRI = "CRITERIA";
    /**
     * Time values fed to or taken from the search; together with the day offsets they give the
     * duration shown in the last row.
     */
    int mTimeDeparture;
    int mTimeArrival;
    String mDeparture;
    String mDestination;
    /**
     * When a fix flag is true, setPath keeps the chosen time instead of overwriting it with the
     * path's first starting or last ending time.
     */
    boolean mFixDeparture;
    boolean mFixArrival;
    /**
     * Fare from FareCalculator over the current stack, recomputed on every successful setPath.
     */
    int mFare;
    int mTimeArrivalActual;
    /**
     * Search criteria passed to find; the code only ever sets 1 or 16, which map to spinner
     * positions 0 and 1.
     */
    int mCriteria;
    /**
     * When true, searches run backward, anchored on mTimeArrival; when false, forward from
     * mTimeDeparture.
     */
    boolean mBackward;
    /**
     * Day offsets copied from PathItem.day in setPath; any nonzero offset shows the day-over
     * dialog and adds whole days of 86400 to the duration.
     */
    int mDayDeparture;
    int mDayArrrival;
    ListView mListView;
    /**
     * Null until the first setPath or unpackState; after a successful search it holds the legs
     * plus one trailing copy of the last leg.
     */
    Stack<PathItem> mPath = null;
    PathFinder mPF;
    PathAdapter mPathAdapter;
    /**
     * Set once in onCreate: true puts the actions in the options menu and First/Last buttons in
     * the header, false replaces them with one button that opens showMenuDialog.
     */
    boolean mMenuKeyAvailable = true;
    /**
     * Cached result of existFavorite for the current pair; it picks the add or remove label and
     * decides which favorite call runs.
     */
    boolean mFavoriteExists;
    /**
     * Passed to every find call; onCreate reads it from preferences and forces it true when either
     * end station is on line "A" or "AA".
     */
    boolean mIncludeArexSBD;

    /**
     * Maps list positions onto mPath. With n items in mPath, copy included, it reports 2n+3 rows:
     * 0 header, 1 departure time, 2 to 2n the legs, 2n+1 arrival time, 2n+2 duration and fare.
     * Example: two legs become n=3 after setPath, so 9 rows, where 2, 4, 6 are station rows for
     * items 0, 1, 2 and 3, 5 are ride rows for items 0, 1.
     */
    private final class PathAdapter extends BaseAdapter {

        public PathAdapter() {
            super();
        }

        /**
         * An empty or null path yields no rows; if Common.DBcheck reports true at that moment the
         * activity closes itself, the same test onCreate uses to bail out early.
         */
        @Override
        public int getCount() {
            int count;
            if (mPath == null || mPath.isEmpty()) {
                count = 0;
                if (Common.DBcheck(Path.this))
                    finish();
            } else
                count = mPath.size() * 2 + 3;
            return count;
        }

        /**
         * Rows are built straight from mPath fields, so no item object or stable id is offered.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Header and footer rows are rebuilt on every call; only leg rows reuse convertView, and
         * only when it is already a PathItemView. Positions are compared against getCount, so the
         * footer positions move with the path length.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup ret;
            if (position == 0) {
                LinearLayout layout = new LinearLayout(Path.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                // Spinner position 0 stands for criteria 1 and position 1 for 16; the selection
                // comes from mCriteria and is set before the listener is attached.
                Spinner snCri = new Spinner(Path.this);
                ArrayAdapter<String> aaCri = new ArrayAdapter<String>(
                        Path.this, android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.PathCriteria));
                aaCri
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                snCri.setAdapter(aaCri);
                if (mCriteria == 1)
                    snCri.setSelection(0);
                else
                    snCri.setSelection(1);
                snCri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        int criteria;
                        if (position == 1)
                            criteria = 16;
                        else
                            criteria = 1;
                        // A Spinner also reports its initial selection, and the header is rebuilt
                        // on each refresh; comparing with mCriteria means only a real change
                        // starts a new search.
                        if (mCriteria != criteria) {
                            mCriteria = criteria;
                            // Re-searches from whichever end is currently anchored, keeping
                            // direction and fix flags as they are.
                            setPath(mPF
                                    .find(mDeparture, mDestination,
                                            mBackward ? mTimeArrival
                                                    : mTimeDeparture,
                                            mCriteria, mBackward,
                                            mIncludeArexSBD));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                Spinner snDay = new Spinner(Path.this);
                // The Runnable given to makeWeekdaySpinner repeats the current search with the
                // same time, criteria, direction and flags.
                Common.makeWeekdaySpinner(Path.this, snDay, new Runnable() {
                    @Override
                    public void run() {
                        Stack<PathItem> p = mPF.find(mDeparture, mDestination,
                                mBackward ? mTimeArrival : mTimeDeparture,
                                mCriteria, mBackward, mIncludeArexSBD);
                        setPath(p);
                    }
                });

                layout.addView(snCri);
                layout.addView(snDay);

                if (mMenuKeyAvailable) {

                    Button btnFirst = new Button(Path.this);
                    btnFirst.setText(R.string.PathSearchFirst);
                    btnFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First-train search: forward from makeTime(3, 0, 1) with neither end
                            // fixed, so both displayed times come from the found path.
                            mTimeDeparture = Common.makeTime(3, 0, 1);
                            mDayDeparture = 0;
                            mFixDeparture = false;
                            mFixArrival = false;
                            mBackward = false;
                            setPath(mPF.find(mDeparture, mDestination,
                                    mTimeDeparture, mCriteria, mBackward,
                                    mIncludeArexSBD));
                        }
                    });
                    Button btnLast = new Button(Path.this);
                    btnLast.setText(R.string.PathSearchLast);
                    btnLast.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Last-train search: backward ending at makeTime(26, 59, 59); the hour
                            // here is above 23, which the time pickers fold back with % 24.
                            mTimeArrival = Common.makeTime(26, 59, 59);
                            mDayDeparture = 0;
                            mFixDeparture = false;
                            mFixArrival = false;
                            mBackward = true;
                            setPath(mPF.find(mDeparture, mDestination,
                                    mTimeArrival, mCriteria, mBackward,
                                    mIncludeArexSBD));
                        }
                    });

                    layout.addView(btnFirst);
                    layout.addView(btnLast);
                } else {
                    // Without a menu key the header carries only this button; showMenuDialog
                    // offers the favorite, map and reverse actions plus first and last train.
                    ImageButton btnMore = new ImageButton(Path.this);
                    btnMore.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    btnMore.setImageResource(android.R.drawable.ic_menu_more);
                    btnMore.setAdjustViewBounds(true);
                    btnMore.setScaleType(ImageView.ScaleType.FIT_XY);
                    btnMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenuDialog();
                        }
                    });
                    layout.addView(btnMore);
                }

                ret = layout;
            } else if (position == 1) {
                LinearLayout layout = new LinearLayout(Path.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                TextView tv = new TextView(Path.this);
                tv.setText(getString(R.string.PathATD, Common.timePointFormat(
                        Path.this, mTimeDeparture)));
                tv.setTextSize(25);
                layout.addView(tv);
                ImageView iv = new ImageView(Path.this);
                iv.setImageResource(R.drawable.expander_ic_minimized);
                layout.addView(iv);
                ret = layout;
            } else if (position == getCount() - 2) {
                LinearLayout layout = new LinearLayout(Path.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                TextView tv = new TextView(Path.this);
                tv.setText(getString(R.string.PathETA, Common.timePointFormat(
                        Path.this, mTimeArrival)));
                tv.setTextSize(25);
                layout.addView(tv);
                ImageView iv = new ImageView(Path.this);
                iv.setImageResource(R.drawable.expander_ic_minimized);
                layout.addView(iv);
                ret = layout;
            } else if (position == getCount() - 1) {
                LinearLayout layout = new LinearLayout(Path.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                TextView tvTime = new TextView(Path.this);
                // Whole days are added for the day offsets: departure 86100, arrival 300 and day
                // offsets 0 and 1 give 300 - 86100 + 86400 = 600.
                int duration = mTimeArrival - mTimeDeparture
                        + (mDayArrrival - mDayDeparture) * 86400;
                tvTime.setText(getString(R.string.PathERE, Common
                        .timeDurationFormat(Path.this, duration))
                        + "\n"
                        + getString(R.string.PathFare, mFare));
                tvTime.setTextSize(20);
                layout.addView(tvTime);
                ret = layout;
            } else {
                // Leg rows use two positions per item: index (position - 2) / 2, with position % 2
                // telling the view which half to draw. The trailing copy only ever gets its even
                // row. Example: position 5 is item 1 with parity 1.
                PathItemView piv = (convertView instanceof PathItemView) ? (PathItemView) convertView
                        : (PathItemView) getLayoutInflater().inflate(
                                R.layout.pathitem, null);
                final int index = (position - 2) / 2;
                PathItem thisItem = mPath.get(index);
                piv.setItem(thisItem, null, position % 2);
                // A fresh listener is set on every bind, so a recycled view toggles the alarm of
                // the item it now shows.
                piv.alarmBtn
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleAlarm(index);
                            }
                        });
                ret = piv;
            }
            return ret;
        }

    }

    /**
     * Installs a search result and derives every value the rows read. An empty stack clears the
     * list and shows a failure dialog that closes the activity. Otherwise it warns about
     * deprecated lines, appends a copy of the last leg, fills unfixed end times and day offsets,
     * restores alarm flags, computes the fare and refreshes the list. Callers set the times and
     * fix flags beforehand, and mPathAdapter must already exist.
     */
    private void setPath(Stack<PathItem> path) {
        mPath = path;
        if (!path.isEmpty()) {
            DatabaseLoader loader = DatabaseLoader.getInstance();
            String suffixstr = loader.getLocaleSuffix();
            String depres = "";
            // Collects each deprecated line character once; indexOf skips lines already recorded,
            // so two legs on the same line add it a single time.
            for (PathItem pi : path) {
                if (depres.indexOf(pi.line) < 0 && UpdateChecker.getInstance().isDeprecated(suffixstr, pi.line)) {
                    depres += pi.line;
                }
            }
            if (depres.length() > 0) {
                depres = getString(R.string.PathFindingDeprecatedLine,
                        Common.lineNames(this, suffixstr, depres));
                // The warning opens in NotificationDisplay while the route is still installed and
                // shown.
                Intent intent = new Intent(this, NotificationDisplay.class);
                intent.putExtra("Message", depres);
                startActivity(intent);
            }
            // This copy backs the final station row of the list; unpackState removes it before
            // calling back here, so it is never doubled.
            path.push(new PathItem(path.lastElement()));
            // Unfixed ends take their times from the path: departure from the first item's
            // starting time, arrival from the last item, which is the copy just pushed.
            if (!mFixDeparture) {
                PathItem pi = path.firstElement();
                mTimeDeparture = pi.startingTime;
                mDayDeparture = pi.day;
            }
            if (!mFixArrival) {
                PathItem pi = path.lastElement();
                mTimeArrival = pi.endingTime;
                mDayArrrival = pi.day;
            }

            // Alarm flags are restored only when AlarmService's recorded origin equals this
            // departure/destination pair. The boarding time is the previous leg's ending time, or
            // the first leg's own starting time, which matches the time toggleAlarm registers.
            String origin = mDeparture + '/' + mDestination;
            if (AlarmService.origin != null && AlarmService.alarms != null
                    && AlarmService.origin.equals(origin)) {
                int time;
                for (PathItem item : mPath) {
                    if (item.itembefore == null) {
                        time = item.startingTime;
                    } else {
                        time = item.itembefore.endingTime;
                    }
                    if (AlarmService.alarms.containsKey(Common.millFromTimepoint(time)))
                        item.isAlarmOn = true;
                    else
                        item.isAlarmOn = false;
                }
            }

            mFare = FareCalculator.calculate(mPath
                    .toArray(new PathItem[] {}));
            // The list refreshes before the day-over dialog, so the new route is visible behind
            // it.
            mPathAdapter.notifyDataSetChanged();
            if (mDayArrrival != 0 || mDayDeparture != 0)
                Common.showMessageDialog(Path.this,
                        R.string.PathFindingDayOver, null);
        } else {
            // Notifying with the empty stack makes getCount report zero rows before the failure
            // dialog appears.
            mPathAdapter.notifyDataSetChanged();
            Common.showMessageDialog(Path.this, R.string.PathFindingFailed,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Fresh forward search from mTimeDeparture with the departure fixed; used at start-up and
     * after swapping the two ends.
     */
    private void initPath() {
        mBackward = false;
        mFixDeparture = true;
        mFixArrival = false;
        mDayDeparture = 0;
        setPath(mPF.find(mDeparture, mDestination, mTimeDeparture, mCriteria,
                mBackward, mIncludeArexSBD));
    }

    /**
     * The adapter is created before unpackState runs, because unpackState ends in setPath, which
     * notifies mPathAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Common.DBcheck(this)) {
            finish();
            return;
        }
        mMenuKeyAvailable = Common.isMenuKeyAvailable(this);

        setContentView(R.layout.path);
        setAdsContainer(R.id.ad);

        mListView = (ListView) findViewById(R.id.PathListView);
        mPathAdapter = new PathAdapter();
        mListView.setAdapter(mPathAdapter);
        mListView.setOnItemClickListener(this);

        // The current hour and minute become the default departure for a new search.
        Calendar cdr = Calendar.getInstance();
        int currentTime = Common.makeTime(cdr.get(Calendar.HOUR_OF_DAY), cdr
                .get(Calendar.MINUTE));
        Intent intent = getIntent();
        mPF = new PathFinder();
        mIncludeArexSBD = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.SharedPreferencesIncludeArexSBD), true);
        // A plain launch reads both stations from intent extras and searches from now with
        // criteria 1; otherwise state comes from INTENT_STATE, which is preferred over
        // savedInstanceState.
        if (savedInstanceState == null
                && !(intent != null && intent.hasExtra(INTENT_STATE))) {
            mDeparture = intent.getStringExtra(INTENT_START);
            mDestination = intent.getStringExtra(INTENT_END);
            mTimeDeparture = currentTime;
            mCriteria = 1;
        } else {
            unpackState(intent.hasExtra(INTENT_STATE) ? intent
                    .getBundleExtra(INTENT_STATE) : savedInstanceState);
        }
        // Errors from the station lookups are ignored and leave the preference value in place.
        try {
            String dptLine = DatabaseLoader.getInstance().Line(mDeparture);
            String dtnLine = DatabaseLoader.getInstance().Line(mDestination);
            if (dptLine.equals("A") || dptLine.equals("AA") || dtnLine.equals("A") || dtnLine.equals("AA")) mIncludeArexSBD = true;
        } catch (Exception e) {
        }
        // unpackState has already set mPath, so only a plain launch runs a search here.
        if (mPath == null)
            initPath();

        try {
            // The destination geo string is split on a comma into two values passed as ad info;
            // any failure, such as a missing comma, is ignored.
            String[] geos = DatabaseLoader.getInstance().Geo(mDestination)
                    .split(",");
            AdlibConfig.getInstance().setAdInfo("0", "0", geos[0], geos[1]);
        } catch (Exception e) {
        }

        mFavoriteExists = DatabaseFastLoader.getInstance().existFavorite(
                mDeparture, mDestination);
    }

    /**
     * Starts the analytics session and sends one event each for the departure and destination on
     * every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().trackEvent("query", "path_departure",
                mDeparture, 0L);
        EasyTracker.getTracker().trackEvent("query", "path_destination",
                mDestination, 0L);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * The menu is inflated only when a menu key exists; the favorite item's label is switched to
     * remove when the pair is already saved.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mMenuKeyAvailable) {
            MenuInflater mi = getMenuInflater();
            mi.inflate(R.menu.path, menu);
            if (mFavoriteExists) {
                menu.findItem(R.id.oipFavorite).setTitle(
                        R.string.PathOptionRemoveFavorite);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The state written here is read back by unpackState in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        packCurrentState(outState);
    }

    /**
     * With no menu key the items go straight to the superclass, because the same actions are
     * reached through showMenuDialog instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!mMenuKeyAvailable) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
        case R.id.oipFavorite:
            DatabaseFastLoader dfLoader = DatabaseFastLoader.getInstance();
            // The helper stays open only for the favorite write. existFavorite is re-read
            // afterwards, so the flag follows the database rather than the branch taken.
            DatabaseHelper helper = new DatabaseHelper(this);
            helper.open();
            if (mFavoriteExists) {
                dfLoader.removeFavorite(mDeparture, mDestination, helper);
                item.setTitle(R.string.PathOptionAddFavorite);
            } else {
                dfLoader.addFavorite(mDeparture, mDestination, helper);
                item.setTitle(R.string.PathOptionRemoveFavorite);
            }
            mFavoriteExists = dfLoader.existFavorite(mDeparture, mDestination);
            helper.close();
            break;
        case R.id.oipMap:
            Intent intent = new Intent(this, MainActivity.class);
            // Map list: route values of every item in order, skipping a value equal to the one
            // just added, so a station that ends one leg and starts the next appears once.
            // Example: [A,B,C] then [C,D] give A,B,C,D.
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < mPath.size(); i++) {
                PathItem pi = mPath.get(i);
                for (java.util.Map.Entry<Integer, String> e : pi.route.entrySet()) {
                    String val = e.getValue();
                    if (list.size() == 0 || !list.get(list.size() - 1).equals(
                            val))
                        list.add(e.getValue());
                }
            }
            intent.putExtra("STATIONS", list.toArray(new String[] {}));
            startActivity(intent);
            break;
        // Swaps the ends and searches again from the current mTimeDeparture with the departure
        // fixed.
        case R.id.oipRevert:
            String temp = mDeparture;
            mDeparture = mDestination;
            mDestination = temp;
            initPath();
            break;
        case R.id.oipPreferences:
            intent = new Intent(this, Preferences.class);
            startActivity(intent);
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the stack with its trailing copy, both stations and the criteria; an end time is
     * written only if it is fixed, because setPath recomputes unfixed times from the path. mPath
     * must be non-null.
     */
    private void packCurrentState(Bundle result) {
        result.putParcelableArray(BUNDLE_STACK, mPath.toArray(new PathItem[] {}));
        result.putString(BUNDLE_START, mDeparture);
        result.putString(BUNDLE_END, mDestination);
        result.putInt(BUNDLE_CRI, mCriteria);
        if (mFixDeparture)
            result.putInt(BUNDLE_TIMEDEP, mTimeDeparture);
        if (mFixArrival)
            result.putInt(BUNDLE_TIMEARR, mTimeArrival);
    }

    /**
     * Rebuilds the stack, setting each item's itembefore to the item pushed before it and skipping
     * elements that are not PathItem. It then pops the trailing copy saved by packCurrentState, so
     * setPath can push it again.
     */
    private void unpackState(Bundle state) {
        Parcelable[] parr = state.getParcelableArray(BUNDLE_STACK);
        mPath = new Stack<PathItem>();
        PathItem item;
        for (int i = 0; i < parr.length; i++) {
            if (parr[i] instanceof PathItem) {
                item = (PathItem) parr[i];
                if (mPath.size() > 0)
                    item.itembefore = mPath.peek();
                mPath.push(item);
            }
        }
        if (mPath.size() > 0)
            mPath.pop();

        mDeparture = state.getString(BUNDLE_START);
        mDestination = state.getString(BUNDLE_END);
        mCriteria = state.getInt(BUNDLE_CRI);
        // A present time key restores its fix flag; when the key is absent the flag keeps its
        // current value and setPath derives that time.
        if (state.containsKey(BUNDLE_TIMEDEP)) {
            mFixDeparture = true;
            mTimeDeparture = state.getInt(BUNDLE_TIMEDEP);
        }
        if (state.containsKey(BUNDLE_TIMEARR)) {
            mFixArrival = true;
            mTimeArrival = state.getInt(BUNDLE_TIMEARR);
        }
        setPath(mPath);
    }

    /**
     * Positions mirror PathAdapter: 1 opens the departure picker, count-2 the arrival picker, and
     * leg rows in between open a ride dialog (odd) or a station dialog (even). The header and
     * totals rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        if (position == 1) {
            // Picking a departure fixes it, clears the arrival fix and searches forward; hour % 24
            // keeps stored hours above 23 within the picker's range.
            TimePickerDialog td = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                int minute) {
                            mTimeDeparture = Common.makeTime(hourOfDay, minute);
                            mDayDeparture = 0;
                            mFixDeparture = true;
                            mFixArrival = false;
                            mBackward = false;
                            setPath(mPF.find(mDeparture, mDestination,
                                    mTimeDeparture, mCriteria, mBackward, mIncludeArexSBD));
                        }
                    }, Common.hourOf(mTimeDeparture) % 24,
                            Common.minuteOf(mTimeDeparture),
                            DateFormat.is24HourFormat(this));
            td.show();
        } else if (position == mPathAdapter.getCount() - 2) {
            // Picking an arrival fixes it, clears the departure fix and searches backward from it.
            TimePickerDialog td = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                int minute) {
                            mTimeArrival = Common.makeTime(hourOfDay, minute);
                            mDayArrrival = 0;
                            mFixArrival = true;
                            mFixDeparture = false;
                            mBackward = true;
                            setPath(mPF.find(mDeparture, mDestination,
                                    mTimeArrival, mCriteria, mBackward, mIncludeArexSBD));
                        }
                    }, Common.hourOf(mTimeArrival) % 24, Common
                            .minuteOf(mTimeArrival), DateFormat
                            .is24HourFormat(this));
            td.show();
        } else if (position > 1 && position < mPathAdapter.getCount() - 2) {
            // Same index math as getView; route keys are time points, so firstKey gives the leg's
            // first station.
            final int index = (position - 2) / 2;
            final PathItem thisItem = mPath.get(index);
            final String startStn = thisItem.route.get(thisItem.route.firstKey());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Ride dialog: the title joins the terminal with carName[1] minus its first character,
            // and each item lists one stop's time and local name.
            if (position % 2 == 1) {
                builder
                        .setTitle(thisItem.terminal(this) + " "
                                + thisItem.carName[1].substring(1) + "열차");
                ArrayList<String> strarr = new ArrayList<String>();
                String[] routestations = new String[thisItem.route.size()];
                int rcnt = 0;
                for (java.util.Map.Entry<Integer, String> e : thisItem.route.entrySet()) {
                    String stnName = e.getValue();
                    // A leading '#' is stripped from the name before the local-name lookup and
                    // before it is handed to Station.
                    if (stnName.charAt(0) == '#')
                        stnName = stnName.substring(1);
                    String str = Common.timePointFormat(this, e.getKey())
                            + '\t'
                            + DatabaseFastLoader.getInstance().localName(
                                    stnName);
                    strarr.add(str);
                    routestations[rcnt++] = stnName;
                }
                final String[] frouteStations = routestations;
                builder.setItems(strarr.toArray(new String[] {}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent = new Intent(Path.this,
                                        Station.class);
                                intent.putExtra("STATION",
                                        frouteStations[which]);
                                startActivity(intent);
                            }
                        });
            } else {
                // Station dialog: offset 2 adds transfer separator and text rows when the previous
                // item has a transfer string. lines holds the previous and the current line for
                // the header when a previous item exists and the starting time is not negative;
                // otherwise it holds only the current line.
                final PathItem fthisItem = thisItem;
                final PathItem fprevItem = thisItem.itembefore;
                final int offset = (fprevItem == null || fprevItem.transfer == null) ? 0 : 2;
                final char[] lines = new char[fprevItem == null || thisItem.startingTime < 0 ? 1 : 2];
                lines[0] = lines.length > 1 ? fprevItem.line : thisItem.line;
                if (lines.length > 1)
                    lines[1] = thisItem.line;

                MapItemView miv = (MapItemView) getLayoutInflater().inflate(
                        R.layout.mapitem, null);
                miv.setFlag(1, this);
                miv.setItem(lines, startStn, thisItem.locale);
                builder.setCustomTitle(miv);
                final Handler carLoadHandler = new Handler();
                // Rows are 0 station info and 1 alarm, then the offset transfer rows, then the
                // alternative-train separator and three train rows for carTime indexes 0 to 2.
                // With offset 2 there are 8 rows and positions 5, 6, 7 map to indexes 0, 1, 2;
                // with offset 0 there are 6 rows and positions 3, 4, 5 do.
                final BaseAdapter la = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return offset + 6;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView,
                            ViewGroup parent) {
                        View view;
                        if (position == 0) {
                            TextView tv = (TextView) getLayoutInflater()
                                    .inflate(
                                            android.R.layout.select_dialog_item,
                                            null);
                            tv.setText(R.string.PathViewStationInfo);
                            view = tv;
                        } else if (position == 1) {
                            TextView tv = (TextView) getLayoutInflater()
                                    .inflate(
                                            android.R.layout.select_dialog_item,
                                            null);
                            tv.setText(fthisItem.isAlarmOn ? R.string.PathCancelAlarm : R.string.PathSetAlarm);
                            view = tv;
                        } else {
                            switch (position - offset) {
                            case 0:
                                TextView tv = (TextView) getLayoutInflater()
                                        .inflate(R.layout.listseparator, null);
                                tv.setText(R.string.PathTransferInfo);
                                view = tv;
                                break;
                            case 1:
                                tv = (TextView) getLayoutInflater().inflate(
                                        android.R.layout.select_dialog_item,
                                        null);
                                view = tv;
                                String transstr = fprevItem.transfer;
                                if (transstr != null && transstr.length() >= 4) {
                                    tv.setText(Common.translateTransfer(
                                            Path.this, transstr));
                                } else if (!Common.DBcheck(Path.this))
                                    Toast
                                            .makeText(
                                                    Path.this,
                                                    getString(R.string.TransferNoInfo),
                                                    Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                tv = (TextView) getLayoutInflater().inflate(
                                        R.layout.listseparator, null);
                                tv.setText(R.string.PathAlternativeTrain);
                                view = tv;
                                break;
                            default:
                                // A negative time shows a no-train row, and a null name shows a
                                // spinner until the lookup fills it; otherwise an icon is chosen
                                // by the name's first character and the rest of the name is shown
                                // after the time.
                                int ctime = fthisItem.carTime[position
                                        - offset - 3];
                                if (ctime < 0) {
                                    tv = (TextView) getLayoutInflater()
                                            .inflate(
                                                    android.R.layout.select_dialog_item,
                                                    null);
                                    tv.setText(R.string.PathNoTrain);
									tv.setGravity(Gravity.CENTER_HORIZONTAL);
                                    view = tv;
                                } else {
                                    String cname = fthisItem.carName[position
                                            - offset - 3];
                                    LinearLayout ll = new LinearLayout(Path.this);
                                    ll.setOrientation(LinearLayout.HORIZONTAL);
                                    if (cname == null) {
										ll.setGravity(Gravity.CENTER);
                                        ProgressBar pb = (ProgressBar) getLayoutInflater()
                                                .inflate(R.layout.progressbarsi,
                                                        null);
                                        pb.setIndeterminate(true);
                                        ll.addView(pb);
                                    } else {
										ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                        ImageView iv = new ImageView(Path.this);
                                        String locale = DatabaseLoader
                                                .getInstance().getLocaleSuffix();
                                        iv.setImageResource(Common.getIconId(
                                                cname.charAt(0), locale, false));
                                        ll.addView(iv);
                                        tv = (TextView) getLayoutInflater()
                                                .inflate(
                                                        android.R.layout.select_dialog_item,
                                                        null);
                                        tv
                                                .setText(Common
                                                        .timePointFormat(
                                                                Path.this,
                                                                ctime)
                                                        + " ("
                                                        + cname.substring(1)
                                                        + ")");
                                        ll.addView(tv);
                                    }
                                    view = ll;
                                }
                                break;
                            }
                        }
                        return view;
                    }
                };
                // Earlier and later trains are looked up off the UI thread. carLoadHandler was
                // created on the UI thread here, so the carTime and carName writes and the notify
                // run there. Each result is "time#name", and a null result becomes -1, which turns
                // the spinner into a no-train row.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String before, after;
                        // With a negative starting time the lookups cover the whole trip from
                        // mDeparture and its first starting time, with the last argument true;
                        // otherwise they start from this leg's station.
                        if (fthisItem.startingTime >= 0) {
                            before = mPF.carBefore(startStn, mDestination,
                                    fthisItem.startingTime, mPath
                                            .lastElement().endingTime, false);
                            after = mPF.carAfter(startStn, mDestination,
                                    fthisItem.startingTime, mPath
                                            .lastElement().endingTime, false);
                        } else {
                            before = mPF.carBefore(mDeparture, mDestination,
                                    mPath.firstElement().startingTime, mPath
                                            .lastElement().endingTime, true);
                            after = mPF.carAfter(mDeparture, mDestination, mPath
                                    .firstElement().startingTime, mPath
                                    .lastElement().endingTime, true);
                        }
                        final String s = before;
                        final String s1 = after;
                        carLoadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String[] strarr;
                                if (s != null) {
                                    strarr = s.split("#");
                                    fthisItem.carTime[0] = Integer.valueOf(strarr[0]);
                                    fthisItem.carName[0] = strarr[1];
                                } else
                                    fthisItem.carTime[0] = -1;
                                if (s1 != null) {
                                    strarr = s1.split("#");
                                    fthisItem.carTime[2] = Integer.valueOf(strarr[0]);
                                    fthisItem.carName[2] = strarr[1];
                                } else
                                    fthisItem.carTime[2] = -1;
                                la.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
                // Row 0 opens Station for this leg's first station, row 1 toggles its alarm, and
                // which - offset 3 or 5 re-plans around the earlier or later train; separators and
                // the current-train row do nothing.
                builder.setAdapter(la, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Stack<PathItem> newPath, appendPath;
                        String stationName = fthisItem.route.get(fthisItem.route.firstKey());
                        if (which == 0) {
                            Intent intent = new Intent(Path.this,
                                    Station.class);
                            intent.putExtra("STATION",
                                    stationName);
                            startActivity(intent);
                        } else if (which == 1) {
                            toggleAlarm(index);
                        } else {
                            switch (which - offset) {
                            // Skipped while the earlier train is still loading or absent.
                            // Otherwise it searches backward from mDeparture to this station,
                            // ending at that train's time, and forward from the station to
                            // mDestination from the same time. The previous transfer string is
                            // copied onto the first half's last item, the halves are joined, and
                            // both fixes are cleared so the end times come from the new path.
                            case 3:
                                if (fthisItem.carTime[0] < 0 || fthisItem.carName[0] == null)
                                    break;
                                newPath = mPF.find(mDeparture, stationName,
                                        fthisItem.carTime[0], mCriteria, true, mIncludeArexSBD);
                                appendPath = mPF.find(stationName, mDestination,
                                        fthisItem.carTime[0], mCriteria, false, mIncludeArexSBD);
                                if (newPath.size() != 0
                                        && fprevItem != null
                                        && fprevItem.transfer != null) {
                                    PathItem lastOfNewPath = newPath
                                            .get(newPath.size() - 1);
                                    lastOfNewPath.transfer = new String(
                                            fprevItem.transfer);
                                }
                                for (int i = 0; i < appendPath.size(); i++) {
                                    newPath.push(appendPath.elementAt(i));
                                }
                                mFixArrival = false;
                                mFixDeparture = false;
                                setPath(newPath);
                                break;
                            // Same re-plan using the later train at index 2.
                            case 5:
                                if (fthisItem.carTime[2] < 0 || fthisItem.carName[2] == null)
                                    break;
                                newPath = mPF.find(mDeparture, stationName,
                                        fthisItem.carTime[2], mCriteria, true, mIncludeArexSBD);
                                appendPath = mPF.find(stationName, mDestination,
                                        fthisItem.carTime[2], mCriteria, false, mIncludeArexSBD);
                                if (newPath.size() != 0
                                        && fprevItem != null
                                        && fprevItem.transfer != null) {
                                    PathItem lastOfNewPath = newPath
                                            .get(newPath.size() - 1);
                                    lastOfNewPath.transfer = new String(
                                            fprevItem.transfer);
                                }
                                for (int i = 0; i < appendPath.size(); i++) {
                                    newPath.push(appendPath.elementAt(i));
                                }
                                mFixArrival = false;
                                mFixDeparture = false;
                                setPath(newPath);
                                break;
                            }
                        }
                    }
                });
            }
            builder.create().show();
        }
    }

	/**
	 * Sets or cancels the alarm for boarding this item. Time and description come from the
	 * previous leg's last station and ending time, or for the first leg from its own first station
	 * and starting time. The intent carries the origin pair, a return intent holding packed state
	 * (reopened through the INTENT_STATE branch of onCreate), the time, the description and the
	 * stack. Cancelling acts at once; setting first asks for a lead term.
	 */
	private void toggleAlarm(final int itemIndex) {
	    final PathItem thisItem = mPath.get(itemIndex);
	    Common.lineName(Path.this, DatabaseLoader.getInstance().getLocaleSuffix(), thisItem.line);
	    long mill;
	    String desc;
        if (thisItem.itembefore != null) {
            mill = Common
                    .millFromTimepoint(thisItem.itembefore.endingTime);
            desc = AlarmService.makeDesc(
                    this,
                    thisItem.itembefore.route
                            .get(thisItem.itembefore.route
                                    .lastKey()), thisItem.line, thisItem.itembefore.terminal(this));
        } else {
            mill = Common
                    .millFromTimepoint(thisItem.startingTime);
            desc = AlarmService.makeDesc(
                    this,
                    thisItem.route.get(thisItem.route
                            .firstKey()),
                            thisItem.line, thisItem.terminal(this));
        }

        final Intent intent = new Intent(this, AlarmService.class);
        Intent returnIntent = new Intent(this, Path.class);
        Bundle returnBundle = new Bundle();
        packCurrentState(returnBundle);
        returnIntent.putExtra(INTENT_STATE, returnBundle);
        String origin = mDeparture + "/" + mDestination;
        intent.putExtra("WHERERUFROM", origin)
                .putExtra("RETURNINTENT", returnIntent)
                .putExtra("TIMEINMILLIS", mill)
                .putExtra("DESCRIPTION", desc)
                .putExtra("somestring", mPath);
        if (thisItem.isAlarmOn) {
            intent.putExtra("ISCANCEL", true);
            startService(intent);
            thisItem.isAlarmOn = false;
            mPathAdapter.notifyDataSetChanged();
        } else {
            final long l = mill;
            AlarmService.showTermDialog(this, desc, origin,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // term and l are compared with System.currentTimeMillis, so both are
                            // milliseconds. Example: l = now + 300000 with term 600000 gives l -
                            // term below now, so the alert shows and no alarm is started.
                            long term = AlarmService.termValues[which];
                            if (l - term <= System.currentTimeMillis()) {
                                Common.alert(Path.this, R.string.AlarmInvalidTime);
                            } else {
                                intent.putExtra("TERM",
                                        AlarmService.termValues[which]);
                                String desc = intent
                                        .getStringExtra("DESCRIPTION");
                                intent.putExtra("DESCRIPTION", desc);
                                startService(intent);
                                thisItem.isAlarmOn = true;
                                mPathAdapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }

                    });
        }
    }

    /**
     * The item order is the switch index: 0 favorite, 1 map, 2 reverse, 3 first train, 4 last
     * train, matching the options menu and header buttons. The favorite label is fixed when the
     * dialog is built.
     */
    private void showMenuDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setItems(new String[] {
                getString(mFavoriteExists ? R.string.PathOptionRemoveFavorite
                        : R.string.PathOptionAddFavorite),
                getString(R.string.PathOptionViewMap),
                getString(R.string.PathOptionReverse),
                getString(R.string.PathOptionSearchFirst),
                getString(R.string.PathOptionSearchLast) },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            DatabaseFastLoader dfLoader = DatabaseFastLoader
                                    .getInstance();
                            DatabaseHelper helper = new DatabaseHelper(Path.this);
                            helper.open();
                            if (mFavoriteExists)
                                dfLoader.removeFavorite(mDeparture, mDestination, helper);
                            else
                                dfLoader.addFavorite(mDeparture, mDestination, helper);
                            mFavoriteExists = dfLoader.existFavorite(mDeparture,
                                    mDestination);
                            helper.close();
                            break;
                        case 1:
                            Intent intent = new Intent(Path.this, MainActivity.class);
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < mPath.size(); i++) {
                                PathItem pi = mPath.get(i);
                                for (java.util.Map.Entry<Integer, String> e : pi.route.entrySet()) {
                                    String val = e.getValue();
                                    if (list.size() == 0 || !list.get(list.size() - 1).equals(val))
                                        list.add(e.getValue());
                                }
                            }
                            intent.putExtra("STATIONS", list.toArray(new String[] {}));
                            startActivity(intent);
                            break;
                        case 2:
                            String temp = mDeparture;
                            mDeparture = mDestination;
                            mDestination = temp;
                            initPath();
                            break;
                        case 3:
                            mTimeDeparture = Common.makeTime(3, 0, 1);
                            mDayDeparture = 0;
                            mFixDeparture = false;
                            mFixArrival = false;
                            mBackward = false;
                            setPath(mPF.find(mDeparture, mDestination,
                                    mTimeDeparture, mCriteria, mBackward, mIncludeArexSBD));
                            break;
                        case 4:
                            mTimeArrival = Common.makeTime(26, 59, 59);
                            mDayDeparture = 0;
                            mFixDeparture = false;
                            mFixArrival = false;
                            mBackward = true;
                            setPath(mPF.find(mDeparture, mDestination,
                                    mTimeArrival, mCriteria, mBackward, mIncludeArexSBD));
                            break;
                        }
                        dialog.dismiss();
                    }
                });
        ad.create().show();
    }
}
