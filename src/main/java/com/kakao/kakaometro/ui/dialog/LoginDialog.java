/*
 * Asks the user to log in, and refuses to open when there is no network, showing an alert instead.
 * Its login button gives the caller's session listener to the shared SessionUtil, starts the login
 * and closes the dialog; the cancel button just closes it.
 */
package com.kakao.kakaometro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.SessionUtil;

public class LoginDialog extends Dialog {
	private Activity mActivity;
	private TextView mLoginButton;

	public LoginDialog(Activity activity, final SessionUtil.OnSessionListener listener) {
		super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mActivity = activity;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_login);

		mLoginButton = (TextView) findViewById(R.id.dialog_login_loginbtn);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set before connectLogin, so the login result reaches the caller
				// that built this dialog.
				SessionUtil.getInstance(mActivity).setListener(listener);
				SessionUtil.getInstance(mActivity).connectLogin();
				LoginDialog.this.dismiss();
			}
		});

		findViewById(R.id.dialog_login_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginDialog.this.dismiss();
			}
		});

	}

	@Override
	public void show() {
		// A status of -1 from checkNetworkStatus counts as offline; any other value lets the
		// dialog open.
		if (DeviceInfoUtil.checkNetworkStatus(mActivity) == -1) {
			// 네트워크 연결상태 확인
			AlertUtil.getInstance().show(mActivity.getString(R.string.confirm), "", mActivity.getString(R.string.no_network2), null, null);
		} else {
			super.show();
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}
