package prefs;

import com.kakao.kakaometro.storage.pref.PreferenceManager;

/** The newer code's name for PreferenceManager: the same static settings API. */
public class Prefs extends PreferenceManager {
}
