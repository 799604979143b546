/*
 * Keeps one serialized model per widget, in a preference file named after the widget id, under the
 * key "key_preference_model". savePreference serializes and commits, the getters read the string
 * back and deserialize it, and deleteSubwayWidgetPreference empties the file. The sentinel
 * "Undefined" marks an absent value.
 */
package net.ixtetra.subway.appwidget.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import net.ixtetra.subway.appwidget.SubwayAppWidgetPreferenceModel;

public class SharedPreferenceUtils {
	/**
	 * A stored string equal to this sentinel reads back as no model.
	 */
	public static final String DEFAULT_PREF_VALUE = "Undefined";

	/**
	 * Every open in this class uses this mode.
	 */
	public static int getSharedPreferenceReadMode() {
		return Context.MODE_MULTI_PROCESS;
	}

	/**
	 * Returns null when nothing is stored or deserializing throws IOException. A cast failure is
	 * not caught and reaches the caller.
	 */
	public static SubwayAppWidgetPreferenceModel getSubwayAppwidgetPreferenceModel(Context context, int appWidgetid) {
		String s = getSubwayAppwidgetPreferenceModelString(context, appWidgetid);
		if (!s.equals(DEFAULT_PREF_VALUE)) {
			try {
				return (SubwayAppWidgetPreferenceModel) ObjectSerializer.deserialize(s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static SubwayAppWidgetPreferenceModel getSubwayAppwidgetPreferenceModel(Context context, String serializedObject) {
		if (!serializedObject.equals(DEFAULT_PREF_VALUE)) {
			try {
				return (SubwayAppWidgetPreferenceModel) ObjectSerializer.deserialize(serializedObject);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getSubwayAppwidgetPreferenceModelString(Context context, int appWidgetId) {
		SharedPreferences preferences = context.getSharedPreferences(getSubwayWidgetPreferenceKey(appWidgetId), getSharedPreferenceReadMode());
		return preferences.getString("key_preference_model", DEFAULT_PREF_VALUE);
	}

	/**
	 * For example, widget id 7 maps to the file "appwidget_subway_7".
	 */
	public static String getSubwayWidgetPreferenceKey(int appWidgetId) {
		return String.valueOf("appwidget_subway_" + appWidgetId);
	}

	/**
	 * Clears all keys in that widget's file and commits synchronously.
	 */
	public static void deleteSubwayWidgetPreference(Context context, int appWidgetId) {
		SharedPreferences preferences = context.getSharedPreferences(getSubwayWidgetPreferenceKey(appWidgetId),
				getSharedPreferenceReadMode());
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Reads look in the file named by getSubwayWidgetPreferenceKey, so model.getKey() must return
	 * that name for this value to be found. If serializing fails, commit still runs with no new
	 * string, so the old value stays.
	 */
	public static void savePreference(Context context, SubwayAppWidgetPreferenceModel model) {
		SharedPreferences.Editor editor = context.getSharedPreferences(model.getKey(),
				getSharedPreferenceReadMode()).edit();
		try {
			editor.putString("key_preference_model", ObjectSerializer.serialize(model));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();
	}
}
