/*
 * Shows the departures at one station on one line as an hourly list with two directions side by
 * side. onCreate reads the station and line from the intent, resolves the neighbor stations for
 * the direction labels, adds a header with a weekday spinner and calls loadCars. loadCars fills
 * two hour-keyed maps of HTML departure text and the hour range; the inner adapter reads these
 * shared fields to draw a title row, a direction row and one expandable row per hour. A spinner
 * change calls loadCars again and redraws the list.
 */
package net.ixtetra.subway;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class TimeTable extends ListActivity
{

	/**
	 * Intent extra keys: the station name as a string and the line as a char; the line extra may
	 * be left out.
	 */
	public final static String INTENT_STATION = "STATION";
	public static final String INTENT_LINE = "LINE";
	
	private String mStationName;
	/**
	 * mStationName after Common.removeParenthesis; every database lookup uses this form, while the
	 * title row uses mStationName.
	 */
	private String mRPStationName;
	/**
	 * Compared with the first character of each pattern key to keep only patterns of this line.
	 */
	private char mLine;
	/**
	 * Neighbor station names for the direction labels; they stay null when the lookups return
	 * empty strings.
	 */
	private String mUpStation;
	private String mDownStation;
	private final DatabaseLoader dLoader = DatabaseLoader.getInstance();
	/**
	 * Lowest and highest hour holding any departure; reset to MAX_VALUE and MIN_VALUE on each
	 * load, so with no departures max is below min and the adapter shows only its two fixed rows.
	 */
	private int mHourMin, mHourMax;
	/**
	 * Hour to the accumulated HTML of every departure in that hour, filled by loadCars and read by
	 * the adapter.
	 */
	private final SortedMap<Integer, String> mUpCars = new TreeMap<Integer, String>();
	private final SortedMap<Integer, String> mDownCars = new TreeMap<Integer, String>();
	private RelativeLayout mHeaderView;
	private Spinner timeHeaderSpinnerDay;

	
	private void loadCars()
	{
		// Rebuilds both maps and the hour range for the weekday the loader currently holds, and
		// moves the spinner to that weekday.
		final char weekday = dLoader.getWeekday();
		int weekdayIndex = Common.weekdayToIndex(weekday);
		timeHeaderSpinnerDay.setSelection(weekdayIndex);
		// When this is null the maps keep their old contents, and the activity finishes if
		// Common.DBcheck returns true.
		final Set<Entry<String, Integer>> pset = dLoader.PatternSet(this.mRPStationName);

		if (pset != null)
		{
			mUpCars.clear();
			mDownCars.clear();
			mHourMin = Integer.MAX_VALUE;
			mHourMax = Integer.MIN_VALUE;
			// this station also has patterns stored under its '#'-prefixed name
			final Set<Entry<String, Integer>> pset2;
			// Only for this station is a second pass made over patterns under the '#'-prefixed
			// name; for other stations pset2 is null and the outer loop stops after one pass.
			if (this.mRPStationName.equals("응암"))
				pset2 = dLoader.PatternSet("" + '#' + this.mRPStationName);
			else 
				pset2 = null;
				
			SortedMap<Integer, String> savehereUp = new TreeMap<Integer, String>(), savehereDown = new TreeMap<Integer, String>();
			for (int j = 0;j < 2;j++)
			{
			for (Entry<String, Integer> pattern : j == 0 ? pset : pset2)
			{
				final char line = pattern.getKey().charAt(0);
				if (line == this.mLine)
				{
					SortedMap<Integer, String> savehere;
					// The direction rule flips on the second pass: on the first, keys containing
					// 상행 or 외선 go up; on the second, keys containing neither go up.
					if ((j == 0 && (pattern.getKey().contains("상행") || pattern.getKey().contains("외선"))) ||
							(j == 1 && !pattern.getKey().contains("상행") && !pattern.getKey().contains("외선")))
							savehere = savehereUp;
					else
						savehere = savehereDown;
					
					// Each car is keyed by its time at the name used in this pass, so a later car
					// with the same time replaces the earlier entry.
					final DatabaseLoader.Car[] cars = dLoader.CarAvailable(pattern.getKey(), 0, 
						j == 0 ? this.mRPStationName : ("" + '#' + this.mRPStationName), false, true);
					for (int i = 0;i < cars.length;i++)
					{
						if (cars[i] != null)
							savehere.put(cars[i].timeAt(j == 0 ? this.mRPStationName : ("" + '#' + this.mRPStationName)), Common.terminal(this, cars[i]));
					}
				}
			}
			if (pset2 == null) break;
			}
			// Both staging maps iterate in ascending time, so within each hour the minutes are
			// appended in order.
			for (int i = 0;i < 2;i++)
			{
				final SortedMap<Integer, String> savehereUpDown = i == 0 ? savehereUp : savehereDown, mUpDownCars = (i == 0 ? mUpCars : mDownCars);
				for (final Entry<Integer, String> eachCar : savehereUpDown.entrySet())
				{
					final int time = eachCar.getKey();
					String text = mUpDownCars.get(Common.hourOf(time));
					if (text == null) text = "";
					// Entries whose terminal text contains 급행 get a red font tag.
					if (eachCar.getValue().contains("급행"))
						text += "<font color='red'>";
					else
						text += "<font>";
					// The up column puts the minute before the terminal, the down column after it;
					// a car with minuteOf 5 and terminal T gives "<b>05</b>(T)" up and
					// "(T)<b>05</b>" down, each in a font tag and ending with <br>.
					if (i == 0)
						text += String.format("<b>%02d</b>(%s)</font><br>", Common.minuteOf(time),
								eachCar.getValue());
					else
						text += String.format("(%s)<b>%02d</b></font><br>", eachCar.getValue(),
								Common.minuteOf(time));
					final int hour = Common.hourOf(time);
					mUpDownCars.put(hour, text);
					if (hour > mHourMax)
						mHourMax = hour;
					if (hour < mHourMin)
						mHourMin = hour;
				}
			}
		}
		else if (Common.DBcheck(this))
			finish();
	}
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// check if needs to be updated database or not
		if (Common.DBcheck(this))
			finish();
		else
		{
			final Intent intent = this.getIntent();
			mStationName = intent.getStringExtra(TimeTable.INTENT_STATION);
			mRPStationName = Common.removeParenthesis(this.mStationName);
			// Used only when the intent carries no line extra.
			final char defaultLine = this.dLoader.Line(mRPStationName).charAt(0);

			mLine = intent.getCharExtra(TimeTable.INTENT_LINE, defaultLine);
			// For this station the '#'-prefixed name is looked up first; the plain-name lookup
			// below overwrites each neighbor it finds non-empty.
			if (mRPStationName.equals("응암"))
			{
				final String[] sUpDown = this.dLoader.StationsUpDown("" + '#' + mRPStationName, this.mLine);
				if (sUpDown[0].length() > 0)
					this.mUpStation = sUpDown[0];
				if (sUpDown[1].length() > 0)
					this.mDownStation = sUpDown[1];
			}
			
			final String[] sUpDown = this.dLoader.StationsUpDown(mRPStationName, this.mLine);
			if (sUpDown[0].length() > 0)
				this.mUpStation = sUpDown[0];
			if (sUpDown[1].length() > 0)
				this.mDownStation = sUpDown[1];

			// The header is added before setListAdapter, an order older Android versions require
			// for header views.
			this.mHeaderView =  (RelativeLayout)getLayoutInflater().inflate(R.layout.stationtimeheader, null);
			this.timeHeaderSpinnerDay = (Spinner)this.mHeaderView.findViewById(R.id.StationTimeHeaderSpinner);
			// The null check covers the callback running before mSTA is assigned below.
			Common.makeWeekdaySpinner(this, timeHeaderSpinnerDay, new Runnable()
			{
				public void run()
				{
					loadCars();
					if (mSTA != null)
						mSTA.notifyDataSetChanged();
				}});
			getListView().addHeaderView(mHeaderView);
			
			loadCars();
			// expand the current hour if it is in the timetable
			mSTA = new StationTimeAdapter();
			final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// With mHourMin 5 at 8 o'clock, setExpand(3) marks adapter position 5, whose title
			// getView computes as 5 - 2 + 5 = 8.
			if (hour >= mHourMin && hour <= mHourMax)
				mSTA.setExpand(hour - mHourMin);
			
			setListAdapter(mSTA);
			// The adapter is also the click listener, since taps change its own expanded set.
			getListView().setOnItemClickListener(mSTA);
		}
	}
	
	private StationTimeAdapter mSTA;
	final private class StationTimeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		/**
		 * Adapter positions of expanded hour rows; hour rows start at position 2, and a tap on row
		 * 0 or 1 changes this set without visible effect.
		 */
		HashSet<Integer> expandPositions = new HashSet<Integer>();
		
		@Override
		public int getCount()
		{
			// Title row and direction row plus one row per hour; for example hours 5 to 23 give 2
			// + 19 = 21 rows.
			return 2 + (TimeTable.this.mHourMax < TimeTable.this.mHourMin ? 0 : TimeTable.this.mHourMax - TimeTable.this.mHourMin + 1);
		}
		@Override
		public Object getItem(int arg0)
		{
			return null;
		}
		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}
		public void setExpand(int arg0)
		{
			// Turns an hour offset into an adapter position by skipping the two fixed rows.
			expandPositions.add(arg0 + 2);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final boolean expandThis = expandPositions.contains(position);
			final int size = TimeTable.this.mHourMax - TimeTable.this.mHourMin + 1;
			final int min = TimeTable.this.mHourMin;
			switch (position)
			{
			case 0:
			{
				// Row 0 uses a different layout from the other rows, so a recycled view is kept
				// only when it has the right type.
				if (convertView == null || !(convertView instanceof TextView))
					convertView = getLayoutInflater().inflate(R.layout.listseparator, null);
				((TextView) convertView).setText((Common.lineName(TimeTable.this, DatabaseLoader.getInstance().getLocaleSuffix(), mLine) +
					" - " + DatabaseFastLoader.getInstance().localName(mStationName)));
			}
			break;
			default:
				if (convertView == null || convertView.findViewById(R.id.StationTimeItemTitle) == null)
					convertView = getLayoutInflater().inflate(R.layout.stationtimeitem, null);
				
				TextView tvTitle = (TextView)convertView.findViewById(R.id.StationTimeItemTitle);
				RelativeLayout rlExpand = (RelativeLayout)convertView.findViewById(R.id.StationTimeItemExpand);
				TextView tvLeft = (TextView)convertView.findViewById(R.id.StationTimeItemLeft), tvRight = (TextView)convertView.findViewById(R.id.StationTimeItemRight);
				if (position == 1)
				{
					tvTitle.setVisibility(View.GONE);
					rlExpand.setVisibility(View.VISIBLE);
					// Labels are wrapped in << and >>; a missing neighbor shows the brackets
					// alone.
					SpannableString spnLeft = new SpannableString("<<" + (TimeTable.this.mUpStation == null ? "" : DatabaseFastLoader.getInstance().localName(TimeTable.this.mUpStation)));
					SpannableString spnRight = new SpannableString((TimeTable.this.mDownStation == null ? "" : DatabaseFastLoader.getInstance().localName(TimeTable.this.mDownStation))  + ">>");
					spnLeft.setSpan(new TextAppearanceSpan(TimeTable.this, android.R.style.TextAppearance_Medium), 0, spnLeft.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					spnRight.setSpan(new TextAppearanceSpan(TimeTable.this, android.R.style.TextAppearance_Medium), 0, spnRight.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvLeft.setText(spnLeft);
					tvRight.setText(spnRight);
				}
				else
				{
					tvTitle.setVisibility(View.VISIBLE);
					// The hour is position - 2 + min, shown with the 시 suffix.
					tvTitle.setText((position - 2 + min) + "시");
					// Both columns are cleared because a recycled view may still hold another
					// hour's text.
					tvLeft.setText("");
					tvRight.setText("");
					if (expandThis)
					{
						rlExpand.setVisibility(View.VISIBLE);
						if (mUpCars != null)
						{
							// An hour in range with no departure in this direction has no entry,
							// leaving that column blank.
							String txtBuffer = mUpCars.get(position - 2 + min);
							if (txtBuffer != null)
								tvLeft.setText(Html.fromHtml(txtBuffer));
						}
						if (mDownCars != null)
						{
							String txtBuffer = mDownCars.get(position - 2 + min);
							if (txtBuffer != null)
								tvRight.setText(Html.fromHtml(txtBuffer));
						}
					}
					else
						rlExpand.setVisibility(View.GONE);
				}
				break;
			}
			return convertView;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// skip the list header view
			position--;
			if (expandPositions.contains(position))
				expandPositions.remove(position);
			else
				expandPositions.add(position);
			// Redraws so the tapped row shows or hides its departure columns.
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
