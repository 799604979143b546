/*
 * Gives code a class of its own for naming colour resources as ColorIds.x rather than R.color.x.
 * It holds only static int fields and is abstract, so it cannot be instantiated directly and is
 * only read. Each value is a resource id, not an ARGB colour: pass it to a resource lookup such as
 * getColor to get the colour itself.
 */
package app.res.ids;

import net.ixtetra.subway.R;

/**
 * Colour resource numbers, one per name the code uses. Each field equals the R field of the same name, so
 * it is a compile-time constant like the fields of ResourceIds.
 */
public abstract class ColorIds {
    /**
     * Fields follow the text order of their R names. A new colour goes in at its sorted place
     * under the same name as its R field; code that reads ColorIds by a missing name does not
     * compile.
     */
    public static final int default_notice_banner_background = R.color.default_notice_banner_background;
    /**
     * Names such as fb_01, fg_01 and fg_02 are taken as they stand from R.color.
     */
    public static final int fb_01 = R.color.fb_01;
    public static final int fg_01 = R.color.fg_01;
    public static final int fg_02 = R.color.fg_02;
    public static final int neutral3 = R.color.neutral3;
    /**
     * Numbered names sort as text, not as numbers, so subway_divider11 comes before
     * subway_divider7.
     */
    public static final int subway_divider11 = R.color.subway_divider11;
    public static final int subway_divider22 = R.color.subway_divider22;
    public static final int subway_divider24 = R.color.subway_divider24;
    public static final int subway_divider7 = R.color.subway_divider7;
    public static final int subway_divider9 = R.color.subway_divider9;
    public static final int subway_font01 = R.color.subway_font01;
    public static final int subway_font02 = R.color.subway_font02;
    public static final int subway_green = R.color.subway_green;
    public static final int subway_green3 = R.color.subway_green3;
    /**
     * Nine numbered line colours, subway_line_color1 through subway_line_color9, come before the
     * named ones. Nothing here indexes them by line number, so a caller that picks a colour per
     * line must map to these fields itself.
     */
    public static final int subway_line_color1 = R.color.subway_line_color1;
    public static final int subway_line_color2 = R.color.subway_line_color2;
    public static final int subway_line_color3 = R.color.subway_line_color3;
    public static final int subway_line_color4 = R.color.subway_line_color4;
    public static final int subway_line_color5 = R.color.subway_line_color5;
    public static final int subway_line_color6 = R.color.subway_line_color6;
    public static final int subway_line_color7 = R.color.subway_line_color7;
    public static final int subway_line_color8 = R.color.subway_line_color8;
    public static final int subway_line_color9 = R.color.subway_line_color9;
    /**
     * From here through subway_line_color_undecided, the named line colours are sorted by the text
     * after subway_line_color_.
     */
    public static final int subway_line_color_airport = R.color.subway_line_color_airport;
    public static final int subway_line_color_bundang = R.color.subway_line_color_bundang;
    public static final int subway_line_color_dgs10 = R.color.subway_line_color_dgs10;
    public static final int subway_line_color_everline = R.color.subway_line_color_everline;
    public static final int subway_line_color_gtx_a = R.color.subway_line_color_gtx_a;
    public static final int subway_line_color_gyeonggang = R.color.subway_line_color_gyeonggang;
    public static final int subway_line_color_gyeonguejungang = R.color.subway_line_color_gyeonguejungang;
    public static final int subway_line_color_gyoungchun = R.color.subway_line_color_gyoungchun;
    public static final int subway_line_color_incheon01 = R.color.subway_line_color_incheon01;
    public static final int subway_line_color_incheon02 = R.color.subway_line_color_incheon02;
    public static final int subway_line_color_ses42 = R.color.subway_line_color_ses42;
    public static final int subway_line_color_ses43 = R.color.subway_line_color_ses43;
    public static final int subway_line_color_ses44 = R.color.subway_line_color_ses44;
    public static final int subway_line_color_ses45 = R.color.subway_line_color_ses45;
    public static final int subway_line_color_sinbundang = R.color.subway_line_color_sinbundang;
    public static final int subway_line_color_uijeongbu = R.color.subway_line_color_uijeongbu;
    public static final int subway_line_color_uitrans = R.color.subway_line_color_uitrans;
    public static final int subway_line_color_undecided = R.color.subway_line_color_undecided;
    /**
     * These last two follow the line colours only because of the text order.
     */
    public static final int subway_notification = R.color.subway_notification;
    public static final int subway_yellow = R.color.subway_yellow;
}
