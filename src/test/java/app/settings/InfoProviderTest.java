/*
 * Opens the data providers page from the settings list and checks its text views in order: after
 * the first child, each region name is followed by its provider, and the second message closes the
 * page. The expected texts are resolved from the same string resources through the activity, so
 * the first check compares order and choice of strings, and one pair is also pinned to its English
 * text.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.login.LoginStandIn;
import com.kakao.kakaometro.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import prefs.Prefs;

/** The data providers page, opened from the settings list. */
@RunWith(RobolectricTestRunner.class)
public class InfoProviderTest {

    @Test
    public void listsEachRegionWithItsProvidersUnderTheMessage() throws Exception {
        LoginStandIn.start();
        Prefs.putBoolean("needMovieSplash", false);
        MainActivity main = LoginStandIn.startMain();
        SettingFragment.show("MAIN");
        SettingsTest.idle();
        SettingFragment setting = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag("SETTING");
        RecyclerView list = setting.getRootView().findViewById(ResourceIds.fragment_setting_list);
        SettingsTest.row(list, SettingsTest.positionOf(setting.items, StringResources.info_provider)).itemView.performClick();
        SettingsTest.idle();

        // The page is taken as the parent of the message view, so every later sibling must be a
        // TextView; any other view type there throws ClassCastException.
        ViewGroup page = (ViewGroup) main.findViewById(ResourceIds.fragment_info_provider_message).getParent();
        List<String> shown = new ArrayList<>();
        // Starting at index 1 skips the first child; the rest must give eleven texts, five region
        // and provider pairs followed by the closing message.
        for (int i = 1; i < page.getChildCount(); i++) shown.add(((TextView) page.getChildAt(i)).getText().toString());
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{StringResources.city01, StringResources.city01_provider, StringResources.city21, StringResources.city21_provider,
                StringResources.city22, StringResources.city22_provider, StringResources.city24, StringResources.city24_provider,
                StringResources.city25, StringResources.city25_provider, StringResources.info_provider_message2})
            expected.add(main.getString(id));
        assertEquals(expected, shown);
        // Indexes 4 and 5 hold the third pair, city22 and its provider, so this pins their English
        // text under the test's default locale.
        assertEquals(Arrays.asList("Daegu", "Daegu Transportation Corporation"), shown.subList(4, 6));
    }
}
