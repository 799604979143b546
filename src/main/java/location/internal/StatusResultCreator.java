/*
 * Rebuilds a StatusResult from a SafeParcel stream by scanning fields up to the end position given
 * by the object header.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
        Status status = null;
        // Field 1 is read as a Status and every other field is skipped, so a parcel with field 2
        // and then field 1 skips field 2 and still finds the status. If field 1 is absent, the
        // result wraps null. ensureAtEnd then checks that the read position landed on the header's
        // end.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
            if (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(readHeader) != 1) {
                com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                status = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, readHeader, Status.CREATOR);
            }
        }
        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new StatusResult(status);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
