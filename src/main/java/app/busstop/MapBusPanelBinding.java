package app.busstop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ChildViewFinder;
import binding.RootBinding;

/**
 * Holds the views of the bus panel. Every child field is required and is looked up once in bind.
 */
public final class MapBusPanelBinding implements RootBinding {

  private final RelativeLayout rootView;

  public final View listDividerShadow;

  public final ImageView mapBtnRefreshBusstop;

  public final RecyclerView mapBusArrivainfoList;

  public final TextView mapBusDirection;

  public final RelativeLayout mapBusinfoHeader;

  public final RelativeLayout mapBusinfoLayout;

  public final TextView mapBusstop;

  public final View panelShadow;

  private MapBusPanelBinding(RelativeLayout rootView, View listDividerShadow,
      ImageView mapBtnRefreshBusstop, RecyclerView mapBusArrivainfoList,
      TextView mapBusDirection, RelativeLayout mapBusinfoHeader,
      RelativeLayout mapBusinfoLayout, TextView mapBusstop,
      View panelShadow) {
    this.rootView = rootView;
    this.listDividerShadow = listDividerShadow;
    this.mapBtnRefreshBusstop = mapBtnRefreshBusstop;
    this.mapBusArrivainfoList = mapBusArrivainfoList;
    this.mapBusDirection = mapBusDirection;
    this.mapBusinfoHeader = mapBusinfoHeader;
    this.mapBusinfoLayout = mapBusinfoLayout;
    this.mapBusstop = mapBusstop;
    this.panelShadow = panelShadow;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MapBusPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MapBusPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand, so the returned root is the inflated view
    // rather than parent. If attachToParent is true with a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(2131492929, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException that names the first required child missing under rootView.
   */
  public static MapBusPanelBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Any break skips the return and goes to the error below, with id still holding the lookup
    // that failed.
    missingId: {
      id = 2131296998;
      View listDividerShadow = ChildViewFinder.findChildViewById(rootView, id);
      if (listDividerShadow == null) {
        break missingId;
      }

      id = 2131297004;
      ImageView mapBtnRefreshBusstop = ChildViewFinder.findChildViewById(rootView, id);
      if (mapBtnRefreshBusstop == null) {
        break missingId;
      }

      id = 2131297005;
      RecyclerView mapBusArrivainfoList = ChildViewFinder.findChildViewById(rootView, id);
      if (mapBusArrivainfoList == null) {
        break missingId;
      }

      id = 2131297007;
      TextView mapBusDirection = ChildViewFinder.findChildViewById(rootView, id);
      if (mapBusDirection == null) {
        break missingId;
      }

      id = 2131297010;
      RelativeLayout mapBusinfoHeader = ChildViewFinder.findChildViewById(rootView, id);
      if (mapBusinfoHeader == null) {
        break missingId;
      }

      // The root itself serves as mapBusinfoLayout, so rootView must be a RelativeLayout or the
      // cast throws ClassCastException. This field and getRoot return the same object.
      RelativeLayout mapBusinfoLayout = (RelativeLayout) rootView;

      id = 2131297012;
      TextView mapBusstop = ChildViewFinder.findChildViewById(rootView, id);
      if (mapBusstop == null) {
        break missingId;
      }

      id = 2131297136;
      View panelShadow = ChildViewFinder.findChildViewById(rootView, id);
      if (panelShadow == null) {
        break missingId;
      }

      return new MapBusPanelBinding((RelativeLayout) rootView, listDividerShadow, mapBtnRefreshBusstop,
          mapBusArrivainfoList, mapBusDirection, mapBusinfoHeader, mapBusinfoLayout, mapBusstop,
          panelShadow);
    }
    // This turns the numeric id into its resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
