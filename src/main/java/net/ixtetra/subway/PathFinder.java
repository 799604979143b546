/*
 * Finds a train route between two stations with a Dijkstra-style search, whose queue order depends
 * on the chosen criterion, and turns the result into a stack of PathItem legs. find stores the
 * settings, and refresh seeds the queue with the origin (the end station when searching backward)
 * and runs dijkstra. makepath then walks the chain of before links from the reached node. Each
 * node pairs a station name with the car, pattern, day, arrival and departure times and transfer
 * count that reached it, and names with a leading '#' are separate nodes for express stops. mVisit
 * and mQueue are shared by every run on one instance and are cleared by refresh; carAfter and
 * carBefore run a fresh instance next to a given time and encode the car found.
 */
package net.ixtetra.subway;

import java.util.HashSet;
import java.util.Map.Entry;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;

import net.ixtetra.subway.DatabaseLoader.Car;

public final class PathFinder {
	/**
	 * Values for mCriteria; compareTo checks only for CRITERIA_TIME, so any other value orders
	 * nodes by transfer count first.
	 */
	static final int CRITERIA_TIME = 1;
	static final int CRITERIA_TRANSFER = 16;
	
	/**
	 * Minutes assumed when the loader has no transfer string for a station and pair of cars.
	 */
	static final int DEFAULT_TRANSFER_TIME = 3;

	
	/**
	 * Station names already settled by dijkstra; a name is expanded only once per run, so the
	 * first copy popped from the queue wins.
	 */
	private HashSet<String> mVisit;
	/**
	 * Pending nodes, ordered by DijkstraNode.compareTo.
	 */
	private PriorityQueue<DijkstraNode> mQueue;
	
	/**
	 * When true, every step of the search is written through Common.l.
	 */
	private boolean LOG_PATH = false;
	
	/**
	 * Returns the change time in seconds: the second character of the loader's transfer string
	 * read as minutes, or DEFAULT_TRANSFER_TIME when there is none, which gives 3 * 60 = 180.
	 */
	private int transferTime(String station, Car car1, Car car2) {
		String tstr = DatabaseLoader.getInstance().TransferString(station, car1, car2);
		if (tstr == null) return DEFAULT_TRANSFER_TIME * 60;
		return Common.atoi(tstr.charAt(1)) * 60;
	}
	
    private int mInitialTime;
    /**
     * Times are seconds; values under 10800 get 86400 added so they sort after the rest of the
     * same service day, e.g. 3600 becomes 90000.
     */
    public void setInitialTime(int initialTime) {
    	mInitialTime = initialTime;
    	if (mInitialTime < 10800) mInitialTime += 86400;
    }
    private int mCriteria;
	public void setCriteria(int criteria) {
		mCriteria = criteria;
	}
	private boolean mBackward;
	public void setBackward(boolean isBackward) {
		mBackward = isBackward;
	}
	/**
	 * Parentheses are stripped on set, so the terminal checks compare against the cleaned names.
	 */
	private String mStart, mEnd;
	public void setStart(String start) {
		mStart = Common.removeParenthesis(start);
	}
	public void setEnd(String end) {
		mEnd = Common.removeParenthesis(end);
	}
	private boolean mIncludeArexSBD;
	public void setIncludeArexSBD(boolean includeArexSBD) {
		mIncludeArexSBD = includeArexSBD;
	}
	public int getCriteria() {
		return mCriteria;
	}
	
