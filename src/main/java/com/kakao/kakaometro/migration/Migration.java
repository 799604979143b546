/*
 * Moves data kept in an older preference layout into the current stores. Each step has its own
 * done-flag in the app's PreferenceManager, so after one full run it does not run again.
 * migrateCurLocation turns the first character of a stored suffix into a location index.
 * migrateHistory and migrateFavorite pass per-region strings through the shared migration helper,
 * which resolves station names through DBManager and writes rows through RealmUtil. Legacy values
 * are read from the platform's default SharedPreferences, written with its full name because the
 * app's own PreferenceManager has the same simple name.
 */
package com.kakao.kakaometro.migration;

import android.content.Context;

import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.sqlite.DBManager;

public class Migration {
    public static void migrateCurLocation(Context context) {
        if (!PreferenceManager.getBoolean("locationMigrated", false)) {
            String suffix = android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("dbsuffix", "");
            int location = 0;
            // An empty suffix switches on 0 and keeps location 0. Otherwise only the first
            // character counts, so "bx" gives 1, "j" gives 4 and any other letter gives 0.
            switch (suffix.length() > 0 ? suffix.charAt(0) : 0) {
                case 'b':
                    location = 1;
                    break;
                case 'd':
                    location = 2;
                    break;
                case 'g':
                    location = 3;
                    break;
                case 'j':
                    location = 4;
                    break;
                default:
                    break;
            }
            PreferenceManager.putInt("curLocation", location);
            // The done-flag is written after the location, so a run interrupted before this point
            // repeats in full.
            PreferenceManager.putBoolean("locationMigrated", true);
        }
    }

    /**
     * Returns true whenever the stored string is non-empty, even if every entry is then skipped
     * for an unknown station.
     */
    private static boolean migration(Context context, String key, boolean favorite) {
        boolean migrated = false;
        String his = android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        if (!his.isEmpty()) {
            migrated = true;
            // Entries are separated by "/" and each is "start" or "start~end". Walking from last
            // to first writes them in reverse of their stored order, so "A~B/C" writes C, then
            // A~B.
            String pathArr[] = his.split("\\/");
            for (int len = pathArr.length - 1; len >= 0; len--) {
                String stArr[] = pathArr[len].split("~");
                String startStationId = DBManager.getInstance(context).getMasterStationIdByName(stArr[0]);
                // An entry without "~" gets an empty end id, not null. It passes the check below
                // and is written with only a start.
                String endStationId = stArr.length > 1 ? DBManager.getInstance(context).getMasterStationIdByName(stArr[1]) : "";
                // Entries whose names no longer resolve in the station database are dropped, and
                // the remaining entries are still processed.
                if (startStationId == null || (stArr.length > 1 && endStationId == null))
                    continue;
                if (favorite)
                    RealmUtil.getInstance(context).changeFavorite(startStationId, endStationId, "", null);
                else
                    RealmUtil.getInstance(context).insertHistory(startStationId, endStationId, "");
            }
        }
        return migrated;
    }

    public static void migrateHistory(Context context) {
        // Return values are ignored here. The flag is set only after all five region keys have
        // been processed.
        if (!PreferenceManager.getBoolean("historyMigrated", false)) {
            migration(context, "historyseoul", false);
            migration(context, "historybusan", false);
            migration(context, "historydaegu", false);
            migration(context, "historygwangju", false);
            migration(context, "historydaejeon", false);
            PreferenceManager.putBoolean("historyMigrated", true);
        }
    }

    public static void migrateFavorite(Context context) {
        if (!PreferenceManager.getBoolean("favoriteMigrated", false)) {
            boolean shouldPopupFavoriteRoutePopup = false;
            // The non-short-circuit |= makes every region migrate, even after an earlier one has
            // already returned true.
            shouldPopupFavoriteRoutePopup |= migration(context, "favoriteseoul", true);
            shouldPopupFavoriteRoutePopup |= migration(context, "favoritebusan", true);
            shouldPopupFavoriteRoutePopup |= migration(context, "favoritedaegu", true);
            shouldPopupFavoriteRoutePopup |= migration(context, "favoritegwangju", true);
            shouldPopupFavoriteRoutePopup |= migration(context, "favoritedaejeon", true);
            if (shouldPopupFavoriteRoutePopup) {
                // The banner is requested only when at least one region had a stored favorites
                // string.
                PreferenceManager.putBoolean("requireFavoriteBanner", true);
            }
            PreferenceManager.putBoolean("favoriteMigrated", true);
        }
    }
}
