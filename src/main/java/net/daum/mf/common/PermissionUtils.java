/*
 * Checks whether the app or its caller holds an Android permission. For mandatory permissions, it
 * reports a missing one on screen when build settings are in debug mode.
 */
package net.daum.mf.common;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public final class PermissionUtils {

    // util class
    private PermissionUtils() {

    }

    public static boolean hasPermission(Context context, String permission) {
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the permission is missing. The message appears only in debug mode: as a
     * toast for an Application context, and as an error dialog for any other context. Build
     * settings default to distribution, so nothing is shown unless debug was set.
     */
    public static boolean checkMandatoryPermission(Context context, String permission) {
        boolean result = true;
        if (hasPermission(context, permission) == false) {
            boolean debug = BuildSettings.getInstance().isDebug();
            String msg = "Library requires permission " + permission
                    + "\nPlease add a \"uses-permission\" element in the \"AndroidManifest.xml\" />";
            if (debug) {
                if (context instanceof Application) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage(msg);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
            result = false;
        }
        return result;
    }
}
