/*
 * Fetches a JSON list of release entries from a server, keeps only those newer than the installed
 * version, and posts one notification that opens NotificationDisplay with the combined release
 * text. The single shared instance holds strings of character codes; checkNotification appends to
 * them and isDeprecated reads them. Until a check has appended codes, isDeprecated returns false
 * for every input. Entries are ordered newest first by UpdateLog.compareTo, which lets headSet
 * with a boundary entry drop the current and older versions.
 */
package net.ixtetra.subway;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;

import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {
	// Singleton
	private static UpdateChecker sInst = new UpdateChecker();
	private UpdateChecker() { }
	public static UpdateChecker getInstance() {
		return sInst;
	}
	
	/**
	 * Each string accumulates single-character codes from newer releases. depre is for an empty
	 * suffix, and the others are for suffixes starting with b, d, g or j.
	 */
	private String depre = "";
	private String bdepre = "";
	private String ddepre = "";
	private String gdepre = "";
	private String jdepre = "";
	
	/**
	 * Only the first character of suffixstr picks the string to search. For example, suffix "b2"
	 * with c '5' is true only if bdepre contains '5'.
	 */
	public boolean isDeprecated(String suffixstr, char c) {
		boolean deprecated = true;
		if (suffixstr.length() == 0) deprecated = depre.indexOf(c) >= 0;
		else {
			switch(suffixstr.charAt(0)) {
			case 'b':
				deprecated = bdepre.indexOf(c) >= 0;
				break;
			case 'd':
				deprecated = ddepre.indexOf(c) >= 0;
				break;
			case 'g':
				deprecated = gdepre.indexOf(c) >= 0;
				break;
			case 'j':
				deprecated = jdepre.indexOf(c) >= 0;
				break;
			// Any other first letter is never deprecated.
			default:
				deprecated = false;
			}
		}
		return deprecated;
	}
	
	// Update checking process: check updates from server
	public void checkNotification(Context context) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		// Read update-ignore lower bound from application configuration
		int vignore = spref.getInt(context.getString(R.string.SharedPreferencesIgnoreUpdateBefore), 0);
		int vcode;
		String vname;
		try {
			// Read current version from system
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			vcode = pinfo.versionCode;
			vname = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fail to get version
			return;
		}
		// Get update list from server
        String url = context.getString(R.string.UpdateLinkURL, vcode);
        String jsonstr = Common.getURLContent(url);
        // A failed fetch returns null; nothing is shown and the deprecation strings stay as they
        // were.
        if (jsonstr == null) return;	// Fail to get update list
        
		SortedSet<UpdateLog> updateSet = new TreeSet<UpdateLog>();
        try {
			JSONArray updateArr = new JSONArray(jsonstr);
			for (int i = 0; i < updateArr.length(); i++) {
				JSONObject updateObj = updateArr.getJSONObject(i);
				UpdateLog log = new UpdateLog(updateObj);	// Unwrap the version fetched from server
	        	// TreeSet compares only version codes, so a later entry with the same code as an
	        	// earlier one is not added.
	        	updateSet.add(log);	// Sort all versions in descending order
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Fail to decode the JSON array of version
			return;
		}
        // Keep only updates newer than the current version
        updateSet = updateSet.headSet(new UpdateLog(vcode));
        // Ignore if there is no newer update
        if (updateSet.isEmpty()) return;
        // The headSet above keeps entries that sort before the boundary, which means their codes
        // are greater than vcode. For example, with vcode 12 and server codes 14, 13, 12 and 10,
        // the set holds 14 and 13, and first() gives 14.
        int latestversion = updateSet.first().versionCode;
        // Combine update messages from all newer updates
        String msg = context.getString(R.string.UpdateDialogCurrentVersion) + vname + "\n\n";
        for (UpdateLog ul : updateSet) {
        	msg += "- v" + ul.versionName + "\n";
        	// The boundary entry never reaches this loop, so the null checks guard only against
        	// unset fields. Empty strings are skipped.
        	if (ul.lines != null && ul.lines.length() > 0) {
        		msg += Common.lineNames(context, "", ul.lines) + "\n";
        		this.depre += ul.lines;
        	}
        	if (ul.blines != null && ul.blines.length() > 0) {
        		msg += Common.lineNames(context, "b", ul.blines) + "\n";
        		this.bdepre += ul.blines;
        	}
        	if (ul.dlines != null && ul.dlines.length() > 0) {
        		msg += Common.lineNames(context, "d", ul.dlines) + "\n";
        		this.ddepre += ul.dlines;
        	}
        	if (ul.glines != null && ul.glines.length() > 0) {
        		msg += Common.lineNames(context, "g", ul.glines) + "\n";
        		this.gdepre += ul.glines;
        	}
        	if (ul.jlines != null && ul.jlines.length() > 0) {
        		msg += Common.lineNames(context, "j", ul.jlines) + "\n";
        		this.jdepre += ul.jlines;
        	}
        	msg += ul.content + "\n\n";
        }
        // Pack notification from update messages found
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.UpdateNotificationMessage));
		builder.setSmallIcon(R.drawable.icon)
			.setContentText(context.getString(R.string.app_name));
		builder.setTicker(context.getString(R.string.UpdateNotificationMessage))
			.setVibrate(new long[] { 300, 300 });
		// FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 carry the new
		// Version and Message extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				new Intent(context, NotificationDisplay.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("Version", latestversion)
					.putExtra("Message", msg), 
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		// Display notification: Also redisplay the deleted notification
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is a fixed resource id, so a repeated check replaces the earlier
		// notification instead of adding another one.
		nm.notify(R.string.UpdateNotificationMessage, builder.build());
	}
    
	// A class representing updates for a particular APK version
    private class UpdateLog implements Comparable<UpdateLog> {
    	/**
    	 * Keys expected in each server entry. Every key is required, because the JSON constructor
    	 * reads each one with a throwing getter.
    	 */
    	static final String JSON_CODE = "vc";
    	static final String JSON_NAME = "vn";
    	static final String JSON_CONTENT = "log";
    	static final String JSON_LINE = "line";
    	static final String JSON_BLINE = "bline";
    	static final String JSON_DLINE = "dline";
    	static final String JSON_GLINE = "gline";
    	static final String JSON_JLINE = "jline";
    	
    	int versionCode;
    	String versionName;
    	String content;
    	String lines;
    	String blines;
    	String dlines;
    	String glines;
    	String jlines;
    	
    	// Constructor of boundary-catcher
    	public UpdateLog(int vcode) {
    		// Only versionCode takes part in ordering. The remaining fields stay null because this
    		// object is used solely as a headSet bound.
    		this.versionCode = vcode;
    		this.versionName = null;
    		this.content = null;
    	}
    	
    	// Constructor by a JSON object
    	public UpdateLog(JSONObject jsonObj) throws JSONException {
    		// A missing key or a non-integer code throws JSONException, which makes
    		// checkNotification drop the whole list.
    		this.versionCode = jsonObj.getInt(JSON_CODE);
    		this.versionName = jsonObj.getString(JSON_NAME);
    		this.content = jsonObj.getString(JSON_CONTENT);
    		this.lines = jsonObj.getString(JSON_LINE);
    		this.blines = jsonObj.getString(JSON_BLINE);
    		this.dlines = jsonObj.getString(JSON_DLINE);
    		this.glines = jsonObj.getString(JSON_GLINE);
    		this.jlines = jsonObj.getString(JSON_JLINE);
    		// A JSON null read through getString arrives as the text "null". Mapping it to an
    		// empty string lets the length checks in checkNotification skip it.
    		if ("null".equals(this.lines))
    			this.lines = "";
    		if ("null".equals(this.blines))
    			this.blines = "";
    		if ("null".equals(this.dlines))
    			this.dlines = "";
    		if ("null".equals(this.glines))
    			this.glines = "";
    		if ("null".equals(this.jlines))
    			this.jlines = "";
    	}

		// Comparator by version code, newest first
		public int compareTo(UpdateLog another) {
			// With this at 13 and another at 14, the result is 1, so 14 sorts before 13.
			return another.versionCode - versionCode;
		}
    }
}
