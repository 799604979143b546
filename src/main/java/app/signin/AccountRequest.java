/*
 * Carries a version code and a t_2 value through a parcel as a safe parcelable. writeToParcel
 * wraps field 1 (version) and field 2 (the t_2 value) in an object header, and
 * AccountRequestCreator reads the same IDs back, so both sides must keep the numbering in step.
 * The public constructor fixes the version at 1.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import y1.t_2;

public final class AccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
    private final int versionCode;
    private final t_2 account;

    AccountRequest(int versionCode, t_2 account) {
        this.versionCode = versionCode;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.account, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    public AccountRequest(t_2 account) {
        this(1, account);
    }
}
