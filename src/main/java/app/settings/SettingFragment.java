/*
 * Builds and runs the main settings screen. onCreateViewImpl reads the stored data version,
 * language and app version, wires the header, then calls init to fill items with SettingItem rows
 * whose first argument is a row type number, and hands that same list to a SettingListAdapter.
 * Because the fragment and adapter share one list, init rebuilds it in place and notifies the
 * adapter instead of creating a new one. Taps and checkbox changes return through ItemListener,
 * which picks an action by comparing the row's title with localized strings. The account-info
 * callback calls init again, so the account rows switch form without reopening the screen.
 */
package app.settings;

import com.kakao.sdk.user.UserApiClient;
import app.account.UserAccountManager;
import app.advertising.Analytics;
import app.advertising.AnalyticsEvents;
import core.ApiConfig;
import app.dialog.LoginDialog;
import prefs.Prefs;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.terms.TermsRepository;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.LoginHelper;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.kakaometro.ui.webview.WebViewFragment;
import com.kakao.sdk.auth.model.OAuthToken;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.Unit;

public class SettingFragment extends BaseFragment {
  Context context;
  /**
   * Raw list of SettingItem rows shared with the adapter; init creates or clears it, and
   * ItemListener reads it by adapter position, so positions must always index into this list.
   */
  ArrayList items;
  private View rootView;
  private SettingListAdapter adapter;
  private RecyclerView list;
  /**
   * Locally stored data version string, compared as an integer in isRecentVersion and shown in the
   * data-info row.
   */
  private String svGtfsVersion;
  private String language;
  private String appVersion;
  private View shadow;

  public SettingFragment() {
  }

  /**
   * Creates a fresh instance, applies BaseFragment option 1 and opens it under the caller's tag.
   */
  public static void show(String tag) {
    BaseFragment fragment = new SettingFragment();
    fragment.addOptions(1);
    fragment.open(tag);
  }

  @Override
  protected int getRootViewId() {
    return LayoutIds.fragment_setting;
  }

  @Override
  public String getFragmentName() {
    return "SETTING";
  }

  @Override
  public View getRootView() {
    return rootView;
  }

