/*
 * Searches a route from SES0150 to SES0152 at 29380 s, which is 08:09:40, and checks that page 0
 * makes no transfer. It then opens the departure-time popup from the first card that has the
 * start-time layout. Finally it checks that the popup's three rows show three different times.
 */
package com.kakao.kakaometro.ui.route;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.main.HomeJobsTest;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.popuplist.PopupListDialog;
import com.kakao.kakaometro.util.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import app.res.ids.ResourceIds;
import app.routemap.SubwayManager;

/** A route searched just before an express leaves, to a station the express passes, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class LaterTrainTest {

    @Test
    public void theLaterLocalThatArrivesFirstIsFastestAndEachTrainIsListedOnce() throws Exception {
        new HomeJobsTest().setUp();
        MainActivity main = HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());
        // Clears the fetcher's remembered departure time before show, as the other route tests in
        // this package do.
        app.network.SubwayRouteFetcher.INSTANCE.setLastDepTime(0);
        // 08:09:40, on any day type: the next train from Seoul Station is an express, which passes Jonggak
        RouteResultFragment.show(SubwayManager.getInstance().getSubwayInterface(), "MAIN", "SES0150", "SES0152", "", 29380, true, null);
        // There are two waits: first for the fragment to be added, then for page 0 to have a
        // positive travel time.
        HomeJobsTest.await(() -> FragmentUtils.findExistFragment(main, "ROUTE_RESULT") != null);
        RouteResultFragment route = (RouteResultFragment) FragmentUtils.findExistFragment(main, "ROUTE_RESULT");
        HomeJobsTest.await(() -> route.resultPager.getRouteResult(0).getSecond() > 0);
        // the local, not the express to Dongdaemun and back
        assertEquals(0, route.resultPager.getRouteResult(0).getTransferCount());

        RecyclerView cards = route.getView().findViewById(ResourceIds.route_result_pager_card_list);
        View time = null;
        // Walks the laid-out cards in order until one holds the start-time layout. A card without
        // that layout gives null, and the loop moves on to the next card.
        for (int i = 0; time == null; i++) time = cards.getChildAt(i).findViewById(ResourceIds.card_route_result_start_station_time_layout);
        time.performClick();
        // Waits until the latest dialog is the popup list and its list has laid out exactly three
        // rows.
        HomeJobsTest.await(() -> ShadowDialog.getLatestDialog() instanceof PopupListDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.popup_list_body)).getChildCount() == 3);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(ResourceIds.popup_list_body);
        Set<CharSequence> times = new HashSet<>();
        // Putting the times into a set collapses duplicates, so a size of 3 means no two rows
        // share a time.
        for (int i = 0; i < 3; i++) times.add(((TextView) rows.getChildAt(i).findViewById(ResourceIds.card_popup_train_schedule_time)).getText());
        assertEquals("earlier, this and later train", 3, times.size());
    }
}
