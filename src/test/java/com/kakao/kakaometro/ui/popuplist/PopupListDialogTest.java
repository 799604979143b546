/*
 * Drives PopupListDialog in a bare Robolectric activity through its three constructor modes: 1
 * with a list of exits, 2 with a list of trains, and 3 with a JSONObject holding exits, a station
 * and a direction. Each test builds its rows from exit() or TrainTimeInfo values, shows the
 * dialog, then forces a layout of its list through list() so the rows exist to inspect. Taps and
 * cancels are observed through the clicked and cancelled arrays that the shared ItemClickListener
 * writes.
 */
package com.kakao.kakaometro.ui.popuplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kakao.kakaometro.model.netModel.subway.NearTrainDoor;
import com.kakao.kakaometro.model.netModel.subway.NearTrainDoors;
import com.kakao.kakaometro.model.netModel.subway.SubwayExitInfo;
import com.kakao.kakaometro.ui.common.ItemClickListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.route.TrainTimeInfo;

/** The bottom popup list's three modes: exits, previous/next trains, exits with the near door. */
@RunWith(RobolectricTestRunner.class)
public class PopupListDialogTest {

    private Activity activity;
    /**
     * These are one-element arrays so the anonymous listener can write into them, and -1 means no
     * row was clicked. JUnit builds a new instance for each test, so each test starts from -1 and
     * false.
     */
    private final int[] clicked = {-1};
    private final boolean[] cancelled = {false};
    private final ItemClickListener listener = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            clicked[0] = position;
        }

        @Override
        public void onCancelled() {
            cancelled[0] = true;
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs shown on it
        // have a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds an exit whose near doors are pre for one direction and next for the other. Passing
     * null leaves both door numbers null, and passing no landmarks gives an empty list.
     */
    private static SubwayExitInfo exit(String no, String pre, String next, String... landmarks) {
        SubwayExitInfo e = new SubwayExitInfo();
        e.setExitNo(no);
        e.setLandmarks(new ArrayList<>(Arrays.asList(landmarks)));
        NearTrainDoors doors = new NearTrainDoors();
        NearTrainDoor p = new NearTrainDoor();
        p.setDoorNo(pre);
        NearTrainDoor n = new NearTrainDoor();
        n.setDoorNo(next);
        doors.setPre(p);
        doors.setNext(n);
        e.setNearTrainDoors(doors);
        return e;
    }

    /**
     * Measures the list at exactly 1080 px wide and at most 1920 px high, then lays it out, so the
     * RecyclerView creates and binds its rows and getChildAt(i) can return them.
     */
    private RecyclerView list(PopupListDialog dialog) {
        RecyclerView list = dialog.findViewById(ResourceIds.popup_list_body);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void exitModeListsExitsWithoutDoorsAndReportsTheTappedRow() {
        // Exit 1 has doors 3-2 and 7-1 and two landmarks, while exit 2 has no doors and one
        // landmark.
        ArrayList<SubwayExitInfo> exits = new ArrayList<>(Arrays.asList(exit("1", "3-2", "7-1", "City Hall", "Plaza"), exit("2", null, null, "Museum")));
        // Mode 1 is the plain exit list.
        PopupListDialog dialog = new PopupListDialog(activity, 1, exits, listener);
        dialog.show();

        assertTrue(dialog.getAdapter() instanceof ExitListAdapter);
        assertEquals(activity.getString(StringResources.exit_no), dialog.getSubject().toString());
        RecyclerView list = list(dialog);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // The row shows its landmarks joined by ", ".
        assertEquals("City Hall, Plaza", ((TextView) row.findViewById(ResourceIds.card_popup_exit_landmark)).getText().toString());
        // Exit 1 carries door numbers, yet mode 1 keeps its near-door view GONE.
        assertEquals(View.GONE, row.findViewById(ResourceIds.card_popup_exit_near_door).getVisibility());

        // Tapping the second row reports its adapter position, 1, to onItemClick.
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void exitModeListsAnExitWithoutLandmarks() {
        PopupListDialog dialog = new PopupListDialog(activity, 1, new ArrayList<>(Arrays.asList(exit("3", null, null))), listener);
        dialog.show();
        View row = list(dialog).getChildAt(0);
        // With no landmarks, the landmark view shows empty text.
        assertEquals("", ((TextView) row.findViewById(ResourceIds.card_popup_exit_landmark)).getText().toString());
    }

    @Test
    public void trainModeListsTrainsAndCancelReportsCancelled() {
        ArrayList<TrainTimeInfo> trains = new ArrayList<>(Arrays.asList(
                new TrainTimeInfo(8 * 3600, 8 * 3600 + 600, "Dongdaemun", "1001", "", -1),
                new TrainTimeInfo(8 * 3600 + 300, 8 * 3600 + 900, "Cheongnyangni", "1001", "EXP", 0)));
        PopupListDialog dialog = new PopupListDialog(activity, 2, trains, listener);
        dialog.show();

        assertTrue(dialog.getAdapter() instanceof TrainScheduleAdapter);
        assertEquals(activity.getString(StringResources.prev_next_train), dialog.getSubject().toString());
        assertEquals(2, list(dialog).getAdapter().getItemCount());

        // The cancel button must reach onCancelled and close the dialog. The idle runs the
        // main-looper work queued by the click before the asserts read the results.
        dialog.findViewById(ResourceIds.popup_list_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void nearDoorModeShowsTheDoorOfTheChosenDirection() throws Exception {
        ArrayList<SubwayExitInfo> exits = new ArrayList<>(Arrays.asList(exit("4", "3-2", "7-1", "Library")));
        // Mode 3 takes its exits as a Gson JSON string, together with the station name and a
        // boolean direction.
        JSONObject data = new JSONObject();
        data.put("station", "City Hall");
        data.put("json", new Gson().toJson(exits));
        data.put("direction", true);
        PopupListDialog up = new PopupListDialog(activity, 3, data, listener);
        up.show();
        // The title includes the station name.
        assertTrue(up.getSubject().toString().contains("City Hall"));
        View row = list(up).getChildAt(0);
        TextView door = row.findViewById(ResourceIds.card_popup_exit_near_door);
        assertEquals(View.VISIBLE, door.getVisibility());
        // A direction of true picks the pre door, which is 3-2.
        assertEquals("3-2", door.getText().toString());
        up.dismiss();

        // The same JSONObject is reused here: put replaces direction, and false picks the next
        // door, which is 7-1.
        data.put("direction", false);
        PopupListDialog down = new PopupListDialog(activity, 3, data, listener);
        down.show();
        door = list(down).getChildAt(0).findViewById(ResourceIds.card_popup_exit_near_door);
        assertEquals("7-1", door.getText().toString());
    }
}
