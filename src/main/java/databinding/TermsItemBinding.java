/*
 * Binds one terms row: a LinearLayout root with a checkbox and two text views, show and title. The
 * row is inflated or wrapped through bind, which checks all three and throws a
 * NullPointerException naming the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtetra.subway.R;
import app.res.ids.ResourceIds;

/**
 * View binding of layout/terms_item: one row of the terms checklist (TermsAdapter).
 */
public final class TermsItemBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final CheckBox checkbox;

  public final TextView show;

  public final TextView title;

  private TermsItemBinding(LinearLayout rootView, CheckBox checkbox, TextView show,
      TextView title) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.show = show;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation with no parent, so the row root gets no layout params from the XML until a
   * container assigns them.
   */
  public static TermsItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TermsItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.terms_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TermsItemBinding bind(View rootView) {
    int id;
    // The order is checkbox, show, title, and id keeps the ID being tried so the break can report
    // it.
    missingId: {
      id = ResourceIds.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = ResourceIds.show;
      TextView show = ViewBindings.findChildViewById(rootView, id);
      if (show == null) {
        break missingId;
      }

      // ResourceIds.title is also used on the agreement screen. Here the lookup is limited to this
      // row's root, so the two do not clash.
      id = ResourceIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout.
      return new TermsItemBinding((LinearLayout) rootView, checkbox, show, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
