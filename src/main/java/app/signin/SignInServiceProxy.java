/*
 * Client side of SignInService. Each method takes a Parcel from a(), writes its arguments in
 * declared order and passes the parcel to b() with its own code (9, 7 or 12). Parcel data is read
 * back in write order, so the argument order and codes must match the receiving side.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import y1.n_2;

public final class SignInServiceProxy extends I1.a_2 implements SignInService {

    SignInServiceProxy(IBinder iBinder) {
        // Hands the binder and the ISignInService interface name to the superclass.
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    @Override
    public final void saveAccountInfo(n_2 accountInfo, int i, boolean z) throws RemoteException {
        Parcel parcel = a();
        I1.c_2.zaa(parcel, accountInfo);
        parcel.writeInt(i);
        I1.c_2.writeBoolean(parcel, z);
        b(9, parcel);
    }

    @Override
    public final void setMode(int i) throws RemoteException {
        Parcel parcel = a();
        parcel.writeInt(i);
        b(7, parcel);
    }

    @Override
    public final void resolveAccount(AccountRequest accountRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel parcel = a();
        I1.c_2.zaa(parcel, accountRequest);
        I1.c_2.zaa(parcel, signInCallbacks);
        b(12, parcel);
    }
}
