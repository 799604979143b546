/*
 * Binds the account info fragment layout: two divider views, an included header and the account
 * list RecyclerView, all required. The outer bind finds the header's root inside the fragment
 * layout and passes it to the nested GnbBinding.bind. That inner bind looks up the back view and
 * the title text inside the header only. The outer binding therefore holds an inner binding object
 * rather than the header's children, and a failure at either level ends in a NullPointerException
 * naming the missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;

/**
 * View binding of layout/fragment_account_info (AccountInfoFragment), with its header bar.
 */
public final class FragmentAccountInfoBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final View fragmentAccountInfoDivider;

  public final View fragmentAccountInfoDividerShadow;

  /**
   * Typed as the nested binding, not as a View; its getRoot gives the header view itself.
   */
  public final GnbBinding fragmentAccountInfoHeader;

  public final RecyclerView fragmentAccountInfoList;

  private FragmentAccountInfoBinding(RelativeLayout rootView, View fragmentAccountInfoDivider,
      View fragmentAccountInfoDividerShadow, GnbBinding fragmentAccountInfoHeader,
      RecyclerView fragmentAccountInfoList) {
    this.rootView = rootView;
    this.fragmentAccountInfoDivider = fragmentAccountInfoDivider;
    this.fragmentAccountInfoDividerShadow = fragmentAccountInfoDividerShadow;
    this.fragmentAccountInfoHeader = fragmentAccountInfoHeader;
    this.fragmentAccountInfoList = fragmentAccountInfoList;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentAccountInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAccountInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout ID comes from LayoutIds here, not from R.layout.
    View root = inflater.inflate(LayoutIds.fragment_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAccountInfoBinding bind(View rootView) {
    int id;
    // IDs are tried in the order divider, shadow, header, list. id holds the one last tried, so
    // the break leaves the message naming the missing view.
    missingId: {
      id = ResourceIds.fragment_account_info_divider;
      View fragmentAccountInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountInfoDivider == null) {
        break missingId;
      }

      id = ResourceIds.fragment_account_info_divider_shadow;
      View fragmentAccountInfoDividerShadow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountInfoDividerShadow == null) {
        break missingId;
      }

      id = ResourceIds.fragment_account_info_header;
      View fragmentAccountInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountInfoHeader == null) {
        break missingId;
      }
      // The header is bound before the list lookup. If the header lacks its back or title view,
      // GnbBinding.bind throws first and names that inner view, even when the list is also
      // missing.
      GnbBinding binding_fragmentAccountInfoHeader = GnbBinding.bind(fragmentAccountInfoHeader);

      id = ResourceIds.fragment_account_info_list;
      RecyclerView fragmentAccountInfoList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountInfoList == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout.
      return new FragmentAccountInfoBinding((RelativeLayout) rootView, fragmentAccountInfoDivider,
          fragmentAccountInfoDividerShadow, binding_fragmentAccountInfoHeader,
          fragmentAccountInfoList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included header bar: a back button and a title.
   */
  public static final class GnbBinding implements ViewBinding {

    /**
     * Kept as plain View because no root type is fixed for the header; getRoot returns it uncast.
     */
    private final View rootView;

    public final View fragmentGnbBack;

    public final TextView fragmentGnbText;

    private GnbBinding(View rootView, View fragmentGnbBack, TextView fragmentGnbText) {
      this.rootView = rootView;
      this.fragmentGnbBack = fragmentGnbBack;
      this.fragmentGnbText = fragmentGnbText;
    }

    @Override
    public View getRoot() {
      return rootView;
    }

    /**
     * Searches only inside the header view it is given, so the same IDs elsewhere in the fragment
     * are not matched. There is no inflate, so this binding is built only by the outer bind.
     */
    public static GnbBinding bind(View rootView) {
      int id;
      missingId: {
        id = ResourceIds.fragment_gnb_back;
        View fragmentGnbBack = ViewBindings.findChildViewById(rootView, id);
        if (fragmentGnbBack == null) {
          break missingId;
        }

        id = ResourceIds.fragment_gnb_text;
        TextView fragmentGnbText = ViewBindings.findChildViewById(rootView, id);
        if (fragmentGnbText == null) {
          break missingId;
        }

        return new GnbBinding(rootView, fragmentGnbBack, fragmentGnbText);
      }
      // Names the missing inner view, either fragment_gnb_back or fragment_gnb_text.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
