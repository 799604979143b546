/*
 * Foreground service holding a static TreeMap of pending alarms keyed by target time in ms, each
 * with a PendingIntent, lead time and description. A start intent with TIMEINMILLIS adds an alarm,
 * first clearing all alarms from another origin, or with ISCANCEL removes one. After each change
 * updateNoti schedules only the earliest alarm, at its key minus its term, and refreshes the
 * notification; an empty map stops the service. AlarmReceiver turns a fired alarm into a cancel
 * request with SHOWREMOVED, so the service opens Alarm on a rebuilt back stack and drops the
 * entry.
 */
package net.ixtetra.subway;

import com.kakao.kakaometro.ui.main.MainActivity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TreeMap;

public final class AlarmService extends Service {

	static final String INTENT_ORIGIN = "WHERERUFROM";
	static final String INTENT_MILL = "TIMEINMILLIS";
	static final String INTENT_DESC = "DESCRIPTION";
	static final String INTENT_TERM = "TERM";
	static final String INTENT_ISCANCEL = "ISCANCEL";
	static final String INTENT_SHOWREMOVED = "SHOWREMOVED";
	static final String INTENT_INTENT = "RETURNINTENT";
	
	
	/**
	 * 60000, 180000 and 300000 ms; the picker builds its labels from these in order.
	 */
	static final long[] termValues = { 1 * 60 * 1000, 3 * 60 * 1000, 5 * 60 * 1000 };
	
	/**
	 * Source of the current alarms; each new service instance resets it to null while the static
	 * map survives.
	 */
	static String origin = null;
	/**
	 * Overwritten by every start command.
	 */
	static Intent returnIntent;
	/**
	 * Sorted ascending, so firstKey() is always the earliest alarm.
	 */
	static TreeMap<Long, AlarmPackage> alarms;
	private PendingIntent notiPendingIntent;
	/**
	 * Each alarm's broadcast gets a new request code; equal intents with the same code would match
	 * one existing PendingIntent.
	 */
	private int piCnt;
	
	private final class AlarmPackage {
		PendingIntent pi;
		long term;
		String desc;
	}
	
	public AlarmService() {
		origin = null;
		if(alarms == null) alarms = new TreeMap<Long, AlarmPackage>();
		piCnt = 0;
	}
	
	/**
	 * The map must not be empty, as firstKey() throws NoSuchElementException on an empty map.
	 */
	private void updateNoti() {
		final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		final AlarmPackage pkg = alarms.get(alarms.firstKey());
		long timepoint = Common.millFromTimepoint(Common.timepointFromMill(alarms.firstKey() - pkg.term));

		// The round trip through Common can yield a time already past; it then moves one day,
		// 86,400,000 ms, ahead.
		if(timepoint < Calendar.getInstance().getTimeInMillis()) {
			timepoint += 24 * 3600 * 1000; // Alarm next day if the time point has already passed today
		}
		
		// Only the earliest alarm is in AlarmManager; the others are scheduled as they become
		// first.
		am.set(AlarmManager.RTC_WAKEUP, timepoint, pkg.pi);
		
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_alarm);
		String notiTitle = getString(R.string.AlarmNotiTitle, 
				Common.timePointFormat(this, 
						Common.timepointFromMill(alarms.firstKey() - pkg.term)));
		builder.setContentTitle(notiTitle);
		String notiCount = getString(R.string.AlarmNotiCount);
		notiCount = String.format(notiCount, alarms.size());
		builder.setContentText(alarms.get(alarms.firstKey()).desc).setContentInfo(notiCount);
		builder.setContentIntent(notiPendingIntent);
		
