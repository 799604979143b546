/*
 * Wraps the native ad slot's FrameLayout root and its two required children, the info icon and the
 * AdFit MediaAdView. They are found either after inflating the layout or from an existing view
 * passed to bind. Only the three-argument inflate is offered here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kakao.adfit.ads.media.MediaAdView;

import net.ixtetra.subway.R;

/**
 * Holds the views of the native ad slot (layout composite_native_ad): the media view and the ad
 * info icon.
 */
public final class CompositeNativeAdBinding implements ViewBinding {

  private final FrameLayout rootView;

  public final ImageView adInfoIcon;

  public final MediaAdView mavAdfitContainer;

  private CompositeNativeAdBinding(FrameLayout rootView, ImageView adInfoIcon,
      MediaAdView mavAdfitContainer) {
    this.rootView = rootView;
    this.adInfoIcon = adInfoIcon;
    this.mavAdfitContainer = mavAdfitContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static CompositeNativeAdBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.composite_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CompositeNativeAdBinding bind(View rootView) {
    // Uses nested ifs instead of a labelled block. id is reassigned only after the icon is found,
    // so a missing icon is reported as ad_info_icon and a missing media view as
    // mav_adfit_container.
    int id = R.id.ad_info_icon;
    ImageView adInfoIcon = ViewBindings.findChildViewById(rootView, id);
    if (adInfoIcon != null) {
      id = R.id.mav_adfit_container;
      MediaAdView mavAdfitContainer = ViewBindings.findChildViewById(rootView, id);
      if (mavAdfitContainer != null) {
        // The root must be a FrameLayout, or the cast throws ClassCastException.
        return new CompositeNativeAdBinding((FrameLayout) rootView, adInfoIcon, mavAdfitContainer);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
