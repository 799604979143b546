/*
 * Keeps one shared in-memory copy of the map-coordinate rows and the favorites read from the
 * database, so screens can look them up without running SQL. load fills the favorites set first,
 * then the item set and a table from base station name to local name. The add and remove methods
 * change the in-memory set and write the same change to the favorite table through the
 * DatabaseHelper passed in. A favorite is either a single start name or a start and an end joined
 * by "~". Most methods synchronize on the single instance, so callers block while load runs.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Hashtable;

/** 
 * A HashSet reader of Map Coordinates of Database.
 */
final public class DatabaseFastLoader {
	static final String TABLENAME = "mapcoord";
	static final String XCOLUMN = "X";
	static final String YCOLUMN = "Y";
	static final String NAMECOLUMN = "Name";
	static final String LINECOLUMN = "Line";
	static final String STARTCOLUMN = "Start";
	static final String ENDCOLUMN = "End";
	static final String FAVORITETABLENAME = "favorite";
	
	/**
	 * Set for the whole of load; areDataLoaded reads it without taking the lock, so it can report
	 * true before any data exists.
	 */
	private boolean nowLoading = false;
	/**
	 * Makes reduceMapSize scale each coordinate only once per load; load clears it because fresh
	 * rows arrive unscaled.
	 */
	private boolean reduced = false;

	/**
	 * Null until load reaches the map-coordinate query with all needed columns present.
	 */
	private HashSet<MapItem> mItems = null;
	/**
	 * Keys are base names with parentheses removed, the same form localName looks up.
	 */
	private Hashtable<String,String> mNames = null;
	private HashSet<String> mFavorites = null;

	private static DatabaseFastLoader mInst = new DatabaseFastLoader();

	private DatabaseFastLoader() {
	}

	public static DatabaseFastLoader getInstance() {
		return mInst;
	}

	/**
	 * True while a load is running or once favorites exist and at least one map item was read; an
	 * empty item set counts as not loaded.
	 */
	public boolean areDataLoaded() {
		if (nowLoading) {
			return true;
		}
		else if (mItems != null && mFavorites != null && !mItems.isEmpty()) {
			return true;
		}

		return false;
	}
	
	/**
	 * Returns a new array of the current entries, or an empty array before load.
	 */
	public synchronized String[] Favorites() {
		if(mFavorites == null) {
			return new String[0];
		}
		
		return mFavorites.toArray(new String[mFavorites.size()]);
	}

	/**
	 * Returns the live set, so changes made by reduceMapSize show through; it is null before a
	 * successful item load.
	 */
	public synchronized HashSet<MapItem> MapItemSet() {
		return mItems;
	}

	public synchronized boolean existFavorite(final String start) {
		if (mFavorites == null) {
			return false;
		}

		return mFavorites.contains(start);
	}

	/**
	 * Pair favorites are keyed as start + "~" + end, e.g. "A~B", the same form load builds from
	 * rows with an End value.
	 */
	public synchronized boolean existFavorite(final String start, final String end) {
		if (mFavorites == null) {
			return false;
		}

		return mFavorites.contains(start + "~" + end);
	}

	/**
	 * Returns false and writes nothing when favorites are not loaded or the name is already
	 * present; otherwise it updates memory first and then inserts a row with End left unset.
	 */
	public synchronized boolean addFavorite(final String start,
			DatabaseHelper dHelper) {
		if (mFavorites == null) {
			return false;
		}

		if (mFavorites.contains(start)) {
			return false;
		}

		mFavorites.add(start);
		dHelper.exec("INSERT INTO " + FAVORITETABLENAME + "(" + STARTCOLUMN
				+ ") VALUES(?)", new Object[] { start });

		return true;
	}

	/**
	 * Same as the single form, but the key is the joined pair and both Start and End are stored.
	 */
	public synchronized boolean addFavorite(final String start,
			final String end, DatabaseHelper dHelper) {
		if (mFavorites == null) {
			return false;
		}

		final String startend = start + "~" + end;
		if (mFavorites.contains(startend)) {
			return false;
		}

		mFavorites.add(startend);
		dHelper.exec("INSERT INTO " + FAVORITETABLENAME + "("
				+ STARTCOLUMN + "," + ENDCOLUMN + ") " + "VALUES(?,?)",
				new Object[] { start, end });

		return true;
	}

	/**
	 * The delete matches only rows whose End is NULL, so a pair favorite with the same start stays
	 * in the table.
	 */
	public synchronized boolean removeFavorite(final String start,
			DatabaseHelper dHelper) {
		if (mFavorites == null) {
			return false;
		}

		if (!mFavorites.contains(start)) {
			return false;
		}

		mFavorites.remove(start);
		dHelper.exec("DELETE FROM " + FAVORITETABLENAME + " WHERE "
				+ STARTCOLUMN + "=? AND " + ENDCOLUMN
				+ " IS NULL", new Object[] { start });

		return true;
	}

