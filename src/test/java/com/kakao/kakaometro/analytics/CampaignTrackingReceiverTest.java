/*
 * Sends the install-referrer broadcast to the app and checks that CampaignTrackingReceiver, the
 * one receiver registered for it, stores the referrer's source, medium and campaign in
 * PreferenceManager. For this campaign it also stores an expiry one day after the package's first
 * install time, which the test fixes in advance.
 */
package com.kakao.kakaometro.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The install-referrer broadcast the store sends to the installed app. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTrackingReceiverTest {

    @Test
    public void promotionReferrerIsKeptForOneDayFromInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        long installed = 1700000000000L;
        // firstInstallTime is written into the package info that Robolectric returns, so the
        // stored expiry depends on this value and not on the clock.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = installed;

        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "source=kakao&medium=banner&campaign=promotion_login");
        // queryBroadcastReceivers confirms that exactly one receiver matches the action before the
        // broadcast is sent.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(referrer, 0);
        assertEquals(1, receivers.size());
        assertEquals(CampaignTrackingReceiver.class.getName(), receivers.get(0).activityInfo.name);
        app.sendBroadcast(referrer);
        // Idling lets the broadcast be delivered on the main looper before the prefs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("kakao", PreferenceManager.getString("referrer_source", null));
        assertEquals("banner", PreferenceManager.getString("referrer_medium", null));
        assertEquals("promotion_login", PreferenceManager.getString("referrer_campaign", null));
        // 86,400,000 ms is 24 × 60 × 60 × 1000, one day, so the expected value is 1700000000000 +
        // 86400000 = 1700086400000.
        assertEquals(installed + 86400000L, PreferenceManager.getLong("promotion_login", 0));
    }
}
