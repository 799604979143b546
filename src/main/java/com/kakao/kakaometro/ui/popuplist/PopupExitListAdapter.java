/*
 * Lists station exits from a JSONArray whose objects carry "no", "landmark" and, for the near-door
 * mode, "express_exit". setData replaces the array, the click listener and the direction together
 * and then redraws. Direction 0 hides the near-door text; 1 and 2 choose the first or second
 * '|'-separated part of "express_exit". Each bound row gets an exit number image taken from a
 * downloaded file when one exists, otherwise from a bundled resource.
 */
package com.kakao.kakaometro.ui.popuplist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.OnItemClickListener;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class PopupExitListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private JSONArray mExitList;
    private OnItemClickListener mListener;
    /**
     * 0 means no near-door info, 1 or 2 select index 0 or 1 of the split "express_exit" value.
     */
    private int mDirection;

    public PopupExitListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The near-door visibility is set once, when the holder is created, from mDirection as it
        // is at that moment.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_popup_exit_listitem, parent, false);
        //Show near side exit door information only in nearest exit list.
        v.findViewById(R.id.card_popup_exit_near_door).setVisibility(mDirection == 0 ? View.GONE : View.VISIBLE);

        final CardPopupExitItem holder = new CardPopupExitItem(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is passed to the listener as is.
                int position = holder.getAdapterPosition();
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int position) {
        // Binding does nothing when there is no data.
        if (mExitList == null || mExitList.length() == 0)
            return;

        try {
            //set exit number image
            String exitNo = mExitList.getJSONObject(position).getString("no");
            // -1 means there is no bundled image for this exit number; a file in the files
            // directory takes precedence over the resource.
            int resourceId = SubwayResources.getExitResource(exitNo);
            File file = new File(mContext.getFilesDir() + "/station_ico_exit_" + exitNo + ".png");
            if(file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                ((CardPopupExitItem) pHolder).iv_exitNo.setImageBitmap(bitmap);
            }
            else if(resourceId != -1) {
                ((CardPopupExitItem) pHolder).iv_exitNo.setImageResource(resourceId);
            }

            //set exit landmark text
            String landmark = mExitList.getJSONObject(position).getString("landmark");
            ((CardPopupExitItem) pHolder).tv_landmark.setText(landmark);

            //set exit near door information
            if (mDirection != 0) {
                // The pipe is escaped because split takes a regex, and split drops trailing empty
                // parts: "A|B" gives two parts, "A|" gives ["A"], "|" gives an empty array, and ""
                // gives [""].
                String[] exitInfoArr = mExitList.getJSONObject(position).getString("express_exit").split("\\|");
                // Maps direction 1 to index 0 and 2 to index 1.
                int direction = mDirection - 1;
                // Example with direction 0: "|B" gives ["", "B"], index 0 is empty, so "B" is
                // shown; "A|" gives ["A"], so "A" is shown for either direction.
                if (exitInfoArr.length == 0 /* no info for either direction */) {
                    ((CardPopupExitItem) pHolder).tv_exitdoor.setText("");
                } else if (exitInfoArr.length == 1 /* upline or downline only */) {
                    ((CardPopupExitItem) pHolder).tv_exitdoor.setText(exitInfoArr[0]);
                } else if (exitInfoArr.length == 2 &&
                        exitInfoArr[direction].isEmpty() /* no info for this direction: use the other one */) {
                    ((CardPopupExitItem) pHolder).tv_exitdoor.setText(direction == 0 ? exitInfoArr[1] : exitInfoArr[0]);
                } else /* There're two direction lines. info|info */ {
                    ((CardPopupExitItem) pHolder).tv_exitdoor.setText(exitInfoArr[direction]);
                }
            }

            //set content description
            ((CardPopupExitItem) pHolder).vg_layout.setContentDescription(exitNo + mContext.getString(R.string.exit_number) + "," + landmark + " " + mContext.getString(R.string.alter_btn));
        } catch (JSONException e) {
            // A missing key or a non-string value stops binding at that point, so fields after the
            // failing lookup keep their previous content.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mExitList.length();
    }

    /**
     * Direction must be set before notifyDataSetChanged because both new holders and the binding
     * read it.
     */
    public void setData(int direction, JSONArray exitList, OnItemClickListener pListener) {
        mExitList = exitList;
        mListener = pListener;
        mDirection = direction;

        notifyDataSetChanged();
    }
}