	/**
	 * Pops nodes until it settles the target (mEnd forward, mStart backward, ignoring any '#') and
	 * returns that node, or null once the queue runs dry. For each pattern through the popped
	 * station it takes the stations further along, then walks the available cars on this day and
	 * the adjacent one; every accepted car claims the remaining stations up to its last stop and
	 * removes them from nextStations, so a later car only adds stations beyond what earlier cars
	 * reach.
	 */
	private DijkstraNode dijkstra() {
		final DatabaseLoader dLoader = DatabaseLoader.getInstance();

		while (!mQueue.isEmpty()) {
			DijkstraNode n = mQueue.remove();
			
			// A station can be queued by several cars; only the best-ordered copy is expanded.
			if (mVisit.contains(n.name)) continue;
			
			// mark as visited
			mVisit.add(n.name);
			
			if (LOG_PATH) {
				Common.l("DijkstraNode " + n.name + " where " + n.pattern + " at " + n.eta + "/" + n.day);
			}
			
			// break if this is terminal
			if ((mBackward && mStart.equals(Common.removeSharp(n.name))) ||
				(!mBackward && mEnd.equals(Common.removeSharp(n.name)))
			) {
				if (LOG_PATH)
					Common.l("Finished pathfinding");
				return n;
			}
			
			// Maps each pattern through this station to the station's position on that pattern.
			Set<Entry<String, Integer>> pset = dLoader.PatternSet(n.name);
			
			// for every line passing n.name
			if (pset != null)
			for (Entry<String, Integer> thisPattern : pset) {
				String thisPatternName = thisPattern.getKey();
				int thisPosOnPattern = thisPattern.getValue();
				
				// filter if arex/sbd
				if ((thisPatternName.charAt(0) == 'A' ||
					thisPatternName.charAt(0) == 'S')
					&& !mIncludeArexSBD
				) continue;
				
				if (LOG_PATH) {
					Common.l("Considering pattern " + thisPattern.getKey());
				}
				
				// stations beyond n.name
				SortedMap<Integer, String> nextStations = dLoader.MapStationBeyond(
					thisPatternName, 
					thisPosOnPattern, 
					mBackward
				);
				
				if (LOG_PATH) {
					Common.l(nextStations.size() + "station(s) beyond");
				}
				
				// for this day and the adjacent one
				for (int nextDayIter = 0; nextDayIter < 2 && !nextStations.isEmpty(); nextDayIter++) {
					
					// let's find out cars available on this line
					Object[] carr = dLoader.CarAvailable(
						thisPatternName,
						nextDayIter == 0 
							? n.eta 
							: ((mBackward)?97200:0),
						n.name,
						mBackward,
						false
					);
					
					// The second pass looks at the adjacent service day (next forward, previous
					// backward) with the query time reset to 0 or 97200, and the loop stops early
					// once nextStations is empty.
					int thisday = (nextDayIter == 0) ? n.day : ((mBackward)?n.day-1:n.day+1);
					
					if (LOG_PATH)
						Common.l(carr.length + "car(s) found");
					
					// for every car available, 
					for (int carIndex = mBackward ? carr.length - 1 : 0; 
						 (carIndex >= 0 && carIndex < carr.length && !nextStations.isEmpty());
						 carIndex += mBackward ? -1 : 1
					) {
						// Cars are walked in array order, or from the last element when backward,
						// until every remaining station has been claimed.
						Car thiscar = (Car) carr[carIndex];
						
						// filter already used car
						if (n.car != null &&
							n.pattern.equals(thisPattern.getKey()) &&
							n.car.start != thisPosOnPattern &&
							n.car.end != thisPosOnPattern &&
							n.car.start == thiscar.start &&
							n.car.end == thiscar.end
						) continue;
						
						// filter if car doesnt go end side
						if (
							(!mBackward && thiscar.end == thisPosOnPattern) ||
							(mBackward  && thiscar.start == thisPosOnPattern)
						) continue;
						
						// filter if car doesnt go far enough
						if (
							(!mBackward && thiscar.end < nextStations.firstKey()) ||
							(mBackward  && thiscar.start > nextStations.lastKey())
						) continue;
						
						// if car is different from link, it must leave after the transfer time
						if (n.car != null && thisday == n.day) {
							// Unless thiscar is the linked continuation of n.car, its time here
							// must be at least n.eta plus the change time forward, or at most
							// n.eta minus it backward; e.g. eta 30000 with a 180-second change
							// needs a car at 30180 or later. Only checked when both are on the
							// same day.
							if (((mBackward  && !n.car.name.equals(thiscar.link)) ||
								(!mBackward  && !thiscar.name.equals(n.car.link)))
							) {
								int i = mBackward 
									? -transferTime(n.name, n.car, thiscar)
									:  transferTime(n.name, thiscar, n.car);
								if (
									(!mBackward && thiscar.timeAt(n.name) < n.eta + i) ||
									( mBackward && thiscar.timeAt(n.name) > n.eta + i)
								) continue;
							}
						}
						
						if (LOG_PATH)
							Common.l("Found car " + thiscar.name);
						
						// now it is a valid car. get stations therefrom
						SortedMap<Integer, String> stationsByThiscar = 
							mBackward ? nextStations.tailMap(thiscar.start)
									  : nextStations.headMap(thiscar.end + 1);
						
						// This narrowing is what limits later cars to farther stations; forward,
						// with positions 5..9 left and thiscar.end 7, this car takes 5..7 and 8..9
						// remain.
						nextStations =
							mBackward ? nextStations.headMap(thiscar.start)
									  : nextStations.tailMap(thiscar.end + 1);
						
						if (LOG_PATH)
							Common.l("Found " + stationsByThiscar.size() + "station(s)");
						
						// put those in queue
						for (Entry<Integer, String> thisStation : stationsByThiscar.entrySet()) {
							String thisStationName = thisStation.getValue();
							int thisStationPosition = thisStation.getKey();
							
							// to reduce stations to be searched
							if (thisStationName.charAt(0) == '#')
								thisStationName = thisStationName.substring(1);
							// Stations the loader marks as not worth searching are dropped unless
							// they are the origin, the target, or the last stop this car serves.
							if (!dLoader.shouldSearch(thisStationName) && 
								!mStart.equals(thisStationName) && 
								!mEnd.equals(thisStationName) && 
								!((
									!mBackward && thisStationPosition == thiscar.end) || 
								  ( mBackward && thisStationPosition == thiscar.start))
							) continue;
							
							if (LOG_PATH)
								Common.l(thisStationName + "Passed filtering");
							
							// The visit check uses the name without '#'.
							if (mVisit.contains(thisStationName)) continue;
							
							DijkstraNode nextNode = new DijkstraNode();
							nextNode.before = n;
							nextNode.name = new String(thisStationName);
							nextNode.car = thiscar;
							nextNode.pattern = new String(thisPattern.getKey());
							nextNode.day = thisday;
							// eta is the car's time at the new station and atd its time at the
							// popped station, so forward atd is the departure and backward it is
							// the later of the two times.
							nextNode.eta = thiscar.timeAt(thisStation.getValue());
							nextNode.atd = thiscar.timeAt(n.name);
							// Each boarding counts one transfer, taken back below when the new car
							// is the linked continuation of the previous one in the search
							// direction.
							nextNode.transfers = n.transfers + 1;
							// if same as link: no addition to transfer count
							if (!mBackward && n.car != null && 
								n.car.link != null &&
								thiscar.name.equals(n.car.link)) {
								nextNode.transfers--;
							}
							if ( mBackward && n.car != null &&
								thiscar.link != null &&
								n.car.name.equals(thiscar.link)) {
								nextNode.transfers--;
							}
							if (LOG_PATH) Common.l("eta " + nextNode.eta + ",day " + nextNode.day);
							mQueue.add(nextNode);
							
							// yet another node due to express pattern
							if (dLoader.StationExists("#" + thisStationName)) {
								// A station that also exists under a '#' name gets a twin node
								// with the same data, so patterns listing that name are expanded
								// too.
								DijkstraNode yetNextNode = new DijkstraNode();
								yetNextNode.before = n;
								yetNextNode.name = '#' + thisStationName;
								yetNextNode.car = thiscar;
								yetNextNode.pattern = new String(nextNode.pattern);
								yetNextNode.day = nextNode.day;
								yetNextNode.eta = nextNode.eta;
								yetNextNode.atd = nextNode.atd;
								yetNextNode.transfers = nextNode.transfers;
								mQueue.add(yetNextNode);
							}
						}
					}
					
				}
			}
		}
		// Queue exhausted without reaching the target.
		return null;
	}
	
