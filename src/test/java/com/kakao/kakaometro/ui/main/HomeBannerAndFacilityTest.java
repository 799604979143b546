/*
 * Checks what the home builds from server data for each region, using HomeJobsTest's setup,
 * WebView shadow and helpers. Region 0 shows a big image banner whose click pushes the WEB_VIEW
 * fragment on the notice page. Region 1 shows an image banner with the text banner hidden. Region
 * 2 shows a text banner whose click starts an ACTION_VIEW intent under the help path. facilities
 * opens the station panel for one id, scrolls its list until the facility card is bound and joins
 * four of its texts, so that two stations can be compared.
 */
package com.kakao.kakaometro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.util.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import app.res.ids.ResourceIds;
import core.ApiConfig;
import prefs.Prefs;

/**
 * What the home shows from the server's data: each region's banner (MainFragment.applyAllInfo:
 * the big first-view banner, an image and a text banner) with its landing, and the facilities of
 * the station panel, different per station.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class HomeBannerAndFacilityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses HomeJobsTest's setup: it clears the route-map holder, starts the server and marks
        // the intro as seen.
        new HomeJobsTest().setUp();
    }

    /** The home of a region (the curLocation of the side menu's region list). */
    private static MainActivity home(int region) throws Exception {
        // Stored before startWithMap so the home is built for this region.
        Prefs.putInt("curLocation", region);
        return HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());
    }

    private static void awaitShown(MainActivity main, int id) throws InterruptedException {
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // banner inside a hidden container does not count.
        HomeJobsTest.await(() -> main.findViewById(id).isShown());
    }

    @Test
    public void seoulShowsTheBigBannerThatOpensTheNotice() throws Exception {
        MainActivity main = home(0);
        awaitShown(main, ResourceIds.banner_big_img_layout);
        ImageView image = main.findViewById(ResourceIds.banner_big_img);
        // The banner image arrives asynchronously; a non-null drawable shows that it loaded.
        HomeJobsTest.await(() -> image.getDrawable() != null);

        main.findViewById(ResourceIds.banner_big_img_layout).performClick();
        HomeJobsTest.await(() -> "WEB_VIEW".equals(FragmentUtils.getLastFragmentName(main)));
        WebView page = main.findViewById(ResourceIds.fragment_webview_body);
        HomeJobsTest.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/actions/notice/android"));
    }

    @Test
    public void busanShowsAnImageBanner() throws Exception {
        MainActivity main = home(1);
        awaitShown(main, ResourceIds.banner_img_layout);
        ImageView image = main.findViewById(ResourceIds.banner_img);
        HomeJobsTest.await(() -> image.getDrawable() != null);
        assertTrue(!main.findViewById(ResourceIds.banner_txt_layout).isShown());
    }

    @Test
    public void daeguShowsATextBannerThatOpensItsPage() throws Exception {
        MainActivity main = home(2);
        awaitShown(main, ResourceIds.banner_txt_layout);
        assertTrue(((TextView) main.findViewById(ResourceIds.banner_text_text)).length() > 0);

        main.findViewById(ResourceIds.banner_txt_layout).performClick();
        Intent landing = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // The landing must start at the configured API host, so it follows ApiConfig.setApiHost
        // rather than a fixed address.
        assertTrue(landing.getDataString(), landing.getDataString().startsWith(ApiConfig.getApiHost() + "/actions/help"));
    }

    /** The panel's facility card of a station: platform, door side, toilets and the facility list. */
    private static String facilities(MainActivity main, String stationId) throws Exception {
        // The list holds just this one id, which is also passed as the current station.
        main.showStationDetail(new ArrayList<>(Collections.singletonList(stationId)), stationId, 0);
        HomeJobsTest.await(() -> main.findViewById(ResourceIds.card_station_info_current_station_name) != null);
        RecyclerView list = main.getPanelGroup().findViewById(ResourceIds.recycler);
        StringBuilder card = new StringBuilder();
        HomeJobsTest.await(() -> {
            View platform = main.findViewById(ResourceIds.card_station_facility_platform);
            // The facility card lies below the visible part of the panel list; each failed check
            // scrolls 400 px so RecyclerView binds more rows, until the platform text is
            // non-empty.
            if (platform == null) list.scrollBy(0, 400);
            return platform != null && ((TextView) platform).length() > 0;
        });
        for (int id : new int[]{ResourceIds.card_station_facility_platform, ResourceIds.card_station_facility_door_direction_text,
                ResourceIds.card_station_facility_toilet, ResourceIds.card_station_facility_etc})
            card.append(((TextView) main.findViewById(id)).getText()).append('|');
        // Closes the panel so the next call opens its station afresh.
        main.hideStationDetail(0);
        return card.toString();
    }

    @Test
    public void twoStationsShowTheirOwnFacilities() throws Exception {
        MainActivity main = home(0);
        String seoul = facilities(main, "SES0150");
        String euljiro = facilities(main, "SES0202");
        // Only inequality is required: the two cards must differ in at least one of the four
        // joined texts.
        assertNotEquals(seoul, euljiro);
    }
}
