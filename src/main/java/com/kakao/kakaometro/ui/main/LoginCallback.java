/*
 * Reacts to the result of a user account request on behalf of MainActivity, which it holds and
 * calls back into. On failure it wipes the stored token and the profile preferences. On success it
 * refreshes the profile and terms and may open the agreement screen. It then acts on the name of
 * the top back stack entry: the settings screen and the side menu run MainActivity's post-login
 * backup check, while the favorite backup screen fetches the favorite upload time itself and
 * re-initialises the screens that show it. Each success and signup step is skipped once the
 * activity is finishing; onFailed has no such check.
 */
package com.kakao.kakaometro.ui.main;

import app.advertising.AnalyticsEvents;

import app.account.UserAccountManager;

import app.network.BackupFetcher;

import prefs.Prefs;

import app.terms.TermsRepository;

import com.kakao.sdk.auth.TokenManagerProvider;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kakao.kakaometro.model.netModel.backup.BackupResult;
import com.kakao.kakaometro.ui.agreement.AgreementActivity;

import app.settings.FavoriteBackupFragment;
import app.settings.SettingFragment;

class LoginCallback implements UserAccountManager.AuthListener {

    final MainActivity mainActivity;

    LoginCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Callback for the terms repository's extra-terms check; the agreement screen opens only when
     * the result is true.
     */
    private void showAgreementIfNeeded(Boolean isShow) {
        if( isShow ) {
            mainActivity.startActivity(new Intent(mainActivity, AgreementActivity.class));
        }
    }

    /**
     * Handles the upload time reply for the favorite backup screen. Only a code of "200" stores
     * the time, with null or empty stored as "", and then triggers the one-time favorite import.
     * The backup fragment under tag and the settings fragment are re-initialised whatever the
     * code.
     */
    private void onFavoriteBackupFetched(String tag, BackupResult result) {
        if( TextUtils.equals(result.code, "200") ) {
            String favoriteUploadTime = result.favorite_uploadtime;
            if( TextUtils.isEmpty(favoriteUploadTime) ) {
                favoriteUploadTime = "";
            }
            Prefs.putString("favorite_uploadtime", favoriteUploadTime );

            mainActivity.importFavoriteIfNeeded();
        }

        FavoriteBackupFragment fragment = (FavoriteBackupFragment) mainActivity.getSupportFragmentManager().findFragmentByTag( tag );
        if( fragment != null ) {
            fragment.init( );
        }

        SettingFragment setting_fragment = (SettingFragment)mainActivity.getSupportFragmentManager().findFragmentByTag("SETTING");
        if( setting_fragment != null )
        {
            setting_fragment.init();
        }
    }

    /**
     * Errors of the upload time request are dropped, so neither screen is re-initialised.
     */
    private static void ignoreFavoriteError(Throwable err) {
    }

    /**
     * Sign-up needed: the agreement screen opens directly, unless the activity is already
     * finishing.
     */
    @Override
    public void needSignup() {
        if(mainActivity.isFinishing( )) {
            return;
        }

        Intent intent = new Intent(mainActivity,  AgreementActivity.class);
        mainActivity.startActivity(intent);
    }

    @Override
    public void onFailed( Throwable err ) {
        // Resets only the SDK token and the two profile preferences, then redraws the profile;
        // userId and the not-logged-in flag are left as they are.
        TokenManagerProvider.getInstance().getManager().clear( );
        Prefs.putString("userNickname", null );
        Prefs.putString("userProfile", null );
        mainActivity.updateProfile();
    }

    @Override
    public void onSucceed(boolean needSignup) {

        if( mainActivity.isFinishing( ) ) {
            return;
        }

        mainActivity.updateProfile( );
        mainActivity.updateTermsInfo();

        // A sign-up result asks the terms repository whether extra terms remain, and opens the
        // agreement screen only if so.
        if( needSignup ) {
            TermsRepository.INSTANCE.hasExtraTermsToShow( (Boolean isShow) -> showAgreementIfNeeded( isShow ) );
        }

        // With an empty back stack there is no screen name to route on, and getBackStackEntryAt
        // below would throw.
        if( mainActivity.getSupportFragmentManager()
                .getBackStackEntryCount( )
                == 0 ) {
            return;
        }

        // The name of the newest back stack entry identifies the screen the login started from;
        // names other than the three below leave the switch without action.
        String tag = mainActivity.getSupportFragmentManager().getBackStackEntryAt( mainActivity.getSupportFragmentManager().getBackStackEntryCount( ) - 1).getName( );
        Fragment fragment = null;

        switch ( tag )
        {
            case "SETTING":
                AnalyticsEvents.LoginSuccess_addEvent("Settings" );
                mainActivity.doProcessAfterLogin();
                fragment = mainActivity.getSupportFragmentManager().findFragmentByTag( tag );
                if( fragment != null ) {
                    ( (SettingFragment) fragment).init( );
                }
                break;
            case "FAVORITE_BACKUP":
                AnalyticsEvents.LoginSuccess_addEvent( "FavoriteBackup" );
                // Unlike the other cases, this one does not call doProcessAfterLogin; it uses its
                // own reply handler, so the backup screen under tag is refreshed as well.
                BackupFetcher.fetchFavoriteUploadTime((@NonNull BackupResult result) -> onFavoriteBackupFetched( tag, (BackupResult) result),  LoginCallback::ignoreFavoriteError );
                break;
            case "MAIN":
                AnalyticsEvents.LoginSuccess_addEvent( "Sidemenu" );
                mainActivity.doProcessAfterLogin();
                break;
        }
    }
}
