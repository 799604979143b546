/*
 * Shows the lost-center list in a RecyclerView as three kinds of row: section headings, station
 * entries and a footer. getItemViewType returns each item's type, so onCreateViewHolder builds the
 * matching layout and holder, and onBindViewHolder casts the holder back using that same type.
 * This means every item's type must be one of the three constants. The list is the caller's own
 * object, held by reference. The click handlers look up the item by the holder's current adapter
 * position at tap time, because a holder is reused for different items.
 */
package com.kakao.kakaometro.ui.lostcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import app.settings.EmptyHolder;
import app.util.AlertDialogHelper;
import com.kakao.kakaometro.util.ViewUtils;

import java.util.ArrayList;

public class LostCenterAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Same list object the fragment built; every lookup by position reads it directly.
     */
    private ArrayList<LostCenterListType> mLostCenterLists;

    public LostCenterAdapter(Context context, ArrayList<LostCenterListType> arSrc) {
        mContext = context;
        mLostCenterLists = arSrc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null unless viewType matches one of the three cases below.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        switch(viewType) {
            case LostCenterListType.LOST_CENTER_LIST_TYPE_SUBJECT:
                v = inflater.inflate(R.layout.card_setting_list_type_subject, parent, false);
                viewHolder = new LostCenterListSubject(v);
                break;

            case LostCenterListType.LOST_CENTER_LIST_TYPE_STATION:
                v = inflater.inflate(R.layout.card_lostcenter_list_type_station, parent, false);
                // Final so the listeners can read the holder's position at click time; binding a
                // new item to this holder then needs no new listeners.
                final LostCenterListStation holder = new LostCenterListStation(v);
                viewHolder = holder;

                v.findViewById(R.id.card_lostcenter_list_type_station_url).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        // Opens the item's url with ACTION_VIEW, so any app that handles that URI
                        // can take it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLostCenterLists.get(position).url));
                        mContext.startActivity(browserIntent);
                    }
                });

                v.findViewById(R.id.card_lostcenter_list_type_station_tel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure while dialing is caught, for example no app for ACTION_DIAL,
                        // and a warning dialog is shown instead.
                        try {
                            int position = holder.getAdapterPosition();
                            // Builds a tel URI from the stored number, so a tel value of
                            // "02-123-4567" becomes "tel:02-123-4567".
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mLostCenterLists.get(position).tel));
                            MainActivity.getInstance().startActivity(intent);
                        } catch (Exception e) {
                            AlertDialogHelper alert = AlertDialogHelper.getInstance();
                            alert.show(
                                    mContext.getString(R.string.confirm),
                                    "",
                                    mContext.getString(R.string.warning_telephone),
                                    null,
                                    null);
                        }
                    }
                });

                // Dims the phone view to 30% opacity while pressed and restores it on up or
                // cancel. It returns false so the event is not consumed and the click listener
                // above still fires.
                v.findViewById(R.id.card_lostcenter_list_type_station_tel).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch(event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setAlpha(0.3f);
                                break;

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setAlpha(1.0f);
                                break;
                        }

                        return false;
                    }
                });

                break;

            case LostCenterListType.LOST_CENTER_LIST_TYPE_FOOTER:
                v = inflater.inflate(R.layout.card_setting_list_type_footer, parent, false);
                // The footer has nothing to bind, so a bare holder is enough.
                viewHolder = new EmptyHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LostCenterListType listCenter = mLostCenterLists.get(position);
        switch(listCenter.type) {
            case LostCenterListType.LOST_CENTER_LIST_TYPE_SUBJECT:
                ((LostCenterListSubject) holder).tv_title.setText(listCenter.title);
                break;

            // All four line icons are hidden first because holders are recycled. Without this,
            // icons from a station with more lines would stay visible on one with fewer.
            case LostCenterListType.LOST_CENTER_LIST_TYPE_STATION:

                ((LostCenterListStation)holder).tv_name.setText(listCenter.title);
                ((LostCenterListStation)holder).tv_tel.setText(listCenter.tel);

                ((LostCenterListStation)holder).iv_line1.setVisibility(View.GONE);
                ((LostCenterListStation)holder).iv_line2.setVisibility(View.GONE);
                ((LostCenterListStation)holder).iv_line3.setVisibility(View.GONE);
                ((LostCenterListStation)holder).iv_line4.setVisibility(View.GONE);

                // Gets ", " plus the line name for each line. For title "A" with lines named "L1"
                // and "L2", the description becomes "A , L1, L2".
                String lineNames = "";
                // Only indexes 0 to 3 have icon slots. A fifth line or later still adds its name
                // to the description but shows no icon. subwayLines must be non-null here; only
                // heading and footer rows pass null.
                for(int i = 0 ; i < listCenter.subwayLines.size() ; i++) {
                    switch(i) {
                        case 0:
                            ((LostCenterListStation)holder).iv_line1.setVisibility(View.VISIBLE);
                            // The icon path is the app's files directory plus
                            // "/search_ico_list_route_", the line id and ".png". The line id, 6
                            // and false are passed on to ViewUtils.setImage as well.
                            ViewUtils.setImage(mContext, ((LostCenterListStation)holder).iv_line1, mContext.getFilesDir() + "/search_ico_list_route_" + listCenter.subwayLines.get(i) + ".png", listCenter.subwayLines.get(i), 6, false);
                            break;

                        case 1:
                            ((LostCenterListStation)holder).iv_line2.setVisibility(View.VISIBLE);
                            ViewUtils.setImage(mContext, ((LostCenterListStation)holder).iv_line2, mContext.getFilesDir() + "/search_ico_list_route_" + listCenter.subwayLines.get(i) + ".png", listCenter.subwayLines.get(i), 6, false);
                            break;

                        case 2:
                            ((LostCenterListStation)holder).iv_line3.setVisibility(View.VISIBLE);
                            ViewUtils.setImage(mContext, ((LostCenterListStation)holder).iv_line3, mContext.getFilesDir() + "/search_ico_list_route_" + listCenter.subwayLines.get(i) + ".png", listCenter.subwayLines.get(i), 6, false);
                            break;

                        case 3:
                            ((LostCenterListStation)holder).iv_line4.setVisibility(View.VISIBLE);
                            ViewUtils.setImage(mContext, ((LostCenterListStation)holder).iv_line4, mContext.getFilesDir() + "/search_ico_list_route_" + listCenter.subwayLines.get(i) + ".png", listCenter.subwayLines.get(i), 6, false);
                            break;
                    }

                    // Looks up the line's display name in DBManager for every line on every bind.
                    lineNames += ", " + DBManager.getInstance(mContext).getLineName(listCenter.subwayLines.get(i));
                }

                ((LostCenterListStation)holder).vg_layout.setContentDescription(listCenter.title + " " + lineNames);
                break;

            // The footer row has no data to show.
            case LostCenterListType.LOST_CENTER_LIST_TYPE_FOOTER:

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type becomes the view type, which ties the create and bind switches
        // together.
        return mLostCenterLists.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mLostCenterLists.size();
    }
}
