/*
 * Holds fixed message strings for missing or invalid map setup inputs and for states that need the
 * map reloaded.
 */
package com.kakao.maps;

class ErrorMessage {
	public static final String Invalid_Gui_Name = "Gui Name is null. Gui Name Required.";
	public static final String Invalid_View_Name = "View Name is null. View Name Required.";
	public static final String Invalid_Config_Name = "Config Name is null. Config Name Required.";
	public static final String Invalid_Config_Type = "Config Type is wrong.";
	public static final String Invalid_Default_Position = "Default Position is null. Default Position Required.";
	public static final String Empty_Polyline_Style = "MapPolylineStyle is null. MapPolylineStyle Required.";
	public static final String Empty_Polyline_Texture = "MapPolylineStyle Texture resource is Empty. Texture resource Required.";
	public static final String Empty_Polyline_Highlight_Texture = "MapPolylineStyle Highlight Texture resource is Empty. Highlight Texture resource Required.";
	/**
	 * Unknown and Uninitialized share the same text, so a caller cannot tell them apart by the
	 * message alone.
	 */
	public static final String Unknown = "Reload Map Required";
	public static final String Uninitialized = "Reload Map Required";
}
