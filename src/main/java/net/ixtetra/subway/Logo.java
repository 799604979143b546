/*
 * Shows a splash screen while a background thread prepares data, then replaces itself with the
 * next screen: the Intent passed as INTENT_START_THIS, or the main screen. The thread opens the
 * locale's database, copying it from assets if needed, and loads favorites and map items before
 * posting the screen switch to the main thread. It then runs the full DatabaseLoader load while
 * the next screen is already showing, with Common.LazyDBNowLoading set until that load ends.
 * Analytics tracking starts in onStart and stops in onStop.
 */
package net.ixtetra.subway;

import com.kakao.kakaometro.ui.main.MainActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.mocoplex.adlib.AdlibActivity;

public final class Logo extends AdlibActivity {
    public static final String INTENT_START_THIS = "INTENT_START_THIS";

    Intent mNextIntent;
	String mLocaleSuffix;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent.hasExtra(INTENT_START_THIS)) {
            mNextIntent = intent.getParcelableExtra(INTENT_START_THIS);
        }
        else {
            mNextIntent = new Intent(this, MainActivity.class);
        }
        setContentView(R.layout.logo);
		// An empty suffix, the default, selects the base database file.
		mLocaleSuffix = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.SharedPreferencesDBsuffix), "");

		Common.configAdlib(this);

        // 앱 감추기
    	final Handler logoHidingHandler = new Handler();
    	
        // A Handler made on the main thread in onCreate runs the posted switch on that thread.
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
            	// create database
            	final DatabaseHelper dHelper = new DatabaseHelper(Logo.this, mLocaleSuffix);
            	// open must finish first, because it may copy the database file that every load
            	// below reads.
            	dHelper.open();

            	// load favorite items
            	DatabaseFastLoader.getInstance().load(dHelper);
            	
				// guarantee one/multimode
				Common.LazyDBNowLoading = true;

				// hide the logo and start the next activity
				logoHidingHandler.post(new Runnable() {
					@Override
					public void run() {
						// Passing 0, 0 after both finish and startActivity suppresses the closing
						// and opening animations.
						finish();
						overridePendingTransition(0, 0);
						startActivity(mNextIntent);
						overridePendingTransition(0, 0);
					}
				});

				// The helper is closed only after this second load; clearing LazyDBNowLoading
				// afterwards marks the data complete.
				DatabaseLoader.getInstance().load(dHelper, Common.getWeekday());
				dHelper.close();
				Common.LazyDBNowLoading = false;

				// Any failure in the update check is printed and ignored, so it cannot end the
				// thread.
				try {
					if(PreferenceManager.getDefaultSharedPreferences(Logo.this).getBoolean(getString(R.string.SharedPreferencesNotifyUpdate), true)) {
						UpdateChecker.getInstance().checkNotification(Logo.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
        
        background.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
