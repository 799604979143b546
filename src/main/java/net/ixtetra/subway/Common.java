/*
 * Static helpers shared across the subway app: alert dialogs, a weekday spinner that reloads
 * schedule data on a worker thread, a favorites-plus-history list kept in default
 * SharedPreferences, and text formatting for lines, platforms, transfers, contacts and train
 * terminals. Times are ints counting seconds since midnight, wrapped into one day by force0to86400
 * and split by hourOf, minuteOf and secondOf. A day type is one of 'W', 'S' or 'H', and a locale
 * is a suffix string whose first character is looked up in "-bdgj", with an empty string meaning
 * the default resources. Several methods read the DatabaseLoader and DatabaseFastLoader
 * singletons, so their data must already be loaded; DBcheck sends the user to Logo when it is not.
 */
package net.ixtetra.subway;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mocoplex.adlib.AdlibConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Holds only static members and is declared final, so it is not extended.
 */
final public class Common {
	
	public static final int NOTIALARMID = 1;
	/**
	 * Seconds in one day (86400); force0to86400 and the time formatters wrap into this range.
	 */
	public static final int DAYLENGTH = 60*60*24;
	public static final int LARGENUMBER = Integer.MAX_VALUE;
	/**
	 * 10800 seconds, which is 03:00 as a time of day.
	 */
	public static final int DAYCHANGETIME = 60*60*3;
	/**
	 * Read by DBcheck: while true, an unloaded DatabaseLoader does not by itself trigger the
	 * redirect to Logo.
	 */
	public static boolean LazyDBNowLoading = false;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	static public boolean isMenuKeyAvailable(Context context) {
		// Below API 14 a hardware menu key is assumed; from API 14 on, ViewConfiguration is asked.
		return (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? true : ViewConfiguration.get(context).hasPermanentMenuKey();
	}
	
	static public void l(String str) {
		Log.i("ORIZNAL", str);
	}
	
	/**
	 * Registers five platform names with adapter class names on the shared AdlibConfig singleton,
	 * then sets the key from the AdlibKey string resource.
	 */
	static public void configAdlib(Context context) {
		AdlibConfig.getInstance().bindPlatform("NAVER", "test.adlib.project.ads.SubAdlibAdViewNaverAdPost");
		AdlibConfig.getInstance().bindPlatform("INMOBI", "test.adlib.project.ads.SubAdlibAdViewInmobi");
		AdlibConfig.getInstance().bindPlatform("SHALLWEAD", "test.adlib.project.ads.SubAdlibAdViewShallWeAd");
		AdlibConfig.getInstance().bindPlatform("ADMOB", "test.adlib.project.ads.SubAdlibAdViewAdmob");
		AdlibConfig.getInstance().bindPlatform("ADAM", "test.adlib.project.ads.SubAdlibAdViewAdam");
		AdlibConfig.getInstance().setAdlibKey(context.getString(R.string.AdlibKey));
	}
	
	/**
	 * Fills spr with the PathWeekdays entries, whose order must match "WSH" because positions go
	 * through weekdayToIndex and weekdayFromIndex. When the user picks a different day, a progress
	 * dialog is shown, the day is reloaded on a new thread, and then whenDone and the dismissal
	 * run on the thread that handled the selection. The same spinner is returned for chaining.
	 */
	static public Spinner makeWeekdaySpinner(final Context context, Spinner spr, final Runnable whenDone) {
		ArrayAdapter<String> aaDay = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.PathWeekdays));
		aaDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spr.setAdapter(aaDay);
		spr.setSelection(weekdayToIndex(DatabaseLoader.getInstance().getWeekday()));
		spr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final char weekday = weekdayFromIndex(position);
				// Because the spinner is preselected with the current weekday, the callback for
				// that item finds them equal and does no reload.
				if (DatabaseLoader.getInstance().getWeekday()!=weekday) {
					// Created on the thread running the listener, which is the UI thread, so
					// runnables posted to it from the worker run there.
					final Handler h = new Handler();
					final ProgressDialog pdlg = ProgressDialog.show(context, "", context.getString(R.string.PathWeekdayProgress));
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							DatabaseHelper dHelper = new DatabaseHelper(context, DatabaseLoader.getInstance().getLocaleSuffix());
							dHelper.open();
							// The helper is opened before and closed after the reload; whenDone is
							// posted before the dismissal, so it runs first.
							DatabaseLoader.getInstance().setWeekday(dHelper, weekday);
							dHelper.close();
							h.post(whenDone);
							h.post(new Runnable() {

								@Override
								public void run() {
									pdlg.dismiss();
								}
								
							});
						}
						
					});
					thread.start();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		return spr;
	}
	
	/**
	 * Returns true when it has started Logo, telling the caller to stop. That happens if the fast
	 * loader is not loaded, or if the full loader is not loaded and no lazy load is in progress.
	 */
	static public boolean DBcheck(Context context) {
		boolean ret = false;

		if (!DatabaseFastLoader.getInstance().areDataLoaded() || (!Common.LazyDBNowLoading && !DatabaseLoader.getInstance().areDataLoaded())) {
			Intent intent = new Intent(context, Logo.class);
			context.startActivity(intent);
			ret = true;
		}
		return ret;
	}

	/**
	 * Reads the whole response body line by line, joining the lines with no separators and
	 * decoding with the platform default charset. Any exception returns null, and the connection
	 * is disconnected in every case.
	 */
	static public String getURLContent(String urlstr) {
		HttpURLConnection huc = null;
		try {
			URL url = new URL(urlstr);
			huc = (HttpURLConnection)url.openConnection();
			if (huc==null)
				throw new Exception();
			BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String str;
			while ((str = br.readLine())!=null)
				sb.append(str);
			return sb.toString();
		} catch (Exception ex) {
			return null;
		} finally {
			if (huc!=null)
				huc.disconnect();
		}
	}

	/**
	 * Shows a dialog titled with the app name and an OK button that only closes it; the overload
	 * below takes a string resource id instead.
	 */
	static public void alert(Context context, String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(string);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

	static public void alert(Context context, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(id);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

	/**
	 * Moves s to the front of a '/'-separated history stored under the locale's key, drops its
	 * earlier copy and keeps at most five entries. Example: stored "a/b/c/d/e/" plus "c" becomes
	 * "c/a/b/d/e/" (cnt goes 2, 3, skips c, 4, 5, stops).
	 */
	static public void addHistory(Context context, String locale, String s) {
		// An empty stored value splits to one empty string, so the first entry is saved as "s//";
		// later splits on '/' drop that trailing empty entry.
		String[] history = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(Common.getHistoryId(locale)), "").split("/");
		String historyStr = s+"/";
		int cnt = 1;
		for (String str: history) {
			if (!str.equals(s)) {
				historyStr += str+"/";
				cnt++;
				if (cnt>=5)
					break;
			}
		}
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
		ed.putString(context.getString(Common.getHistoryId(locale)), historyStr);
		ed.commit();
	}

	/**
	 * Returns the favorites first, then the history entries for the locale. openFavoriteDialog
	 * relies on this order to tell the two apart by the favorites count. An empty preference gives
	 * no history entries because it is not split.
	 */
	static public String[] favHistList(Context context, String locale) {
		String[] fav = DatabaseFastLoader.getInstance().Favorites(); 
		String favHistStr = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(Common.getHistoryId(locale)), "");
		String[] fav2 = favHistStr.length()>0 ? favHistStr.split("/") : new String[0];
		String[] newfav = new String[fav.length+fav2.length];
		for (int i=0; i<fav.length; i++)
			newfav[i] = fav[i];
		for (int i=0; i<fav2.length; i++)
			newfav[fav.length+i] = fav2[i];
		return newfav;
	}

	/**
	 * A route "A~B" has both ends localized with any parenthesized tail removed; only the first
	 * two parts are used. A single name is localized and keeps its parentheses.
	 */
	static public String localizeFavorite(String s) {
		if (s.indexOf('~')>=0) {
			String[] parsed = s.split("~");
			for (int j=0; j<2; j++)
				parsed[j] = removeParenthesis(DatabaseFastLoader.getInstance().localName(parsed[j]));
			return parsed[0]+"~"+parsed[1];
		}
		return DatabaseFastLoader.getInstance().localName(s);
	}

	/**
	 * With a null histLocale only favorites are listed. Entries past the favorites count come from
	 * history and get a "* " prefix. The listener receives the position in this combined order.
	 */
	static public void openFavoriteDialog(Context context, String histLocale, DialogInterface.OnClickListener listener) {
		String[] fav = histLocale!=null ? favHistList(context, histLocale) : DatabaseFastLoader.getInstance().Favorites();
		if (fav==null || fav.length==0)
			Common.alert(context, R.string.OptionsMenuNoFavorite);
		else {
			ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
			int favlen = DatabaseFastLoader.getInstance().Favorites().length;
			for (int i=0; i<fav.length; i++) {
				String head = "";
				if (i>=favlen)
					head = "* ";
				aa.add(head+localizeFavorite(fav[i]));
			}
	
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.ic_menu_star).setTitle(R.string.CommonFavoriteHistory);
			builder.setAdapter(aa, listener);
			builder.create().show();
		}
	}

	/**
	 * Hours before 03:00 count as the previous day, so both the weekday and the holiday check
	 * shift back one day. Example: Monday 01:30 becomes Sunday and gives 'H'. Sunday is wrapped to
	 * the calendar's largest DAY_OF_WEEK value. Sunday and holidays give 'H', Saturday 'S', any
	 * other day 'W'.
	 */
	static public char getWeekday() {
		char cdow = 0;
		Calendar cdr = Calendar.getInstance();
		int dow = cdr.get(Calendar.DAY_OF_WEEK);
		if (cdr.get(Calendar.HOUR_OF_DAY)<3) {
			cdr.add(Calendar.DATE, -1);
			dow--;
			if (dow<1)
				dow = cdr.getMaximum(Calendar.DAY_OF_WEEK);
		}
		if (dow==Calendar.SUNDAY)
			cdow = 'H';
		else if (isHoliday(cdr))
			cdow = 'H';
		else if (dow==Calendar.SATURDAY)
			cdow = 'S';
		else
			cdow = 'W';
		return cdow;
	}

	/**
	 * Compares the date encoded as month*100+day against three tables. The first applies to any
	 * year. The second has two entries per year starting at 2010 and matches the listed value or
	 * one either side. The third has one entry per year starting at 2012. Years outside a table's
	 * range skip that table.
	 */
	static public boolean isHoliday(Calendar cdr) {
		int[] solarHolidays = {101, 301, 505, 606, 815, 1003, 1009, 1225};
		int[] lunarHolidayFrom2010 = {214, 922, 203, 912, 123, 930, 210, 919, 131, 908, 219, 927, 208, 915, 128, 1004, 216, 924, 205, 913, 125, 1001, 212, 921, 201, 910, 122, 929, 210, 917, 129, 1006, 217, 925, 207, 915, 127, 1003, 213, 922};
		int[] buddahHolidayFrom2012 = {528, 517, 506, 525, 514, 503, 522};
		// Example: October 9 gives 10*100+9 = 1009.
		int datenum = cdr.get(Calendar.DATE)+(cdr.get(Calendar.MONTH)+1)*100;
		for (int i=0; i<solarHolidays.length; i++)
			if (datenum==solarHolidays[i])
				return true;
		// Two entries per year: 2010 reads indexes 0 and 1, and 2011 reads 2 and 3. The table
		// length is even, so yearndx+1 stays in range whenever yearndx does. A 2010 date of 213,
		// 214 or 215 matches the entry 214.
		int yearndx = (cdr.get(Calendar.YEAR)-2010)*2;
		if (yearndx<lunarHolidayFrom2010.length && yearndx>=0)
			if (Math.abs(datenum-lunarHolidayFrom2010[yearndx])<2 || Math.abs(datenum-lunarHolidayFrom2010[yearndx+1])<2)
				return true;
		if ((yearndx = cdr.get(Calendar.YEAR)-2012)<buddahHolidayFrom2012.length && yearndx >=0)
			if (datenum==buddahHolidayFrom2012[yearndx])
				return true;
		return false;
	}

	/**
	 * Gives 'W' 0, 'S' 1 and 'H' 2; any other character gives -1.
	 */
	static public int weekdayToIndex(char weekday) {
		return "WSH".indexOf(weekday);
	}

	/**
	 * An index outside 0 to 2 throws StringIndexOutOfBoundsException.
	 */
	static public char weekdayFromIndex(int index) {
		return "WSH".charAt(index);
	}

	/**
	 * Splits the contact string on '/'. One-character tokens are line codes shown through
	 * lineName. Longer tokens alternate between the telephone and address labels, starting with
	 * telephone, and line tokens do not reset the alternation. A null or empty input gives the
	 * CommonNoContact text in parentheses.
	 */
	static public String parseContactString(Context context, String suffixstr, String original) {
		final String[] strarr = original==null || original.length()==0 ? null : original.split("/");
		String result;
		if (strarr == null)
			result = "("+context.getString(R.string.CommonNoContact)+")";
		else {
			result = "";
			boolean isPhone = true;
			for (int i=0; i<strarr.length; i++) {
				if (strarr[i].length()==1) // line
					result += Common.lineName(context, suffixstr, strarr[i].charAt(0))+"\n";
				else {
					if (isPhone)
						result += "-"+context.getString(R.string.CommonTelNumber)+": "+strarr[i]+"\n";
					else
						result += "-"+context.getString(R.string.CommonPostAddress)+": "+strarr[i]+"\n";
					isPhone = !isPhone;
				}
			}
		}
		return result;
	}

	/**
	 * Needs at least four characters, otherwise returns null. Character 0 selects the left side
	 * when it is 'L' and the right side otherwise. Characters 2 and 3 go through atoi to form the
	 * door text, and "0-0" becomes CommonAnydoor. Character 1, through atoi, is the third format
	 * argument. Example: "R312" gives door "1-2", the right-side text and 3.
	 */
	static public String translateTransfer(Context context, String s) {
		String result;
		if (s.length()<4)
			result = null;
		else {
			String leftdoor;
			leftdoor = context.getString(s.charAt(0)=='L' ? R.string.CommonLeftside : R.string.CommonRightside);
			String door = (atoi(s.charAt(2))+"-"+atoi(s.charAt(3)));
			if (door.equals("0-0")) door = context.getString(R.string.CommonAnydoor);
			result = String.format(context.getString(R.string.CommonTranslateTransfer), door, leftdoor, atoi(s.charAt(1)));
		}
		return result;
	}

	/**
	 * Keeps the first character as is, then localizes each '·'-separated name after it. A
	 * separator is added only once result is longer than that first character, so none comes
	 * before the first name. The fixed marker token becomes StationPlatformStopHere.
	 */
	static public String localizePlatform(Context context, String s) {
		String result;
		String[] arr = s.substring(1).split("·");
		result = s.substring(0,1);
		for (String ss: arr) {
			if (result.length()>1)
				result += "·";
			if (ss.equals("당역종착"))
				result += context.getString(R.string.StationPlatformStopHere);
			else
				result += DatabaseFastLoader.getInstance().localName(ss);
		}
		return result;
	}

	/**
	 * A car whose pattern contains the marker and has a link gets a fixed terminal. Otherwise
	 * linked cars are followed until the pattern starts with '2' or there is no link. Each step
	 * looks up the end station's name, strips '#' prefixes and finds the linked car from that
	 * station. The last car's end station, localized, fills TerminalGeneral.
	 */
	static public String terminal(Context context, DatabaseLoader.Car car) {
		DatabaseLoader.Car lcar = car;
		String terminal;
		if (lcar.pattern.contains("6상행") && lcar.link!=null)
			terminal = context.getString(R.string.TerminalEungam);
		else {
			while (lcar.pattern.charAt(0)!='2' && lcar.link!=null) {
				String station = DatabaseLoader.getInstance().StationName(lcar.pattern, lcar.end);
				station = removeSharp(station);
				lcar = DatabaseLoader.getInstance().FindCar(station, lcar.link, lcar.pattern.charAt(0), -1);
			}
			terminal = context.getString(R.string.TerminalGeneral, DatabaseFastLoader.getInstance().localName(DatabaseLoader.getInstance().StationName(lcar.pattern, lcar.end)));
			// This sees a '#' only when the formatted TerminalGeneral text starts with the station
			// name. A linked pattern starting with '2' has its trailing digits stripped and is
			// compared with the marker to choose inner or outer circle; otherwise the leading '#'
			// is dropped.
			if (terminal.charAt(0)=='#') {
				if (lcar.pattern!=null && lcar.pattern.charAt(0)=='2' && lcar.link!=null) {
					String substr = lcar.pattern.substring(1);
					while (Character.isDigit(substr.charAt(substr.length()-1)))
						substr = substr.substring(0, substr.length()-1);
					terminal = context.getString(substr.equals("내선") ? R.string.TerminalInnerCircle : R.string.TerminalOuterCircle);
				}
				else
					terminal = terminal.substring(1);
			}
			// A '#' as the pattern's second character wraps the terminal in the express format.
			if (lcar.pattern.charAt(1)=='#')
				terminal = context.getString(R.string.TerminalExpress, terminal);
		}
		return terminal;
	}
	
	/**
	 * Letter codes map to fixed LineNames indexes, with 'K' taking index 6 under suffix 'b' and 5
	 * otherwise. Any other character, such as a digit, is formatted into names[0]; for example '3'
	 * gives String.format(names[0], '3').
	 */
	static public String lineName(Context context, String suffixstr, char c) {
		String retstr;
		char suffix = 0;
		if (suffixstr.length()>0)
			suffix = suffixstr.charAt(0);
		String[] names = context.getResources().getStringArray(R.array.LineNames);
		switch (c) {
		case 'A': retstr = names[1]; break;
		case 'B': retstr = names[2]; break;
		case 'C': retstr = names[3]; break;
		case 'E': retstr = names[11]; break;
		case 'G': retstr = names[7]; break;
		case 'I': retstr = names[4]; break;
		case 'J': retstr = names[10]; break;
		case 'K': retstr = suffix=='b' ? names[6] : names[5]; break;
		case 'S': retstr = names[8]; break;
		case 'U': retstr = names[9]; break;
		default: retstr = String.format(names[0], c); break;
		}
		return retstr;
	}

	/**
	 * Starts with the locale's LocaleNames entry and a space, then lists the name of each code
	 * joined by commas. A null or empty str gives "".
	 */
	static public String lineNames(Context context, String suffixstr, String str) {
		String ret = "";
		if (str!=null && str.length()>0) {
			int localeIndex = suffixToIndex(suffixstr);
			ret += context.getResources().getStringArray(R.array.LocaleNames)[localeIndex]+" ";
			for (int i=0; i<str.length(); i++) {
				ret += lineName(context, suffixstr, str.charAt(i));
				if (i<str.length()-1)
					ret += ",";
			}
		}
		return ret;
	}
	
	/**
	 * A digit character gets the prefix "100", so '4' gives "1004"; any other character gives
	 * null.
	 */
	static public String BgkLineCode(char c) {
		String ret = null;
		if (Character.isDigit(c))
			ret = "100"+c;
		return ret;
	}
	
	/**
	 * '0' to '9' give 0 to 9, and letters give 10 and up in either case, so 'a' and 'A' give 10
	 * and 'f' gives 15. Characters outside these ranges give 0.
	 */
	static public int atoi(char c) {
		int x = c-'0';
		if (x<0 || x>=10) {
			x = c-'a';
			if (x>=0 && x<27)
				x += 10;
			else {
				x = c-'A';
				if (x>=0 && x<27)
					x += 10;
				else
					x = 0;
			}
		}
		return x;
	}

	//When negative, force it to positive
	static public int force0to86400(int x) {
		// Example: -3600 becomes (3600 % 86400) * -1 + 86400 = 82800, and 82800 % 86400 stays
		// 82800. A value of 90000 gives 3600, and -86400 gives 0.
		return (x<0 ? (((x*-1)%DAYLENGTH)*-1+DAYLENGTH) : x)%DAYLENGTH;
	}

	/**
	 * Unlike alert, the OK press goes to ocl, so the caller can act after dismissal; the overload
	 * below takes a message string.
	 */
	static public void showMessageDialog(Context context, int resid, DialogInterface.OnClickListener ocl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(resid);
		builder.setNeutralButton(android.R.string.ok, ocl);
		builder.create().show();
	}
	
	static public void showMessageDialog(Context context, String message, DialogInterface.OnClickListener ocl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(message);
		builder.setNeutralButton(android.R.string.ok, ocl);
		builder.create().show();
	}

	/**
	 * Drops the seconds: 3725 gives 3660.
	 */
	static public int roundSecond(int time) {
		return time/60*60;
	}
	
	/**
	 * Values of a day or more give hours above 23 unless wrapped first.
	 */
	static public int hourOf(int time) {
		return time/3600;
	}
	
	static public int minuteOf(int time) {
		return time/60%60;
	}
	
	static public int secondOf(int time) {
		return time%60;
	}

	/**
	 * Example: makeTime(1, 2, 3) gives 3723.
	 */
	static public int makeTime(int hour, int minute, int second) {
		return (hour*60+minute)*60+second;
	}

	static public int makeTime(int hour, int minute) {
		return makeTime(hour, minute, 0);
	}
	
	/**
	 * Puts the time of day on today's date. A time of 24 hours or more rolls into the next day,
	 * because Calendar is lenient by default.
	 */
	static public long millFromTimepoint(int time) {
		Calendar cdr = Calendar.getInstance();
		cdr.set(Calendar.MILLISECOND, 0);
		cdr.set(Calendar.HOUR_OF_DAY, hourOf(time));
		cdr.set(Calendar.MINUTE, minuteOf(time));
		cdr.set(Calendar.SECOND, secondOf(time));
		return cdr.getTimeInMillis();
	}

	/**
	 * Keeps only the time of day in seconds, dropping the date and milliseconds.
	 */
	static public int timepointFromMill(long mill) {
		Calendar cdr = Calendar.getInstance();
		cdr.setTimeInMillis(mill);
		return makeTime(cdr.get(Calendar.HOUR_OF_DAY), cdr.get(Calendar.MINUTE), cdr.get(Calendar.SECOND));
	}
	
	static public long millFromTimeduration(int time) {
		return time*1000;
	}

	static public int timedurationFromMill(long mill) {
		return (int)(mill/1000L);
	}

	@SuppressLint("DefaultLocale")
	static public String timePointFormat(Context context, int time) {
		int ctime = roundSecond(Common.force0to86400(time));
		String[] units = context.getResources().getStringArray(R.array.TimeUnits);
		return DateFormat.is24HourFormat(context) ?
				String.format("%02d:%02d", hourOf(ctime), minuteOf(ctime)) :
				hourOf(ctime)>11 ? 
						String.format("%s %02d:%02d", units[1], (hourOf(ctime)-1)%12+1, minuteOf(ctime)) : 
						String.format("%s %02d:%02d", units[0], hourOf(ctime), minuteOf(ctime));
	}

	
	@SuppressLint("DefaultLocale")
	static public String timeDurationFormat(Context context, int time) {
		String s;
		time = Common.force0to86400(time);
		String[] units = context.getResources().getStringArray(R.array.TimeUnits);
		if (hourOf(time)>0)
			s = String.format("%d%s%02d%s", hourOf(roundSecond(time)), units[2], minuteOf(roundSecond(time)), units[3]);
		else
			s = minuteOf(time)+units[3]+secondOf(time)+units[4];
		return s;
	}

	/**
	 * Returns the text before the first '('. StringTokenizer skips leading delimiters, so "(x)y"
	 * gives "x)y", and a string that is empty or made only of '(' throws NoSuchElementException.
	 */
	static public String removeParenthesis(String str) {
		StringTokenizer stk = new StringTokenizer(str, "(");
		return stk.nextToken();
	}
	
	/**
	 * A string starting with '#' keeps only what follows its last '#': "#a#Name" gives "Name".
	 */
	static public String removeSharp(String str) {
		return (str.charAt(0)=='#') ? str.substring(str.lastIndexOf('#')+1) : str;
	}
	
	// suffix: -bdgj
	static private final String SUFFIXES = "-bdgj";

	/**
	 * Index 0 gives "", so the '-' placeholder is never returned; indexes 1 to 4 give one suffix
	 * character.
	 */
	static public String suffixFromIndex(int index) {
		return index==0 ? "" : String.valueOf(SUFFIXES.charAt(index));
	}
	
	/**
	 * An empty suffix gives 0; a first character outside "-bdgj" gives -1.
	 */
	static public int suffixToIndex(String suffixstr) {
		int i=0;
		if (suffixstr.length()!=0) {
			char suffix = suffixstr.charAt(0);
			i = SUFFIXES.indexOf(suffix);
		}
		return i;
	}

	// weekday: WSH
	static private final String WEEKDAY = "WSH";

	/**
	 * Only the first character of the suffix counts. An empty suffix or any unlisted character
	 * falls to the default history key, and getCameraPreferenceId follows the same rule.
	 */
	static public int getHistoryId(String suffixstr) {
		int i;
		char suffix = 0;
		if (suffixstr.length()>0)
			suffix = suffixstr.charAt(0);
		switch (suffix) {
		case 'b':
			i = R.string.SharedPreferencesHistoryBusan;
			break;
		case 'd':
			i = R.string.SharedPreferencesHistoryDaegu;
			break;
		case 'g':
			i = R.string.SharedPreferencesHistoryGwangju;
			break;
		case 'j':
			i = R.string.SharedPreferencesHistoryDaejeon;
			break;
		default:
			i = R.string.SharedPreferencesHistorySeoul;
		}
		return i;
	}

	static public int getCameraPreferenceId(String suffixstr) {
		int i;
		char suffix = 0;
		if (suffixstr.length()>0)
			suffix = suffixstr.charAt(0);
		switch (suffix) {
		case 'b':
			i = R.string.SharedPreferencesCameraBusan;
			break;
		case 'd':
			i = R.string.SharedPreferencesCameraDaegu;
			break;
		case 'g':
			i = R.string.SharedPreferencesCameraGwangju;
			break;
		case 'j':
			i = R.string.SharedPreferencesCameraDaejeon;
			break;
		default:
			i = R.string.SharedPreferencesCameraSeoul;
		}
		return i;
	}

	/**
	 * Returns the line codes offered for the locale; the default branch covers the empty suffix.
	 */
	static public String linesForLocale(String suffixstr) {
		String lines;
		char suffix = 0;
		if (suffixstr.length()>0)
			suffix = suffixstr.charAt(0);
		switch (suffix) {
		case 'b':
			lines = "1234K";
			break;
		case 'd':
			lines = "12";
			break;
		case 'j':
		case 'g':
			lines = "1";
			break;
		default:
			lines = "123456789ABCEGIJKSU";
			break;
		}
		return lines;
	}

	/**
	 * Picks the locale's map in its Korean variant when the device language is Korean or the
	 * preference forcing Korean names is set; that preference is read only when the language check
	 * fails.
	 */
	static public int getMapId(Context context, String suffixstr) {
		char suffix = 0;
		int i;
		if (suffixstr.length()>0)
			suffix = suffixstr.charAt(0);
		boolean isKorean = context.getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage());
		if (!isKorean)
			isKorean = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.SharedPreferencesForceKoreanNames), false);
		switch (suffix) {
		case 'b':
			i = isKorean ? R.drawable.mapb_ko : R.drawable.mapb;
			break;
		case 'd':
			i = isKorean ? R.drawable.mapd_ko : R.drawable.mapd;
			break;
		case 'g':
			i = isKorean ? R.drawable.mapg_ko : R.drawable.mapg;
			break;
		case 'j':
			i = isKorean ? R.drawable.mapj_ko : R.drawable.mapj;
			break;
		default:
			i = isKorean ? R.drawable.map_ko : R.drawable.map;
		}
		return i;
	}

	/**
	 * Only the two default-locale maps have reduced versions; any other id is returned unchanged.
	 */
	static public int getReducedMapId(Context context, String suffixstr) {
		int mapId = getMapId(context, suffixstr);
		switch (mapId) {
		case R.drawable.map:
			mapId = R.drawable._map;
			break;
		case R.drawable.map_ko:
			mapId = R.drawable._map_ko;
			break;
		}
		return mapId;
	}

	/**
	 * '0' to '9' give 0 to 9, 'a' to 'j' give 10 to 19, 'z' gives 20, and anything else gives -1.
	 */
	static public int getTransferTextIndex(char c) {
		if (c-'0'>=0 && c-'0'<10)
			return c-'0';
		else
			if (c>='a' && c<='j')
				return c-'a'+10;
			else
				if (c=='z')
					return 20;
		return -1;
	}

	/**
	 * A suffix-specific icon is used only when both ids were set. Suffixes 'g' and 'j' ignore c,
	 * and an unmatched code falls back to the generic table. isLine chooses the first id of each
	 * pair.
	 */
	static public int getIconId(char c, String suffixstr, boolean isLine) {
		char suffix = 0;
		int lineiconId = -1;
		int iconId = -1;
		if (suffixstr.length()>0)
			suffix = suffixstr.charAt(0);
		switch (suffix) {
		case 'b':
			switch (c) {
			case 'K':
				lineiconId = R.drawable.lkb;
				iconId = R.drawable.kb;
				break;
			case '1':
				lineiconId = R.drawable.ll1b;
				iconId = R.drawable.l1b;
				break;
			case '2':
				lineiconId = R.drawable.ll2b;
				iconId = R.drawable.l2b;
				break;
			case '3':
				lineiconId = R.drawable.ll3b;
				iconId = R.drawable.l3b;
				break;
			case '4':
				lineiconId = R.drawable.ll4b;
				iconId = R.drawable.l4b;
				break;
			}
			break;
		case 'd':
			switch (c) {
			case '2':
				lineiconId = R.drawable.ll2d;
				iconId = R.drawable.l2d;
				break;
			case '1':
				lineiconId = R.drawable.ll1d;
				iconId = R.drawable.l1d;
				break;
			}
			break;
		case 'g':
			lineiconId = R.drawable.ll1g;
			iconId = R.drawable.l1g;
			break;
		case 'j':
			lineiconId = R.drawable.ll1j;
			iconId = R.drawable.l1j;
			break;
		}
		if (lineiconId==-1 || iconId==-1)
			return getIconId(c, isLine);
		else
			return isLine ? lineiconId : iconId;
	}

	/**
	 * An unlisted code leaves both ids at -1, so -1 is returned.
	 */
	static private int getIconId(char c, boolean isLine) {
		int lineiconId = -1;
		int iconId = -1;
		switch (c) {
		case 'G':
			lineiconId = R.drawable.lg;
			iconId = R.drawable.g;
			break;
		case 'A':
			lineiconId = R.drawable.la;
			iconId = R.drawable.a;
			break;
		case 'B':
			lineiconId = R.drawable.lb;
			iconId = R.drawable.b;
			break;
		case 'C':
			lineiconId = R.drawable.lc;
			iconId = R.drawable.c;
			break;
		case 'I':
			lineiconId = R.drawable.li;
			iconId = R.drawable.i;
			break;
		case 'K':
			lineiconId = R.drawable.lk;
			iconId = R.drawable.k;
			break;
		case 'E':
			lineiconId = R.drawable.le;
			iconId = R.drawable.e;
			break;
		case '9':
			lineiconId = R.drawable.ll9;
			iconId = R.drawable.l9;
			break;
		case 'J':
			lineiconId = R.drawable.lj;
			iconId = R.drawable.j;
			break;
		case 'S':
			lineiconId = R.drawable.ls;
			iconId = R.drawable.s;
			break;
		case 'U':
			lineiconId = R.drawable.lu;
			iconId = R.drawable.u;
			break;
		case '1':
			lineiconId = R.drawable.ll1;
			iconId = R.drawable.l1;
			break;
		case '2':
			lineiconId = R.drawable.ll2;
			iconId = R.drawable.l2;
			break;
		case '3':
			lineiconId = R.drawable.ll3;
			iconId = R.drawable.l3;
			break;
		case '4':
			lineiconId = R.drawable.ll4;
			iconId = R.drawable.l4;
			break;
		case '5':
			lineiconId = R.drawable.ll5;
			iconId = R.drawable.l5;
			break;
		case '6':
			lineiconId = R.drawable.ll6;
			iconId = R.drawable.l6;
			break;
		case '7':
			lineiconId = R.drawable.ll7;
			iconId = R.drawable.l7;
			break;
		case '8':
			lineiconId = R.drawable.ll8;
			iconId = R.drawable.l8;
			break;
		}
		return isLine ? lineiconId : iconId;
	}
}
