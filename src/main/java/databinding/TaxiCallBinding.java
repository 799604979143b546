/*
 * Binds the taxi call layout: a LinearLayout root with a close Button and a landing Button, both
 * required. Every inflate path ends in bind, so one lookup routine serves both freshly inflated
 * and existing views.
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
 * Holds the views of the taxi call sheet (layout taxi_call).
 */
public final class TaxiCallBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final Button closeButton;

  public final Button landingButton;

  private TaxiCallBinding(LinearLayout rootView, Button closeButton, Button landingButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.landingButton = landingButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TaxiCallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * After unattached inflation the root is added to parent by hand; parent must be non-null when
   * attachToParent is true.
   */
  public static TaxiCallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.taxi_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TaxiCallBinding bind(View rootView) {
    int id;
    // close_button is checked before landing_button, and the first one not found is the one named
    // in the exception.
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.landing_button;
      Button landingButton = ViewBindings.findChildViewById(rootView, id);
      if (landingButton == null) {
        break missingId;
      }

      // A root other than a LinearLayout throws ClassCastException here.
      return new TaxiCallBinding((LinearLayout) rootView, closeButton, landingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
