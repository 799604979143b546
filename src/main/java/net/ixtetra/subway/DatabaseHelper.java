/*
 * Wraps a SQLite file that ships as an app asset and is copied into the app's database folder.
 * open calls getDatabase, which reads a four-byte version stored after the asset's first 60 bytes,
 * keeps the existing file when its SQLite version is at least that number, and otherwise replaces
 * the file with the asset while carrying its favorite rows across. After open, exec and query run
 * on that one database; before it they do nothing or return null. onCreate and onUpgrade are empty
 * because the schema comes from the asset.
 */
package net.ixtetra.subway;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** SQLite Database Wrapper */
public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME_DEFAULT = "db";
	private static final String DB_NAME_EXTENSION = ".sqlite";
	private static final String DB_NAME_UNCOMP_EXTENSION = ".mp3";
	/**
	 * Static and overwritten by the locale constructor, so the one-argument constructor uses
	 * whatever locale was set last by any instance.
	 */
	private static String DB_NAME = DB_NAME_DEFAULT;
	private static final String STARTCOLUMN = "Start";
	private static final String ENDCOLUMN = "End";
	private static final String FAVORITETABLENAME = "favorite";
	
	private final Context mContext;
	private SQLiteDatabase mDatabase;
	private String mLocaleSuffix = "";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME + DB_NAME_EXTENSION, null, 1);
		mContext = context;
	}
	
	/**
	 * A locale suffix "x" selects the file "dbx.sqlite" and the asset "dbx.mp3".
	 */
	public DatabaseHelper(Context context, final String locale) {
		super(context, DB_NAME_DEFAULT + locale + DB_NAME_EXTENSION, null, 1);
		DB_NAME = DB_NAME_DEFAULT + locale;
		mContext = context;
		mLocaleSuffix = locale;
	}
	
	public String getLocaleSuffix() {
		return mLocaleSuffix;
	}
	
	public String getLines() {
		return Common.linesForLocale(mLocaleSuffix);
	}
	
	public Context getContext() {
		return mContext;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Turns the checked IOException into an unchecked Error, so a failed copy ends the calling
	 * thread.
	 */
	public synchronized void open() {
		try {
			getDatabase();	
		} catch(IOException e) {
			throw new Error("Error loading database", e);
		}
	}

	/**
	 * Maps four older station names to their current ones after stripping parentheses, so
	 * favorites saved under an old name match the new data; any other name comes back only
	 * stripped.
	 */
	private String updateStationName(final String station) {
		if (station == null) return null;
		final String ud = Common.removeParenthesis(station);
		if (ud.equals("경원대")) return "가천대";
		if (ud.equals("성서공단")) return "성서산업단지";
		if (ud.equals("이수")) return "총신대입구";
		if (ud.equals("성북")) return "광운대";
		return ud;
	}

	// DB update & copy from real mp3 file
	// Assets/file.mp3(real file) must contain ___DATABASE VERSION___ at the 61th byte (raw sqlite file offset)
	private synchronized void getDatabase() throws IOException {
		final File f = mContext.getDatabasePath(DB_NAME + DB_NAME_EXTENSION);
		final InputStream is = mContext.getAssets().open(DB_NAME + DB_NAME_UNCOMP_EXTENSION);
		
		// read DB update version from mp3 file
		final byte[] header = new byte[60];
		is.read(header);
		int appVersion = is.read();
		appVersion <<= 8;
		appVersion = appVersion + is.read();
		appVersion <<= 8;
		appVersion = appVersion + is.read();
		appVersion <<= 8;
		appVersion = appVersion + is.read();

		String[] favoritecolumns = null;

		// is there database version in uncompressed database?
		if (f.exists()) {
			try {
				mDatabase = mContext.openOrCreateDatabase(DB_NAME
						+ DB_NAME_EXTENSION, Context.MODE_PRIVATE,
						null);
				
				int dbVersion = mDatabase.getVersion();

				// Only a newer asset replaces the file; an equal or older one keeps the current
				// file and its favorites.
				if(appVersion <= dbVersion) {
					return;
				}

				// list my favorite items (start or start-end)
				Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + FAVORITETABLENAME, null);
	        	// Each favorite row takes two slots, start then end, placed by cursor position;
	        	// the end slot is null for a single-station favorite.
	        	favoritecolumns = new String[cursor.getCount() * 2];
	        	final int startcol = cursor.getColumnIndex(STARTCOLUMN);
	        	final int endcol = cursor.getColumnIndex(ENDCOLUMN);

	        	for (cursor.moveToFirst();; cursor.moveToNext()) {
	        		if(cursor.getCount() < 1) break;
	        		
	                final String start = cursor.getString(startcol);
	                final String end = cursor.getString(endcol);
	                favoritecolumns[cursor.getPosition() * 2] = updateStationName(start);
	                favoritecolumns[cursor.getPosition() * 2 + 1] = updateStationName(end);
	        		if(cursor.isLast()) break;
	        	}
	        	cursor.close();

				mDatabase.close();
			} catch(SQLiteException e) {
			}
		}
		
		// A SQLiteException while reading the old file is swallowed, so the copy still goes ahead.
		mDatabase = mContext.openOrCreateDatabase(DB_NAME
				+ DB_NAME_EXTENSION, Context.MODE_PRIVATE,
				null);
		
		// raw database file update
		mDatabase.close();
		// The file is deleted and rewritten as the kept header, the version bytes and the rest of
		// the asset.
		f.delete();
		final FileOutputStream os = new FileOutputStream(f);
		
		os.write(header);
		// write(int) keeps only the low eight bits, so these four calls put the version back, high
		// byte first, where it was read.
		os.write(appVersion >> 24);
		os.write(appVersion >> 16);
		os.write(appVersion >> 8);
		os.write(appVersion);
		
		final byte[] buffer = new byte[1024];
		while (true) {
			final int length = is.read(buffer);
			if (length <= 0) break;
			os.write(buffer, 0, length);
		}
		
		os.flush();
		os.close();
		is.close();
		
		// opening of new database file (for restoring favorite items)
		mDatabase = mContext.openOrCreateDatabase(DB_NAME
				+ DB_NAME_EXTENSION, Context.MODE_PRIVATE,
				null);
		// Storing the asset version means the next open finds an equal version and skips the copy.
		mDatabase.setVersion(appVersion);
		
		// Favorites are restored only when an older file was read, using the names
		// updateStationName produced.
		if (favoritecolumns != null) {
			// restore my favorite list
			for (int i = 0; i < favoritecolumns.length; i += 2) {
				if (favoritecolumns[i + 1] != null) {
					mDatabase.execSQL("INSERT INTO " + FAVORITETABLENAME + "("
							+ STARTCOLUMN + "," + ENDCOLUMN + ") VALUES(?,?)",
							new Object[] { favoritecolumns[i], favoritecolumns[i + 1] });
				} else {
					mDatabase.execSQL("INSERT INTO " + FAVORITETABLENAME + "("
							+ STARTCOLUMN + ") VALUES(?)", new Object[] { favoritecolumns[i] });
				}
			}
		}
	}

	/**
	 * Both exec forms skip the statement silently when no database is open.
	 */
	public synchronized void exec(final String q) {
		if (mDatabase != null) {
			mDatabase.execSQL(q);
		}
	}

	// executes a statement with bound arguments
	public synchronized void exec(final String q, final Object[] args) {
		if (mDatabase != null) {
			mDatabase.execSQL(q, args);
		}
	}

	public synchronized Cursor query(final String q) {
		return (mDatabase != null ? mDatabase.rawQuery(q, null) : null);
	}

	/**
	 * Hands out the database opened by open instead of letting SQLiteOpenHelper open its own; null
	 * before open.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return mDatabase;
	}

	@Override
	public synchronized void close() {
		if (mDatabase != null) {
			mDatabase.close();
		}

		super.close();
	}
}
