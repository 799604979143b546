/*
 * Shows one row per SubwayStation, drawn with its line's image, and tracks a single selected
 * position. setData replaces the list and moves the selection to the first station on the given
 * line. A tap moves the selection to that row and reports its station id to the ItemClickListener.
 * Each change calls notifyDataSetChanged, so all rows are rebound and only the selected one shows
 * its bar and checked description. Rows whose line id SubwayResources marks as big-image use their
 * own layout and holder.
 */
package com.kakao.kakaometro.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutIds;
import app.res.ids.StringResources;
import app.util.ResourceUtils;

import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.util.ArrayList;

public class SubwayLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Receives the station id of the tapped row, after the selection has already moved to it.
     */
    public interface ItemClickListener
    {
        void onItemClickListener(String stationId);
    }

    /**
     * These are the view type codes; getItemViewType returns -1 only while the list is empty.
     */
    private final int emptyViewType = -1;
    private final int normalViewType = 0;
    private final int bigViewType = 1;

    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * setData finds a match or the user taps.
     */
    private int selectedIndex = 0;
    private Context context;
    private ItemClickListener listener;

    /**
     * Raw list, so every read casts its element to SubwayStation.
     */
    private ArrayList stations;

    public SubwayLineAdapter(Context context, ItemClickListener listener)
    {
        super();

        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list instance, so later changes to it show on the next bind. For line ids
     * [L1, L2, L3] and lineId L2, the loop stops at i = 1. With no match, or a null list or
     * lineId, selectedIndex keeps its previous value.
     */
    public void setData(ArrayList<SubwayStation> stations, String lineId)
    {
        this.stations = stations;

        // find out what lineId are seletected
        if(stations != null && lineId != null)
        {
            for(int i = 0; i < this.stations.size(); i++)
            {
                if(TextUtils.equals(((SubwayStation)this.stations.get(i)).getLineId(), lineId))
                {
                    selectedIndex = i;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    private void onNormalLineClick(NormalLineViewHolder holder, View view)
    {
        // getAdapterPosition is NO_POSITION while the row is being removed or before a layout pass
        // places it. Reading it at click time, not at bind time, keeps it right after inserts or
        // moves.
        if(holder.getAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        selectedIndex = holder.getAdapterPosition();
        // Rebinds every row so the old selection loses its bar and checked label.
        notifyDataSetChanged();

        if(listener != null)
            listener.onItemClickListener(((SubwayStation)ListUtils.getItem(stations, selectedIndex)).getStationId());
    }

    private void onBigLineClick(BigLineViewHolder holder, View view)
    {
        if(holder.getAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        selectedIndex = holder.getAdapterPosition();
        notifyDataSetChanged();

        if(listener != null)
            listener.onItemClickListener(((SubwayStation)ListUtils.getItem(stations, selectedIndex)).getStationId());
    }

    @Override
    public int getItemCount()
    {
        return ListUtils.getSize(stations);
    }

    @Override
    public int getItemViewType(int position)
    {
        if(ListUtils.isEmpty(stations))
            return emptyViewType;

        String lineId = ((SubwayStation)stations.get(position)).getLineId();

        // The same type decides the layout in onCreateViewHolder, so a row's holder class matches
        // the cast in onBindViewHolder.
        if(lineId != null && SubwayResources.isBigImageType(lineId))
        {
            return bigViewType;
        }else
            return normalViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // get data from object
        String lineId = ((SubwayStation)stations.get(position)).getLineId();
        String lineName = ((SubwayStation)stations.get(position)).getLineName();

        ImageView image = null;
        View bar = null;

        // case big and normal
        if(getItemViewType(position) == bigViewType)
        {
            BigLineViewHolder holder = (BigLineViewHolder) viewHolder;

            image = holder.lineNum;
            bar = holder.lineBar;
        }else
        {
            NormalLineViewHolder holder = (NormalLineViewHolder) viewHolder;

            image = holder.lineNum;
            bar = holder.lineBar;
        }

        // set drawable resource
        image.setImageResource(SubwayResources.getSubwayResource(lineId, 3));

        // On the selected row the image is put in the selected state and the bar is shown. Its
        // description reads the checked string, a comma and the line name.
        if(position == selectedIndex)
        {
            image.setSelected(true);
            bar.setVisibility(View.VISIBLE);

            if(getItemViewType(position) == bigViewType)
            {
                BigLineViewHolder holder = (BigLineViewHolder) viewHolder;
                holder.lineNum.setContentDescription(ResourceUtils.getString(StringResources.alter_checked) + ", " + lineName);
            }else
            {
                NormalLineViewHolder holder = (NormalLineViewHolder) viewHolder;
                holder.lineNum.setContentDescription(ResourceUtils.getString(StringResources.alter_checked) + ", " + lineName);
            }
        }else
        {
            image.setSelected(false);
            // INVISIBLE, not GONE, keeps the bar's space, so rows do not change size when the
            // selection moves.
            bar.setVisibility(View.INVISIBLE);

            if(getItemViewType(position) == bigViewType)
            {
                BigLineViewHolder holder = (BigLineViewHolder) viewHolder;
                holder.lineNum.setContentDescription(ResourceUtils.getString(StringResources.alter_unchecked) + ", " + lineName);
            }else
            {
                NormalLineViewHolder holder = (NormalLineViewHolder) viewHolder;
                holder.lineNum.setContentDescription(ResourceUtils.getString(StringResources.alter_unchecked) + ", " + lineName);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // crate view holder
        switch(viewType)
        {
            case normalViewType:
                // attachToRoot is false because RecyclerView adds the item view itself; parent is
                // still passed so the layout params resolve against it.
                view = inflater.inflate(LayoutIds.panel_header_normal_line, parent, false);

                NormalLineViewHolder holder = new NormalLineViewHolder(view);
                viewHolder = holder;

                // The lambda captures its holder, so one listener serves whatever position that
                // holder is later bound to.
                view.setOnClickListener((subView)-> {onNormalLineClick(holder, subView);});
                break;
            case bigViewType:
                view = inflater.inflate(LayoutIds.panel_header_big_line, parent, false);

                BigLineViewHolder bigHolder = new BigLineViewHolder(view);
                viewHolder = bigHolder;

                view.setOnClickListener((subView)-> {onBigLineClick(bigHolder, subView);});
                break;
            default:
                break;
        }

        return viewHolder;
    }
}
