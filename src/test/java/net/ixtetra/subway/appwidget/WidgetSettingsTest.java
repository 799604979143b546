/*
 * Round-trips one widget's settings through SharedPreferenceUtils. They are saved under the key
 * for id 12, loaded back both by id and from the exported string, and are absent for id 13. After
 * deletion, loading id 12 gives null.
 */
package net.ixtetra.subway.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each widget keeps its settings in its own file, serialized, and loses them when deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetSettingsTest {

    @Test
    public void settingsAreSavedPerWidgetAndDeletedWithIt() {
        Context context = RuntimeEnvironment.getApplication();
        SubwayAppWidgetPreferenceModel model = new SubwayAppWidgetPreferenceModel();
        // The key is derived from the widget id; for 12 it is "appwidget_subway_12", as checked
        // below.
        model.setKey(SharedPreferenceUtils.getSubwayWidgetPreferenceKey(12));
        model.setLastRefreshTime(123456L);
        model.setWidgetOpacity(153);
        SharedPreferenceUtils.savePreference(context, model);

        assertEquals("appwidget_subway_12", model.getKey());
        SubwayAppWidgetPreferenceModel loaded = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, 12);
        assertEquals(123456L, loaded.getLastRefreshTime());
        assertEquals(153, loaded.getWidgetOpacity());
        // Nothing was saved for id 13, so loading gives null rather than a default model.
        assertNull(SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, 13));

        // the host's export/import hook reads the same string back
        String exported = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModelString(context, 12);
        assertEquals(123456L, SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, exported).getLastRefreshTime());

        SharedPreferenceUtils.deleteSubwayWidgetPreference(context, 12);
        assertNull(SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, 12));
    }
}
