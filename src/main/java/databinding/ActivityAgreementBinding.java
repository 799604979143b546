/*
 * Inflates or wraps the agreement layout and exposes its six required child views as final fields,
 * with the LinearLayout root kept private behind getRoot. Both inflate overloads end in bind, the
 * single place where views are looked up. A binding object therefore only exists when every view
 * was found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtetra.subway.R;
import app.res.ids.ResourceIds;

/**
 * View binding of layout/activity_agreement: the terms agreement screen (AgreementActivity).
 */
public final class ActivityAgreementBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final Button btnAgree;

  public final Button btnLater;

  public final CheckBox cbAgreeAll;

  public final RecyclerView rvTerms;

  public final TextView title;

  public final Toolbar toolbar;

  /**
   * Private so that instances come only from bind, after every lookup has returned a non-null
   * view.
   */
  private ActivityAgreementBinding(LinearLayout rootView, Button btnAgree, Button btnLater,
      CheckBox cbAgreeAll, RecyclerView rvTerms, TextView title, Toolbar toolbar) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnLater = btnLater;
    this.cbAgreeAll = cbAgreeAll;
    this.rvTerms = rvTerms;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: with no parent, the root's layout attributes from the XML are not resolved
   * against any container.
   */
  public static ActivityAgreementBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAgreementBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so bind always receives the
    // layout root rather than the parent. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAgreementBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. When a view is null, the break leaves id
    // naming exactly that view for the message. Views are checked in field order, and the first
    // missing one is reported.
    missingId: {
      id = ResourceIds.btn_agree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = ResourceIds.btn_later;
      Button btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = ResourceIds.cb_agree_all;
      CheckBox cbAgreeAll = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreeAll == null) {
        break missingId;
      }

      id = ResourceIds.rv_terms;
      RecyclerView rvTerms = ViewBindings.findChildViewById(rootView, id);
      if (rvTerms == null) {
        break missingId;
      }

      id = ResourceIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root throws
      // ClassCastException here.
      return new ActivityAgreementBinding((LinearLayout) rootView, btnAgree, btnLater, cbAgreeAll,
          rvTerms, title, toolbar);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
