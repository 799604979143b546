/*
 * Robolectric tests that drive the settings screens of a real MainActivity against the local
 * server that LoginStandIn starts, covering login and logout, withdrawal that succeeds or is
 * refused, location consent withdrawn and given again, and favourites backup and restore. Each
 * test gets a fresh server, API host and MainActivity from setUp, and its token is cleared in
 * tearDown. Helpers run the main looper before looking up fragments by tag, so posted transactions
 * have committed. The tests share process-wide state through Prefs, LoginHelper and the favourites
 * Realm, so each test sets the values it checks before it acts.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.agreement.AgreementActivity;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.login.LoginActivity;
import com.kakao.kakaometro.ui.login.LoginStandIn;
import com.kakao.kakaometro.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.history.FavoriteManager;
import app.history.SubwayHistory;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.util.LoginHelper;
import io.realm.Realm;
import prefs.Prefs;

/** Login, logout, withdraw, location consent and favourites backup from the settings list. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Launched again in every setUp, and every fragment lookup goes through its support fragment
     * manager.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Must run before startMain: it points ApiConfig at a newly started server and empties the
        // terms cache and the dialog and map singletons, so nothing carries over from an earlier
        // test's activity.
        LoginStandIn.start();
        // Set to false before the activity starts, so the withdrawal tests can tell whether
        // withdrawing sets it back to true.
        Prefs.putBoolean("needMovieSplash", false);
        main = LoginStandIn.startMain();
    }

    @After
    public void tearDown() {
        // Drops the SDK token, so the next test does not start signed in unless it signs in
        // itself.
        LoginStandIn.signOut();
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseFragment> T shown(String tag) {
        LoginStandIn.idle();
        T fragment = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", fragment);
        return fragment;
    }

    private SettingFragment openSettings() {
        SettingFragment.show("MAIN");
        return shown("SETTING");
    }

    private WithdrawFragment openWithdraw() {
        SettingFragment setting = openSettings();
        clickRow(setting, StringResources.account_info);
        AccountInfoFragment account = shown("ACCOUNT_INFO");
        RecyclerView rows = account.getRootView().findViewById(ResourceIds.fragment_account_info_list);
        // The account-info list is reached by fixed positions (3 here, 2 for logout), so
        // reordering that list breaks both tests.
        SettingsTest.row(rows, 3).itemView.performClick(); // withdraw
        return shown("WITHDRAW");
    }

    private static void clickRow(SettingFragment setting, int titleRes) {
        RecyclerView list = setting.getRootView().findViewById(ResourceIds.fragment_setting_list);
        // The row is found by its title resource in setting.items, so adding or moving settings
        // rows does not break the click.
        int position = SettingsTest.positionOf(setting.items, titleRes);
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = SettingsTest.row(list, position);
        if (row != null) row.itemView.performClick();
        else setting.new ItemListener().onItemClick(position); // the list's click handler, for a list not laid out again
        // Idles so the fragment or dialog the click opened is in place before the caller looks for
        // it.
        LoginStandIn.idle();
    }

    private static void confirmAlert() {
        // Uses the most recent alert, so the caller must have just opened the one it means to
        // confirm.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("an alert is shown", alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginStandIn.idle();
    }

    @Test
    public void logInFromSettingsThenLogOut() throws Exception {
        // Signs out first, so the account row opens the login dialog instead of the account
        // screen.
        LoginStandIn.signOut();
        SettingFragment setting = openSettings();
        clickRow(setting, StringResources.account_info);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue("the login dialog is shown", login.isShowing());
        login.findViewById(ResourceIds.direct_login).performClick();
        assertTrue(LoginHelper.INSTANCE.isLogin());
        // isLogin is true as soon as the click returns, but the profile arrives later, so the test
        // waits for the nickname to be stored.
        LoginStandIn.await("profile loaded", () -> "local user".equals(Prefs.getString("userNickname", null)));
        assertFalse(Prefs.getBoolean("isNotLoginUser", true));

        setting = shown("SETTING");
        // Rebuilds the settings items so the account row now acts for the signed-in user.
        setting.init();
        clickRow(setting, StringResources.account_info);
        AccountInfoFragment account = shown("ACCOUNT_INFO");
        RecyclerView rows = account.getRootView().findViewById(ResourceIds.fragment_account_info_list);
        SettingsTest.row(rows, 2).itemView.performClick(); // logout
        confirmAlert();

        // After the logout is confirmed, the account screen has been removed and the stored
        // nickname cleared.
        assertFalse(LoginHelper.INSTANCE.isLogin());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ACCOUNT_INFO"));
        assertNull(Prefs.getString("userNickname", null));
    }

    @Test
    public void withdrawClearsTheAccountAndGoesBackToLogin() throws Exception {
        // Logs in and then calls withdraw once, blocking, so the server holds no terms or
        // favourites for this token.
        LoginStandIn.signInNewUser();
        WithdrawFragment withdraw = openWithdraw();
        // the notice that the checkbox confirms having read shows above it
        assertTrue(((android.widget.TextView) withdraw.getRootView().findViewById(ResourceIds.fragment_withdraw_warning_subject)).length() > 0);

        // Ticks the confirmation checkbox before pressing withdraw.
        withdraw.getRootView().findViewById(ResourceIds.fragment_withdraw_checkbox_layout).performClick();
        withdraw.getRootView().findViewById(ResourceIds.fragment_withdraw_btn).performClick();
        LoginStandIn.await("withdrawn", () -> !LoginHelper.INSTANCE.isLogin());
        // A confirmed withdrawal turns needMovieSplash back to true, after setUp set it to false.
        assertTrue(Prefs.getBoolean("needMovieSplash", false));
        confirmAlert();

        // Confirming the alert makes main start LoginActivity and finish itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // logging in again and agreeing to the terms reaches home, signed in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(ResourceIds.com_kakao_login).performClick();
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // A new user is offered three terms; checking agree-all marks them all before the agree
        // button is pressed.
        LoginStandIn.await("terms listed", () -> ((RecyclerView) terms.findViewById(ResourceIds.rv_terms)).getAdapter().getItemCount() == 3);
        ((android.widget.CheckBox) terms.findViewById(ResourceIds.cb_agree_all)).setChecked(true);
        terms.findViewById(ResourceIds.btn_agree).performClick();
        // The terms screen finishes once the agreement is accepted, and then starts MainActivity.
        LoginStandIn.await("agreed", terms::isFinishing);
        next = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        LoginStandIn.await("signed in", () -> "local user".equals(Prefs.getString("userNickname", null)));
    }

    @Test
    public void aWithdrawalTheServerDoesNotConfirmKeepsTheAccount() throws Exception {
        LoginStandIn.signInNewUser();
        // the server takes the request but answers a result code other than 200
        java.lang.reflect.Field running = net.ixtetra.subway.server.SubwayServer.class.getDeclaredField("running");
        java.lang.reflect.Field http = net.ixtetra.subway.server.SubwayServer.class.getDeclaredField("http");
        running.setAccessible(true);
        http.setAccessible(true);
        com.sun.net.httpserver.HttpServer server = (com.sun.net.httpserver.HttpServer) http.get(running.get(null));
        server.createContext("/apis/unlinkUser", ex -> {
            // The HTTP status is 200 but the body's result is 500, so the request goes through but
            // the server does not confirm the withdrawal.
            byte[] body = "{\"result\":500}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            WithdrawFragment withdraw = openWithdraw();
            withdraw.getRootView().findViewById(ResourceIds.fragment_withdraw_checkbox_layout).performClick();
            withdraw.getRootView().findViewById(ResourceIds.fragment_withdraw_btn).performClick();
            // The app reports this case with the no_network toast, so the test waits for that
            // text.
            LoginStandIn.await("answered", () -> main.getString(StringResources.no_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Removing the handler in finally leaves the server as it was, even when the steps
            // above fail.
            server.removeContext("/apis/unlinkUser");
        }

        // The account is kept: still signed in, and needMovieSplash stays false.
        assertTrue(LoginHelper.INSTANCE.isLogin());
        assertFalse(Prefs.getBoolean("needMovieSplash", false));
    }

    @Test
    public void locationConsentIsWithdrawnAndGivenAgain() throws Exception {
        LoginStandIn.signInNewUser();
        java.util.concurrent.atomic.AtomicReference<Object> signedUp = new java.util.concurrent.atomic.AtomicReference<>();
        // Agrees to terms 1 to 3 directly. Both callbacks store into the same reference, so only a
        // Boolean.TRUE success passes the assertion below.
        app.terms.TermsRepository.INSTANCE.signup(java.util.Arrays.asList(
                new com.kakao.kakaometro.model.netModel.terms.TermsNewState("AGREE", 1),
                new com.kakao.kakaometro.model.netModel.terms.TermsNewState("AGREE", 2),
                new com.kakao.kakaometro.model.netModel.terms.TermsNewState("AGREE", 3)), signedUp::set, signedUp::set);
        LoginStandIn.await("signed up", () -> signedUp.get() != null);
        assertEquals(Boolean.TRUE, signedUp.get());
        // With agree_location true, the row opens the screen for withdrawing consent; the same tag
        // later holds the disagreement screen.
        Prefs.putBoolean("agree_location", true);
        SettingFragment setting = openSettings();

        clickRow(setting, StringResources.location_terms_agree_subject);
        LoginStandIn.await("consent screen", () -> main.getSupportFragmentManager().findFragmentByTag("LOCATION_AGREEMENT") != null);
        LocationAgreementFragment agreed = shown("LOCATION_AGREEMENT");
        assertTrue("the link to the terms shows", ((android.widget.TextView) agreed.getRootView().findViewById(ResourceIds.fragment_location_agreement_linktext)).length() > 0);
        com.kakao.kakaometro.ui.common.TermsAgreementLayout terms =
                agreed.getRootView().findViewById(ResourceIds.fragment_location_agreement_terms);
        // The terms checkbox has to be ticked before the button. Withdrawing consent then clears
        // agree_location.
        terms.mCheckbox.setChecked(true);
        agreed.getRootView().findViewById(ResourceIds.fragment_location_agreement_btn).performClick();
        LoginStandIn.await("consent withdrawn", () -> !Prefs.getBoolean("agree_location", true));
        // An alert may or may not follow, so it is confirmed only if one is showing.
        confirmAlertIfShown();

        LoginStandIn.idle();
        setting = shown("SETTING");
        setting.init();
        clickRow(setting, StringResources.location_terms_agree_subject);
        // Waits on the fragment's type, because the screen under the LOCATION_AGREEMENT tag
        // changes after the click.
        LoginStandIn.await("disagreement screen", () -> main.getSupportFragmentManager()
                .findFragmentByTag("LOCATION_AGREEMENT") instanceof LocationDisagreementFragment);
        LocationDisagreementFragment disagreed = shown("LOCATION_AGREEMENT");
        disagreed.termsLayout.mCheckbox.setChecked(true);
        disagreed.getRootView().findViewById(ResourceIds.fragment_location_disagreement_confirm_btn).performClick();
        LoginStandIn.await("consent given", () -> Prefs.getBoolean("agree_location", false));
    }

    private static void confirmAlertIfShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            LoginStandIn.idle();
        }
    }

    /**
     * Each favourite becomes region:station1,station2,via; for example, the second one added below
     * gives its region followed by ":SES0151,SES0203,SES0206".
     */
    private static List<String> favourites() {
        List<String> list = new ArrayList<>();
        for (SubwayHistory h : FavoriteManager.getInstance(RuntimeEnvironment.getApplication()).getRealmInstance()
                .where(SubwayHistory.class).equalTo("isFavorite", true).sort("id").findAll()) {
            list.add(h.getRegion() + ":" + h.getStationId1() + "," + h.getStationId2() + "," + h.getViaStation());
        }
        // A second sort by text, so the lists before and after a restore compare equal even if the
        // restore assigns new Realm ids.
        java.util.Collections.sort(list);
        return list;
    }

    @Test
    public void backupThenRestoreGivesTheSameFavourites() throws Exception {
        LoginStandIn.signInNewUser();
        // Realm has to be initialised before FavoriteManager opens its instance.
        Realm.init(RuntimeEnvironment.getApplication());
        FavoriteManager favorites = FavoriteManager.getInstance(RuntimeEnvironment.getApplication());
        favorites.clearFavorite();
        // An empty upload time means no backup yet, which lets the wait after export detect that
        // the backup finished.
        Prefs.putString("favorite_uploadtime", "");
        Prefs.putInt("curLocation", 0);
        // One favourite is a single station with empty second and via fields; the other has all
        // three ids, so both shapes go through backup.
        favorites.changeFavorite("SES0150", "", "", h -> {});
        favorites.changeFavorite("SES0151", "SES0203", "SES0206", h -> {});
        List<String> before = favourites();
        assertEquals(2, before.size());

        FavoriteBackupFragment.show("MAIN", null);
        FavoriteBackupFragment backup = shown("FAVORITE_BACKUP");
        backup.getRootView().findViewById(ResourceIds.fragment_favorite_backup_btn_export).performClick();
        LoginStandIn.await("backed up", () -> !Prefs.getString("favorite_uploadtime", "").isEmpty());
        // the backup time shows in Korean time (the app adds 9 hours to the server's UTC time)
        String today = java.time.format.DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.getDefault())
                .format(java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Seoul")));
        String shown = ((android.widget.TextView) backup.getRootView().findViewById(ResourceIds.fragment_favorite_backup_description)).getText().toString();
        // The shown text is the failure message, so a mismatch prints what the screen displayed.
        assertTrue(shown, shown.contains(today));

        favorites.clearFavorite();
        assertTrue(favourites().isEmpty());
        // Import asks for confirmation first; the test then waits until both favourites are back
        // and compares them with the list taken before the backup.
        backup.getRootView().findViewById(ResourceIds.fragment_favorite_backup_btn_import).performClick();
        confirmAlert();
        LoginStandIn.await("restored", () -> favourites().size() == 2);
        assertEquals(before, favourites());
    }
}
