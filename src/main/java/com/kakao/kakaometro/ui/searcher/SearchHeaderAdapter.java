/*
 * A RecyclerView adapter that draws the station search header as rows built from a shared list of
 * strings, where an empty string marks an unfilled row. getItemViewType picks each row's kind from
 * the list size, the position and the main-mode flag. onCreateViewHolder attaches click handlers
 * per kind; these edit the list, refresh the adapter, and tell MainActivity and the
 * SubwayWebInterface which markers to clear or which route to find. onBindViewHolder styles each
 * row and shows its text. When main mode is off, the adapter shows one via-change row with blank
 * text.
 */
package com.kakao.kakaometro.ui.searcher;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.location.FusedLocation;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.route.RouteFinder;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.result.RouteResultFragment;
import com.kakao.kakaometro.ui.routemap.SubwayWebInterface;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.FragmentUtils;

import java.util.ArrayList;

public class SearchHeaderAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and handed back to onCreateViewHolder and
     * onBindViewHolder to choose the layout, hint, icon and click handlers of a row.
     */
    private final int TYPE_NO_SELECT_STATION = 0;
    private final int TYPE_CHANGE_SELECT_STATION = 1;
    private final int TYPE_ADD_MIDDLE_STATION = 2;
    private final int TYPE_DELETE_MIDDLE_STATION = 3;
    private final int TYPE_END_STATION = 4;
    private final int TYPE_NO_SELECT_STATION_SDK = 5;
    private final int TYPE_VIA_CHANGE = 6;

    /**
     * The constructor stores the caller's list object itself, so every add, remove, set or clear
     * made here is also seen by whoever passed it in.
     */
    private ArrayList<String> mHeaderList;
    private Context mContext;
    private SubwayWebInterface mSubwayWebInterface;
    /**
     * True by default; while false, getItemCount reports one row and every row is the via-change
     * kind.
     */
    private boolean mCallMain = true;

    public SearchHeaderAdapter(Context context, ArrayList<String> headerList, SubwayWebInterface subwayWebInterface) {
        mContext = context;
        mHeaderList = headerList;
        mSubwayWebInterface = subwayWebInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // Only the SDK no-select kind uses the layout holding the region picker, so v_region and
        // tv_region are used only for that kind.
        if (viewType == TYPE_NO_SELECT_STATION_SDK)
            v = inflater.inflate(R.layout.card_searchbar_sdk_item, parent, false);
        else
            v = inflater.inflate(R.layout.card_searchbar_item, parent, false);

        // Listeners are attached once per holder, not on every bind, so handlers that depend on
        // position read getAdapterPosition at click time. A recycled holder keeps its original
        // view type, which makes capturing viewType below sound.
        final SearchBarItem holder = new SearchBarItem(v);
        switch (viewType) {
            case TYPE_ADD_MIDDLE_STATION:
                holder.tv_search.setHint(mContext.getString(R.string.station_arrival));
                holder.v_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        // The add icon sits on the last row, so this inserts a blank via slot only
                        // when the list has two entries. For example, ["A","B"] has its last row
                        // at position 1, "" is inserted at index 1 giving ["A","","B"], and from
                        // then on the last row is at 2 and no further slot is added.
                        if (position < 2) {
                            mHeaderList.add(holder.getAdapterPosition(), "");
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.v_icon.setContentDescription(mContext.getString(R.string.alter_add_station_btn));
                break;

            case TYPE_DELETE_MIDDLE_STATION:
                holder.tv_search.setHint(mContext.getString(R.string.via));
                holder.v_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        // Drops the middle row, then clears marker code 4 (the code the cancel
                        // handler also uses for middle rows) and asks the web view to find the
                        // route again without it.
                        mHeaderList.remove(position);
                        notifyDataSetChanged();
                        mSubwayWebInterface.closeStationMarker(4);
                        mSubwayWebInterface.requestFindRoute();
                    }
                });
                break;

            case TYPE_CHANGE_SELECT_STATION:
                holder.tv_search.setHint(mContext.getString(R.string.station_departure));
                holder.v_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first and last entries are blanked rather than swapped, and no
                        // refresh is made here; the marker exchange is left to the web interface.
                        mHeaderList.set(0, "");
                        mHeaderList.set(mHeaderList.size() - 1, "");
                        mSubwayWebInterface.exchangeMarker();
                    }
                });
                holder.v_icon.setContentDescription(mContext.getString(R.string.alter_swap_station_btn));
                break;

            case TYPE_NO_SELECT_STATION:
                holder.tv_search.setHint(mContext.getString(R.string.station_search));
                holder.v_icon.setContentDescription(mContext.getString(R.string.alter_sidemenu_open));
                holder.v_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The single-row kind's icon opens the drawer from the start edge and
                        // records a "Menu" screen event.
                        MainActivity.getInstance().getDrawer().openDrawer(GravityCompat.START);
                        KinsightHelper.tagScreen("Menu");
                    }
                });
                break;

            case TYPE_NO_SELECT_STATION_SDK:
                holder.tv_search.setHint(mContext.getString(R.string.station_search_sdk));
                holder.v_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                holder.v_region.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The region list comes from region_array, and each item's index is what
                        // gets stored as curLocation.
                        final ListPopupWindow regionPopup = new ListPopupWindow(MainActivity.getInstance());
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_textview, mContext.getResources().getStringArray(R.array.region_array));
                        regionPopup.setAdapter(arrayAdapter);
                        regionPopup.setAnchorView(v);
                        regionPopup.setContentWidth(DipUtils.measureContentWidth(mContext, arrayAdapter));
                        regionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                regionPopup.dismiss();
                                // The old curLocation is saved as prevLocation before the new
                                // index is written and before the teardown calls run. The key is
                                // removed after them, so it exists only while they run.
                                PreferenceManager.putInt("prevLocation", PreferenceManager.getInt("curLocation", 0));
                                PreferenceManager.putInt("curLocation", position);

                                RouteFinder.getInstance(mContext).destroy();
                                MainActivity.getInstance().savePosition();
                                MainActivity.getInstance().clearWebViewCache();
                                MainActivity.getInstance().recreateFragment(null);
                                PreferenceManager.removeKey("prevLocation");
                            }
                        });
                        regionPopup.show();
                    }
                });
                break;

            case TYPE_VIA_CHANGE:
                holder.tv_search.setHint(mContext.getString(R.string.via_search));
                holder.v_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast is guarded by the name check: the back action runs only when
                        // the top fragment is registered as ROUTE_RESULT, and otherwise the click
                        // does nothing.
                        if (FragmentUtils.getLastFragmentName(MainActivity.getInstance()).equals("ROUTE_RESULT"))
                            ((RouteResultFragment) FragmentUtils.getLastFragment(MainActivity.getInstance())).onBackPressed();
                    }
                });
                break;
        }

        holder.v_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks the entry and clears the matching marker in both MainActivity and the web
                // view: code 1 for the first row, 2 for the last, and 4 for a middle row. For
                // example, cancelling row 2 of ["A","","B"] clears marker 2 and leaves
                // ["A","",""], which checkAllEmptyStation then only refreshes.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;

                mHeaderList.set(holder.getAdapterPosition(), "");
                if (position == 0) {
                    MainActivity.getInstance().closeStationMarker(1);
                    mSubwayWebInterface.closeStationMarker(1);
                } else if (position == mHeaderList.size() - 1) {
                    MainActivity.getInstance().closeStationMarker(2);
                    mSubwayWebInterface.closeStationMarker(2);
                } else {
                    MainActivity.getInstance().closeStationMarker(4);
                    mSubwayWebInterface.closeStationMarker(4);
                }
                checkAllEmptyStation();
            }
        });

        holder.tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location updates stop before the search screen opens with the current nearby
                // stations. The caller tag follows the mode. The assigned-station flag is 1 for
                // the first row, 2 for the last row, and 3 for a middle or via-change row. The two
                // no-select kinds set no flag.
                FusedLocation.getInstance(mContext).stopLocationUpdates();
                SearchFragment.show((mCallMain) ? "MAIN" : "ROUTE_RESULT", FusedLocation.getInstance(mContext).getNearStations());
                if (viewType == TYPE_ADD_MIDDLE_STATION)
                    MainActivity.getInstance().setAssignedStationFlag(2);
                else if (viewType == TYPE_CHANGE_SELECT_STATION)
                    MainActivity.getInstance().setAssignedStationFlag(1);
                else if (viewType == TYPE_DELETE_MIDDLE_STATION || viewType == TYPE_VIA_CHANGE)
                    MainActivity.getInstance().setAssignedStationFlag(3);
            }
        });

        return holder;
    }

    /**
     * Scans for any non-empty entry. If none is found, which also covers an empty list, the list
     * is reset to one blank entry so getItemViewType falls back to the single no-select row. For
     * example, ["","",""] becomes [""]. The adapter is refreshed in both cases.
     */
    public void checkAllEmptyStation() {
        boolean isAllEmpty = true;

        for (int i = 0; i < mHeaderList.size(); i++) {
            if (!mHeaderList.get(i).isEmpty()) {
                isAllEmpty = false;
                break;
            }
        }

        if (isAllEmpty) {
            mHeaderList.clear();
            mHeaderList.add("");
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Styling is redone on every bind because holders are reused. After the switch, the cancel
        // button shows only for a filled entry in main mode, and the text is blanked outside main
        // mode. These steps read mHeaderList.get(position) even outside main mode, so the list
        // must then hold at least one entry.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ADD_MIDDLE_STATION:
                // Hides the add icon from position 2 onward, matching the click guard in
                // onCreateViewHolder that stops inserting at that point.
                if (position < 2) {
                    ((SearchBarItem) holder).v_icon.setVisibility(View.VISIBLE);
                    ((SearchBarItem) holder).v_icon.setBackgroundResource(R.drawable.comm_btn_menu_via);
                } else {
                    ((SearchBarItem) holder).v_icon.setVisibility(View.INVISIBLE);
                }
                ((SearchBarItem) holder).tv_search.setBackgroundResource(R.drawable.comm_bg_station_inputbox_bottom);
                ((SearchBarItem) holder).tv_search.setHeight(DipUtils.fromDpToPixel(33));
                break;

            case TYPE_CHANGE_SELECT_STATION:
                ((SearchBarItem) holder).v_icon.setBackgroundResource(R.drawable.comm_btn_menu_switch);
                ((SearchBarItem) holder).tv_search.setBackgroundResource(R.drawable.comm_bg_station_inputbox_top);
                ((SearchBarItem) holder).tv_search.setHeight(DipUtils.fromDpToPixel(32.5f));
                break;

            case TYPE_DELETE_MIDDLE_STATION:
                ((SearchBarItem) holder).v_icon.setBackgroundResource(R.drawable.comm_btn_menu_via2);
                ((SearchBarItem) holder).tv_search.setBackgroundResource(R.drawable.comm_bg_station_inputbox_middle);
                ((SearchBarItem) holder).tv_search.setHeight(DipUtils.fromDpToPixel(32.5f));
                break;

            case TYPE_NO_SELECT_STATION:
                ((SearchBarItem) holder).v_icon.setBackgroundResource(R.drawable.comm_btn_menu);
                ((SearchBarItem) holder).tv_search.setBackgroundResource(R.drawable.comm_bg_station_inputbox);
                ((SearchBarItem) holder).tv_search.setHeight(DipUtils.fromDpToPixel(33));
                break;

            case TYPE_END_STATION:
                break;

            // The region label indexes region_array with the stored curLocation, which defaults to
            // 0 and is set from the popup's item position.
            case TYPE_NO_SELECT_STATION_SDK:
                ((SearchBarItem) holder).v_icon.setBackgroundResource(R.drawable.search_btn_prev);
                ((SearchBarItem) holder).tv_region.setText(mContext.getResources().getStringArray(R.array.region_array)[PreferenceManager.getInt("curLocation", 0)]);
                ((SearchBarItem) holder).tv_search.setBackgroundResource(R.drawable.comm_bg_station_inputbox);
                ((SearchBarItem) holder).tv_search.setHeight(DipUtils.fromDpToPixel(33));
                break;

            case TYPE_VIA_CHANGE:
                ((SearchBarItem) holder).v_icon.setBackgroundResource(R.drawable.search_btn_prev);
                ((SearchBarItem) holder).tv_search.setBackgroundResource(R.drawable.comm_bg_station_inputbox);
                ((SearchBarItem) holder).tv_search.setHeight(DipUtils.fromDpToPixel(33));
                break;
        }

        ((SearchBarItem) holder).v_cancel.setVisibility((!mHeaderList.get(position).isEmpty() && mCallMain) ? View.VISIBLE : View.GONE);
        ((SearchBarItem) holder).tv_search.setPadding(DipUtils.fromDpToPixel(12), 0, DipUtils.fromDpToPixel(31), 0);

        ((SearchBarItem) holder).tv_search.setText((mCallMain) ? mHeaderList.get(position) : "");
    }

    /**
     * A one-entry list is tested before position 0, so a lone row gets the no-select kind instead
     * of the first-row kind. IS_LIB picks the SDK variant of that kind. For three entries,
     * positions 0, 1 and 2 map to change, delete-middle and add-middle.
     */
    @Override
    public int getItemViewType(int position) {
        if (!mCallMain) {
            return TYPE_VIA_CHANGE;
        } else {
            if (mHeaderList.size() == 1) {
                return (MainActivity.IS_LIB) ? TYPE_NO_SELECT_STATION_SDK : TYPE_NO_SELECT_STATION;
            } else if (position == 0) {
                return TYPE_CHANGE_SELECT_STATION;
            } else if (position == mHeaderList.size() - 1) {
                return TYPE_ADD_MIDDLE_STATION;
            } else {
                return TYPE_DELETE_MIDDLE_STATION;
            }
        }
    }

    /**
     * Outside main mode the count stays at 1 whatever the list size. In main mode an empty list
     * gives no rows, so no row kind is requested.
     */
    @Override
    public int getItemCount() {
        return mCallMain ? mHeaderList.size() : 1;
    }


    /**
     * Only stores the flag and does not refresh the adapter, so the row count, kinds and text
     * change on the next notify from the caller.
     */
    public void setMainMode(boolean main) {
        mCallMain = main;
    }

    public boolean isMainMode() {
        return mCallMain;
    }
}