	/**
	 * The delete needs both columns to match, leaving the single-station favorite for the same
	 * start untouched.
	 */
	public synchronized boolean removeFavorite(final String start,
			final String end, DatabaseHelper dHelper) {
		if (mFavorites == null) {
			return false;
		}

		final String startend = start + "~" + end;
		if (!mFavorites.contains(startend)) {
			return false;
		}

		mFavorites.remove(startend);
		dHelper.exec("DELETE FROM " + FAVORITETABLENAME + " WHERE "
				+ STARTCOLUMN + "=? AND " + ENDCOLUMN + "=?",
				new Object[] { start, end });

		return true;
	}

	/**
	 * Multiplying by 3 before dividing by 5 scales each coordinate to three fifths, e.g. 100
	 * becomes 300 and then 60; later calls do nothing until load runs again.
	 */
	public synchronized void reduceMapSize() {
		if (reduced)
			return;
		reduced = true;

		for (MapItem item : mItems) {
			item.x *= 3;
			item.x /= 5;
			item.y *= 3;
			item.y /= 5;
		}
	}
	
	/**
	 * Strips parentheses before the lookup and returns the stripped name itself when no local name
	 * was stored.
	 */
	public synchronized String localName(final String dbname) {
		final String s = Common.removeParenthesis(dbname);
		return mNames.containsKey(s) ? mNames.get(s) : s;
	}

	public synchronized void load(DatabaseHelper dHelper) {
		nowLoading = true;
		reduced = false;
		final Context context = dHelper.getContext();
		final String locale = dHelper.getLocaleSuffix();
		Cursor cursor;

		// load favorites
		cursor = dHelper.query("SELECT * FROM " + FAVORITETABLENAME);
		final int startcol = cursor.getColumnIndex(STARTCOLUMN);
		final int endcol = cursor.getColumnIndex(ENDCOLUMN);

		mFavorites = new HashSet<String>();
		// The loop starts at the first row and ends at isLast; the count check leaves it before
		// any read when the table is empty.
		for (cursor.moveToFirst();; cursor.moveToNext()) {
			if (cursor.getCount() < 1)
				break;
			final String start = cursor.getString(startcol);
			final String end = cursor.getString(endcol);
			// A null End marks a single-station favorite, stored under the plain start name.
			if (end != null) {
				mFavorites.add(start + "~" + end);
			} else {
				mFavorites.add(start);
			}
			if (cursor.isLast())
				break;
		}
		cursor.close();

		// retrieve multiple language
		String LOCALNAMECOLUMN = context.getString(R.string.DBNameColumn);
		if (!NAMECOLUMN.equals(LOCALNAMECOLUMN)) {
			final String fkKey = context.getString(R.string.SharedPreferencesForceKoreanNames);
			final boolean forceK = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(fkKey, false);

			if (forceK) {
				LOCALNAMECOLUMN = NAMECOLUMN;
			}
		}

		// load mapitems
		cursor = dHelper.query("SELECT " + XCOLUMN + "," + YCOLUMN + ","
				+ NAMECOLUMN + "," + LOCALNAMECOLUMN + "," + LINECOLUMN
				+ " FROM " + TABLENAME);

		// This return and the two below leave mItems and mNames as an earlier load left them, or
		// null on the first load.
		if (cursor.getCount() <= 0) {
			nowLoading = false;
			cursor.close();
			return;
		}

		final int xcol = cursor.getColumnIndex(XCOLUMN);
		final int ycol = cursor.getColumnIndex(YCOLUMN);
		final int namecol = cursor.getColumnIndex(NAMECOLUMN);
		final int linecol = cursor.getColumnIndex(LINECOLUMN);
		final int localcol = cursor.getColumnIndex(LOCALNAMECOLUMN);

		if (xcol < 0 || ycol < 0 || namecol < 0 || linecol < 0) {
			nowLoading = false;
			cursor.close();
			return;
		}

		if (localcol < 0) {
			nowLoading = false;
			cursor.close();
			return;
		}

		// New collections replace the old ones, so a reload never mixes rows from two loads.
		mItems = new HashSet<MapItem>();
		mNames = new Hashtable<String,String>();
		for (cursor.moveToFirst();; cursor.moveToNext()) {
			MapItem item = new MapItem();

			item.x = cursor.getInt(xcol);
			item.y = cursor.getInt(ycol);
			item.name = cursor.getString(namecol);
			item.locale = locale;
			// A leading '#' is dropped from both names, e.g. "#X" becomes "X"; charAt(0) expects
			// each name to be non-empty.
			if (item.name.charAt(0) == '#') {
				item.name = item.name.substring(1);
			}
			item.lines = cursor.getString(linecol);
			item.lname = cursor.getString(localcol);
			if (item.lname.charAt(0) == '#') {
				item.lname = item.lname.substring(1);
			}
			
			mItems.add(item);
			// A later row whose stripped name matches an earlier one overwrites its local name.
			mNames.put(Common.removeParenthesis(item.name), item.lname);

			if (cursor.isLast())
				break;
		}
		cursor.close();

		nowLoading = false;
	}
}
