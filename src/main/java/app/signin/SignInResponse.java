/*
 * Parcelable sign-in result that also serves as a Result, with getStatus deciding success from the
 * result code alone. It writes the version, the result code and an optional Intent as fields 1 to
 * 3, in the layout that SignInResponseCreator reads.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResponse extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    private final int versionCode;
    private int resultCode;
    private Intent data;

    SignInResponse(int versionCode, int resultCode, Intent data) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final Status getStatus() {
        // Only code 0 is success, e.g. code 0 gives RESULT_SUCCESS and codes 1 or -1 give
        // RESULT_CANCELED.
        if (this.resultCode == 0) {return Status.RESULT_SUCCESS;}
        return Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeInt(parcel, 2, this.resultCode);
        SafeParcelWriter.writeParcelable(parcel, 3, this.data, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Default instance: version 2, result code 0 and no Intent, so getStatus reports success.
     */
    public SignInResponse() {
        this(0, null);
    }

    private SignInResponse(int i, Intent intent) {
        this(2, 0, null);
    }
}
