/*
 * Binder interface with three operations, each of which can throw RemoteException.
 * SignInServiceProxy sends them over an IBinder.
 */
package app.signin;

import android.os.IInterface;
import android.os.RemoteException;

import y1.n_2;

public interface SignInService extends IInterface {

    void saveAccountInfo(n_2 accountInfo, int i, boolean z) throws RemoteException;
    void setMode(int i) throws RemoteException;

    void resolveAccount(AccountRequest accountRequest, SignInCallbacks signInCallbacks) throws RemoteException;
}
