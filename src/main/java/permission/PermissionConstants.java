package permission;

import android.Manifest;

/** Permission groups the app asks for. */
public final class PermissionConstants {
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
