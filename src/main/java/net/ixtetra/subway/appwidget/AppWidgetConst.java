/*
 * Values shared by the subway widget classes: timing for dimming, loading and requests, widget
 * status codes, broadcast actions, widget type keys, extra and preference keys, cell sizes in
 * pixels, and the station arrival URL pattern. The receiver and the configuration screen match the
 * action and type strings exactly, so changing one breaks dispatch.
 */
package net.ixtetra.subway.appwidget;

import app.util.DisplayUtils;

public class AppWidgetConst {
	public static final int DIM_TEXT_ALARM_COUNT = 10;
	/**
	 * One minute, in milliseconds.
	 */
	public static final long DIM_TEXT_ALARM_PERIOD = 1000 * 60;
	/**
	 * 10 × 60000 = 600000 ms, which is ten minutes.
	 */
	public static final long DIM_TEXT_UPDATE_TIME = DIM_TEXT_ALARM_COUNT * DIM_TEXT_ALARM_PERIOD;
	/**
	 * 12000 ms, which is twelve seconds.
	 */
	public static final long CANCEL_LOADING_DELAY = 12000;

	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_DIMMED = 1;
	public static final int STATUS_UPDATE_FAILED = 2;

	public static final String SUBWAY_ACTION_UPDATE = "net.ixtetra.subway.APPWIDGET_UPDATE";
	public static final String SUBWAY_ACTION_UPDATE_ALL = "net.ixtetra.subway.APPWIDGET_UPDATE_ALL";
	public static final String SUBWAY_ACTION_LAUNCH = "net.ixtetra.subway.APPWIDGET_LAUNCH_APP";
	public static final String SUBWAY_ACTION_PREV_PAGE = "net.ixtetra.subway.APPWIDGET_PREV_PAGE";
	public static final String SUBWAY_ACTION_NEXT_PAGE = "net.ixtetra.subway.APPWIDGET_NEXT_PAGE";
	public static final String SUBWAY_ACTION_SHOW_REFRESH_BUTTON = "net.ixtetra.subway.APPWIDGET_SHOW_REFRESH_BUTTON";
	public static final String SUBWAY_ACTION_CANCEL_LOADING = "net.ixtetra.subway.APPWIDGET_CANCEL_LOADING";

	/**
	 * These three strings are the keys of the receiver's controller map and the results of
	 * getWidgetType.
	 */
	public static final String SUBWAY_1X1_TYPE = "appwidget_1x1_type";
	public static final String SUBWAY_2X1_TYPE = "appwidget_2x1_type";
	public static final String SUBWAY_4X1_TYPE = "appwidget_4x1_type";
	/**
	 * The extra key that names the widget type. IGNORE as its value makes the receiver drop the
	 * broadcast.
	 */
	public static final String TYPE = "type";
	public static final String IGNORE = "ignore";
	public static final String BTN_UP = "btn_up";
	public static final String BTN_DOWN = "btn_down";

	public static final String KEY_NAME = "key_name";
	public static final String KEY_ITEM_ID = "key_item_id";
	public static final String KEY_PREFERENCE_MODEL = "key_preference_model";
	public static final String KEY_WIDGET_BACKGROUND_OPACITY = "key_widget_background_opacity";
	public static final String KEY_WIDGET_STYLE_INDEX = "key_widget_style_index";
	public static final int REQUEST_TIMEOUT = 10000;

	/**
	 * Computed once, when the class is first loaded. Later changes in display density are not
	 * reflected.
	 */
	public static final int WIDGET_CELL_SIZE_1 = DisplayUtils.fromDpToPixel(85);
	public static final int WIDGET_CELL_SIZE_2 = DisplayUtils.fromDpToPixel(172);
	public static final int WIDGET_CELL_SIZE_3 = DisplayUtils.fromDpToPixel(259);
	public static final int WIDGET_CELL_SIZE_4 = DisplayUtils.fromDpToPixel(346);

	/**
	 * Has two %s placeholders, filled in order by String.format.
	 */
	public static String SUBWAY_API_URL = "%s/apis/station/%s/timeandarrival";
}
