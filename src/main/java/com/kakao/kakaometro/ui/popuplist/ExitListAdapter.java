/*
 * Feeds a RecyclerView with station exit rows. setData stores the exit list, a door index and a
 * click listener, then rebinds every row. onCreateViewHolder inflates each row into a
 * PopupExitViewHolder, shows or hides the near-door text by door index, and reports clicks by
 * adapter position. onBindViewHolder fills the exit icon, a comma-joined landmark text, the
 * near-door number and the spoken descriptions. The door index is read both when rows are created
 * and when they are bound, and 0 means no near-door column.
 */
package com.kakao.kakaometro.ui.popuplist;

import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;

import com.kakao.kakaometro.model.netModel.subway.NearTrainDoor;
import com.kakao.kakaometro.model.netModel.subway.NearTrainDoors;
import com.kakao.kakaometro.model.netModel.subway.SubwayExitInfo;
import com.kakao.kakaometro.ui.common.ItemClickListener;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.io.File;
import java.util.ArrayList;

public class ExitListAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * A value of 0 hides the near-door column. Bind passes doorIndex - 1 to getDoorNumber, so 1
     * picks the pre door and 2 picks the next door.
     */
    private int doorIndex;
    private ArrayList<SubwayExitInfo> exitList;
    private ItemClickListener itemClickListener;

    public ExitListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Builds the spoken text for the near-door number. Null or empty input returns empty.
     * Otherwise it returns a fixed label, a comma, and the number with every hyphen replaced by a
     * fixed word. Any exception also yields an empty string.
     */
    private String formatDoorDescription(String doorNo) {
        // "1-2" --> "빠른하차칸, 1다시2"
        try {
            if (TextUtils.isEmpty(doorNo)) return "";
            return "\ube60\ub978\ud558\ucc28\uce78, " +
                    doorNo.replaceAll("-", "\ub2e4\uc2dc");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Index 0 picks the pre door and any other index the next door, and the result is null when
     * that door is absent. The bind step checks that getNearTrainDoors is non-null before calling
     * this.
     */
    private String getDoorNumber(SubwayExitInfo exitInfo, int doorIndex) {
        NearTrainDoors nearTrainDoors = exitInfo.getNearTrainDoors();
        NearTrainDoor nearTrainDoor;
        if (doorIndex == 0) {
            nearTrainDoor = nearTrainDoors.getPre();
        } else {
            nearTrainDoor = nearTrainDoors.getNext();
        }
        return nearTrainDoor == null ? null : nearTrainDoor.getDoorNo();
    }

    @Override
    public int getItemCount() {
        // Sizing is left to ListUtils.getSize because exitList is null until setData runs.
        return ListUtils.getSize(exitList);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String landmark = "";
        // Guards an unset or empty list before get(position) is reached.
        if (exitList == null || exitList.size() == 0)
            return;

        SubwayExitInfo exitInfo = exitList.get(position);
        final String exitNo = exitInfo.getExitNo();
        int drawableId = SubwayResources.getExitResource(exitNo);

        // A per-exit PNG in the app's files directory takes priority over the bundled drawable, so
        // exit "3" looks for station_ico_exit_3.png. If the file is absent and drawableId is -1,
        // the image view is not touched.
        File file = new File(context.getFilesDir() + "/station_ico_exit_" + exitNo + ".png");
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            ((PopupExitViewHolder)holder).exitNoImage.setImageBitmap(bitmap);
        } else {
            if (drawableId != -1) {
                ((PopupExitViewHolder)holder).exitNoImage.setImageResource(drawableId);
            }
        }

        // Appends each landmark plus ", " and then trims the last separator. For example,
        // ["A","B"] builds "A, B, " and ends as "A, B". No landmarks gives an empty string.
        for (int j = 0; j < exitInfo.getLandmarks().size(); j++) {
            landmark += exitInfo.getLandmarks().get(j);
            landmark += ", ";
        }

        if (landmark.endsWith(", "))
            landmark = landmark.substring(0, landmark.lastIndexOf(", "));

        ((PopupExitViewHolder)holder).landmarkText.setText(landmark);

        // Door text is written only when the column is shown. A missing NearTrainDoors clears both
        // the text and its description, so a rebound row shows nothing left over.
        if (doorIndex != 0) {
            if (exitInfo.getNearTrainDoors() != null) {
                String nearDoor = getDoorNumber(exitInfo, doorIndex - 1);
                ((PopupExitViewHolder)holder).nearDoorText.setText(nearDoor);
                ((PopupExitViewHolder)holder).nearDoorText.setContentDescription(formatDoorDescription(nearDoor));
            } else {
                ((PopupExitViewHolder)holder).nearDoorText.setText("");
                ((PopupExitViewHolder)holder).nearDoorText.setContentDescription("");
            }
        }

        // Caps the spoken landmark part at 25 characters. A 30-character landmark keeps characters
        // 0 to 24, and shorter ones are used whole.
        final String shortDescription;
        if (landmark.length() < 25) {
            shortDescription = landmark;
        } else {
            shortDescription = landmark.substring(0, 25);
        }

        ((PopupExitViewHolder)holder).landmarkText.post(new Runnable() {
            @Override
            public void run() {
                // Runs later through post. The container description joins the exit number, the
                // localized exit-number string, ", " and the capped landmarks.
                View layout = ((PopupExitViewHolder)holder).containerLayout;
                layout.setContentDescription(exitNo + context.getString(StringResources.exit_number) + ", " + shortDescription);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.card_popup_exit_listitem, parent, false);

        // Visibility is decided once, when the row is created, from the current doorIndex. Binding
        // does not change it.
        View nearDoorText = view.findViewById(ResourceIds.card_popup_exit_near_door);

        if (doorIndex == 0) {
            nearDoorText.setVisibility(View.GONE);
        } else {
            nearDoorText.setVisibility(View.VISIBLE);
        }

        PopupExitViewHolder holder = new PopupExitViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so the current index is reported. It can be
                // RecyclerView.NO_POSITION while the row is being removed.
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos);
                }
            }
        });

        return holder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(int doorIndex, ArrayList<SubwayExitInfo> exitList, ItemClickListener clickListener) {
        this.exitList = exitList;
        this.itemClickListener = clickListener;
        this.doorIndex = doorIndex;
        notifyDataSetChanged();
    }
}
