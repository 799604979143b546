package permission;

/** The answer to a permission request. */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
