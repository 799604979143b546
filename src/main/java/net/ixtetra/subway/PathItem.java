/*
 * Represents one leg of a route, a stretch ridden on one car or on linked cars, holding its
 * stations, times, car label, door side and transfer note, and is passed between Android
 * components as a Parcelable. PathFinder.makepath creates items from search nodes and widens them
 * with appendOnFront or appendOnBack as linked cars merge in. The copy constructor makes an item
 * standing at another item's final station. writeToParcel and createFromParcel must write and read
 * fields in the same order.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixtetra.subway.DatabaseLoader.Car;
import net.ixtetra.subway.PathFinder.DijkstraNode;

public final class PathItem implements Parcelable {
		char line;
		SortedMap<Integer, String> route;
		
		/**
		 * Only index 1 is set here; the arrays keep length 3 because the parcel reader fills them
		 * in place.
		 */
		String[] carName = new String[3];
		
		/**
		 * Seconds, in travel order whichever direction the search ran.
		 */
		int startingTime, endingTime;
		int[] carTime = new int[3];
		int day;
		String transfer;  // transfer string
		String terminalCar, terminalStn;

		String pattern;   // pattern
		String locale;
		PathItem itembefore;
		boolean leftdoor, isExpress, isAlarmOn;
		
		/**
		 * Every public constructor runs this first; the parcel path skips it and restores locale
		 * from the parcel instead.
		 */
		private void init() {
			locale = DatabaseLoader.getInstance().getLocaleSuffix();
			
			itembefore = null;
			isAlarmOn = false;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			// line and locale travel as one string, e.g. '2' and "xy" become "2xy", split back at
			// the first character.
			dest.writeString(line + locale);
			// The entry count goes first so the reader knows how many key and value pairs follow.
			dest.writeInt(route.size());
			for (Entry<Integer, String> e : route.entrySet()) {
				dest.writeInt(e.getKey());
				dest.writeString(e.getValue());
			}
			dest.writeInt(startingTime);
			dest.writeInt(endingTime);
			dest.writeInt(day);
			dest.writeStringArray(carName);
			dest.writeIntArray(carTime);
			dest.writeString(terminalCar);
			dest.writeString(terminalStn);
			dest.writeString(pattern);
			dest.writeString(transfer);
			boolean[] leftexpalarm = new boolean[] { leftdoor, isExpress, isAlarmOn };
			dest.writeBooleanArray(leftexpalarm);
		}

		public static final Parcelable.Creator<PathItem> CREATOR = new Parcelable.Creator<PathItem>() {

			public PathItem[] newArray(int size) {
				return new PathItem[size];
			}

			public PathItem createFromParcel(Parcel source) {
				PathItem item = new PathItem();
				String linelocale;
				linelocale = source.readString();
				item.line = linelocale.charAt(0);
				item.locale = linelocale.substring(1);
				item.route = new TreeMap<Integer, String>();
				int i;
				for (i = source.readInt(); i > 0; i--) {
					item.route.put(source.readInt(), source.readString());
				}
				item.startingTime = source.readInt();
				item.endingTime = source.readInt();
				
				item.day = source.readInt();

				// Reads into the existing 3-element arrays, so the written arrays must have the
				// same length.
				source.readStringArray(item.carName);
				source.readIntArray(item.carTime);
				
				item.terminalCar = source.readString();
				item.terminalStn = source.readString();
				item.pattern = source.readString();
				item.transfer = source.readString();
				boolean[] leftexpalarm = new boolean[3];
				source.readBooleanArray(leftexpalarm);

				item.leftdoor = leftexpalarm[0];
				item.isExpress = leftexpalarm[1];
				item.isAlarmOn = leftexpalarm[2];
				
				return item;
			}
		};

		private PathItem () {}
		
		/**
		 * Builds the leg ridden on dnode.car between dnode and its predecessor, passing whichever
		 * station comes first in travel order as the first argument.
		 */
		public PathItem (DijkstraNode dnode, boolean mBackward) {
			init();

			final DatabaseLoader dLoader = DatabaseLoader.getInstance();

			// a node without predecessor covers a single station
			if (dnode.before == null) {
				route = new TreeMap<Integer, String>();
				route.put(dnode.car.timeAt(dnode.name), dnode.name);
			}
			else {
				route = mBackward
					? dLoader.StationsBetween(dnode.name, dnode.before.name, dnode.car, null)
					: dLoader.StationsBetween(dnode.before.name, dnode.name, dnode.car, null);
			}
			
			// remove sharp
			clearRouteSharp();

			// Forward, atd is the departure from the predecessor and eta the arrival here;
			// backward the roles swap.
			startingTime = mBackward ? dnode.eta : dnode.atd;
			endingTime = mBackward ? dnode.atd : dnode.eta;
			day = dnode.day;
			
			line = dnode.pattern.charAt(0);
			pattern = dnode.pattern;
			// Pattern names with '#' as their second character mark express runs.
			isExpress = dnode.pattern.charAt(1) == '#';
			// Door side is taken at the last station of the route.
			leftdoor = dLoader.isDoorLeft(route.get(route.lastKey()), dnode.car);
			
			carTime[1] = startingTime;
			carName[1] = line + dnode.car.toString();
			
			terminalCar = dnode.car.name;
			// Backward, the predecessor is the later station, so it becomes the terminal station.
			terminalStn = mBackward && dnode.before != null ? dnode.before.name : dnode.name;
		}

		/**
		 * Creates an item at before's last station with no start time.
		 */
		public PathItem (PathItem before) {
			init();

			startingTime = -1;
			endingTime = before.endingTime;
			itembefore = before;
			// The half-open range holds only the last entry, and as a subMap it is a view backed
			// by before.route.
			route = before.route.subMap(before.route.lastKey(), before.route.lastKey() + 1);
			
			day = before.day;
			pattern = before.pattern;
			line = before.line;
			isExpress = before.isExpress;
			leftdoor = before.leftdoor;
			carTime[1] = before.endingTime;
			carName[1] = before.carName[1];
		}
		
		/**
		 * TreeMap entries accept setValue, so names are cleaned in place while keys stay
		 * unchanged.
		 */
		private void clearRouteSharp() {
			if (route != null)
			for (Entry<Integer, String> e : route.entrySet())
				e.setValue(Common.removeSharp(e.getValue()));			
		}
		
		/**
		 * Extends the leg earlier in travel order with a linked car. The first entry, shared with
		 * the new stretch, is removed before the existing route is handed to StationsBetween,
		 * whose result becomes route. The label gains the new car in front when it differs, e.g.
		 * "2B" with car A becomes "2A/B".
		 */
		public void appendOnFront (DijkstraNode before, boolean mBackward) {
			final DatabaseLoader dLoader = DatabaseLoader.getInstance();
			if (before.before != null) {
				if (route.size() > 0) route.remove(route.firstKey());
				route = mBackward
					? dLoader.StationsBetween(before.name, before.before.name, before.car, route)
					: dLoader.StationsBetween(before.before.name, before.name, before.car, route);
			}

			clearRouteSharp();

			startingTime = mBackward ? before.eta : before.atd;
			isExpress = isExpress || before.pattern.charAt(1) == '#';
			
			carTime[1] = startingTime;
			carName[1] = carName[1].substring(1);
			if (!carName[1].equals(before.car.toString()))
				carName[1] = before.car.toString() + '/' + carName[1];
			carName[1] = line + carName[1];
			
			// On line '6' the terminal follows the car at the front of the merged leg; on other
			// lines appendOnBack moves it to the last car.
			if (line == '6') {
				terminalCar = before.car.name;
				terminalStn = mBackward && before.before != null ? before.before.name : before.name;
			}
		}
		/**
		 * Extends the leg later in travel order, mirroring appendOnFront: the last entry is
		 * dropped before merging, end time, day and door side follow the new car, and the label
		 * gains it at the end, e.g. "2A" with car B becomes "2A/B".
		 */
		public void appendOnBack (DijkstraNode after, boolean mBackward) {
			final DatabaseLoader dLoader = DatabaseLoader.getInstance();
			if (after.before != null) {
				if (route.size() > 0) route.remove(route.lastKey());
				route = mBackward
					? dLoader.StationsBetween(after.name, after.before.name, after.car, route)
					: dLoader.StationsBetween(after.before.name, after.name, after.car, route);
			}

			clearRouteSharp();

			endingTime = mBackward ? after.atd : after.eta;
			day = after.day;
			isExpress = isExpress || after.pattern.charAt(1) == '#';
			leftdoor = dLoader.isDoorLeft(route.get(route.lastKey()), after.car);
			
			carName[1] = carName[1].substring(1);
			if (!carName[1].equals(after.car.toString()))
				carName[1] = carName[1] + '/' + after.car.toString();
			carName[1] = line + carName[1];
			
			if (line != '6') {
				terminalCar = after.car.name;
				terminalStn = mBackward && after.before != null ? after.before.name : after.name;
			}
		}
		
		/**
		 * Looks the terminal car up at terminalStn on this line and formats it with
		 * Common.terminal.
		 */
		public String terminal(Context context) {
			Car car = DatabaseLoader.getInstance().FindCar(terminalStn, terminalCar, line, -1);
			return Common.terminal(context, car);
		}
	}
