/*
 * Decodes an AccountResponse2 from a parcel. Field 1 is the version int, field 2 a
 * ConnectionResult and field 3 a u_2 value, each built through its own CREATOR. Unknown IDs are
 * skipped and missing ones stay 0 or null, so the parcel still yields an object.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import y1.u_2;

public final class AccountResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ConnectionResult connectionResult = null;
        u_2 resolvedAccount = null;
        // Fields are read in whatever order they were written until the end offset, and a repeated
        // ID overwrites the earlier value.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        resolvedAccount = SafeParcelReader.createParcelable(parcel, readHeader, u_2.CREATOR);
                    }
                } else {
                    connectionResult = SafeParcelReader.createParcelable(parcel, readHeader, ConnectionResult.CREATOR);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        // Rejects the parcel if reading did not end exactly at that offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new AccountResponse2(versionCode, connectionResult, resolvedAccount);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AccountResponse2[i];
    }
}
