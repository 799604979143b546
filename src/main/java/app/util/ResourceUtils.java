/*
 * Static lookup helpers for colors and strings. The overloads without a Context resolve against
 * the application context obtained through AppContext, and most delegate to the Context overloads.
 * parseColor falls back to a fixed resource color id when the text does not parse.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;

import core.AppContext;

public class ResourceUtils {
    public static int getColor(int resId) {
        return getColor(AppContext.getApplication().getApplicationContext(), resId);
    }

    public static String getColorForHtml(int resId) {
        return getColorForHtml(AppContext.getApplication().getApplicationContext(), resId);
    }

    public static String getString(int resId) {
        return getString(AppContext.getApplication().getApplicationContext(), resId);
    }

    public static int parseColor(String hexColor) {
        int parsedColor;
        try {
            parsedColor = Color.parseColor(hexColor);
        } catch (Exception e) {
            // Any parse failure, including null or malformed text, returns that resource color
            // instead of throwing.
            parsedColor = getColor(17170443);
        }
        return parsedColor;
    }

    public static int getColor(Context context, int resId) {
        // Resolves with no theme.
        return context.getResources().getColor(resId, null);
    }

    public static String getColorForHtml(Context context, int resId) {
        // The context argument is not used; the string resource is read through the application
        // context. Lowercasing then removing "#ff" turns "#FF112233" into "#112233".
        return getString(resId).toLowerCase().replace("#ff", "#");
    }

    public static String getString(int resId, Object... formatArgs) {
        return AppContext.getApplication().getApplicationContext().getString(resId, formatArgs);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
