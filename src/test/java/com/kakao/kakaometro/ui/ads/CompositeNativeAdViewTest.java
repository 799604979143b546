/*
 * Checks that a native ad slot view, once registered to an activity with a unit id, shows its ad
 * container before the activity starts. Once the activity has started and resumed and the main
 * looper has run its queued work, the test expects no ad to be delivered and checks that both the
 * container and the ad info icon are hidden.
 */
package com.kakao.kakaometro.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.ixtetra.subway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The native ad slot asks for an ad once its screen starts; with no ad (the AdFit stand-in) it hides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompositeNativeAdViewTest {

    @Test
    public void slotLoadsOnStartAndHidesWithoutAnAd() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = screen.get();
        // The AppCompat theme is applied before create, because AppCompat activities require an
        // AppCompat theme when they build their views.
        activity.setTheme(R.style.AppTheme);
        screen.create();
        CompositeNativeAdView slot = new CompositeNativeAdView(activity);
        activity.setContentView(slot);
        slot.registerToActivity(activity, "DAN-metro-test");
        assertEquals(View.VISIBLE, slot.findViewById(R.id.mav_adfit_container).getVisibility());

        screen.start().resume();
        // Runs the tasks posted to the main looper, so work the slot queued when the screen
        // started finishes before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, slot.findViewById(R.id.mav_adfit_container).getVisibility());
        assertEquals(View.GONE, slot.findViewById(R.id.ad_info_icon).getVisibility());
    }
}
