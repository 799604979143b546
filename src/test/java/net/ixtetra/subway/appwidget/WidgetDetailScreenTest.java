/*
 * Drives the widget detail screen under Robolectric through one session in a fixed order: the
 * hint, the emoticon grid, the back-button dialog, then a second opening. open() starts the screen
 * for a fixed station and the 2x1 type, then polls until the direction list has an adapter. tap()
 * clicks a view and lets a second of main-looper time pass. The API host must point at the local
 * SubwayServer before open() runs. The final check on a second opening relies on the hint having
 * been dismissed earlier in the same test.
 */
package net.ixtetra.subway.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import net.ixtetra.subway.R;
import net.ixtetra.subway.StartApp;
import net.ixtetra.subway.server.SubwayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import core.ApiConfig;

/**
 * The widget detail screen, shown as a user sees it: the first opening's hint leads to the emoticon
 * picker, the picked emoticon shows in the preview, and back after a change asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetDetailScreenTest.PlainWallpaperManager.class)
public class WidgetDetailScreenTest {

    /** Robolectric's own WallpaperManager shadow needs a class the pinned android-all 15 jar lacks. */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
    }

    /**
     * Starts the screen with setup(), which runs create, start, resume and visible, and returns it
     * only once the station's directions have loaded from the API host.
     */
    private static AppWidgetDetailConfigurationActivity open() throws Exception {
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), AppWidgetDetailConfigurationActivity.class)
                .putExtra("stationid", "SES0151").putExtra("type", AppWidgetConst.SUBWAY_2X1_TYPE);
        AppWidgetDetailConfigurationActivity screen =
                Robolectric.buildActivity(AppWidgetDetailConfigurationActivity.class, picked).setup().get();
        RecyclerView directions = screen.findViewById(R.id.subway_direction_list);
        // Each poll settles the looper before checking, so results posted back from the fetch get
        // a chance to set the adapter.
        StartApp.await(() -> {
            settle();
            return directions.getAdapter() != null;
        });
        return screen;
    }

    /**
     * Advances the main looper's clock by one second and runs everything due in that span, so
     * delayed posts and movements up to a second long finish before the next assertion.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Clicks the view and then settles, so assertions after a tap see the state the click's posted
     * work leaves behind.
     */
    private static void tap(AppWidgetDetailConfigurationActivity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    @Test
    public void hintOpensPickerPreviewShowsEmoticonAndBackAsksBeforeLeaving() throws Exception {
        // The host is set before the screen starts because open() waits for data fetched from it.
        ApiConfig.setApiHost(SubwayServer.start());
        AppWidgetDetailConfigurationActivity screen = open();
        View hint = screen.findViewById(R.id.coachMark);
        ArrayList<View> texts = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views under the hint whose text contains the string;
        // exactly one must match, and it must be on screen.
        hint.findViewsWithText(texts, screen.getString(R.string.coach_mark_appwidget_emoticon), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("first opening shows the hint", hint.isShown() && texts.size() == 1 && texts.get(0).isShown());
        tap(screen, R.id.coachMark);
        assertFalse(hint.isShown());
        // A Y of 0 means the emoticon panel sits at the top of its parent after the tap and the
        // one-second settle.
        assertEquals("one tap opens the picker", 0f, screen.findViewById(R.id.emoticonLayout).getY(), 0f);

        GridView emoticons = screen.findViewById(R.id.emoticonList);
        View preview = screen.findViewById(R.id.widget_preview).findViewById(R.id.emoticon);
        // The same number serves as child index and item position, which holds only while the
        // grid's first child is position 0.
        emoticons.performItemClick(emoticons.getChildAt(3), 3, 0);
        assertTrue("emoticon 3 shows in the preview", preview.isShown());
        emoticons.performItemClick(emoticons.getChildAt(0), 0, 0);
        assertFalse("the first (none) hides it", preview.isShown());
        // Closes the picker with the first (none) item as the last choice.
        tap(screen, R.id.done_emoticon);

        // Back after an emoticon change shows a warning dialog instead of leaving; getLatestDialog
        // returns the most recently shown one.
        tap(screen, R.id.button_back);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.title_warning), shadowOf(question).getTitle().toString());
        assertEquals(screen.getString(R.string.desc_pref_send_result_cancel), shadowOf(question).getMessage().toString());
        assertEquals(screen.getString(R.string.cancel), question.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button is the cancel choice; after it the activity must not be finishing.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse("cancel stays", screen.isFinishing());
        // A second back press shows a new dialog, so it is fetched again rather than reusing
        // question.
        tap(screen, R.id.button_back);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.ok), again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue("OK leaves", screen.isFinishing());

        // A fresh instance, opened after this test dismissed the hint, must not show it, so the
        // dismissal is remembered beyond the first activity.
        assertFalse("later openings show no hint", open().findViewById(R.id.coachMark).isShown());
    }
}
