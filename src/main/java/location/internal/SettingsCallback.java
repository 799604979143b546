/*
 * Binder callback that receives the outcome of a location settings check.
 */
package location.internal;

import android.os.IInterface;

public interface SettingsCallback extends IInterface {
    void onSettingsResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult);
}
