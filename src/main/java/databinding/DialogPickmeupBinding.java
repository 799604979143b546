/*
 * Binds the pick-me-up dialog layout, whose LinearLayout root must hold a close and a send Button.
 * bind either returns a binding with both buttons set or throws, so callers never get a
 * half-filled object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtetra.subway.R;

/**
 * Holds the views of the pick-me-up dialog (layout dialog_pickmeup).
 */
public final class DialogPickmeupBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final Button dialogPickmeupClose;

  public final Button dialogPickmeupSend;

  /**
   * Only bind calls this, after both buttons were found.
   */
  private DialogPickmeupBinding(LinearLayout rootView, Button dialogPickmeupClose, Button dialogPickmeupSend) {
    this.rootView = rootView;
    this.dialogPickmeupClose = dialogPickmeupClose;
    this.dialogPickmeupSend = dialogPickmeupSend;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for detached inflation with no parent.
   */
  public static DialogPickmeupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogPickmeupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pickmeup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogPickmeupBinding bind(View rootView) {
    int id;
    // Close is looked up before send. Whichever is missing first leaves its ID in id, and the code
    // after the block builds the NullPointerException message from that ID's resource name.
    missingId: {
      id = R.id.dialog_pickmeup_close;
      Button dialogPickmeupClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogPickmeupClose == null) {
        break missingId;
      }

      id = R.id.dialog_pickmeup_send;
      Button dialogPickmeupSend = ViewBindings.findChildViewById(rootView, id);
      if (dialogPickmeupSend == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new DialogPickmeupBinding((LinearLayout) rootView, dialogPickmeupClose, dialogPickmeupSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
