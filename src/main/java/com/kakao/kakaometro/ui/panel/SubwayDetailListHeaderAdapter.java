/*
 * Shows a row of subway line icons for a station, one row per StationDetailInfo entry, with
 * exactly one position treated as selected. Each row's view type comes from
 * SubwayConst.isBigImageType for its line id, which picks between the big and normal header
 * layouts. A tap stores the row's position as the selection, rebinds every row and then reports
 * the position to the listener. focusItem changes the selection from outside without calling the
 * listener. Binding loads the line's on/off icon files, marks the selected row's icon selected
 * with its bar visible, and builds an accessibility description with a checked or unchecked
 * prefix.
 */
package com.kakao.kakaometro.ui.panel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.StationDetailInfo;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.util.ViewUtils;

import java.util.ArrayList;

public class SubwayDetailListHeaderAdapter extends RecyclerView.Adapter {

    /**
     * Returned by getItemViewType only when the list is empty.
     */
    private final int SUBWAY_LINE_UNKNOWN = -1;
    private final int SUBWAY_LINE_NORMAL = 0;
    private final int SUBWAY_LINE_BIG = 1;

    private Context mContext;
    private ArrayList<StationDetailInfo> mStationInfo;
    /**
     * Starts at 0, so the first row is drawn as selected before any tap or focusItem call; the
     * value is not checked against the list size.
     */
    private int mSelectedPosition = 0;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public SubwayDetailListHeaderAdapter(Context context, ArrayList<StationDetailInfo> stationInfo, OnItemClickListener listener) {
        mContext = context;
        mStationInfo = stationInfo;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case SUBWAY_LINE_NORMAL:
                v = inflater.inflate(R.layout.panel_header_normal_line, parent, false);
                final HeaderNormalLine normalHolder = new HeaderNormalLine(v);
                holder = normalHolder;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is NO_POSITION while the holder is being removed or a
                        // layout is pending, and storing -1 would leave no row selected.
                        if (normalHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;
                        mSelectedPosition = normalHolder.getAdapterPosition();
                        // Rebinding every row is what clears the selected state and bar of the
                        // previously selected row, since only the clicked position is known here.
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onItemClickListener(mSelectedPosition);
                        }
                    }
                });
                break;
            case SUBWAY_LINE_BIG:
                v = inflater.inflate(R.layout.panel_header_big_line, parent, false);
                final HeaderBigLine bigHolder = new HeaderBigLine(v);
                holder = bigHolder;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard and selection flow as the normal-line row, kept separate
                        // because each listener closes over its own holder.
                        if (bigHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;
                        mSelectedPosition = bigHolder.getAdapterPosition();
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onItemClickListener(mSelectedPosition);
                        }
                    }
                });
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Set Circle Image
        ImageView imageView = null;
        View lineBar = null;
        // The line id drives the icon file names, the view type and the line name in the
        // description.
        String subwayLineId = mStationInfo.get(position).getLineId();

        // Both holder types expose mLineIcon and mLineBar, so after this branch the rest of the
        // binding is shared.
        if (getItemViewType(position) == SUBWAY_LINE_BIG) {
            imageView = ((HeaderBigLine) holder).mLineIcon;
            lineBar = ((HeaderBigLine) holder).mLineBar;
        } else {
            imageView = ((HeaderNormalLine) holder).mLineIcon;
            lineBar = ((HeaderNormalLine) holder).mLineBar;
        }

        // Icon paths are built in the app's files directory, e.g. line id "2" gives
        // ".../metro_ico_route_2_on.png" and ".../metro_ico_route_2_off.png"; the line id itself
        // is also passed to ViewUtils.setImage.
        ViewUtils.setImage(mContext, imageView, mContext.getFilesDir() + "/metro_ico_route_" + subwayLineId + "_on.png", mContext.getFilesDir() + "/metro_ico_route_" + subwayLineId + "_off.png", subwayLineId, 3);

        // The bar is made INVISIBLE rather than GONE for unselected rows, so every row keeps the
        // same layout size whether or not it is selected.
        if (position == mSelectedPosition) {
            imageView.setSelected(true);
            lineBar.setVisibility(View.VISIBLE);
            // The description is the checked string, a space, the line name looked up in
            // DBManager, then the button string.
            if (getItemViewType(position) == SUBWAY_LINE_BIG) {
                ((HeaderBigLine) holder).mLineIcon.setContentDescription(mContext.getString(R.string.alter_checked) + " " + DBManager.getInstance(mContext).getLineName(subwayLineId) + mContext.getString(R.string.alter_btn));
            } else {
                ((HeaderNormalLine) holder).mLineIcon.setContentDescription(mContext.getString(R.string.alter_checked) + " " + DBManager.getInstance(mContext).getLineName(subwayLineId) + mContext.getString(R.string.alter_btn));
            }
        } else {
            imageView.setSelected(false);
            lineBar.setVisibility(View.INVISIBLE);
            // Same description as the selected branch but with the unchecked prefix.
            if (getItemViewType(position) == SUBWAY_LINE_BIG) {
                ((HeaderBigLine) holder).mLineIcon.setContentDescription(mContext.getString(R.string.alter_unchecked) + " " + DBManager.getInstance(mContext).getLineName(subwayLineId) + mContext.getString(R.string.alter_btn));
            } else {
                ((HeaderNormalLine) holder).mLineIcon.setContentDescription(mContext.getString(R.string.alter_unchecked) + " " + DBManager.getInstance(mContext).getLineName(subwayLineId) + mContext.getString(R.string.alter_btn));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mStationInfo.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Guards the get call below when the list is empty.
        if (mStationInfo.size() == 0) {
            return SUBWAY_LINE_UNKNOWN;
        }
        String subwayLineId = mStationInfo.get(position).getLineId();
        return SubwayConst.isBigImageType(mContext, subwayLineId) ? SUBWAY_LINE_BIG : SUBWAY_LINE_NORMAL;
    }

    /**
     * Accepts any position without a bounds check and does not notify mListener, unlike a tap.
     */
    public void focusItem(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

}
