/*
 * Safe-parcelable reply holding a version code, a ConnectionResult and a u_2 value, written as
 * fields 1, 2 and 3 and read back by AccountResponseCreator. Callers read its parts through
 * getConnectionResult and getAccount.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import y1.u_2;

public final class AccountResponse2 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountResponse2> CREATOR = new AccountResponseCreator();

    private final int versionCode;
    private final ConnectionResult connectionResult;
    private final u_2 account;

    AccountResponse2(int versionCode, ConnectionResult connectionResult, u_2 resolvedAccount) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.account = resolvedAccount;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, i, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.account, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    public final u_2 getAccount() {
        return this.account;
    }

    /**
     * Builds an error reply: version 1, a ConnectionResult with code 8 (INTERNAL_ERROR) and no
     * resolution, and a null account.
     */
    public AccountResponse2(int i) {
        this(new ConnectionResult(8, null), null);
    }

    private AccountResponse2(ConnectionResult connectionResult, u_2 resolvedAccount) {
        this(1, connectionResult, null);
    }
}
