/*
 * Drives the row of station search bars above the route map as a RecyclerView adapter over a list
 * of station names. In main mode each list entry becomes one row, and its view type follows its
 * position: single, start, via or end. Route-result mode instead shows one via-search row with no
 * text. Icon and cancel taps edit the shared stations list in place, refresh the adapter, and
 * close or exchange markers on the activity and the RouteMapView. Tapping a row's text opens
 * SearchFragment and records which role (start, end or via) the picked station will fill.
 */
package app.search.history;

import app.res.ids.ArrayRes;
import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import app.location.StationLocator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.advertising.Analytics;
import prefs.Prefs;
import app.routemap.RouteMapView;
import app.routemap.StationMarker;
import app.util.AccessibilityUtils;
import app.util.AppUtils;
import app.util.DisplayUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.route.RouteResultFragment;

import kotlin.Unit;

import java.util.ArrayList;

public class StationSearchAdapter extends RecyclerView.Adapter {
  /**
   * These public values double as view types for the start, end and via rows and as the role
   * passed to setAssignedStationFlag and closeStationMarker.
   */
  public static final int FLAG_TYPE_END = 2;
  public static final int FLAG_TYPE_START = 1;
  public static final int FLAG_TYPE_VIA = 3;
  private final Context context;
  /**
   * When true, the adapter shows the editable start/via/end bar. When false, getItemCount returns
   * 1, every row gets type 6 and the text is blanked.
   */
  private boolean mainMode;

  /**
   * These mirror the values getItemViewType returns, but the methods below test the literals 0, 5
   * and 6 directly, so any change here must be repeated there.
   */
  private final int TYPE_SINGLE = 0;
  private final int TYPE_START = FLAG_TYPE_START;
  private final int TYPE_END = FLAG_TYPE_END;
  private final int TYPE_VIA = FLAG_TYPE_VIA;
  private final int TYPE_RESERVED = 4;
  private final int TYPE_SDK_SEARCH = 5;
  private final int TYPE_ROUTE_RESULT = 6;
  private final RouteMapView mapController;
  /**
   * The caller's list is kept by reference and mutated by the click handlers. Each entry is one
   * row's station name, and an empty string marks an unfilled row.
   */
  private final ArrayList stations;

  /**
   * The adapter starts in main mode; setMainMode switches it later.
   */
  public StationSearchAdapter(Context pContext, ArrayList<String> pStations, RouteMapView mapController) {
    this.mainMode = true;
    this.context = pContext;
    this.stations = pStations;
    this.mapController = mapController;
  }

  // Lets accessibility services announce the search field as a button.
  private static Unit setButtonNodeInfo(AccessibilityNodeInfo host) {
    // Reporting the Button class makes accessibility services announce the field as a button, and
    // the empty hint stops a hint from being read as well.
    host.setClassName(Button.class.getName());
    AccessibilityNodeInfoCompat.wrap(host).setHintText("");
    return null;
  }

  /**
   * Stops location updates before opening the search screen, which is given the nearby stations
   * and a tag naming the current mode. It then tells the activity which role the result fills.
   * Types 0 and 5 set no flag.
   */
  private void handleStationClick(int viewType, View view) {
    StationLocator.getInstance(this.context).stopLocationUpdates();
    SearchFragment.show(this.mainMode ? "MAIN" : "ROUTE_RESULT", StationLocator.getInstance(this.context).getNearStations());
    if (viewType == FLAG_TYPE_END) {
      MainActivity.getInstance().setAssignedStationFlag(FLAG_TYPE_END);
    } else if (viewType == FLAG_TYPE_START) {
      MainActivity.getInstance().setAssignedStationFlag(FLAG_TYPE_START);
    } else if (viewType == FLAG_TYPE_VIA || viewType == 6) {
      MainActivity.getInstance().setAssignedStationFlag(FLAG_TYPE_VIA);
    }
  }