	/**
	 * Builds legs from the reached node back to the seed, whose before is null and which adds no
	 * leg. Consecutive nodes with linked cars merge into the leg on top of the stack; otherwise a
	 * new PathItem is pushed with the transfer string for the change between the two cars. A null
	 * node yields an empty stack. In both directions the first leg of travel ends up at index 0.
	 */
	private Stack<PathItem> makepath(DijkstraNode dncur) {
		Stack<PathItem> result = new Stack<PathItem>();
		DijkstraNode lastcur = null;
		while (dncur != null && dncur.before != null) {
			String transstr = null;
			
			if (mBackward && lastcur != null &&
				lastcur.car.link != null &&
				dncur.car.name.equals(lastcur.car.link)
			) result.peek().appendOnBack(dncur, mBackward);
			else if (!mBackward && lastcur != null &&
					 dncur.car.link != null && 
				     lastcur.car.name.equals(dncur.car.link)
			) result.peek().appendOnFront(dncur, mBackward);
			else {
				PathItem item = new PathItem(dncur, mBackward);
				if (!mBackward && lastcur != null) {
			        transstr = DatabaseLoader.getInstance().TransferString(dncur.name, dncur.car, lastcur.car);
				}
				if (mBackward && dncur.before.car != null) {
					transstr = DatabaseLoader.getInstance().TransferString(dncur.before.name, dncur.car, dncur.before.car);
				}
				item.transfer = transstr;
				result.push(item);
			}
			lastcur = dncur;
			dncur = dncur.before;
		}
		// Forward walking meets legs from last to first, so the stack is reversed to match the
		// backward case.
		if (!mBackward) {
			Stack<PathItem> backward = new Stack<PathItem>();
			while (!result.isEmpty()) backward.push(result.pop());
			result = backward;
		}
		// Links each leg to the one before it; index 0 keeps the null itembefore set by
		// PathItem.init.
		for (int i = result.size() - 1; i > 0; i--) {
			result.elementAt(i).itembefore = result.elementAt(i - 1);
		}
		return result;
	}
	
