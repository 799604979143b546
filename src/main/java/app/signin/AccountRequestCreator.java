/*
 * Rebuilds an AccountRequest from a parcel written by AccountRequest.writeToParcel. The loop reads
 * tagged fields until the header's end offset: ID 1 gives the version, ID 2 gives the t_2 value
 * through its CREATOR, and any other ID is skipped. Absent fields stay 0 or null, and a repeated
 * ID keeps its last value.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import y1.t_2;

public final class AccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        t_2 signInAccount = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                } else {
                    signInAccount = SafeParcelReader.createParcelable(parcel, readHeader, t_2.CREATOR);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        // Fails unless reading ended exactly at the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new AccountRequest(versionCode, signInAccount);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AccountRequest[i];
    }
}
