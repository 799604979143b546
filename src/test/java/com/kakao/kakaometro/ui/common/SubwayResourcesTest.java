/*
 * Checks SubwayResources' mapping from a line code and a resource type to a resource id, and the
 * generated id holder classes. The first test pins one colour value and checks that two lines
 * differ. It then walks every listed line, the code "unknown" included, across all types from
 * SUBWAY_LINE to SUBWAY_SEARCH, loading each resource so that a bad id throws or yields null. The
 * second test reflects over each holder's fields to match resource type and entry name. The third
 * formats strings with the argument types their callers pass.
 */
package com.kakao.kakaometro.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;

import app.res.ids.AnimRes;
import app.res.ids.ArrayRes;
import app.res.ids.ColorIds;
import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;
import app.res.ids.StyleIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Line icons and colours through SubwayResources, and the resource holders behind them. */
@RunWith(RobolectricTestRunner.class)
public class SubwayResourcesTest {

    /**
     * The final "unknown" is a code outside the others, and it must still map to loadable
     * resources of every type.
     */
    private static final String[] LINES = {"SES1", "SES2", "SES3", "SES4", "SES5", "SES6", "SES7", "SES8",
            "SES9", "SES43", "SES44", "SES45", "SES46", "SES26", "SES33", "SES22", "SES23", "SES41", "SES36",
            "SES34", "SES27", "SES37", "SES39", "SES38", "SES40", "DGS10", "SES35", "SES42", "DGS1", "DGS2",
            "DGS3", "DJS1", "KJS1", "PSS1", "PSS2", "PSS3", "PSS4", "PSS10", "PSS11", "unknown"};

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyLineGetsItsColourAndLoadableIcons() {
        // SES2's colour must resolve to this exact ARGB value, alpha included.
        assertEquals(0xFF00A84D, context.getColor(SubwayResources.getSubwayResource("SES2", SubwayResources.SUBWAY_COLOR)));
        assertNotEquals(context.getColor(SubwayResources.getSubwayResource("SES1", SubwayResources.SUBWAY_COLOR)),
                context.getColor(SubwayResources.getSubwayResource("SES3", SubwayResources.SUBWAY_COLOR)));
        for (String line : LINES) {
            // This loop relies on the type constants being consecutive ints from SUBWAY_LINE to
            // SUBWAY_SEARCH, with SUBWAY_COLOR among them.
            for (int type = SubwayResources.SUBWAY_LINE; type <= SubwayResources.SUBWAY_SEARCH; type++) {
                int id = SubwayResources.getSubwayResource(line, type);
                if (type == SubwayResources.SUBWAY_COLOR) {
                    // getColor throws Resources.NotFoundException for an id that is not a colour,
                    // so no assertion is needed here.
                    context.getColor(id);
                } else {
                    assertNotNull(line + "/" + type, context.getDrawable(id));
                }
            }
        }
    }

    @Test
    public void eachHolderHoldsResourcesOfItsOwnType() throws Exception {
        Resources res = context.getResources();
        Class<?>[] holders = {LayoutIds.class, DrawableRes.class, ColorIds.class, StyleIds.class, ArrayRes.class, AnimRes.class};
        String[] types = {"layout", "drawable", "color", "style", "array", "anim"};
        for (int i = 0; i < holders.length; i++) {
            for (Field field : holders[i].getDeclaredFields()) {
                // getInt(null) reads a static field, so every declared field of a holder must be a
                // static int, or this throws.
                int id = field.getInt(null);
                assertEquals(field.getName(), types[i], res.getResourceTypeName(id));
                // A field's name must equal its entry name with dots turned into underscores; an
                // entry "a.b" is held as field a_b.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                if (holders[i] == DrawableRes.class) {
                    assertNotNull(field.getName(), context.getDrawable(id));
                }
            }
        }
        assertEquals(5, res.getStringArray(ArrayRes.region_array).length);
    }

    @Test
    public void formatStringsTakeTheArgumentsTheirCallersPass() {
        // Each format must accept these argument types in this order; a %d given a String throws
        // IllegalFormatConversionException.
        assertEquals("Toward A/B, door 3-2", String.format(context.getString(StringResources.format_to_station), "A/B", "3-2"));
        assertEquals("7:05", String.format(context.getString(StringResources.pickmeup_time), 7, 5));
        assertEquals("Stops: 12, 20 min", String.format(context.getString(StringResources.via_count), 12, "20 min"));
        assertEquals("<b>Seoul</b> bound", String.format(context.getString(StringResources.format_destination_html), "Seoul", ""));
        assertEquals("Fare 1250 won", String.format(context.getString(StringResources.fare), 1250));
    }
}
