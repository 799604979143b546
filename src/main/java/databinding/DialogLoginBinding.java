/*
 * Turns the login dialog layout into an object whose cancel view and two text buttons are all
 * non-null fields. Callers either inflate the layout or bind a view they already hold, and both
 * paths meet in bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtetra.subway.R;
import app.res.ids.ResourceIds;

/**
 * View binding of layout/dialog_login: the login choice dialog (LoginDialog).
 */
public final class DialogLoginBinding implements ViewBinding {

  private final LinearLayout rootView;

  /**
   * Typed as plain View, so whatever widget carries this ID binds without a cast.
   */
  public final View dialogLoginCancel;

  public final TextView dialogLoginLoginbtn;

  public final TextView directLogin;

  private DialogLoginBinding(LinearLayout rootView, View dialogLoginCancel,
      TextView dialogLoginLoginbtn, TextView directLogin) {
    this.rootView = rootView;
    this.dialogLoginCancel = dialogLoginCancel;
    this.dialogLoginLoginbtn = dialogLoginLoginbtn;
    this.directLogin = directLogin;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; the root is added to parent by hand only when
   * attachToParent is true, which needs a non-null parent.
   */
  public static DialogLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogLoginBinding bind(View rootView) {
    int id;
    // The three lookups run in field order, and a null result breaks out with id still holding
    // that view's ID. For example, if the cancel view exists but dialog_login_loginbtn does not,
    // the exception names dialog_login_loginbtn.
    missingId: {
      id = ResourceIds.dialog_login_cancel;
      View dialogLoginCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginCancel == null) {
        break missingId;
      }

      id = ResourceIds.dialog_login_loginbtn;
      TextView dialogLoginLoginbtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginLoginbtn == null) {
        break missingId;
      }

      id = ResourceIds.direct_login;
      TextView directLogin = ViewBindings.findChildViewById(rootView, id);
      if (directLogin == null) {
        break missingId;
      }

      // Casting the root assumes a LinearLayout root element.
      return new DialogLoginBinding((LinearLayout) rootView, dialogLoginCancel,
          dialogLoginLoginbtn, directLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
