/*
 * Maps line-code strings and exit-label strings to integer ids from the DrawableRes and ColorIds
 * tables. It also flags a fixed subset of line codes through a boolean check. Every member is
 * static and holds no state, so each call walks its switch again and nothing is cached.
 * getSubwayResource pairs a line code with one of the seven kind constants declared here and
 * returns one id for that pair, falling back to a shared set of ids when the code has no branch.
 * isBigImageType and getExitResource depend on neither getSubwayResource nor each other, and all
 * three dereference their String argument, so a null argument ends in a NullPointerException.
 */
package com.kakao.kakaometro.ui.common;

import app.res.ids.ColorIds;
import app.res.ids.DrawableRes;

/**
 * The class has no instance fields and only static methods, so it is used without being
 * constructed. The line codes it recognizes are written only as string literals in two places, the
 * outer switch of getSubwayResource and the equals chain of isBigImageType. A new code therefore
 * needs a branch in the first and, if it should return true from the second, an entry there as
 * well.
 */
public class SubwayResources {
    /**
     * getSubwayResource recognizes exactly these seven selector values, 0 through 6, in every
     * branch. Any other int passed as the type, for any line code, known or not, reaches its final
     * return 0.
     */
    public static final int SUBWAY_LINE = 0;
    public static final int SUBWAY_LINE_CIRCLE = 1;
    /**
     * Unlike the other six selectors, this one makes getSubwayResource return an id from ColorIds
     * rather than DrawableRes, for every line code and for the fallback. The caller must pass the
     * result to a color lookup, not an image lookup, since both come back as a plain int.
     */
    public static final int SUBWAY_COLOR = 2;
    public static final int SUBWAY_PANEL_HEADER = 3;
    /**
     * START and END are looked up separately. In codes SES35, SES38, DGS1, DGS3, DJS1, KJS1, PSS1,
     * PSS3, PSS4, PSS10 and PSS11, the END id is the same one another code's branch returns, while
     * the START id is specific to the code. For example, PSS1 ends with result_ico_getoff_route03,
     * as SES3 does, but starts with result_ico_busan_01.
     */
    public static final int SUBWAY_ROUTE_CIRCLE_START = 4;
    public static final int SUBWAY_ROUTE_CIRCLE_END = 5;
    /**
     * Highest selector value. An eighth kind would need a case in every inner switch and in the
     * fallback switch, or that value would return 0 for every line code.
     */
    public static final int SUBWAY_SEARCH = 6;

