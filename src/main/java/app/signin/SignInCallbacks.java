/*
 * Callback interface for sign-in replies delivered through a binder, with one method per reply
 * kind, each taking the decoded ConnectionResult, Status, SignInResponse, AccountResponse2 or
 * account.
 */
package app.signin;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public interface SignInCallbacks extends IInterface {
    void onSignInResponse(ConnectionResult connectionResult, SignInResponse signInResponse);

    void onAccountResponse(AccountResponse2 response);

    void onSignOut(Status status);

    void onRevokeAccess(Status status);

    void onSignInAccount(Status status, GoogleSignInAccount googleSignInAccount);
}