	/**
	 * Resets the shared state so one instance can be reused, seeds the origin at mInitialTime on
	 * day 0 with no car and atd -1, and runs the search.
	 */
	private DijkstraNode refresh() {
		mQueue.clear();
		mVisit.clear();
		
        DijkstraNode firstNode = new DijkstraNode();            
        firstNode.name = mBackward ? new String (mEnd) : new String(mStart);
        firstNode.day = 0;
        firstNode.eta = mInitialTime;
        firstNode.atd = -1;
        firstNode.transfers = 0;
        mQueue.add(firstNode);
        // The origin is also seeded under its '#' name when that exists.
        if (DatabaseLoader.getInstance().StationExists("#" + firstNode.name)) {
        	DijkstraNode anotherNode = new DijkstraNode(firstNode);
        	anotherNode.name = "#" + firstNode.name;
        	mQueue.add(anotherNode);
        }
        return dijkstra();
	}
	
	public PathFinder() {
		mVisit = new HashSet<String>();
        mQueue = new PriorityQueue<DijkstraNode>();
	}
    
    /**
     * Returns an empty stack when no route exists.
     */
    public Stack<PathItem> find(String start, String end, int initialTime, int criteria, boolean isBackward, boolean includeArexSBD) {
    	setStart(start);
    	setEnd(end);
    	setInitialTime(initialTime);
        setCriteria(criteria);
        setBackward(isBackward);
        setIncludeArexSBD(includeArexSBD);
        
        DijkstraNode dcur = refresh();
        return makepath(dcur);
    }