		// The same id 1 each time, so the one notification is replaced rather than duplicated.
		startForeground(1, builder.build());
	}
	
	private void removeAlarm(long key) {
		// Only the first entry is scheduled, so only it needs cancelling in AlarmManager.
		if(alarms.firstKey() == key) {
			final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(alarms.get(key).pi);
		}
		alarms.remove(key);
		
		// When alarms remain, the next earliest gets scheduled.
		if(alarms.size() <= 0) {
			stopSelf();
		} else {
			updateNoti();
		}
	}
	
	static String makeDesc(Context context, String station, char line, String terminal) {
		// Joins the line name, the local station name and the terminal with an arrow.
		return Common.lineName(context, DatabaseLoader.getInstance().getLocaleSuffix(), line) + " " +
				DatabaseFastLoader.getInstance().localName(station) + "→" + terminal;
	}
	
	private static void showTermDialog(final Context context, final String title, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		final String[] termLabels = new String[termValues.length];
		for(int i = 0; i < termLabels.length; i++) {
			termLabels[i] = context.getString(R.string.AlarmTermLabelInMinute);
			// The cast binds before the division, so 60000 becomes 60 before Common.minuteOf.
			termLabels[i] = String.format(termLabels[i], Common.minuteOf((int) termValues[i] / 1000));
		}
		
		// With -1 no item starts checked; the caller's listener gets the chosen index.
		builder.setTitle(title).setSingleChoiceItems(termLabels, -1, listener)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(final DialogInterface di, final int which) {
					di.dismiss();
				}
			}).show();
	}
	
	public static void showTermDialog(final Context context, final String title, final String neworigin, final DialogInterface.OnClickListener listener) {
		// Confirmation is asked only when alarms from a different origin exist and would be
		// replaced.
		if((origin == null) || origin.equals(neworigin) || alarms.isEmpty()) {
			showTermDialog(context, title, listener);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.app_name).setMessage(R.string.AlarmConfirmRenew)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						showTermDialog(context, title, listener);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		}
	}
	
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}		
	
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);	
		final String neworigin = intent.getStringExtra(INTENT_ORIGIN);
		// -1 marks a missing time; such intents change nothing.
		long mill = intent.getLongExtra(INTENT_MILL, -1);
		final String desc = intent.getStringExtra(INTENT_DESC);
		final long term = intent.getLongExtra(INTENT_TERM, -1);
		returnIntent = intent.getParcelableExtra(INTENT_INTENT);
		
		if(mill != -1) {
			if(intent.getBooleanExtra(INTENT_ISCANCEL, false)) {
				// Requests from another origin, or for a key already gone, are ignored.
				if((origin != null) && origin.equals(neworigin) && alarms.containsKey(mill)) {
					if(intent.getBooleanExtra(INTENT_SHOWREMOVED, false)) {
						final Intent alarmIntent = new Intent(this, Alarm.class);		
						// The stored description plus a second line with the lead time, read
						// before removeAlarm drops the entry.
						String intentDesc = alarms.get(mill).desc+"\n"+getString(R.string.AlarmIntentDescSecondLine, Common.timeDurationFormat(this, Common.timedurationFromMill(alarms.get(mill).term)));
						alarmIntent.putExtra(INTENT_DESC, intentDesc);
						final TaskStackBuilder sbuilder = TaskStackBuilder.create(this);
						// Builds MainActivity, then the return screen, then Alarm, so Back leads
						// to the screen the alarm came from.
						sbuilder.addParentStack(MainActivity.class).addNextIntent(new Intent(this, MainActivity.class)).
							addNextIntent(returnIntent).addNextIntent(alarmIntent);
						sbuilder.startActivities();
					} else {
						Toast.makeText(this, R.string.AlarmCancelled, Toast.LENGTH_SHORT).show();
					}
					removeAlarm(mill);
				}
			} else {
				// A new origin cancels and clears every existing alarm.
				if((origin != null) && !origin.equals(neworigin)) {
					for(java.util.Map.Entry<Long, AlarmPackage> entry:alarms.entrySet()) {
						am.cancel(entry.getValue().pi);
					}
					alarms.clear();
				}
				origin = neworigin;
				final TaskStackBuilder sbuilder = TaskStackBuilder.create(this);
				sbuilder.addParentStack(MainActivity.class).addNextIntent(new Intent(this, MainActivity.class)).addNextIntent(returnIntent);
				// FLAG_CANCEL_CURRENT replaces the earlier notification intent, so the
				// notification opens the latest return screen.
				notiPendingIntent = sbuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
				
				AlarmPackage pkg = new AlarmPackage();
				
				// The extras let AlarmReceiver send the same key, origin and return intent back;
				// FLAG_ONE_SHOT allows one send.
				pkg.pi = PendingIntent.getBroadcast(this, piCnt++, 
						new Intent(this, AlarmReceiver.class).putExtra(INTENT_DESC, desc).
						putExtra(INTENT_MILL, mill).putExtra(INTENT_ORIGIN, origin).
						putExtra(INTENT_TERM, term).putExtra(INTENT_INTENT, returnIntent),
						PendingIntent.FLAG_ONE_SHOT);
				pkg.term = term; pkg.desc = new String(desc);
				
				// An equal key replaces the earlier package in the map.
				alarms.put(mill, pkg);				
				// Shows the time until the alert, mill minus term minus now; a 10:30 target with a
				// 3-minute term at 10:00 gives 27 minutes.
				String registeredMessage = getString(R.string.AlarmRegistered, 
						Common.timeDurationFormat(this, 
								Common.timedurationFromMill(mill - term - System.currentTimeMillis())));
				Toast.makeText(this, registeredMessage, Toast.LENGTH_SHORT).show();
				
				updateNoti();
			}
		}
		
		// Once killed, the service is not restarted without a new intent.
		return START_NOT_STICKY;
	}	
	
	public static final class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {				
			// Marked as a cancel with SHOWREMOVED, so the service shows Alarm and removes the
			// entry.
			final Intent pintent = new Intent(context, AlarmService.class);
			pintent.putExtra(INTENT_ORIGIN, intent.getStringExtra(AlarmService.INTENT_ORIGIN)).
				putExtra(INTENT_MILL, intent.getLongExtra(AlarmService.INTENT_MILL,-1)).
				putExtra(INTENT_ISCANCEL, true).putExtra(INTENT_SHOWREMOVED, true).
				putExtra(INTENT_INTENT, (Parcelable)intent.getParcelableExtra(AlarmService.INTENT_INTENT));
			
			context.startService(pintent);
		}
		
	}

}
