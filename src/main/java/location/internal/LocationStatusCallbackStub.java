/*
 * Receives status callbacks over Binder: transaction code 1 is decoded as a StatusResult and
 * passed to onResult, and any other code is reported as not handled.
 */
package location.internal;

import android.os.Parcel;

public abstract class LocationStatusCallbackStub extends BinderStub implements LocationStatusCallback {
    public LocationStatusCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onResult(ParcelHelper.readParcelable(data, StatusResult.CREATOR));
        return true;
    }

    @Override
    public abstract void onResult(StatusResult statusResult);
}