	/**
	 * Runs a separate forward search from start at startTime + 1 with this finder's criterion and
	 * filter, leaving this instance untouched. A result exists only when the end is reached on day
	 * 0 with at least one leg; it is a time, '#', the pattern's first character and the car text.
	 * By default the time is the atd of the node right after the seed, the departure from start;
	 * with reverseResult it is the arrival eta at the end.
	 */
	public String carAfter(String start, String end, int startTime, int endTime, boolean reverseResult) {
		PathFinder pf = new PathFinder();
		pf.setBackward(false);
		pf.setCriteria(mCriteria);
		pf.setInitialTime(startTime + 1);
		pf.setStart(start);
		pf.setEnd(end);
        pf.setIncludeArexSBD(mIncludeArexSBD);
        DijkstraNode dcursor = pf.refresh();
        // no path found
        if (dcursor == null) return null;
        
        String s;
        String cleanName = Common.removeSharp(dcursor.name);
        String cleanEnd = Common.removeSharp(Common.removeParenthesis(end));
        
		if (cleanName.equals(cleanEnd) && dcursor.day == 0 && dcursor.before != null) {
			if (!reverseResult) {
				while (dcursor.before != null && dcursor.before.before != null)
					dcursor = dcursor.before;
		        s = dcursor.atd + "#" + dcursor.pattern.charAt(0) + dcursor.car.toString();
			}
			else s = dcursor.eta + "#" + dcursor.pattern.charAt(0) + dcursor.car.toString();
		}
		else s = null;
		return s;
	}

	/**
	 * Mirror of carAfter with a backward search from end at endTime - 1. The reached node sits at
	 * start, so its eta is the car's time there; with reverseResult the walk goes back to the node
	 * after the seed, whose atd is the car's time at the end station.
	 */
	public String carBefore(String start, String end, int startTime, int endTime, boolean reverseResult) {
		PathFinder pf = new PathFinder();
		pf.setCriteria(mCriteria);
		pf.setBackward(true);
		pf.setInitialTime(endTime - 1);
		pf.setStart(start);
		pf.setEnd(end);
        pf.setIncludeArexSBD(mIncludeArexSBD);
        DijkstraNode dcursor = pf.refresh();
        // no path found
        if (dcursor == null) return null;
        
        String s;
        String cleanName = Common.removeSharp(dcursor.name);
        String cleanStart = Common.removeSharp(Common.removeParenthesis(start));
        
		if (cleanName.equals(cleanStart) && dcursor.day == 0 && dcursor.before != null) {
			if (reverseResult) {
				while (dcursor.before != null && dcursor.before.before != null)
					dcursor = dcursor.before;
		        s = dcursor.atd + "#" + dcursor.pattern.charAt(0) + dcursor.car.toString();
			}
			else s = dcursor.eta + "#" + dcursor.pattern.charAt(0) + dcursor.car.toString();
		}
		else s = null;
		return s;
	}

	/**
	 * Search state for one station. compareTo reads mCriteria and mBackward from the enclosing
	 * finder, so nodes only order correctly inside the instance that made them. Times flatten to
	 * day * 97200 + eta: forward, day 0 eta 30000 (30000) comes before day 1 eta 100 (97300), and
	 * backward the order flips so later times come first. Under CRITERIA_TIME ties go to fewer
	 * transfers; otherwise the transfer count decides and time breaks ties.
	 */
	public final class DijkstraNode implements Comparable<DijkstraNode> {
		/**
		 * Node this one was reached from; null for the seeds.
		 */
		DijkstraNode before;
		 String name;
		 Car car;
		 String pattern;
		 int day;
		 int eta;
		 int atd;
		 int transfers;
	
		public DijkstraNode() { }
		
		/**
		 * A null argument leaves every field at its default.
		 */
		public DijkstraNode(DijkstraNode another) {
			if (another == null) return;
			before = another.before;
			name = new String(another.name);
			car = another.car;
			day = another.day;
			eta = another.eta;
			atd = another.atd;
			transfers = another.transfers;
		}
		
		@Override
		public int compareTo(DijkstraNode another) {
			int thiseta = this.day * 97200 + this.eta;
			int anothereta = another.day * 97200 + another.eta;
			if (mCriteria == CRITERIA_TIME) return (thiseta == anothereta) ? (transfers - another.transfers) : ((mBackward)?-1:1) * (thiseta - anothereta);
			else return (transfers == another.transfers) ? (((mBackward)?-1:1) * (thiseta - anothereta))  : (transfers - another.transfers);
		}
	}
}
