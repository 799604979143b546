/*
 * Reads a SignInResponse back from a parcel: field 1 is the version, field 2 the result code and
 * field 3 an Intent built through Intent.CREATOR. Unknown fields are skipped and absent ones keep
 * 0 or null, so a parcel without field 2 gives a response whose getStatus is success.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int resultCode = 0;
        Intent intent = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        intent = SafeParcelReader.createParcelable(parcel, readHeader, Intent.CREATOR);
                    }
                } else {
                    resultCode = SafeParcelReader.readInt(parcel, readHeader);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        // Fails unless reading ended exactly at the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new SignInResponse(versionCode, resultCode, intent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInResponse[i];
    }
}
