/*
 * Maps station-line ids to 1x1 widget lane icons, converts launcher-reported widget sizes into
 * cell counts, works out how much width the direction text may take beside the date and time text,
 * and returns notices for stations whose names may not match. All members are static and keep no
 * state between calls apart from the icon map and the emoticon array.
 */
package net.ixtetra.subway.appwidget;

import net.ixtetra.subway.R;
import android.content.Context;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import app.util.DisplayUtils;
import app.util.ResourceUtils;
import app.util.Logger2;

/**
 * 위젯의 리소스 정보를 관리하는 Class
 */
public class AppWidgetResHelper {

    /**
     * Keys are line ids, such as "SES2" or "PSS10", and values are drawable ids. Regions reuse the
     * same numbered lane icons, so "SES1", "PSS1", "DGS1", "KJS1" and "DJS1" all point to lane1. A
     * key that is not listed gets null from get(), not a default icon.
     */
    public static ArrayMap<String, Integer> subwayLineIconArray = new ArrayMap<String, Integer>(){
        {
            put("SES1", R.drawable.r_appwidget_icon_lane1);
            put("SES2", R.drawable.r_appwidget_icon_lane2);
            put("SES3", R.drawable.r_appwidget_icon_lane3);
            put("SES4", R.drawable.r_appwidget_icon_lane4);
            put("SES5", R.drawable.r_appwidget_icon_lane5);
            put("SES6", R.drawable.r_appwidget_icon_lane6);
            put("SES7", R.drawable.r_appwidget_icon_lane7);
            put("SES8", R.drawable.r_appwidget_icon_lane8);
            put("SES9", R.drawable.r_appwidget_icon_lane9);
            put("SES22", R.drawable.r_appwidget_icon_lane_bd);
            put("SES23", R.drawable.r_appwidget_icon_lane_bj);
            put("SES26", R.drawable.r_appwidget_icon_lane_by);
            put("SES27", R.drawable.r_appwidget_icon_lane_cr);
            put("SES33", R.drawable.r_appwidget_icon_lane_ui);
            put("SES34", R.drawable.r_appwidget_icon_lane_dl);
            put("SES35", R.drawable.r_appwidget_icon_lane_am);
            put("SES36", R.drawable.r_appwidget_icon_lane_cl);
            put("SES37", R.drawable.r_appwidget_icon_lane_wk);
            put("SES38", R.drawable.r_appwidget_icon_lane_gj);
            put("SES39", R.drawable.r_appwidget_icon_lane_jt);
            put("SES40", R.drawable.r_appwidget_icon_lane_gh);
            put("SES41", R.drawable.r_appwidget_icon_lane_os);
            put("SES42", R.drawable.r_appwidget_icon_lane_bc);
            put("SES43", R.drawable.r_appwidget_icon_lane_gm);
            put("SES44", R.drawable.r_appwidget_icon_lane_ds);
            put("SES45", R.drawable.r_appwidget_icon_lane_gu);
            put("SES46", R.drawable.r_appwidget_icon_lane_jd);

            put("PSS1", R.drawable.r_appwidget_icon_lane1);
            put("PSS2", R.drawable.r_appwidget_icon_lane2);
            put("PSS3", R.drawable.r_appwidget_icon_lane3);
            put("PSS4", R.drawable.r_appwidget_icon_lane4);
            put("PSS10", R.drawable.r_appwidget_icon_lane_sp);
            put("PSS11", R.drawable.r_appwidget_icon_lane_sh);

            put("DGS1", R.drawable.r_appwidget_icon_lane1);
            put("DGS2", R.drawable.r_appwidget_icon_lane2);
            put("DGS3", R.drawable.r_appwidget_icon_lane3);
            put("DGS10", R.drawable.r_appwidget_icon_lane_dg);

            put("KJS1", R.drawable.r_appwidget_icon_lane1);

            put("DJS1", R.drawable.r_appwidget_icon_lane1);
        }
    };

    /**
     * Integer division rounds the size to the nearest cell of 70 units. For example, 110 gives
     * 140/70 = 2 and 40 gives 70/70 = 1. Any size below 40 gives 0.
     */
    public static int getCellsForSize(int size) {
        return (size + 30) / 70;
    }

    public static int getDirectionTextMaxWidth(Context context, float widgetWidth) {
        // Measures, at text size 13, a sample of the date and time label that uses two-digit
        // numbers, so enough room is kept for the longest such label.
        int dateTimeTextWidth = DisplayUtils.getStringWidth(context, 13, String.format("59%s 59%s", ResourceUtils.getString(R.string.text_date), ResourceUtils.getString(R.string.text_time)));
        // widgetWidth is in dp, so the measured pixel width is turned into dp, subtracted, and the
        // rest turned back into pixels. For example, 200dp minus 60dp leaves 140dp. A widget
        // narrower than the label gives a negative result.
        int directionTextMaxWidth = DisplayUtils.fromDpToPixel(widgetWidth - DisplayUtils.fromPixelToDp(dateTimeTextWidth));
        Logger2.d("appwidget", "widget width = " + widgetWidth + "dp, direction width = " + directionTextMaxWidth + "px");
        return directionTextMaxWidth;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, which getCellsForSize turns into 0 cells.
     */
    public static int getWidgetSize(Bundle options, boolean isWidth) {
        if (isWidth) {
            return getCellsForSize(options.getInt("appWidgetMinWidth"));
        }

        return getCellsForSize(options.getInt("appWidgetMinHeight"));
    }

    /**
     * 역사명 표기가 일치하지 않을 수 있는 역(SES1216, SES4019, PSS11M148, PSS11M144)에 대한 안내 문구를 반환하고,
     * 그 외의 역은 빈 문자열을 반환합니다
     */
    public static String processStationName(Context context, String statid) {
        // statid must not be null, since equals is called on it directly.
        if (statid.equals("SES1216") || statid.equals("SES4019"))
            return ResourceUtils.getString(R.string.text_do_not_use_parentheses);
        else if (statid.equals("PSS11M148") || statid.equals("PSS11M144"))
            return ResourceUtils.getString(R.string.text_difference_stationname_pink);
        else
            return "";
    }

    /**
     * Sixteen entries, indexes 0 to 15: the first comes from the emoticon2 set and the next
     * fifteen from the emoticon set, in order.
     */
    public static Integer[] emoticonArray = new Integer[] {
            R.drawable.r_emoticon2_01,
            R.drawable.r_emoticon_01,
            R.drawable.r_emoticon_02,
            R.drawable.r_emoticon_03,
            R.drawable.r_emoticon_04,
            R.drawable.r_emoticon_05,
            R.drawable.r_emoticon_06,
            R.drawable.r_emoticon_07,
            R.drawable.r_emoticon_08,
            R.drawable.r_emoticon_09,
            R.drawable.r_emoticon_10,
            R.drawable.r_emoticon_11,
            R.drawable.r_emoticon_12,
            R.drawable.r_emoticon_13,
            R.drawable.r_emoticon_14,
            R.drawable.r_emoticon_15,
    };
}
