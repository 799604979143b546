/*
 * Opens each settings screen from the settings list over MainActivity and checks that a click
 * reaches the stored setting. Excluded lines and walking speed are read back from
 * SubwayRouteFetcher's route options, the app language from resolved strings, and the open-source
 * page from the bundled assets. setUp starts the main screen and shows the settings fragment; each
 * test then finds its row by title, clicks it and idles the main looper before looking up the next
 * fragment. The static idle, row and positionOf helpers are also used by the other settings tests
 * in this package.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.login.LoginStandIn;
import com.kakao.kakaometro.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.network.SubwayRouteFetcher;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.util.ResourceUtils;
import prefs.Prefs;

/** The settings screens, opened from the settings list over MainActivity, each changing its setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LoginStandIn.start();
        Prefs.putBoolean("needMovieSplash", false);
        main = LoginStandIn.startMain();
        SettingFragment.show("MAIN");
        idle();
    }

    /**
     * Runs every task queued on the main looper, where fragment transactions and the screens'
     * posted work run; callers idle after each action before they read any state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    <T extends BaseFragment> T shown(String tag) {
        idle();
        T fragment = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
        // The failure message lists the attached fragments and whether the activity is finishing,
        // which separates a wrong tag from a screen that has closed.
        assertNotNull(tag + " is shown, not only " + main.getSupportFragmentManager().getFragments() + " finishing " + main.isFinishing(), fragment);
        return fragment;
    }

    /**
     * The list is laid out again on every call, so the returned holder reflects changes made since
     * the previous call. The result is null for a position with no bound holder, for example one
     * past the adapter's count.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // a tall layout binds every row of these short lists
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns the first index whose SettingItem title equals the resolved string, so with
     * duplicate titles the earliest row wins. Every item must be a SettingItem or the cast throws,
     * and a missing title throws an AssertionError naming it.
     */
    static int positionOf(List<?> items, int titleRes) {
        String title = ResourceUtils.getString(titleRes);
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(((SettingItem) items.get(i)).title)) return i;
        }
        throw new AssertionError("no row " + title);
    }

    private void openFromSettings(int titleRes) {
        SettingFragment setting = shown("SETTING");
        RecyclerView list = setting.getRootView().findViewById(ResourceIds.fragment_setting_list);
        row(list, positionOf(setting.items, titleRes)).itemView.performClick();
        idle();
    }

    @Test
    public void excludedLinesReachTheRouteQuery() {
        openFromSettings(StringResources.exclude_route_line);
        ExcludeLineFragment exclude = shown("TAG_EXCLUDE_LINE");
        RecyclerView list = exclude.getRootView().findViewById(ResourceIds.fragment_exclude_line_list);

        // rows: description, express subject, SES1 express, SES9 express, general subject, SES26 ...
        CustomCheckboxHolder ses26 = (CustomCheckboxHolder) row(list, 5);
        ses26.checkBox.performClick();
        idle();
        CustomCheckboxHolder ses9Express = (CustomCheckboxHolder) row(list, 3);
        ses9Express.checkBox.performClick();
        idle();

        assertFalse(Prefs.getBoolean("includeSES26", true));
        String excluded = SubwayRouteFetcher.INSTANCE.getRouteOption().first;
        assertEquals("SES26,SES9|E", excluded);
        // Fetching the row again from a fresh layout checks that the bound view shows the
        // exclusion, not only the pref.
        assertTrue("the row now shows the line as excluded", ((CustomCheckboxHolder) row(list, 5)).checkBox.isSelected());

        ((CustomCheckboxHolder) row(list, 5)).checkBox.performClick();
        idle();
        assertEquals("SES9|E", SubwayRouteFetcher.INSTANCE.getRouteOption().first);
    }

    @Test
    public void transferWalkSpeedIsStored() {
        openFromSettings(StringResources.transfer_walk_speed);
        TransferWalkFragment walk = shown("TAG_TRANSFER_WALK");
        RecyclerView list = walk.getRootView().findViewById(ResourceIds.fragment_transfer_walk_list);
        // Row 0 stores walk index 0, and the route option's second value becomes "6.0" for that
        // index.
        row(list, 0).itemView.performClick();
        idle();
        assertEquals(0, Prefs.getInt("transfer_walk", 1));
        assertEquals("6.0", SubwayRouteFetcher.INSTANCE.getRouteOption().second);
    }

    @Test
    public void appLanguageChangesWhatTheScreensShow() {
        openFromSettings(StringResources.language_seting);
        // The language menu is looked up under the "TAG_TRANSFER_WALK" tag as it stands.
        BaseFragment languages = shown("TAG_TRANSFER_WALK");
        RecyclerView list = languages.getRootView().findViewById(ResourceIds.fragment_change_language_list);
        row(list, 2).itemView.performClick(); // app language
        ChangeLanguageFragment2 picker = shown("CHANGE_LANGUAGE");
        RecyclerView choices = picker.getRootView().findViewById(ResourceIds.fragment_change_language_list);
        row(choices, 2).itemView.performClick(); // 한국어
        idle();

        assertEquals("ko", Prefs.getString("app_language", ""));
        // Resolving the string through the application context checks that the change reaches
        // resources outside the picker, not only the pref.
        assertEquals("설정", RuntimeEnvironment.getApplication().getString(StringResources.setting));
    }

    @Test
    public void openSourceLicencesPageIsBundled() throws Exception {
        openFromSettings(StringResources.open_source_info);
        String url = shadowOf((android.webkit.WebView) main.findViewById(ResourceIds.fragment_webview_body)).getLastLoadedUrl();
        // Strips the asset URL prefix to get the path inside assets. open throws an IOException
        // when the page is not bundled, which fails the test; close releases the stream.
        main.getAssets().open(url.replace("file:///android_asset/", "")).close();
    }
}