  @Override
  protected View onCreateViewImpl(View rootView, boolean isNew, Bundle savedInstanceState) {

    this.rootView = rootView;
    context = getContext();

    appVersion = "";
    // The key has the city code appended, so each city keeps its own stored data version; these
    // fields must be set before init, which embeds svGtfsVersion and appVersion in the version
    // rows.
    svGtfsVersion = Prefs.getString("station_route_map.jet_" + AppUtils.getCityCode(), "1");
    language = AppUtils.getLanguage();
    appVersion = AppUtils.getAppVersion(context);

    final View headerView = rootView.findViewById(ResourceIds.fragment_setting_header);
    TextView headerText = headerView.findViewById(ResourceIds.fragment_gnb_text);
    headerText.setText(ResourceUtils.getString(app.res.ids.StringResources.setting));
    View headerBack = headerView.findViewById(ResourceIds.fragment_gnb_back);
    headerBack.setOnClickListener(v -> SettingFragment.this.onBackClick(v));

    // At this point adapter is still null, so init skips its notifyDataSetChanged; the adapter
    // created below reads the already-filled list.
    init();

    shadow = rootView.findViewById(ResourceIds.fragment_setting_divider_shadow);
    list = rootView.findViewById(ResourceIds.fragment_setting_list);
    // Shows the shadow divider while the list scrolls and hides it only when scrolling stops with
    // the first row fully visible; if it stops elsewhere the shadow stays visible from the scroll.
    list.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              // The cast relies on the LinearLayoutManager assigned further down, which is in
              // place before any scroll event can arrive.
              if (((LinearLayoutManager) list.getLayoutManager())
                      .findFirstCompletelyVisibleItemPosition()
                  == 0) shadow.setVisibility(View.INVISIBLE);
            } else shadow.setVisibility(View.VISIBLE);
          }
        });
    // Replaces the role description reported for the list node after the default accessibility
    // info has been filled in.
    ViewCompat.setAccessibilityDelegate(
        list,
        new AccessibilityDelegateCompat() {
          @Override
          public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setRoleDescription("");
          }
        });

    list.setLayoutManager(new LinearLayoutManager(context));
    // The adapter receives the same items instance, which is why init must edit the list in place
    // rather than replace it.
    adapter = new SettingListAdapter(context, items, new ItemListener());
    list.setAdapter(adapter);

    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the screen is tagged again each time the user returns to it.
    Analytics.tagScreen("Settings");
  }

  private void onBackClick(View v) {
    close();
  }

  /**
   * Rebuilds all rows in a fixed order, with each group starting with a type 0 row followed by its
   * entries. Reusing the existing list keeps the adapter's reference valid, and the adapter is
   * notified only once it exists.
   */
  public void init() {
    if (items == null) items = new ArrayList<>();
    else items.clear();

    items.add(
        new SettingItem(
            0, ResourceUtils.getString(StringResources.service_setting), null));
    items.add(
        new SettingItem(
            4, ResourceUtils.getString(StringResources.language_seting), null));
    items.add(
        new SettingItem(
            5,
            ResourceUtils.getString(StringResources.use_realtime),
            null));
    items.add(
        new SettingItem(
            6,
            ResourceUtils.getString(StringResources.use_alarm_tts),
            ResourceUtils.getString(StringResources.use_alarm_tts_subtext)));
    items.add(
        new SettingItem(
            0,
            ResourceUtils.getString(StringResources.setting_route),
            null));
    items.add(
        new SettingItem(
            2,
            ResourceUtils.getString(StringResources.exclude_route_line),
            null));
    items.add(
        new SettingItem(
            2,
            ResourceUtils.getString(StringResources.transfer_walk_speed),
            null));
    items.add(
        new SettingItem(
            0,
            ResourceUtils.getString(StringResources.kakao_account),
            null));

    // The account group depends on login state: logged in adds three type 2 rows (account info,
    // backup, location agreement), while logged out adds a type 3 account-info row with a
    // login-prompt subtitle plus a type 8 row with no title text.
    if (LoginHelper.INSTANCE.isLogin()) {
      items.add(
          new SettingItem(
              2,
              ResourceUtils.getString(StringResources.account_info),
              null));
      items.add(
          new SettingItem(
              2,
              ResourceUtils.getString(StringResources.favorite_backup),
              null));
      items.add(
          new SettingItem(
              2,
              ResourceUtils.getString(StringResources.location_terms_agree_subject),
              null));
    } else {
      items.add(
          new SettingItem(
              3,
              ResourceUtils.getString(StringResources.account_info),
              ResourceUtils.getString(StringResources.request_login)));
      items.add(new SettingItem(8, "", null));
    }

    items.add(
        new SettingItem(
            0,
            ResourceUtils.getString(StringResources.customer_support),
            null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.help), null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.question), null));
    items.add(
        new SettingItem(
            0, ResourceUtils.getString(StringResources.terms), null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.service_terms), null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.private_terms), null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.location_terms), null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.info_provider), null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.open_source_info), null));
    items.add(
        new SettingItem(
            2, ResourceUtils.getString(StringResources.customized_ads), null));
    items.add(
        new SettingItem(
            0, ResourceUtils.getString(StringResources.app_info), null));

    // The data-version key is per city, while the app-version key has no city suffix and is shared
    // across cities.
    final String latestAppVersion = Prefs.getString("latestAppVersion" + AppUtils.getCityCode(), "");
    final String latestNativeAppVersion = Prefs.getString("latestAppVersion", "");
    // Value text is the local data version, plus a space and a recent_version or need_update label
    // only when a server version is stored; for example a local "12" and stored "10" gives "12 "
    // followed by the recent_version text, because 10 <= 12.
    items.add(
        new SettingItem(
            10,
            ResourceUtils.getString(StringResources.data_info),
            svGtfsVersion
                + (latestAppVersion.isEmpty()
                    ? ""
                    : " "
                        + ResourceUtils.getString(
                            isRecentVersion(latestAppVersion)
                                ? StringResources.recent_version
                                : StringResources.need_update))));
    // Built the same way as the data row, but the comparison is delegated to
    // AppUtils.isLatestAppVersion.
    items.add(
        new SettingItem(
            10,
            ResourceUtils.getString(StringResources.version_info),
            appVersion
                + (latestNativeAppVersion.isEmpty()
                    ? ""
                    : " "
                        + ResourceUtils.getString(
                            AppUtils.isLatestAppVersion(appVersion, latestNativeAppVersion)
                                ? StringResources.recent_version
                                : StringResources.need_update))));

    if (TextUtils.equals("common", "inhouse"))
      items.add(
          new SettingItem(
              10,
              ResourceUtils.getString(StringResources.server_setting),
              ApiConfig.getApiHost()));

    // A type 7 row always ends the list, after every other row.
    items.add(new SettingItem(7, null, null));
    // Needed when init runs again after logout, because the list was changed in place under an
    // existing adapter.
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  /**
   * Maps adapter callbacks back to rows by their position in items and dispatches on the title
   * string, so an action follows its displayed title; a title that matches no branch does nothing.
   */
  class ItemListener implements SettingListAdapter.Listener {

    ItemListener() {
    }

    @Override
    public void onItemClick(int position) {
      // Titles are compared against the same localized strings init used to build them, so both
      // sides resolve to the current language.
      final String title = ((SettingItem) items.get(position)).title;
      if (title.equals(ResourceUtils.getString(StringResources.account_info))) {
        // When logged in, opens account info with clearLoginState as its callback; otherwise opens
        // the login dialog, whose result goes to onLoginResult.
        if (LoginHelper.INSTANCE.isLogin())
          AccountInfoFragment.Companion.show(getFragmentName(), () -> clearLoginState());
        else new LoginDialog(getActivity(), this::onLoginResult).show();
      } else if (title.equals(ResourceUtils.getString(StringResources.favorite_backup))) {
        FavoriteBackupFragment.show(getFragmentName(), null);
      } else if (title.equals(ResourceUtils.getString(StringResources.location_terms_agree_subject))) {
        // Asks the terms repository whether location terms were accepted, then routes to
        // showLocationTerms with the answer or to showLoadError on failure.
        TermsRepository.INSTANCE.getDidAgreeToLocationTerms(this::showLocationTerms, this::showLoadError);
      } else if (title.equals(ResourceUtils.getString(StringResources.help))) {
        WebViewFragment.show(
            getFragmentName(),
            ResourceUtils.getString(StringResources.help),
            ApiConfig.getHelpHost());
      } else if (title.equals(ResourceUtils.getString(StringResources.question))) {
        // This page opens in a separate WebViewActivity that takes subject and url extras, unlike
        // the other web pages, which open as fragments; the url is the API host plus a fixed path.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("subject", ResourceUtils.getString(StringResources.question));
        intent.putExtra("url", ApiConfig.getApiHost() + "/actions/cs");
        startActivity(intent);
      } else if (title.equals(ResourceUtils.getString(StringResources.service_terms))) {
        // Formats the page code into the pageCode query parameter of the terms host; the next two
        // terms rows use the same pattern with different codes.
        String serviceTermUrl = ApiConfig.getTermsHost() + "?pageCode=%s";
        serviceTermUrl = String.format(serviceTermUrl, "KAKAOSUBWAY_TERMS");
        WebViewFragment.show(
            getFragmentName(),
            ResourceUtils.getString(StringResources.service_terms),
            serviceTermUrl);
      } else if (title.equals(ResourceUtils.getString(StringResources.private_terms))) {
        String privateTermUrl = ApiConfig.getTermsHost() + "?pageCode=%s";
        privateTermUrl = String.format(privateTermUrl, "PRIVACY_POLICY");
        WebViewFragment.show(
            getFragmentName(),
            ResourceUtils.getString(StringResources.private_terms),
            privateTermUrl);
      } else if (title.equals(ResourceUtils.getString(StringResources.location_terms))) {
        String locationTermUrl = ApiConfig.getTermsHost() + "?pageCode=%s";
        locationTermUrl = String.format(locationTermUrl, "KAKAOSUBWAY_LOCATION");
        WebViewFragment.show(
            getFragmentName(),
            ResourceUtils.getString(StringResources.location_terms),
            locationTermUrl);
      } else if (title.equals(ResourceUtils.getString(StringResources.info_provider))) {
        InfoProviderFragment.show(getFragmentName());
      } else if (title.equals(ResourceUtils.getString(StringResources.open_source_info))) {
        // The open-source notice is loaded from a bundled asset rather than from a server.
        WebViewFragment.show(
            getFragmentName(),
            ResourceUtils.getString(StringResources.open_source_info),
            "asset:oss_notice.html");
      } else if (title.equals(ResourceUtils.getString(StringResources.customized_ads))) {
        WebViewFragment.show(
            getFragmentName(),
            ResourceUtils.getString(StringResources.customized_ads),
            "https://policy.example/ko/targeted_ads.html");
      } else if (title.equals(ResourceUtils.getString(StringResources.exclude_route_line))) {
        ExcludeLineFragment.show(getFragmentName());
      } else if (title.equals(ResourceUtils.getString(StringResources.transfer_walk_speed))) {
        TransferWalkFragment.show(getFragmentName());
      } else if (title.equals(ResourceUtils.getString(StringResources.language_seting))) {
        ChangeLanguageFragment.show(getFragmentName());
      } else if (title.equals(ResourceUtils.getString(StringResources.server_setting))) {
        // Each label begins with an environment name; ServerChoiceListener maps the chosen index
        // with cases 0 to 3, so it must keep the same order as this array.
        final String[] newServer = {
          "PROD:https://subway.example",
          "DEV:https://dev.subway.example",
          "CBT:https://cbt.subway.example",
          "BRANCH:https://branch.subway.example"
        };
        AlertDialogHelper.getInstance()
            .listShow(
                MainActivity.getInstance(),
                ResourceUtils.getString(StringResources.server_setting),
                newServer,
                new ServerChoiceListener());
      }
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
      final String title = ((SettingItem) items.get(position)).title;
      // Writes the new checkbox state to the preference matching the row's title; rows with any
      // other title are ignored.
      if (title.equals(ResourceUtils.getString(StringResources.use_realtime)))
        Prefs.putBoolean("realtimeTable", isChecked);
      else if (title.equals(ResourceUtils.getString(StringResources.use_shinbundang)))
        Prefs.putBoolean("includeSES34", isChecked);
      else if (title.equals(ResourceUtils.getString(StringResources.use_alarm_tts))) {
        Prefs.putBoolean("useTTS", isChecked);
      }
    }

    /**
     * Login dialog callback: a null token means no login took place, so nothing changes; otherwise
     * it fetches the user profile through the main activity's login listener and records a login
     * event tagged with this screen.
     */
    private Unit onLoginResult(OAuthToken oAuthToken, Throwable throwable) {
      if (oAuthToken == null) {
        return Unit.INSTANCE;
      }

      UserAccountManager.getInstance(context)
          .requestMe(MainActivity.getInstance().loginListener, true);
      AnalyticsEvents.LoginClick_addEvent("Settings");
      return Unit.INSTANCE;
    }

    /**
     * An agreed state opens the agreement screen, and any other state opens the disagreement
     * screen with an empty request code.
     */
    private void showLocationTerms(Boolean isAgree) {
      if (isAgree) LocationAgreementFragment.show(getFragmentName());
      else LocationDisagreementFragment.show(getFragmentName(), LocationDisagreementFragment.REQUEST_EMPTY, null);
    }

    /**
     * Every load failure shows the same toast, and the throwable is not inspected.
     */
    private void showLoadError(Throwable t) {
      ToastUtils.show(StringResources.cannot_load_data);
    }

    /**
     * Rebuilds the rows first so the logged-out account layout appears, then clears the stored
     * nickname and profile and asks the host to refresh its profile display; the cast requires the
     * host activity to be MainActivity.
     */
    private Unit clearLoginState() {
      init();
      Prefs.putString("userNickname", null);
      Prefs.putString("userProfile", "");
      ((MainActivity) getActivity()).updateProfile();
      return Unit.INSTANCE;
    }

    /**
     * Saves the picked server address under PREF_TEMPORARY_SERVER_CHANGED_VALUE, then starts a
     * logout; an index outside 0 to 3 saves nothing, but the logout still runs.
     */
    class ServerChoiceListener implements DialogInterface.OnClickListener {
      // 서버 변경 -> 로그아웃 -> 재시작

      ServerChoiceListener() {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case 0:
            Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://subway.example");
            break;
          case 1:
            Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://dev.subway.example");
            break;
          case 2:
            Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://cbt.subway.example");
            break;
          case 3:
            Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://branch.subway.example");
            break;
        }

        UserApiClient.getInstance().logout(this::onLogoutResult);
      }

      private Unit onLogoutResult(Throwable throwable) {
        if (throwable == null) return Unit.INSTANCE;
        // Marks the main activity as logged out, then schedules restartApp 100 ms later through
        // the root view's message queue.
        MainActivity.getInstance().setPreferenceNotLoginState();

        // 잠시 기다렸다가 재시작한다
        SettingFragment.this.getRootView().postDelayed(ServerChoiceListener.this::restartApp, 100);
        return Unit.INSTANCE;
      }

      /**
       * Builds a fresh task intent for the package's launch component, starts it, and then ends
       * the current process with status 0, so the app comes back up in a new process.
       */
      private void restartApp() {
        Intent intent =
            Intent.makeRestartActivityTask(
                SettingFragment.this
                    .requireContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(
                        SettingFragment.this.requireContext().getPackageName())
                    .getComponent());
        SettingFragment.this.requireContext().startActivity(intent);
        Runtime.getRuntime().exit(0);
      }
    }
  }

  /**
   * Compares versions as integers and returns true when the server version is not greater than the
   * local one; for example, server "10" against local "12" gives true, and server "13" gives
   * false. An empty local version gives false, and any other non-numeric string makes parseInt
   * throw.
   */
  private boolean isRecentVersion(String serverVersion) {
    if (svGtfsVersion.isEmpty()) return false;
    if (serverVersion.isEmpty()) return true;

    // 서버 버전이 낮은 경우
    return Integer.parseInt(serverVersion) <= Integer.parseInt(svGtfsVersion);
  }
}
