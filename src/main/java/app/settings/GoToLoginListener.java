/*
 * Handles a dialog button by opening the login screen from the withdraw fragment's activity with
 * the no-animation flag, then finishing that activity; it keeps the fragment only to reach its
 * activity.
 */
package app.settings;

import android.content.DialogInterface;

import com.kakao.kakaometro.ui.login.LoginActivity;

class GoToLoginListener implements DialogInterface.OnClickListener {

  final WithdrawFragment fragment;

  GoToLoginListener(WithdrawFragment withdrawFragment) {
    this.fragment = withdrawFragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    android.content.Intent intent =
        new android.content.Intent(this.fragment.getActivity(), LoginActivity.class);
    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
    this.fragment.startActivity(intent);
    this.fragment.getActivity().finish();
  }
}
