/*
 * Gives every callback an empty body so a subclass reacts only to what it needs. Only
 * onAccountResponse can be overridden, and the other four are final and discard their replies.
 */
package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public class SignInCallbacksAdapter extends SignInCallbacksStub {
    @Override
    public void onAccountResponse(AccountResponse2 accountResponse2) {}

    @Override
    public final void onSignInResponse(ConnectionResult connectionResult, SignInResponse signInResponse) {}

    @Override
    public final void onSignOut(Status status) {}

    @Override
    public final void onRevokeAccess(Status status) {}

    @Override
    public final void onSignInAccount(Status status, GoogleSignInAccount googleSignInAccount) {}
}
