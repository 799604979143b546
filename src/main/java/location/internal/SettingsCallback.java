package location.internal;

import android.os.IInterface;

/**
 * Binder interface the service calls with the result of a settings check.
 */
public interface SettingsCallback extends IInterface {
    void onSettingsResult(location.LocationSettingsResult locationSettingsResult);
}