  /**
   * If every entry is empty, the list collapses to a single empty entry, so main mode falls back
   * to the one-row layout (type 0). For example, ["", "", ""] becomes [""]. An empty list also
   * becomes [""], because the loop never runs.
   */
  public void checkAllEmptyStation() {
    boolean isEmptyStations = true;
    for (int i = 0; i < this.stations.size(); i++) {
      if (!((String) this.stations.get(i)).isEmpty()) {
        isEmptyStations = false;
        break;
      }
    }
    if (isEmptyStations) {
      this.stations.clear();
      this.stations.add("");
    }
    // Notifies even when nothing was reset, because callers have just changed an entry.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    if (this.mainMode) {
      return this.stations.size();
    }
    return 1;
  }

  @Override
  public int getItemViewType(int position) {
    if (this.mainMode) {
      // A single entry gets the standalone type 0, even though it is also at position 0.
      if (this.stations.size() == 1) {
        return 0;
      }
      if (position == 0) {
        return FLAG_TYPE_START;
      }
      if (position == this.stations.size() - 1) {
        return FLAG_TYPE_END;
      }
      return FLAG_TYPE_VIA;
    }
    return 6;
  }

  public boolean isMainMode() {
    return this.mainMode;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case 0:
        SearchViewHolder SearchViewHolder = (SearchViewHolder) holder;
        SearchViewHolder.v_icon.setBackgroundResource(DrawableRes.comm_btn_menu);
        SearchViewHolder.tv_search.setBackgroundResource(DrawableRes.comm_bg_station_inputbox);
        SearchViewHolder.tv_search.setHeight(DisplayUtils.fromDpToPixel(33.0f));
        break;
      case 1:
        SearchViewHolder SearchViewHolder2 = (SearchViewHolder) holder;
        SearchViewHolder2.v_icon.setBackgroundResource(DrawableRes.comm_btn_menu_switch);
        SearchViewHolder2.tv_search.setBackgroundResource(DrawableRes.comm_bg_station_inputbox_top);
        SearchViewHolder2.tv_search.setHeight(DisplayUtils.fromDpToPixel(32.5f));
        break;
      case 2:
        // An end row at position 1 means no via exists yet, so it shows the add-via icon. Once a
        // via is inserted, the end row's icon is hidden, so at most one via can be added from
        // here.
        if (position < 2) {
          SearchViewHolder SearchViewHolder3 = (SearchViewHolder) holder;
          SearchViewHolder3.v_icon.setVisibility(View.VISIBLE);
          SearchViewHolder3.v_icon.setBackgroundResource(DrawableRes.comm_btn_menu_via);
        } else {
          ((SearchViewHolder) holder).v_icon.setVisibility(View.INVISIBLE);
        }
        SearchViewHolder SearchViewHolder4 = (SearchViewHolder) holder;
        SearchViewHolder4.tv_search.setBackgroundResource(DrawableRes.comm_bg_station_inputbox_bottom);
        SearchViewHolder4.tv_search.setHeight(DisplayUtils.fromDpToPixel(33.0f));
        break;
      case FLAG_TYPE_VIA:
        SearchViewHolder SearchViewHolder5 = (SearchViewHolder) holder;
        SearchViewHolder5.v_icon.setBackgroundResource(DrawableRes.comm_btn_menu_via2);
        SearchViewHolder5.tv_search.setBackgroundResource(DrawableRes.comm_bg_station_inputbox_middle);
        SearchViewHolder5.tv_search.setHeight(DisplayUtils.fromDpToPixel(32.5f));
        break;
      case 5:
        SearchViewHolder SearchViewHolder6 = (SearchViewHolder) holder;
        SearchViewHolder6.v_icon.setBackgroundResource(DrawableRes.search_btn_prev);
        // The region label is the region_array entry at the saved "curLocation" index, which
        // defaults to 0.
        SearchViewHolder6.tv_region.setText(this.context.getResources().getStringArray(ArrayRes.region_array)[Prefs.getInt("curLocation", 0)]);
        SearchViewHolder6.tv_search.setBackgroundResource(DrawableRes.comm_bg_station_inputbox);
        SearchViewHolder6.tv_search.setHeight(DisplayUtils.fromDpToPixel(33.0f));
        break;
      case 6:
        SearchViewHolder SearchViewHolder7 = (SearchViewHolder) holder;
        SearchViewHolder7.v_icon.setBackgroundResource(DrawableRes.search_btn_prev);
        SearchViewHolder7.tv_search.setBackgroundResource(DrawableRes.comm_bg_station_inputbox);
        SearchViewHolder7.tv_search.setHeight(DisplayUtils.fromDpToPixel(33.0f));
        break;
    }
    SearchViewHolder SearchViewHolder8 = (SearchViewHolder) holder;
    View view = SearchViewHolder8.v_cancel;
    int i = 0;
    // The cancel button is hidden (8 is View.GONE) on empty rows and in route-result mode. In that
    // mode stations.get(position) is still evaluated first.
    if (((String) this.stations.get(position)).isEmpty() || !this.mainMode) {
      i = 8;
    }
    view.setVisibility(i);
    SearchViewHolder8.tv_search.setPadding(DisplayUtils.fromDpToPixel(12.0f), 0, DisplayUtils.fromDpToPixel(31.0f), 0);
    // Route-result mode always shows an empty field with only its hint.
    SearchViewHolder8.tv_search.setText(this.mainMode ? (String) this.stations.get(position) : "");
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup ViewGroup, final int viewType) {
    View resourceId;
    LayoutInflater from = LayoutInflater.from(ViewGroup.getContext());
    if (viewType == 5) {
      resourceId = from.inflate(LayoutIds.card_searchbar_sdk_item, ViewGroup, false);
    } else {
      resourceId = from.inflate(LayoutIds.card_searchbar_item, ViewGroup, false);
    }
    // The holder is final so the click listeners below can capture it and look up its current
    // position.
    final SearchViewHolder SearchViewHolder = new SearchViewHolder(resourceId);
    switch (viewType) {
      case 0:
        SearchViewHolder.tv_search.setHint(ResourceUtils.getString(StringResources.station_search));
        SearchViewHolder.v_icon.setContentDescription(ResourceUtils.getString(StringResources.alter_sidemenu_open));
        AccessibilityUtils.setA11YButtonType(SearchViewHolder.v_icon);
        SearchViewHolder.v_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (TextUtils.equals("common", "inhouse")) {
              ToastUtils.show("" + AppUtils.getAppVersionCode(StationSearchAdapter.this.context));
            }
            MainActivity.getInstance().getDrawer().openDrawer(8388611);
            Analytics.tagScreen("Menu");
          }
        });
        break;
      case 1:
        SearchViewHolder.tv_search.setHint(ResourceUtils.getString(StringResources.station_departure));
        SearchViewHolder.v_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Clears both the first and last entries, then asks the map to exchange its markers.
            // It does not notify the adapter here.
            StationSearchAdapter.this.stations.set(0, "");
            StationSearchAdapter.this.stations.set(StationSearchAdapter.this.stations.size() - 1, "");
            StationSearchAdapter.this.mapController.exchangeMarker();
          }
        });
        SearchViewHolder.v_icon.setContentDescription(ResourceUtils.getString(StringResources.alter_swap_station_btn));
        AccessibilityUtils.setA11YButtonType(SearchViewHolder.v_icon);
        break;
      case 2:
        SearchViewHolder.tv_search.setHint(ResourceUtils.getString(StringResources.station_arrival));
        SearchViewHolder.v_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            int adapterPosition = SearchViewHolder.getAdapterPosition();
            // Only the end row at index 1 can add a via. Inserting "" at that index pushes the end
            // down, so ["A", "B"] becomes ["A", "", "B"].
            if (adapterPosition != -1 && adapterPosition < 2) {
              StationSearchAdapter.this.stations.add(SearchViewHolder.getAdapterPosition(), "");
              StationSearchAdapter.this.notifyDataSetChanged();
            }
          }
        });
        SearchViewHolder.v_icon.setContentDescription(ResourceUtils.getString(StringResources.alter_add_station_btn));
        AccessibilityUtils.setA11YButtonType(SearchViewHolder.v_icon);
        break;
      case FLAG_TYPE_VIA:
        SearchViewHolder.tv_search.setHint(ResourceUtils.getString(StringResources.via));
        SearchViewHolder.v_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Removing a via entry clears the via marker and asks the map for the route again.
            int adapterPosition = SearchViewHolder.getAdapterPosition();
            // The guard skips clicks that arrive after the row has been detached.
            if (adapterPosition == -1) {
              return;
            }
            StationSearchAdapter.this.stations.remove(adapterPosition);
            StationSearchAdapter.this.notifyDataSetChanged();
            StationSearchAdapter.this.mapController.closeStationMarker(StationMarker.VIA_STATION);
            StationSearchAdapter.this.mapController.requestFindRoute();
          }
        });
        SearchViewHolder.v_icon.setContentDescription(ResourceUtils.getString(StringResources.alter_del_station_btn));
        AccessibilityUtils.setA11YButtonType(SearchViewHolder.v_icon);
        break;
      case 5:
        SearchViewHolder.tv_search.setHint(ResourceUtils.getString(StringResources.station_search_sdk));
        SearchViewHolder.v_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
          }
        });
        SearchViewHolder.v_region.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Builds a popup list of the region names, anchored to the tapped view and sized to
            // its widest entry.
            final ListPopupWindow popupWindow = new ListPopupWindow(MainActivity.getInstance());
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MainActivity.getInstance(), LayoutIds.simple_textview, StationSearchAdapter.this.context.getResources().getStringArray(ArrayRes.region_array));
            popupWindow.setAdapter(arrayAdapter);
            popupWindow.setAnchorView(view);
            popupWindow.setContentWidth(DisplayUtils.measureContentWidth(StationSearchAdapter.this.context, arrayAdapter));
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                popupWindow.dismiss();
                // "prevLocation" holds the old region index only while the activity saves position
                // and rebuilds its fragments. It is removed straight after, so those calls must
                // come between putting and removing it.
                Prefs.putInt("prevLocation", Prefs.getInt("curLocation", 0));
                Prefs.putInt("curLocation", i);
                MainActivity.getInstance().savePosition();
                MainActivity.getInstance().clearWebViewCache();
                // The activity rebuilds its fragments, which rebinds this row with the new
                // curLocation label.
                MainActivity.getInstance().recreateFragment(null);
                Prefs.removeKey("prevLocation");
              }
            });
            popupWindow.show();
          }
        });
        break;
      case 6:
        SearchViewHolder.tv_search.setHint(ResourceUtils.getString(StringResources.via_search));
        SearchViewHolder.v_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The back icon acts only when the top fragment is the route result screen, so the
            // cast below holds. Otherwise the tap is ignored.
            if (!FragmentUtils.getLastFragmentName(MainActivity.getInstance()).equals("ROUTE_RESULT")) {
              return;
            }
            ((RouteResultFragment) FragmentUtils.getLastFragment(MainActivity.getInstance())).onBackPressed();
          }
        });
        break;
    }
    // Shared by every row type. It clears the row's text and closes the matching marker, and
    // checkAllEmptyStation then refreshes the list.
    SearchViewHolder.v_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int adapterPosition = SearchViewHolder.getAdapterPosition();
        // A -1 position means the row was already removed, so indexing the list would fail.
        if (adapterPosition == -1) {
          return;
        }
        // The list size does not change here, so the check for the last index below still finds
        // the end row. Position 0 closes the start marker, the last position closes the end
        // marker, and any other position closes the via marker. Each marker is closed on both
        // the activity and the map.
        StationSearchAdapter.this.stations.set(SearchViewHolder.getAdapterPosition(), "");
        if (adapterPosition == 0) {
          MainActivity.getInstance().closeStationMarker(FLAG_TYPE_START);
          StationSearchAdapter.this.mapController.closeStationMarker(FLAG_TYPE_START);
        } else if (adapterPosition == StationSearchAdapter.this.stations.size() - 1) {
          MainActivity.getInstance().closeStationMarker(FLAG_TYPE_END);
          StationSearchAdapter.this.mapController.closeStationMarker(FLAG_TYPE_END);
        } else {
          MainActivity.getInstance().closeStationMarker(StationMarker.VIA_STATION);
          StationSearchAdapter.this.mapController.closeStationMarker(StationMarker.VIA_STATION);
        }
        StationSearchAdapter.this.checkAllEmptyStation();
      }
    });
    // The search field is set up for accessibility to be announced as a button, since tapping it
    // opens a search screen rather than taking typed input.
    AccessibilityUtils.setupAccessibility(SearchViewHolder.tv_search, host -> setButtonNodeInfo((AccessibilityNodeInfo) host));
    // viewType is fixed at creation. This stays correct because RecyclerView reuses a holder only
    // for positions of the same type.
    SearchViewHolder.tv_search.setOnClickListener(v -> StationSearchAdapter.this.handleStationClick(viewType, v));
    return SearchViewHolder;
  }

  /**
   * This only sets the flag and does not notify the adapter, so the caller must refresh the list
   * for the row count and types to change.
   */
  public void setMainMode(boolean mainMode) {
    this.mainMode = mainMode;
  }
}
