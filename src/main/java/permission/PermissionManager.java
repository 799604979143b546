package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests runtime permissions. A request that is already granted answers at once;
 * otherwise the system dialog is shown from an activity and the callback hears a denial for now.
 */
public final class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getAppPermissionHelper() {
        return INSTANCE;
    }

    public boolean checkForPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        if (checkForPermissions(context, permissions)) {
            callback.onPermissionGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, 0);
        }
        callback.onPermissionDenied();
    }
}
