/*
 * Presents a login prompt with two login buttons. Both hand the caller's callback to
 * LoginHelper.connectLogin and then dismiss; they differ only in the boolean passed, false for the
 * main button and true for direct login. Cancel just dismisses. The callback is only passed
 * through and is never invoked here. show refuses to open without a network connection and raises
 * an alert instead. All three buttons are marked as button type for accessibility.
 */
package app.dialog;

import com.kakao.sdk.auth.model.OAuthToken;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import databinding.DialogLoginBinding;

import app.res.ids.StringResources;

import app.util.AccessibilityUtils;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.LoginHelper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public final class LoginDialog extends Dialog {
    private final Activity activity;

    public LoginDialog(Activity mActivity, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        super(mActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.activity = mActivity;
        Window window = getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        DialogLoginBinding binding = DialogLoginBinding.inflate(mActivity.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(mActivity.layoutInflater)");
        setContentView(binding.getRoot());
        binding.dialogLoginLoginbtn.setOnClickListener(view -> onLoginClick(callback, this, view));
        TextView textView = binding.dialogLoginLoginbtn;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.dialogLoginLoginbtn");
        AccessibilityUtils.setA11YButtonType(textView);
        // The spoken description is the visible label plus a Korean note that the action moves to
        // the web. The cancel button gets no such suffix.
        binding.dialogLoginLoginbtn.setContentDescription(binding.dialogLoginLoginbtn.getText() + ", 웹으로 이동");
        View view = binding.dialogLoginCancel;
        Intrinsics.checkNotNullExpressionValue(view, "binding.dialogLoginCancel");
        AccessibilityUtils.setA11YButtonType(view);
        binding.dialogLoginCancel.setOnClickListener(clicked -> onCancelClick(this, clicked));
        TextView directLogin = binding.directLogin;
        Intrinsics.checkNotNullExpressionValue(directLogin, "binding.directLogin");
        AccessibilityUtils.setA11YButtonType(directLogin);
        binding.directLogin.setContentDescription(binding.directLogin.getText() + ", 웹으로 이동");
        binding.directLogin.setOnClickListener(clicked -> onDirectLoginClick(callback, this, clicked));
    }

    /**
     * Static, so the dialog arrives as a parameter. Login is started before the dialog is
     * dismissed.
     */
    private static final void onLoginClick(Function2<? super OAuthToken, ? super Throwable, Unit> callback, LoginDialog loginDialog, View view) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(loginDialog, "this$0");
        LoginHelper.INSTANCE.connectLogin(false, callback);
        loginDialog.dismiss();
    }

    private static final void onCancelClick(LoginDialog loginDialog, View view) {
        Intrinsics.checkNotNullParameter(loginDialog, "this$0");
        loginDialog.dismiss();
    }

    private static final void onDirectLoginClick(Function2<? super OAuthToken, ? super Throwable, Unit> callback, LoginDialog loginDialog, View view) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(loginDialog, "this$0");
        LoginHelper.INSTANCE.connectLogin(true, callback);
        loginDialog.dismiss();
    }

    @Override
    public void show() {
        // A status of -1 is treated as no connection. An alert built from the confirm and
        // no_network2 strings is shown instead, this dialog stays closed and the callback is never
        // reached.
        if (AppUtils.checkNetworkStatus(this.activity) == -1) {
            AlertDialogHelper.getInstance().show(this.activity.getString(StringResources.confirm), "", this.activity.getString(StringResources.no_network2), null, null);
            return;
        }
        super.show();
    }
}
