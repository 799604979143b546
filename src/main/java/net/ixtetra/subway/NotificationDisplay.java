/*
 * Hides its own window and shows an update dialog whose message comes from the launching intent.
 * The positive button opens the MarketURI address. The negative button either just closes or, when
 * a nonzero version is supplied, saves that version under the ignore-update preference. Both
 * buttons cancel the update notification and finish, while backing out only finishes.
 */
package net.ixtetra.subway;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

public final class NotificationDisplay extends Activity {
	
	public static final String INTENT_VERSION = "Version";
	public static final String INTENT_MESSAGE = "Message";
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The activity only hosts the dialog, so its own window stays hidden.
		setVisible(false);
		
		final Intent intent = getIntent();
		final String msg = intent.getStringExtra(INTENT_MESSAGE);
		final int version = intent.getIntExtra(INTENT_VERSION, 0);
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.app_name);
		b.setMessage(msg);
		b.setPositiveButton(R.string.UpdateDialogPositive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogButtonClicked();
				
				Intent intent;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.MarketURI)));
				startActivity(intent);
			}
			
		});
		// Version 0 means the intent carried no version, so there is nothing to record as ignored.
		if(version != 0) {
			b.setNegativeButton(R.string.UpdateDialogIgnore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(NotificationDisplay.this);
					SharedPreferences.Editor edit = pref.edit();

					// commit writes the preference synchronously before the activity finishes.
					edit.putInt(getString(R.string.SharedPreferencesIgnoreUpdateBefore), version);
					edit.commit();
					dialogButtonClicked();
				}
				
			});
		}
		else {	
			b.setNegativeButton(R.string.UpdateDialogNegative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogButtonClicked();
				}
				
			});
		}
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				NotificationDisplay.this.finish();
			}
		});
		
		AlertDialog alert = b.create();
		alert.show();
	}

	private void dialogButtonClicked() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// This cancels the notification whose id is this string resource id, so either button also
		// clears the update notice.
		nm.cancel(R.string.UpdateNotificationMessage);
		
		finish();
	}
}
