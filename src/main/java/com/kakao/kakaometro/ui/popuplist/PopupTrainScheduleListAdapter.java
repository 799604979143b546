/*
 * Lists train times for a station in a popup, one card per SubwayStationTime, showing the
 * departure time, the destination with its arrival time, and a line icon. setData supplies the
 * list and the click listener and triggers a full refresh. A row whose getPrevNext() is 0 gets a
 * blue background and bold text, and all other rows use the plain style. Tapping a row reports its
 * adapter position at the time of the tap.
 */
package com.kakao.kakaometro.ui.popuplist;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.SubwayStationTime;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnItemClickListener;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.ViewUtils;

import java.util.ArrayList;

public class PopupTrainScheduleListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Package-private, unlike mContext. It must be non-null before the first count or bind.
     */
    ArrayList<SubwayStationTime> mNearTimeInfo;
    OnItemClickListener mListener;

    public PopupTrainScheduleListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.card_popup_train_schedule_listitem, parent, false);
        final CardPopupTrainScheduleItem holder = new CardPopupTrainScheduleItem(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the tap happens, so rows that have moved still report
                // the right index.
                if (mListener != null) mListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both branches set the background and both typefaces because holders are reused. If the
        // else branch were dropped, a recycled row would keep the highlighted style.
        if (mNearTimeInfo.get(position).getPrevNext() == 0) {
            ((CardPopupTrainScheduleItem) holder).vg_layout.setBackgroundResource(R.drawable.press_bluelight);
            ((CardPopupTrainScheduleItem) holder).tv_time.setTypeface(Typeface.DEFAULT_BOLD);
            ((CardPopupTrainScheduleItem) holder).tv_dest.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            ((CardPopupTrainScheduleItem) holder).vg_layout.setBackgroundResource(R.drawable.press_alpha_07);
            ((CardPopupTrainScheduleItem) holder).tv_time.setTypeface(Typeface.DEFAULT);
            ((CardPopupTrainScheduleItem) holder).tv_dest.setTypeface(Typeface.DEFAULT);

        }

        ((CardPopupTrainScheduleItem) holder).tv_time.setText(DateFormatUtils.getTimeStringFromSecond(mContext, mNearTimeInfo.get(position).getDepTime(), true));

        // Marks express trains with a prefix string resource. The empty string leaves ordinary
        // trains unmarked.
        String s = mNearTimeInfo.get(position).isExpress() ? mContext.getString(R.string.express_simple) : "";
        // The first format argument is the prefix joined to the name that DBManager returns for
        // the end station. The second is the arrival time, formatted with false where the
        // departure time above uses true.
        String format = String.format(mContext.getString(R.string.prevnext_train_format), s
                + DBManager.getInstance(mContext).getStationName(mNearTimeInfo.get(position).getEndStationName()),
                DateFormatUtils.getTimeStringFromSecond(mContext, mNearTimeInfo.get(position).getArrTime(), false));
        ((CardPopupTrainScheduleItem) holder).tv_dest.setText(format);

        // Builds the same files-directory icon path as the near-station list, keyed by the row's
        // subway id.
        ViewUtils.setImage(mContext, ((CardPopupTrainScheduleItem) holder).iv_line, mContext.getFilesDir() + "/search_ico_list_route_" + mNearTimeInfo.get(position).getSubwayId() + ".png",
                mNearTimeInfo.get(position).getSubwayId(), 6, false);
    }

    @Override
    public int getItemCount() {
        // No null guard, so setData must run before RecyclerView lays out this adapter.
        return mNearTimeInfo.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, and replaces any earlier listener.
     */
    public void setData(ArrayList<SubwayStationTime> nearTimeInfo, OnItemClickListener listener) {
        mNearTimeInfo = nearTimeInfo;
        mListener = listener;
        this.notifyDataSetChanged();
    }
}
