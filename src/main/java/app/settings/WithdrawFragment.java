/*
 * Runs the account withdrawal screen. A confirmation checkbox gates the withdraw button, and
 * tapping the checkbox row also toggles the checkbox. With the box checked, a click first
 * refreshes the login token, and only on success sends the withdraw request while a loading dialog
 * is shown. A result of 200 clears the stored session and shows a completion dialog whose confirm
 * button leads to login through GoToLoginListener. Any other result, a request error or a failed
 * token refresh all show the same no-network toast.
 */
package app.settings;

import app.advertising.AnalyticsEvents;
import app.dialog.LoadingDialog;
import app.network.KakaoApi;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.res.ids.StyleIds;
import app.terms.TermsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import prefs.Prefs;
import com.kakao.sdk.auth.TokenManagerProvider;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaometro.model.netModel.common.ResponseModel;
import com.kakao.kakaometro.ui.common.BaseFragment;

import app.util.ResourceUtils;
import app.util.LoginHelper;
import app.util.AlertDialogHelper;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener {

  private Context ctx;
  private CheckBox checkbox;
  private View rootView;

  /**
   * Static and called only from the withdraw stream on result 200. It resets the stored login
   * tokens, terms data and profile preferences, and records the unregister event.
   */
  private static void clearSession() {
    TokenManagerProvider.getInstance().getManager().clear();
    AnalyticsEvents.LoginUnregister_addEvent("Unregister");
    TermsRepository.INSTANCE.clear();
    Prefs.putBoolean("needMovieSplash", true);
    Prefs.putString("userNickname", null);
    Prefs.putString("userProfile", null);
  }

  private void onWithdrawResponse(LoadingDialog loadingDialog, ResponseModel model) {

    // The loading dialog is dismissed before branching, so it closes whatever the result code is.
    loadingDialog.dismiss();

    // Any result other than 200 gets the same toast as a network error.
    if (model.result != 200) {
      Toast.makeText(ctx, ResourceUtils.getString(StringResources.no_network), Toast.LENGTH_SHORT)
          .show();
    } else {
      // Only the confirm button has a listener, which leads to login; cancel just closes the
      // dialog.
      AlertDialogHelper.getInstance()
          .show(
              ResourceUtils.getString(StringResources.confirm),
              ResourceUtils.getString(StringResources.cancel),
              ResourceUtils.getString(StringResources.withdraw_complete),
              new GoToLoginListener(this),
              null);
    }
  }

  private void onWithdrawFailure(LoadingDialog loadingDialog, Throwable fail) {
    loadingDialog.dismiss();
    Toast.makeText(ctx, ResourceUtils.getString(StringResources.no_network), Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Runs as the success callback of the token refresh; the argument exists only to match that
   * callback's type.
   */
  private void startWithdraw(Void aVoid) {

    // The dialog theme depends on one specific Build.BRAND value: that brand gets the platform
    // no-title theme, and every other brand gets the app's full dialog theme.
    LoadingDialog loadingDialog =
        new LoadingDialog(
            requireActivity(),
            TextUtils.equals(Build.BRAND, "Xiaomi")
                ? android.R.style.Theme_NoTitleBar
                : StyleIds.KakaoMap_Theme_FullDialog);
    loadingDialog.show(false);

    // clearSession runs in doOnNext only for result 200, so an error or any other result code
    // skips it. Because it comes after observeOn, it runs on the main thread.
    KakaoApi.withdraw()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(
            model -> {
              // 회원 탈퇴 성공시 계정 정보 날리기
              if (model.result == 200) {
                clearSession();
              }
            })
        .subscribe(
            model -> onWithdrawResponse(loadingDialog, model),
            fail -> onWithdrawFailure(loadingDialog, fail));
  }

  /**
   * A failed token refresh shows the same no-network toast, and no withdraw request is sent.
   */
  private void onTokenRefreshFailed(Void aVoid) {
    Toast.makeText(ctx, ResourceUtils.getString(StringResources.no_network), Toast.LENGTH_SHORT)
        .show();
  }

  public static void show(String fragmentTag) {
    BaseFragment fragment = new WithdrawFragment();
    fragment.addOptions(1);
    fragment.open(fragmentTag);
  }

  @Override
  public String getFragmentName() {
    return "WITHDRAW";
  }

  @Override
  public View getRootView() {
    return rootView;
  }

  @Override
  protected int getRootViewId() {
    return LayoutIds.fragment_withdraw;
  }

  @Override
  public void onClick(View view) {
    // Tapping the whole checkbox row flips the box, so the row works as one large touch target.
    if (view.getId() == ResourceIds.fragment_withdraw_checkbox_layout) {
      checkbox.setChecked(!checkbox.isChecked());
    } else if (view.getId() == ResourceIds.fragment_withdraw_btn) {
      // With the box unchecked, only a warning dialog with no listeners is shown, and nothing is
      // sent.
      if (!checkbox.isChecked()) {
        AlertDialogHelper.getInstance()
            .show(
                ResourceUtils.getString(StringResources.confirm),
                ResourceUtils.getString(StringResources.cancel),
                ResourceUtils.getString(StringResources.withdraw_warning),
                null,
                null);
      } else {
        // The token is refreshed first, and the withdraw request is started only from the success
        // callback.
        LoginHelper.INSTANCE.refreshToken(
            this, success -> startWithdraw(success), fail -> onTokenRefreshFailed(fail));
      }
    }
  }

  @Override
  protected View onCreateViewImpl(View view, boolean isNew, Bundle savedInstanceState) {

    rootView = view;
    ctx = getContext();

    TextView headerText =
        rootView
            .findViewById(ResourceIds.fragment_withdraw_header)
            .findViewById(ResourceIds.fragment_gnb_text);
    headerText.setText(ResourceUtils.getString(StringResources.withdraw));

    rootView
        .findViewById(ResourceIds.fragment_withdraw_header)
        .findViewById(ResourceIds.fragment_gnb_back)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                close();
              }
            });

    // Both the button and the checkbox row go to this fragment's onClick, which tells them apart
    // by view id.
    rootView.findViewById(ResourceIds.fragment_withdraw_btn).setOnClickListener(this);
    rootView.findViewById(ResourceIds.fragment_withdraw_checkbox_layout).setOnClickListener(this);
    checkbox = rootView.findViewById(ResourceIds.fragment_withdraw_checkbox);
    return rootView;
  }
}
