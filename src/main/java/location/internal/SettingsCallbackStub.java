/*
 * Decodes settings callbacks that arrive over Binder. Transaction code 1 carries a
 * LocationSettingsResult, which is read through its CREATOR and handed to onSettingsResult; other
 * codes return false as not handled.
 */
package location.internal;

import android.os.Parcel;

public abstract class SettingsCallbackStub extends BinderStub implements SettingsCallback {
    public SettingsCallbackStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onSettingsResult(ParcelHelper.readParcelable(data, com.google.android.gms.location.LocationSettingsResult.CREATOR));
        return true;
    }

    @Override
    public abstract void onSettingsResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult);
}
