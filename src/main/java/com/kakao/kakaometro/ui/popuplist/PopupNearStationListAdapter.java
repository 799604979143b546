/*
 * Shows nearby subway stations in a popup list, one card per station, with the station name, a
 * distance and up to four line icons. setData hands in the station list and a click listener, then
 * refreshes every row. onBindViewHolder looks up each station's name and transfer lines in
 * DBManager by the station's main id. Each card's click handler reads the holder's current adapter
 * position when the tap happens and passes it to the listener.
 */
package com.kakao.kakaometro.ui.popuplist;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.NearSubwayStation;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnItemClickListener;
import com.kakao.kakaometro.util.ViewUtils;

import java.util.ArrayList;

public class PopupNearStationListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Holds the list passed to setData itself, so later changes the caller makes to that list show
     * up on the next bind or refresh. It stays null until setData runs.
     */
    private ArrayList<NearSubwayStation> mFoundStations;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    public PopupNearStationListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView adds the item view to the parent
        // itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_popup_near_station_listitem, parent, false);
        final CardPopupNearStationItem holder = new CardPopupNearStationItem(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, so it stays right
                // after items move. During a pending layout it can be RecyclerView.NO_POSITION
                // (-1), and that value is passed on unchanged.
                int position = holder.getAdapterPosition();
                if (mListener != null) mListener.onItemClick(position);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding does nothing until setData has supplied a non-empty list. Past this guard, all
        // four icons are hidden first because holders are reused, so a station with fewer lines
        // would otherwise keep icons from an earlier row. The name text then shows the square root
        // of getDistance, truncated to a long, so a distance value of 250000 is shown as 500.
        if (mFoundStations == null || mFoundStations.size() == 0) {
            return;
        }

        ((CardPopupNearStationItem) holder).iv_line1.setVisibility(View.GONE);
        ((CardPopupNearStationItem) holder).iv_line2.setVisibility(View.GONE);
        ((CardPopupNearStationItem) holder).iv_line3.setVisibility(View.GONE);
        ((CardPopupNearStationItem) holder).iv_line4.setVisibility(View.GONE);

        ((CardPopupNearStationItem) holder).tv_name.setText(Html.fromHtml(String.format(mContext.getString(R.string.near_station_format),
                DBManager.getInstance(mContext).getStationName(mFoundStations.get(position).getMainStationId()),
                (long) Math.sqrt(mFoundStations.get(position).getDistance()))));

        // The transfer lines for the station's main id, in the order the database returns them.
        // The order decides which icon slot each line fills.
        ArrayList<String> lines = DBManager.getInstance(mContext).getTransferLines(mFoundStations.get(position).getMainStationId(), false);

        // The switch has cases only for 0 to 3, so a station with more than four lines shows just
        // its first four.
        for (int i = 0; i < lines.size(); ++i) {
            switch (i) {
                case 0:
                    ((CardPopupNearStationItem) holder).iv_line1.setVisibility(View.VISIBLE);
                    // The icon path joins the app's files directory, a fixed prefix and the line
                    // id, for example "<filesDir>/search_ico_list_route_1002.png" for line id
                    // 1002. The line id and the 6 and false arguments are passed to
                    // ViewUtils.setImage as they are.
                    ViewUtils.setImage(mContext, ((CardPopupNearStationItem) holder).iv_line1, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png",
                            lines.get(i), 6, false);
                    break;

                case 1:
                    ((CardPopupNearStationItem) holder).iv_line2.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardPopupNearStationItem) holder).iv_line2, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png",
                            lines.get(i), 6, false);
                    break;

                case 2:
                    ((CardPopupNearStationItem) holder).iv_line3.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardPopupNearStationItem) holder).iv_line3, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png",
                            lines.get(i), 6, false);
                    break;

                case 3:
                    ((CardPopupNearStationItem) holder).iv_line4.setVisibility(View.VISIBLE);
                    ViewUtils.setImage(mContext, ((CardPopupNearStationItem) holder).iv_line4, mContext.getFilesDir() + "/search_ico_list_route_" + lines.get(i) + ".png",
                            lines.get(i), 6, false);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so setData must have supplied a non-null list before
        // RecyclerView asks for the count.
        return mFoundStations.size();
    }

    /**
     * Replaces both the list and the listener, then redraws every row rather than animating
     * individual changes.
     */
    public void setData(ArrayList<NearSubwayStation> foundStations, OnItemClickListener listener) {
        mFoundStations = foundStations;
        mListener = listener;
        this.notifyDataSetChanged();
    }
}
