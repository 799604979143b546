/*
 * Loads a subway network from database tables into in-memory maps and answers station, platform,
 * transfer and timetable queries against them. load reads stations from the coordinate table, then
 * per-line pattern tables with each station's time offset and platform, then transfer strings, a
 * per-pattern station index and distance milestones, and ends by calling setWeekday, which fills
 * per-pattern sets of cars from the schedule tables. Pattern keys start with a line character, and
 * a station named with a leading '#' also gets an entry under the name without it. Car
 * construction reads the station maps and index built earlier in load, so that order matters. Most
 * public methods synchronize on the single shared instance.
 */
package net.ixtetra.subway;

import android.database.Cursor;
import android.graphics.Point;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class DatabaseLoader {

	/**
	 * Pattern and schedule names are prefixes: queries append a line character, and for schedules
	 * the weekday character before it.
	 */
	private final static String LINETABLE = "mapcoord";
	private final static String PATTERNTABLE = "pattern";
	private final static String TRANSFERTABLE = "transfer";
	private final static String DISTANCETABLE = "distance";
	private final static String SCHEDULETABLE = "schedule";
	/**
	 * Column names are resolved with getColumnIndex, which gives -1 when the cursor has no such
	 * column.
	 */
	private final static String COLNAME = "Name";
	private final static String COLPATTERN = "Pattern";
	private final static String COLETD = "ETD";
	private final static String COLSTART = "Start";
	private final static String COLEND = "End";
	private final static String COLSEGMENT = "Segment";
	private final static String COLPOSITION = "Position";
	private final static String COLX = "X";
	private final static String COLY = "Y";
	private final static String COLLINE = "Line";
	private final static String COLLINK = "Link";
	private final static String COLDOOR = "Door";
	private final static String COLGEO = "Geo";
	private final static String COLCONTACT = "Contact";
	private final static String COLCALIB = "Calib";
	private final static String COLBGKID = "BgkId";

	
	/*
	 * Singleton pattern
	 */
	private static DatabaseLoader sInst = new DatabaseLoader();
	public static DatabaseLoader getInstance() { return sInst; }
	/**
	 * Every map starts empty, so areDataLoaded reports false until load and setWeekday have filled
	 * them.
	 */
	private DatabaseLoader(){
		mLocaleSuffix = "";
		mNameToAnything = new Hashtable<String, Station>();
		mPatternToName = new Hashtable<String, TreeMap<Integer, String>>();
		mPatternToCar = new Hashtable<String, TreeSet<Car>>();
		mPatternToIndex = new Hashtable<String, HashMap<String, Integer>>();
		mMilestoneToName = new Hashtable<String, HashSet<String>>();
		mCalibDic = new Hashtable<String, Integer[]>();
	}

	/**
	 * Day character set by setWeekday; it selects which schedule tables are read.
	 */
	private char mWeekday;
	private String mLocaleSuffix;
	/**
	 * Station key, after Common.removeParenthesis, to its Station object.
	 */
	private Hashtable<String, Station> mNameToAnything;
	/**
	 * Pattern key (line character plus pattern column name) to a map from time offset to station
	 * name, ordered by offset.
	 */
	private Hashtable<String, TreeMap<Integer, String>> mPatternToName;
	/**
	 * Pattern key to its cars, ordered by Car.compareTo; cleared and rebuilt on each setWeekday.
	 */
	private Hashtable<String, TreeSet<Car>> mPatternToCar;
	/**
	 * Pattern key to station name to position in the pattern, counting from 0 at the lowest
	 * offset; used to index calib arrays.
	 */
	private Hashtable<String, HashMap<String, Integer>> mPatternToIndex;
	/**
	 * Distance segment to the names of stations that have a milestone on it.
	 */
	private Hashtable<String, HashSet<String>> mMilestoneToName;
	/**
	 * Calib key to per-station time corrections, filled while reading schedules.
	 */
	private Hashtable<String, Integer[]> mCalibDic;
	
	/**
	 * True only when stations, patterns and cars all have entries, so a schedule read that adds no
	 * cars still reports false.
	 */
	public boolean areDataLoaded() {
		return (mNameToAnything != null && mPatternToName != null && mPatternToCar != null) && 
				!mNameToAnything.isEmpty() && !mPatternToName.isEmpty() && !mPatternToCar.isEmpty();
	}

	public synchronized String getLocaleSuffix() { return mLocaleSuffix; }
	public synchronized char getWeekday(){ return mWeekday; }
	/**
	 * The station must be a key of the station map; the lookup result is used without a check.
	 */
	public synchronized String Geo(String station){
		return mNameToAnything.get(station).geo;
	}
	
	public synchronized String Contact(String station){
		return mNameToAnything.get(station).contact;
	}
	
	/**
	 * A single door character gives two platforms, a longer door string one platform per
	 * character; with no door string platforms stays null.
	 */
	public synchronized int PlatformCount(String station) {
		Station a = mNameToAnything.get(station);
		return a.platforms.length;
	}
	
	/**
	 * The name comes from setTransfer and stays null for a platform with no transfer cell.
	 */
	public synchronized String PlatformName(String station, int platform) {
		Station a = mNameToAnything.get(station);
		return a.platforms[platform].name;
	}
		
	/**
	 * At 병점 and 새절 a car ending there reports false. At 구로, for a car starting or ending there,
	 * the result depends on whether its pattern-local platform is 3, 4, 8 or 9. Everywhere else
	 * the station's door flag for the pattern's station-wide platform decides.
	 */
	public synchronized boolean isDoorLeft(String station, Car car) {
		int sPos = StationPosition(car.pattern, station);
		boolean result;
		if(station.equals("병점") && car.end == sPos)
			result = false;
		else if(station.equals("새절") && car.end == sPos)
			result = false;
		else if(station.equals("구로") && (car.end == sPos || car.start == sPos)) {
			int platform = mNameToAnything.get(station).patternToPlatform.get(car.pattern);
			result = (platform == 3 || platform == 4 || platform == 8 || platform == 9);
		}
		else
			result = mNameToAnything.get(station).isLeftDoor(car.pattern);
		return result;
	}
	
	/**
	 * Platform numbers here are already station-wide indexes, passed straight to
	 * Station.transferStr.
	 */
	public synchronized String TransferString(String station, int platform1, int platform2){
		Station a = mNameToAnything.get(station);
		return a.transferStr(platform1, platform2);
	}
	
	/**
	 * The position of the line character in the station's line string picks the matching
	 * slash-separated entry; a list too short for that position, or an empty entry there, gives
	 * null.
	 */
	public synchronized String BgkId(String station, char line){
		Station stnObj = mNameToAnything.get(station);
		if(stnObj == null || stnObj.BgkIds == null)
			return null;
		int index = stnObj.line.indexOf(line);
		if(stnObj.BgkIds.length <= index)
			return null;
		String result = stnObj.BgkIds[index];
		if(result.length() == 0)
			result = null;
		return result;
	}

	/**
	 * A leading '#' is dropped from the station name. Null is returned for non-transfer stations
	 * and for two cars on the same pattern. Otherwise each car's pattern-local platform is shifted
	 * to a station-wide index, and 구로 and 디지털미디어시티 get station-specific adjustments first.
	 */
	public synchronized String TransferString(String station, Car car1, Car car2){
		//parse station name
		String realdoor = null;
		if(station.charAt(0) == '#')
			station = station.substring(1);
		Station a = mNameToAnything.get(station);
		if(!a.isTransfer())
			return null;
		if(car1.pattern.equals(car2.pattern))
			return null;
		int platform1 = a.patternToPlatform.get(car1.pattern);
		int platform2 = a.patternToPlatform.get(car2.pattern);
		
		//station-specific special cases
		if(station.equals("구로")){
			int pos1 = StationPosition(car1.pattern, station);
			int pos2 = StationPosition(car2.pattern, station);
			// When car1 starts or ends at 구로, the door part of the result is replaced by a code
			// chosen from its platform.
			if(pos1 == car1.end || pos1 == car1.start)
				realdoor = ((platform1 == 3 || platform1 == 4 || platform1 == 8 || platform1 == 9) ? "11" : "A4");
			if(pos2 == car2.end || pos2 == car2.start);
		}
		else if(station.equals("신도림")){
			if(car1.pattern.contains("내선") && StationPosition(car1.pattern, station) == car1.end);
		}
		else if(station.equals("디지털미디어시티")){
			if(car1.pattern.charAt(0) == 'K') {
				int pos1 = StationPosition(car1.pattern, station);
				// A line 'K' car starting here on platform 1 is treated as platform 3 unless its
				// name begins with '#'.
				if(pos1 == car1.start && platform1 == 1 && car1.name.charAt(0) != '#')
					platform1 = 3;
				if(pos1 == car1.end && platform1 == 2 && car1.link == null);
			}
			if(car2.pattern.charAt(0) == 'K'){
				int pos2 = StationPosition(car2.pattern, station);
				if(pos2 == car2.start && platform2 == 1 && car2.name.charAt(0) != '#')
					platform2 = 3;
				if(pos2 == car2.end && platform2 == 2 && car2.link == null);
			}
		}
		// Adds the first station-wide index of each car's line. With line "AK" and offsets {0, 2},
		// a 'K' pattern on local platform 1 becomes index 3.
		String result = a.transferStr(platform1 + a.linePlatformOffset[a.line.indexOf(car1.pattern.charAt(0))],
									  platform2 + a.linePlatformOffset[a.line.indexOf(car2.pattern.charAt(0))]);
		if(result == null || result.length() == 0)
			return null;
		if(realdoor != null)
			result = new StringBuilder(result.substring(0, 2)).append(realdoor).toString();
		return result;
	}
	
	/**
	 * searchThis is set for '#' stations and their plain twins, multi-door stations, and stations
	 * on a pattern whose key contains '#'.
	 */
	public synchronized boolean shouldSearch(String station){
		return mNameToAnything.get(station).searchThis;
	}
	
	/**
	 * Unlike most lookups here, an unknown station gives false instead of an exception.
	 */
	public synchronized boolean isTransfer(String station){
		Station stn = mNameToAnything.get(station);
		return stn != null && stn.isTransfer();
	}

	/**
	 * Slot 0 holds the next station on a pattern whose key contains "상행" or "외선", slot 1 the next
	 * station on other patterns of the line. Patterns whose second key character is '#' are
	 * skipped. Later patterns in the Hashtable's iteration order overwrite earlier ones, and any
	 * exception leaves whatever was filled so far.
	 */
	public synchronized String[] StationsUpDown(String station, char line){
		String[] result;
		if(station.equals("#응암")){
			result = new String[]{"새절", "역촌"};
		}
		else {
			result = new String[]{"", ""};
			try{
				for(Map.Entry<String, Integer> e : mNameToAnything.get(station).patternToTime.entrySet()){
					if(e.getKey().charAt(0) == line && e.getKey().charAt(1) != '#'){
						boolean isGoingUp = e.getKey().contains("상행") || e.getKey().contains("외선");
						SortedMap<Integer, String> smapBuffer =
								mPatternToName.get(e.getKey()).tailMap(e.getValue() + 1);
						if(smapBuffer == null || smapBuffer.size() <= 0)
							continue;
						String strBuffer = smapBuffer.get(smapBuffer.firstKey());
						if(strBuffer != null)
							result[isGoingUp ? 0 : 1] = strBuffer;
					}
				}
			}
			catch(Exception e){;}
		}

		return result;
	}
	
	public synchronized boolean StationExists(String station){
		return mNameToAnything.containsKey(station);
	}

	/**
	 * A null pattern falls back to checking all stations; otherwise the pattern's name map is
	 * scanned by value.
	 */
	public synchronized boolean StationExists(String station, String Pattern) {
		if(Pattern == null)
			return StationExists(station);
			
		return mPatternToName.get(Pattern).containsValue(station);
	}
	
	/**
	 * If first is not before last on the pattern, the '#' twin is tried: a '#' first switches to
	 * its plain name, otherwise last switches to "#" + last. Stations from firstPos to lastPos
	 * inclusive are added, keyed by the car's time there, to addHere or a new map, which is
	 * returned. Offsets 5 and 12 give subMap(5, 13).
	 */
	public synchronized SortedMap<Integer, String> StationsBetween(String first, String last, 
																   Car car, SortedMap<Integer, String> addHere){

		int firstPos = mNameToAnything.get(first).patternToTime.get(car.pattern);
		int lastPos = mNameToAnything.get(last).patternToTime.get(car.pattern);

		if(firstPos >= lastPos){
			if(first.charAt(0) == '#')
				firstPos = mNameToAnything.get(first.substring(1)).patternToTime.get(car.pattern);
			else
				lastPos = mNameToAnything.get("#" + last).patternToTime.get(car.pattern);
		}
		SortedMap<Integer, String> smap = mPatternToName.get(car.pattern).
											subMap(firstPos, lastPos + 1);
		if(addHere == null)
			addHere = new TreeMap<Integer, String>();
		for(Map.Entry<Integer, String> e : smap.entrySet())
			addHere.put(car.timeAt(e.getValue()), e.getValue());
		return addHere;
	}
	
	/**
	 * Gives -1 when the station is not on the pattern; the station itself must exist.
	 */
	public synchronized int StationPosition(String pattern, String station){
		
		Hashtable<String, Integer> htbl = mNameToAnything.get(station).patternToTime;
		if(htbl == null)
			return -1;
		Integer num = htbl.get(pattern);
		return num == null ? -1 : num.intValue();
	}
	
	public synchronized String StationName(String pattern, Integer time){
		SortedMap<Integer, String> pmap = mPatternToName.get(pattern);
		// Gives null for an unknown pattern; a known pattern must have a station at exactly that
		// offset.
		return pmap == null ? null : new String(pmap.get(time));
	}
	
	public synchronized Point Coord(String station){
		Station stationObj = mNameToAnything.get(station);
		// Returns a new Point, so callers cannot move the stored coordinate.
		return stationObj == null ? null : new Point(stationObj.coord);
	}
	
	public synchronized String Line(String station){
		Station stationObj = mNameToAnything.get(station);
		return stationObj == null ? "" : new String(stationObj.line);
	}

	/**
	 * Backward gives stations with offsets strictly below position, otherwise strictly above; both
	 * are views of the stored map, not copies.
	 */
	public synchronized SortedMap<Integer, String> MapStationBeyond(String pattern, int position, boolean backward){
		TreeMap<Integer, String> stations = mPatternToName.get(pattern);
		return stations == null ? new TreeMap<Integer, String>() : 
				backward ? stations.headMap(position) : stations.tailMap(position + 1);
	}
	
	/**
	 * Text from the first '/' on is dropped unless the slash is the first character. Each pattern
	 * of the given line at the station is searched for a car with that name, and the first match
	 * is returned, or null.
	 */
	public synchronized Car FindCar(String station, String car, char line, int time){
		int indexOfSlash = car.indexOf('/');
		if(indexOfSlash > 0)
			car = car.substring(0, indexOfSlash);
		Car carObj;
		Hashtable<String, Integer> ntp = mNameToAnything.get(station).patternToTime;
		for(Map.Entry<String, Integer> thispattern : ntp.entrySet()){
			if(thispattern.getKey().charAt(0) != line)
				continue;
			SortedSet<Car> sset = mPatternToCar.get(thispattern.getKey());
			if(sset == null || sset.isEmpty())
				continue;
			if(time >= 0){
				// Both probe cars have start and end at this station's offset, so under
				// Car.compareTo the subset keeps cars whose uncorrected time at this station is
				// exactly time. A negative time searches all cars.
				Car lowerlmt = new Car(time, thispattern.getKey(), station);
				Car upperlmt = new Car(time + 1, thispattern.getKey(), station);
				sset = sset.subSet(lowerlmt, upperlmt);
				if(sset == null || sset.isEmpty())
					continue;
			}
			for(Iterator<Car> iterator = sset.iterator(); iterator.hasNext();){
				carObj = iterator.next();
				if(carObj == null)
					continue;
				if(carObj.name.equals(car))
					return carObj;
			}
		}
		return null;
	}
	
	/**
	 * Keeps cars whose start-to-end span covers the station's offset. Terminal stops are dropped
	 * unless includeTerminal: the start when going backward, the end going forward. Backward keeps
	 * times at or before eta, forward at or after, in set order. With eta 600 going forward, cars
	 * at 590, 600 and 615 give the last two.
	 */
	public synchronized Car[] CarAvailable(String pattern, int eta, String station,
										   boolean backward, boolean includeTerminal){
		TreeSet<Car> thiscars = mPatternToCar.get(pattern);
		if(thiscars == null)
			return new Car[]{};
		Car[] result_vacuum;
		Car[] result = new Car[thiscars.size()];
		int resultTail = 0;
		Iterator<Car> itr = thiscars.iterator();
		int position = StationPosition(pattern, station);
		while(itr.hasNext()){
			Car next = itr.next();
			if(next.start > position || next.end < position)
				continue;
			if(!includeTerminal && ((backward && next.start == position) ||
									(!backward && next.end == position)))
				continue;
			if(backward && (next.timeAt(station) <= eta))
				result[resultTail++] = next;
			else if(!backward && (next.timeAt(station) >= eta))
				result[resultTail++] = next;
		}
		// The buffer is sized for every car, so the kept ones are copied into an array of exact
		// length.
		result_vacuum = new Car[resultTail];
		for(int i = 0; i < result_vacuum.length; i++)
			result_vacuum[i] = result[i];
		return result_vacuum;
	}
	
	/**
	 * Returns a live view of the station's pattern-to-offset map, or null for an unknown station.
	 */
	public synchronized Set<Map.Entry<String, Integer>> PatternSet(String station){
		if(!mNameToAnything.containsKey(station))
			return null;
		Hashtable<String, Integer> patterns = mNameToAnything.get(station).patternToTime;
		return patterns == null ? null : patterns.entrySet();
	}

	/**
	 * Schedule tables are read per line character, named by the schedule prefix, the weekday and
	 * the line. Each row becomes a Car, whose constructor reads station offsets and the pattern
	 * index, so this may only run after load has built them; load calls it last.
	 */
	public synchronized void setWeekday(DatabaseHelper helper, char weekday){
		mWeekday = weekday;
		mPatternToCar.clear();
		mLocaleSuffix = helper.getLocaleSuffix();
		String lineChars = Common.linesForLocale(mLocaleSuffix);
		for(int i = lineChars.length() - 1; i >= 0; i--){
			Cursor c = helper.query("SELECT * FROM " + SCHEDULETABLE +
								   String.valueOf(mWeekday) + lineChars.charAt(i));
			if(c == null)
				continue;
			// A single-column table redirects: the first character of its first cell names the day
			// whose table is read instead.
			if(c.getColumnCount() == 1){
				c.moveToFirst();
				String correctDay = c.getString(0);
				c.close();
				c = helper.query("SELECT * FROM " + SCHEDULETABLE + correctDay.charAt(0) + lineChars.charAt(i));
				if(c == null)
					continue;
			}
			int	nColName = c.getColumnIndex(COLNAME),
				nColPattern = c.getColumnIndex(COLPATTERN),
				nColETD = c.getColumnIndex(COLETD),
				nColStart = c.getColumnIndex(COLSTART),
				nColEnd = c.getColumnIndex(COLEND),
				nColLink = c.getColumnIndex(COLLINK),
				nColCalib = c.getColumnIndex(COLCALIB);

			c.moveToFirst();
			do {
				String carname = c.getString(nColName),
						 patternname = 
						 new StringBuilder(String.valueOf(lineChars.charAt(i))).append(c.getString(nColPattern)).toString();
				int etd = c.getInt(nColETD);
				String	startStn = c.getString(nColStart),
						endStn = c.getString(nColEnd),
						linkCar = (nColLink < 0 || c.isNull(nColLink)) ? null : c.getString(nColLink);
				TreeSet<Car> ts = mPatternToCar.get(patternname);
				if(ts == null){
					ts = new TreeSet<Car>();
					mPatternToCar.put(patternname, ts);
				}
				String calib = (nColCalib < 0) ? null : c.getString(nColCalib);
				// A calib value containing '/' is a list of per-station corrections, stored under
				// the line char plus the car name. Any other value names an existing list under
				// the line char plus that value, so cars can share one list. No Calib column or a
				// null cell leaves calib null: the car has no corrections.
				if(calib != null && calib.contains("/")) {
					String[] split = calib.split("/");
					Integer[] calibarr = new Integer[split.length];
					for(int j = 0; j < split.length; j++)
						calibarr[j] = Integer.parseInt(split[j]);
					calib = new StringBuilder(String.valueOf(lineChars.charAt(i))).append(carname).toString();
					mCalibDic.put(calib, calibarr);
				}
				else if(calib != null)
					calib = new StringBuilder(String.valueOf(lineChars.charAt(i))).append(calib).toString();
				// The TreeSet drops a car that compares equal to one already present, which
				// happens only with the same projected time and the same name.
				ts.add(new Car(carname, patternname, etd, startStn, endStn, linkCar, calib));
			} while(c.moveToNext());
			c.close();
		}
	}
	/**
	 * Clears the station, pattern and milestone maps and rebuilds them in an order later steps
	 * depend on: stations, pattern offsets, transfers, pattern indexes, milestones, then cars.
	 */
	public synchronized void load(DatabaseHelper helper, char weekday){
		mNameToAnything.clear();
		mPatternToName.clear();
		mMilestoneToName.clear();
		mLocaleSuffix = helper.getLocaleSuffix();
		String lineChars = Common.linesForLocale(mLocaleSuffix);
		Cursor c = helper.query("SELECT * FROM " + LINETABLE);
		// A missing or empty coordinate table returns early and leaves the cleared maps empty.
		if(c == null)
			return;
		if(c.getCount() <= 0){
			c.close();
			return;
		}
		
		int namecol, linecol, xcol, ycol, geocol, contactcol, doorcol, bgkcol;
		namecol = c.getColumnIndex(COLNAME);
		linecol = c.getColumnIndex(COLLINE);
		xcol = c.getColumnIndex(COLX);
		ycol = c.getColumnIndex(COLY);
		geocol = c.getColumnIndex(COLGEO);
		contactcol = c.getColumnIndex(COLCONTACT);
		doorcol = c.getColumnIndex(COLDOOR);
		bgkcol = c.getColumnIndex(COLBGKID);
		// Name, Line, X, Y and Door are required; without any of them nothing is loaded.
		if(namecol < 0 || linecol < 0 || xcol < 0 || ycol < 0 || doorcol < 0){
			c.close();
			return;
		}
		
		c.moveToFirst();
		do{
			String name = c.getString(namecol), lines = c.getString(linecol), geo = c.getString(geocol),
				   contact = c.getString(contactcol), door = c.getString(doorcol),
				   removedname = Common.removeParenthesis(name);
			String bgkCluster = (bgkcol < 0) ? null : c.getString(bgkcol);
			mNameToAnything.put(removedname, new Station(c.getInt(xcol), c.getInt(ycol), 
														 lines, geo, contact, door, bgkCluster));
			// A '#' station also gets a separate Station under its plain name, with the same map
			// data, and both are marked searchable.
			if(removedname.charAt(0) == '#'){
				mNameToAnything.put(removedname.substring(1), new Station(c.getInt(xcol), c.getInt(ycol), 
																		  lines, geo, contact, door, bgkCluster));
				Station s1 = mNameToAnything.get(removedname);
				Station s2 = mNameToAnything.get(removedname.substring(1));
				s2.searchThis = true;
				s1.searchThis = true;
			}
		} while(c.moveToNext());
		c.close();

		for(int i = lineChars.length() - 1; i >= 0; i--){
			c = helper.query("SELECT * FROM " + PATTERNTABLE + lineChars.charAt(i));
			if(c == null)
				continue;
			namecol = c.getColumnIndex(COLNAME);
			c.moveToFirst();
			// Every column except Name is a pattern, and its empty map is created before rows are
			// read, so a pattern with no stations still has a key.
			for(int j = c.getColumnCount() - 1; j >= 0; j--)
				if(j != namecol)
					mPatternToName.put(new StringBuilder(String.valueOf(lineChars.charAt(i))).append(c.getColumnName(j)).toString(),
									   new TreeMap<Integer, String>());
			do{
				String	thisname = c.getString(namecol);
				Station thisstation = mNameToAnything.get(thisname);
				// In a do-while, continue jumps to moveToNext, so rows for unknown stations are
				// skipped, not repeated.
				if(thisstation == null)
					continue;
				for(int j = c.getColumnCount() - 1; j >= 0; j--){
					if(j == namecol || c.isNull(j))
						continue;
					String thispattern = new StringBuilder(String.valueOf(lineChars.charAt(i))).append(c.getColumnName(j)).toString();
					// Each cell packs offset and platform: the value divided by ten is the time
					// offset, the last digit minus one the platform. A cell of 1234 gives offset
					// 123 on platform 3.
					int buffer = c.getInt(j), thistime = buffer / 10, thisplatform = (buffer % 10) - 1;
					TreeMap<Integer, String> ptn = mPatternToName.get(thispattern);
					thisstation.putPattern(thispattern, thistime, thisplatform);
					// Offsets must be unique within a pattern; a second station at the same offset
					// replaces the first in the name map.
					ptn.put(thistime, thisname);
				}
			} while(c.moveToNext());
			c.close();
		}
		
		// Columns after Name hold one cell per station-wide platform in order, and a row stops at
		// its first null cell. A '#' station's cells are copied to its plain twin too.
		c = helper.query("SELECT * FROM " + TRANSFERTABLE);
		namecol = c.getColumnIndex(COLNAME);
		c.moveToFirst();
		if(c.getCount() > 0){
			do {
				String name = Common.removeParenthesis(c.getString(namecol));
				String[] transfer = new String[c.getColumnCount() - namecol - 1];
				for(int i = 0; i < transfer.length; i++){
					transfer[i] = c.getString(i + namecol + 1);
					if(transfer[i] == null)
						break;
					mNameToAnything.get(name).setTransfer(i, transfer[i]);
					if(name.charAt(0) == '#')
						mNameToAnything.get(name.substring(1)).setTransfer(i, transfer[i]);
				}
			} while (c.moveToNext());
		}
		c.close();
		
		// Walks each pattern from its highest offset down, giving the station at each step the
		// count of stations still remaining minus one. Offsets {0: A, 3: B, 7: C} give C 2, B 1, A
		// 0. A '#' or plain twin shares the index unless it already has one or sits on the pattern
		// itself.
		for(String ptnstr : mPatternToName.keySet()){
			SortedMap<Integer, String> ptn = mPatternToName.get(ptnstr);
			HashMap<String, Integer> ndx = new HashMap<String, Integer>();
			mPatternToIndex.put(ptnstr, ndx);
			while(ptn.size() > 0){
				String stationName = ptn.get(ptn.lastKey());
				ndx.put(stationName, ptn.size() - 1);
				String dupName = null;
				if(stationName.charAt(0) == '#')
					dupName = stationName.substring(1);
				else if(mNameToAnything.containsKey(new StringBuilder(String.valueOf('#')).append(stationName).toString()))
					dupName = new StringBuilder(String.valueOf('#')).append(stationName).toString();
				if(dupName != null && !ndx.containsKey(dupName) && !ptn.containsValue(dupName))
					ndx.put(dupName, ptn.size() - 1);
				// headMap shrinks the view by the current last entry, so the loop ends once the
				// view is empty.
				ptn = ptn.headMap(ptn.lastKey());
			}
		}

		// Each distance row puts a segment position on the station and on its '#' twin, if
		// present, and records the name as read under that segment.
		c = helper.query("SELECT * FROM " + DISTANCETABLE);
		namecol = c.getColumnIndex(COLNAME);
		int poscol = c.getColumnIndex(COLPOSITION), segcol = c.getColumnIndex(COLSEGMENT); 
		c.moveToFirst();
		if(c.getCount() > 0){
			do {
				String name = Common.removeParenthesis(c.getString(namecol));
				String seg = c.getString(segcol);
				float pos = c.getFloat(poscol);
				mNameToAnything.get(name).putMilestone(seg, pos);
				if(mNameToAnything.containsKey(new StringBuilder(String.valueOf('#')).append(name).toString()))
					mNameToAnything.get(new StringBuilder(String.valueOf('#')).append(name).toString()).putMilestone(seg, pos);
				if(!mMilestoneToName.containsKey(seg))
					mMilestoneToName.put(seg, new HashSet<String>());
				mMilestoneToName.get(seg).add(name);
			} while (c.moveToNext());
		}
		c.close();
		// Cars are built last because their constructor reads the maps filled above.
		setWeekday(helper, weekday);
	}
	
	public synchronized Set<String> milestoneKeys(String station) {return mNameToAnything.get(station).milestone.keySet(); }
	public synchronized Set<String> stationsOnMilestone(String line) {return mMilestoneToName.get(line); }
	/**
	 * The station must have a milestone on that segment; the stored Float is unboxed without a
	 * check.
	 */
	public synchronized float milestone(String station, String line) {return mNameToAnything.get(station).milestone.get(line); }

	/**
	 * An inner class, so its constructors and timeAt read the enclosing loader's maps. start and
	 * end are the pattern offsets of the car's first and last stations, etd its departure at
	 * start, and startindex its start station's position in the pattern.
	 */
	public final class Car implements Comparable<Car> {
		String name, pattern, link, calibkey;
		int etd, start, end, startindex;
		/**
		 * Probe used only as a range bound: no name, with start and end both at the station's
		 * offset.
		 */
		public Car(int _etd, String _pattern, String station){
			name = null;
			pattern = new String(_pattern);
			etd = _etd;
			start = end = mNameToAnything.get(station).patternToTime.get(_pattern);
			startindex = 0;
			link = null;
			calibkey = null;
		}
		/**
		 * Both terminal stations must be on the pattern and the pattern index must already exist,
		 * or unboxing the lookups fails.
		 */
		public Car(String _name, String _pattern, int _etd, 
				   String _start, String _end, String _link, String _calib){
			name = new String(_name);
			pattern = new String(_pattern);
			etd = _etd;
			start = mNameToAnything.get(_start).patternToTime.get(_pattern);
			end = mNameToAnything.get(_end).patternToTime.get(_pattern);
			startindex = mPatternToIndex.get(_pattern).get(_start);
			link = _link != null ? new String(_link) : null;
			calibkey = _calib != null ? new String(_calib) : null;
		}
		/**
		 * Time at a station is the departure time plus the pattern's offset from the car's start
		 * station. A per-station correction is added, indexed from the car's own start; a car
		 * without a calib key has none. With etd 600, start 10 and station position 25, the base is
		 * 615 plus the correction.
		 */
		public int timeAt(String station){
			Integer[] calib = calibkey != null ? mCalibDic.get(calibkey) : null;
			return etd - start + StationPosition(pattern, station) +
				(calibkey != null ? calib[mPatternToIndex.get(pattern).get(station) - startindex] : 0);
		}
		
		/**
		 * Compares actual times at one station, corrections included, with names breaking ties;
		 * the TreeSet does not use this overload.
		 */
		public int compareTo(Car another, String station) {
			int result = timeAt(station) - another.timeAt(station);
			if(result == 0 && name != null && another.name != null)
				result = name.compareTo(another.name);
			return result;
		}
		
		/**
		 * Orders cars by time at a station both pass, without corrections. If this car starts
		 * within the other's span they are compared at this start, else at the other's start if it
		 * lies in this span, else at offset zero. With this car at etd 600, start 10 and the other
		 * at etd 590, start 5, end 20, the other reaches offset 10 at 595, so the result is 5.
		 */
		@Override
		public int compareTo(Car another) {
			int result;
			if(start >= another.start && start <= another.end)
				result = etd - (another.etd - another.start + start);
			else if(another.start >= start && another.start <= end)
				result = etd - start + another.start - another.etd;
			else
				result = etd - start - (another.etd - another.start);
			if(result == 0 && name != null && another.name != null)
				result = name.compareTo(another.name);
			return result;
		}
		
		/**
		 * A name starting with '#' shows only the text after its last '#', so "#1#K123" shows
		 * "K123".
		 */
		public String toString() {
			return (name.charAt(0) != '#') ? name : name.substring(name.lastIndexOf('#') + 1);
		}
	}
	
	/**
	 * Holds one station's coordinate, line characters, platforms, and per-pattern offsets and
	 * local platforms.
	 */
	private final class Station {
		Point coord;
		String line, geo, contact;
		Platform[] platforms;
		Hashtable<String, Integer> patternToTime, patternToPlatform;
		Hashtable<String, Float> milestone;
		boolean searchThis, isTransfer;
		/**
		 * For each line character, the first station-wide platform index used by that line.
		 */
		int[] linePlatformOffset;
		/**
		 * Set only when the door string has a single character.
		 */
		char door;
		String[] BgkIds;
		
		Station(int x, int y, String _line, String _geo, String _contact, String _door,
				String BgkIdCluster){
			coord = new Point(x, y);
			line = _line == null ? null : new String(_line);
			geo = _geo == null ? null : new String(_geo);
			contact = _contact == null ? null : new String(_contact);
			platforms = null;
			patternToTime = new Hashtable<String, Integer>();
			milestone = new Hashtable<String, Float>();
			searchThis = false;
			isTransfer = false;
			patternToPlatform = new Hashtable<String, Integer>();
			// A door string longer than one character gives one platform per character, 'L'
			// meaning a left door, and marks the station as a searchable transfer station.
			if(_door != null && _door.length() > 1) {
				isTransfer = true;
				platforms = new Platform[_door.length()];
				for(int i = _door.length() - 1; i >= 0; i--)
					platforms[i] = new Platform(_door.charAt(i) == 'L');
				searchThis = true;
			}
			else if(_door != null && _door.length() > 0) {
				platforms = new Platform[2];
				platforms[0] = new Platform((door = _door.charAt(0)) == 'L');
				platforms[1] = new Platform(door == 'L');
			}
			
			if(line != null && line.length() > 0){
				linePlatformOffset = new int[line.length()];
				// A single-line station's platforms start at index 0; for several lines
				// setTransfer lowers each offset to the smallest platform index labelled with that
				// line.
				int init = (line.length() > 1) ? Integer.MAX_VALUE : 0;
				for(int i = line.length() - 1; i >= 0; i--)
					linePlatformOffset[i] = init;
			}
			if(BgkIdCluster != null)
				BgkIds = BgkIdCluster.split("/", -1);
		}

		private boolean isTransfer() { return isTransfer; }
		private String transferStr(String p1, String p2){
			if(patternToPlatform == null)
				return null;
			// Turns each pattern's local platform into a station-wide index by adding its line's
			// offset.
			int i1 = patternToPlatform.get(p1) + linePlatformOffset[line.indexOf(p1.charAt(0))],
				i2 = patternToPlatform.get(p2) + linePlatformOffset[line.indexOf(p2.charAt(0))];
			return transferStr(i1, i2);
		}
		/**
		 * Transfer lists leave out the platform itself, so targets above i1 move down by one: from
		 * 1 to 3 reads entry 2, from 1 to 0 entry 0. The same platform or an empty entry gives
		 * null; otherwise the entry is prefixed by a character chosen by i1's door side.
		 */
		private String transferStr(int i1, int i2){
			String s = null;
			if(i2 != i1){
				if(i2 > i1)
					i2--;
				if(platforms[i1].transfer[i2].length() > 0){
					int i = (platforms[i1].isLeftDoor ? 76 : 82);
					s = new StringBuilder(String.valueOf((char)i)).append(platforms[i1].transfer[i2]).toString();
				}
			}
			return s;
		}
		private boolean isLeftDoor(String pattern){
			int index = patternToPlatform.get(pattern) + linePlatformOffset[line.indexOf(pattern.charAt(0))]; 
			return platforms[index].isLeftDoor;
		}
		
		/**
		 * A pattern key containing '#' makes the station searchable; the platform stored is
		 * pattern-local.
		 */
		private void putPattern(String name, int time, int platform){
			if(name.indexOf('#') >= 0)
				searchThis = true;
			patternToTime.put(name, time);
			patternToPlatform.put(name, platform);
		}
		
		private void putMilestone(String seg, float distance){ 
			milestone.put(seg, distance);
		}
		
		/**
		 * The text before the first '/' is the platform label, whose first character names its
		 * line. The rest, split on '/' keeping empty entries, is the list of transfers to the
		 * other platforms: "K1/ab/cd" gives label "K1" and {"ab", "cd"}. The transfer must contain
		 * a '/'.
		 */
		private void setTransfer(int platform, String transfer) {
			int slashPos = transfer.indexOf('/');
			String label = transfer.substring(0, slashPos);
			if(linePlatformOffset[line.indexOf(label.charAt(0))] > platform)
				linePlatformOffset[line.indexOf(label.charAt(0))] = platform;
			platforms[platform].name = label;
			platforms[platform].transfer = transfer.substring(slashPos + 1).split("/", -1); 
		}
		
		/**
		 * name and transfer stay null until setTransfer fills them for this platform.
		 */
		private class Platform {
			String name;
			boolean isLeftDoor;
			String[] transfer;
			Platform(boolean _isLeft) { isLeftDoor = _isLeft; }
		}
	}
}
