/*
 * View-binding class for the map_bus_panel layout. It holds typed references to the panel's
 * header, direction and stop labels, refresh button, arrival RecyclerView, two shadow views and
 * the root RelativeLayout. inflate inflates the layout without attaching it, adds it to the parent
 * afterwards if asked, and then calls bind. bind looks up each child by id and builds the binding
 * only when all of them are found; otherwise it throws, naming the first missing id.
 */
package app.busstop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtetra.subway.R;

public final class MapBusPanelBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final View listDividerShadow;

  public final ImageView mapBtnRefreshBusstop;

  public final RecyclerView mapBusArrivainfoList;

  public final TextView mapBusDirection;

  public final RelativeLayout mapBusinfoHeader;

  /**
   * This is the same object as rootView, taken from the root itself rather than found as a child.
   */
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

  /**
   * With no parent, the root is returned unattached.
   */
  public static MapBusPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MapBusPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the new root rather than the parent,
    // and the root is then added by hand. parent must be non-null when attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.map_bus_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the casts below throw ClassCastException.
   */
  public static MapBusPanelBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // In this labelled block, each break skips the return and goes to the error path, with id
    // still holding the id of the lookup that failed.
    missingId: {
      id = R.id.list_divider_shadow;
      View listDividerShadow = ViewBindings.findChildViewById(rootView, id);
      if (listDividerShadow == null) {
        break missingId;
      }

      id = R.id.map_btn_refresh_busstop;
      ImageView mapBtnRefreshBusstop = ViewBindings.findChildViewById(rootView, id);
      if (mapBtnRefreshBusstop == null) {
        break missingId;
      }

      id = R.id.map_bus_arrivainfo_list;
      RecyclerView mapBusArrivainfoList = ViewBindings.findChildViewById(rootView, id);
      if (mapBusArrivainfoList == null) {
        break missingId;
      }

      id = R.id.map_bus_direction;
      TextView mapBusDirection = ViewBindings.findChildViewById(rootView, id);
      if (mapBusDirection == null) {
        break missingId;
      }

      id = R.id.map_businfo_header;
      RelativeLayout mapBusinfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (mapBusinfoHeader == null) {
        break missingId;
      }

      // No lookup happens here and id is not updated; a failure after this point reports the id of
      // the next lookup.
      RelativeLayout mapBusinfoLayout = (RelativeLayout) rootView;

      id = R.id.map_busstop;
      TextView mapBusstop = ViewBindings.findChildViewById(rootView, id);
      if (mapBusstop == null) {
        break missingId;
      }

      id = R.id.panel_shadow;
      View panelShadow = ViewBindings.findChildViewById(rootView, id);
      if (panelShadow == null) {
        break missingId;
      }

      return new MapBusPanelBinding((RelativeLayout) rootView, listDividerShadow, mapBtnRefreshBusstop,
          mapBusArrivainfoList, mapBusDirection, mapBusinfoHeader, mapBusinfoLayout, mapBusstop,
          panelShadow);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