    // Unknown line codes and unmatched types fall through to the "undecided" resources.
    public static int getSubwayResource(final String lineId, final int type) {
        // Two-level dispatch: the outer switch picks the line code by exact, case-sensitive String
        // equality, and each inner switch picks the kind. Every inner switch covers all seven
        // selectors and returns directly. A null lineId throws NullPointerException here before
        // any case is tested. An empty string or a lowercase code such as "ses1" matches no case
        // and goes to the fallback. Case order in the outer switch never changes a result, because
        // Java rejects duplicate string labels at compile time.
        switch (lineId) {
            // For SES1 through SES9, code SESn uses resources with the two-digit suffix 0n. For
            // example, SES4 with SUBWAY_SEARCH returns search_ico_list_route04, and with
            // SUBWAY_COLOR returns subway_line_color4. The SES1 line, circle, color and get-off
            // ids are also returned by PSS11.
            case "SES1":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route01;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route01;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color1;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route01;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route01;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route01;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route01;
                }
                // Reached only when type is outside 0 through 6. Control leaves the outer switch
                // and enters the fallback switch, which has no case for that value either, so the
                // call returns 0 rather than an undecided id.
                break;
            // The full set of seven SES2 ids is returned unchanged by DGS2 and PSS2. Its line,
            // circle, color and get-off ids are also returned by DJS1 and KJS1, so editing any of
            // these resources changes how all five codes look.
            case "SES2":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route02;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route02;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color2;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route02;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route02;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route02;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route02;
                }
                break;
            // The SES3 line, circle, color and get-off ids are also returned by SES38 and PSS1.
            // Changing one of them changes those codes as well.
            case "SES3":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route03;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route03;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color3;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route03;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route03;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route03;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route03;
                }
                break;
            case "SES4":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route04;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route04;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color4;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route04;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route04;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route04;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route04;
                }
                break;
            // The SES5 line, circle, color and get-off ids are shared with PSS10, which supplies
            // only its own header, start and search icons.
            case "SES5":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route05;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route05;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color5;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route05;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route05;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route05;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route05;
                }
                break;
            case "SES6":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route06;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route06;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color6;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route06;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route06;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route06;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route06;
                }
                break;
            case "SES7":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route07;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route07;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color7;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route07;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route07;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route07;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route07;
                }
                break;
            case "SES8":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route08;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route08;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color8;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route08;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route08;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route08;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route08;
                }
                break;
            // The SES9 line, circle, color and get-off ids are shared with PSS3, so PSS3 with
            // SUBWAY_COLOR returns subway_line_color9, just as SES9 does.
            case "SES9":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route09;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route09;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color9;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route09;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route09;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route09;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route09;
                }
                break;
            // SES43 through SES45 name their image ids with a word rather than a number. Their
            // color and panel-header ids use the code itself, such as subway_line_color_ses43 and
            // metro_ico_route_ses43, so both naming schemes appear within one branch. SES43 and
            // SES44 are in the isBigImageType list, but SES45 is not.
            case "SES43":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_gimpogold;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_gimpogold;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_ses43;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_ses43;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_gimpogold;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_gimpogold;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_gimpogold;
                }
                break;
            case "SES44":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_suinbundang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_suinbundang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_ses44;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_ses44;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_suinbundang;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_suinbundang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_suinbundang;
                }
                break;
            case "SES45":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_sillim;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_sillim;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_ses45;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_ses45;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_sillim;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_sillim;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_sillim;
                }
                break;
            // SES46 is the last code in the isBigImageType list. Its branch mixes a gtx_a suffix
            // on every id with a different start-icon prefix, noted below.
            case "SES46":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route_gtx_a;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route_gtx_a;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_gtx_a;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_gtx_a;
                    // The start icon here, subway_result_ico_gtx_a, begins with subway_ rather
                    // than with result_ico_ like most branches. DGS10 does the same, so a search
                    // for ids that begin with result_ico_ misses these two.
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.subway_result_ico_gtx_a;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_gtx_a;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_gtx_a;
                }
                break;
            // This branch uses the gyeonguejungang name on all seven ids with no sharing, and
            // SES26 returns true from isBigImageType.
            case "SES26":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_gyeonguejungang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_gyeonguejungang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_gyeonguejungang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_gyeonguejungang;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_gyeonguejungang;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_gyeonguejungang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_gyeonguejungang;
                }
                break;
            case "SES33":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_gyoungchun;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_gyoungchun;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_gyoungchun;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_gyoungchun;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_gyoungchun;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_gyoungchun;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_gyoungchun;
                }
                break;
            // The SES22 image ids carry no route_ part, as in metro_img_station_incheon01. The
            // SES39 branch further down does use route_ in metro_img_station_route_incheon02, so
            // the two similar-looking sets follow different patterns.
            case "SES22":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_incheon01;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_incheon01;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_incheon01;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_incheon01;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_incheon01;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_incheon01;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_incheon01;
                }
                break;
            // The SES23 line, circle, color and get-off ids are also returned by SES35 and DGS3.
            // Changing one of these bundang resources alters all three codes.
            case "SES23":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_bundang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_bundang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_bundang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_bundang;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_bundang;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_bundang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_bundang;
                }
                break;
            // Six of these ids contain route_uitrans, but the color id is
            // subway_line_color_uitrans, without route_. Each of the seven names has to be checked
            // by hand when renaming.
            case "SES41":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route_uitrans;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route_uitrans;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_uitrans;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_uitrans;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_uitrans;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route_uitrans;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_uitrans;
                }
                break;
            case "SES36":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_uijeongbu;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_uijeongbu;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_uijeongbu;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_uijeongbu;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_uijeongbu;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_uijeongbu;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_uijeongbu;
                }
                break;
            // The sinbundang line, circle, color and get-off ids here are also returned by DGS1.
            // SES34 is in the isBigImageType list, but DGS1 is not.
            case "SES34":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_sinbundang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_sinbundang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_sinbundang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_sinbundang;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_sinbundang;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_sinbundang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_sinbundang;
                }
                break;
            case "SES27":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_airport;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_airport;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_airport;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_airport;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_airport;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_airport;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_airport;
                }
                break;
            case "SES37":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_everline;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_everline;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_everline;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_everline;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_everline;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_everline;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_everline;
                }
                break;
            // As in SES41, only the color id, subway_line_color_incheon02, drops the route_ part
            // that the other six ids carry.
            case "SES39":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route_incheon02;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route_incheon02;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_incheon02;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_incheon02;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_incheon02;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route_incheon02;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_incheon02;
                }
                break;
            // SES38 returns the same line, circle, color and get-off ids as SES3 and differs only
            // in its maglev header, start and search icons. For example, type SUBWAY_COLOR gives
            // subway_line_color3 for both codes.
            case "SES38":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route03;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route03;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color3;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_maglev;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_maglev;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route03;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_maglev;
                }
                break;
            // The gyeonggang line, circle, color and get-off ids are also returned by PSS4.
            case "SES40":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route_gyeonggang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route_gyeonggang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_gyeonggang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_gyeonggang;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_gyeonggang;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route_gyeonggang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_gyeonggang;
                }
                break;
            // DGS10 has a full set of ids named after the code itself and shares none with other
            // branches. Like SES46, its start icon carries the subway_ prefix.
            case "DGS10":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route_dgs10;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_dgs10;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_dgs10;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_dgs10;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.subway_result_ico_dgs10;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_dgs10;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_dgs10;
                }
                break;
            // SES35 keeps the SES23 image, circle, color and get-off ids and swaps in its own suin
            // header, start and search icons.
            case "SES35":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_bundang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_bundang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_bundang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_suin;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_suin;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_bundang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_suin;
                }
                break;
            case "SES42":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route_ses42;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route_ses42;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_ses42;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_ses42;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_ses42;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route_ses42;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_ses42;
                }
                break;
            // DGS1 borrows the SES34 line, circle, color and get-off ids and adds daegu_01 header,
            // start and search icons.
            case "DGS1":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_sinbundang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_sinbundang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_sinbundang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_daegu_01;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_daegu_01;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_sinbundang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_daegu_01;
                }
                break;
            // DGS2 returns the same seven ids as SES2. For every type, the two codes look the same
            // to callers of this method.
            case "DGS2":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route02;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route02;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color2;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route02;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route02;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route02;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route02;
                }
                break;
            // DGS3 borrows the SES23 line, circle, color and get-off ids and adds daegu_03 header,
            // start and search icons.
            case "DGS3":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_bundang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_bundang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_bundang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_daegu_03;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_daegu_03;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_bundang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_daegu_03;
                }
                break;
            // DJS1 and the KJS1 branch below return identical ids for every type. Both use the
            // SES2 line, circle, color and get-off ids with gwangju_01 header, start and search
            // icons.
            case "DJS1":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route02;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route02;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color2;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_gwangju_01;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_gwangju_01;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route02;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_gwangju_01;
                }
                break;
            // Identical to DJS1 above, so a change made to one of these two branches has to be
            // repeated in the other to keep them matching.
            case "KJS1":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route02;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route02;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color2;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_gwangju_01;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_gwangju_01;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route02;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_gwangju_01;
                }
                break;
            // PSS1 uses the SES3 line, circle, color and get-off ids with busan_01 header, start
            // and search icons.
            case "PSS1":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route03;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route03;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color3;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_busan_01;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_busan_01;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route03;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_busan_01;
                }
                break;
            // PSS2 returns the same seven ids as SES2 and DGS2.
            case "PSS2":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route02;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route02;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color2;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route02;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route02;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route02;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route02;
                }
                break;
            // PSS3 uses the SES9 line, circle, color and get-off ids with busan_03 header, start
            // and search icons.
            case "PSS3":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route09;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route09;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color9;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_busan_03;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_busan_03;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route09;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_busan_03;
                }
                break;
            // PSS4 uses the SES40 gyeonggang line, circle, color and get-off ids with busan_04
            // header, start and search icons.
            case "PSS4":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route_gyeonggang;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route_gyeonggang;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color_gyeonggang;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_busan_04;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_busan_04;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route_gyeonggang;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_busan_04;
                }
                break;
            // PSS10 uses the SES5 line, circle, color and get-off ids with busangimhae header,
            // start and search icons. It is the only code outside the SES family that
            // isBigImageType returns true for.
            case "PSS10":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route05;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route05;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color5;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_busangimhae;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_busan_busangimhae;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route05;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_busan_busangimhae;
                }
                break;
            // PSS11 uses the SES1 line, circle, color and get-off ids with busan_donghae header,
            // start and search icons.
            case "PSS11":
                switch (type) {
                    case SUBWAY_LINE:
                        return DrawableRes.metro_img_station_route01;
                    case SUBWAY_LINE_CIRCLE:
                        return DrawableRes.metro_img_station_circle_route01;
                    case SUBWAY_COLOR:
                        return ColorIds.subway_line_color1;
                    case SUBWAY_PANEL_HEADER:
                        return DrawableRes.metro_ico_route_busan_donghae;
                    case SUBWAY_ROUTE_CIRCLE_START:
                        return DrawableRes.result_ico_route_busan_donghae;
                    case SUBWAY_ROUTE_CIRCLE_END:
                        return DrawableRes.result_ico_getoff_route01;
                    case SUBWAY_SEARCH:
                        return DrawableRes.search_ico_list_route_busan_donghae;
                }
                break;
        }
        // Reached by any code the outer switch does not list, such as "SES10", "DGS4" or "", with
        // a valid type. For example, SUBWAY_LINE returns metro_img_station_undecided and
        // SUBWAY_COLOR returns subway_line_color_undecided. A listed code with a valid type never
        // gets here, because its inner switch has already returned.
        switch (type) {
            case SUBWAY_LINE:
                return DrawableRes.metro_img_station_undecided;
            case SUBWAY_LINE_CIRCLE:
                return DrawableRes.metro_img_station_circle_undecided;
            case SUBWAY_COLOR:
                return ColorIds.subway_line_color_undecided;
            case SUBWAY_PANEL_HEADER:
                return DrawableRes.metro_ico_route_undecided;
            case SUBWAY_ROUTE_CIRCLE_START:
                return DrawableRes.result_ico_undecided;
            case SUBWAY_ROUTE_CIRCLE_END:
                return DrawableRes.result_ico_getoff_undecided;
            case SUBWAY_SEARCH:
                return DrawableRes.search_ico_list_undecided;
        }
        // Reached only when type is outside 0 through 6, whatever the line code. A caller that
        // computes type at runtime gets 0 for an out-of-range value instead of an exception, so
        // the result has to be checked before use.
        return 0;
    }

    /**
     * Returns true for exactly 13 codes, comparing with case-sensitive equals in the listed order
     * and stopping at the first match. Each of the 13 has its own branch in getSubwayResource, but
     * many branched codes are absent, so SES23, SES40, SES45 and all DGS codes return false. A
     * null lineCode throws NullPointerException at the first equals call. An unknown code runs all
     * 13 comparisons before returning false.
     */
    public static boolean isBigImageType(String lineCode) {
        // Membership in this chain is the only thing checked. Adding a branch to getSubwayResource
        // does not change this result, and removing a code from here does not affect which ids
        // getSubwayResource returns.
        return lineCode.equals("SES27") ||
                lineCode.equals("SES37") ||
                lineCode.equals("SES26") ||
                lineCode.equals("SES22") ||
                lineCode.equals("SES34") ||
                lineCode.equals("SES38") ||
                lineCode.equals("SES36") ||
                lineCode.equals("SES39") ||
                lineCode.equals("PSS10") ||
                lineCode.equals("SES41") ||
                lineCode.equals("SES43") ||
                lineCode.equals("SES44") ||
                lineCode.equals("SES46");
    }

    /**
     * Maps an exit label to an exit icon id by exact string match over the labels 1 through 23 and
     * selected sub-exits ending in -1 or -2. Labels are compared literally, so "01", " 1" and "1 "
     * are not equal to "1" and take the default path.
     */
    public static int getExitResource(String exitNo) {
        // A null exitNo throws NullPointerException here, because a switch on a String
        // dereferences it before matching.
        switch (exitNo) {
            // The default label sits before case "1" and has no statements of its own, so it falls
            // through into that case. Any unlisted label, such as "24", "7-2", "10-1" or "",
            // returns station_ico_exit01. Because default is present and every case returns, the
            // switch cannot complete normally, and the method needs no return after it.
            default:
            // Moving the default label elsewhere, or putting a statement between it and this case,
            // would change what unlisted labels return. Right now they share the exit 1 icon with
            // "1".
            case "1":
                return DrawableRes.station_ico_exit01;
            case "1-1":
                return DrawableRes.station_ico_exit01_1;
            case "1-2":
                return DrawableRes.station_ico_exit01_2;
            case "2":
                return DrawableRes.station_ico_exit02;
            case "2-1":
                return DrawableRes.station_ico_exit02_1;
            case "2-2":
                return DrawableRes.station_ico_exit02_2;
            case "3":
                return DrawableRes.station_ico_exit03;
            case "3-1":
                return DrawableRes.station_ico_exit03_1;
            case "3-2":
                return DrawableRes.station_ico_exit03_2;
            case "4":
                return DrawableRes.station_ico_exit04;
            case "4-1":
                return DrawableRes.station_ico_exit04_1;
            case "4-2":
                return DrawableRes.station_ico_exit04_2;
            case "5":
                return DrawableRes.station_ico_exit05;
            case "5-1":
                return DrawableRes.station_ico_exit05_1;
            case "5-2":
                return DrawableRes.station_ico_exit05_2;
            case "6":
                return DrawableRes.station_ico_exit06;
            case "6-1":
                return DrawableRes.station_ico_exit06_1;
            case "6-2":
                return DrawableRes.station_ico_exit06_2;
            // Exit 7 has only a -1 sub-exit, so "7-2" falls to the default and returns the exit 1
            // icon, not an exit 7 icon.
            case "7":
                return DrawableRes.station_ico_exit07;
            case "7-1":
                return DrawableRes.station_ico_exit07_1;
            // Exits 1 through 9 other than 7 each have both -1 and -2 sub-exits, so a label such
            // as "8-2" resolves directly. A -3 suffix on any exit goes to the default.
            case "8":
                return DrawableRes.station_ico_exit08;
            case "8-1":
                return DrawableRes.station_ico_exit08_1;
            case "8-2":
                return DrawableRes.station_ico_exit08_2;
            case "9":
                return DrawableRes.station_ico_exit09;
            case "9-1":
                return DrawableRes.station_ico_exit09_1;
            case "9-2":
                return DrawableRes.station_ico_exit09_2;
            // From 10 upward, only 11 has sub-exits. Labels such as "10-1" or "12-1" fall to the
            // default exit 1 icon.
            case "10":
                return DrawableRes.station_ico_exit10;
            case "11":
                return DrawableRes.station_ico_exit11;
            case "11-1":
                return DrawableRes.station_ico_exit11_1;
            case "11-2":
                return DrawableRes.station_ico_exit11_2;
            case "12":
                return DrawableRes.station_ico_exit12;
            case "13":
                return DrawableRes.station_ico_exit13;
            case "14":
                return DrawableRes.station_ico_exit14;
            case "15":
                return DrawableRes.station_ico_exit15;
            case "16":
                return DrawableRes.station_ico_exit16;
            case "17":
                return DrawableRes.station_ico_exit17;
            case "18":
                return DrawableRes.station_ico_exit18;
            case "19":
                return DrawableRes.station_ico_exit19;
            case "20":
                return DrawableRes.station_ico_exit20;
            case "21":
                return DrawableRes.station_ico_exit21;
            case "22":
                return DrawableRes.station_ico_exit22;
            // 23 is the highest exit number handled. Any larger number returns the exit 1 icon
            // through the default label instead of an exit-specific one.
            case "23":
                return DrawableRes.station_ico_exit23;
        }
    }
}
