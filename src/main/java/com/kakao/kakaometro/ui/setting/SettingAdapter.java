/*
 * Renders a settings screen as a RecyclerView whose rows come from a list of SettingListType
 * entries. Each entry's int type picks both the layout and holder class built in
 * onCreateViewHolder and the way onBindViewHolder fills that holder. getItemViewType and
 * onBindViewHolder read the same list, so the holder casts in binding match only while the
 * entries' type values stay as they were when the holders were built. Toggle, check and profile
 * states are read from PreferenceManager at bind time. User actions are only passed on as
 * positions to the OnItemClickListener, and this adapter writes no preference itself.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter {

    /**
     * Used for the string resources that row titles are compared against, for colors, and as the
     * Glide context; inflation uses the parent's context instead.
     */
    private Context mContext;
    /**
     * Holds the caller's list itself, as assigned in the constructor, so changes the caller makes
     * to it show up here and need the matching notify call on this adapter.
     */
    private ArrayList<SettingListType> mSettingLists;
    /**
     * May be null; every callback site checks it before calling.
     */
    private OnItemClickListener mListener;

    /**
     * Callbacks carry the holder's adapter position and no row object, so the receiver looks the
     * row up itself. The position can be NO_POSITION (-1) for a holder that is no longer in the
     * data set.
     */
    public interface OnItemClickListener {
        /**
         * For types 5 and 6 checkedState is the CheckBox's new state; for type 13 it is the
         * label's selected state at click time, which binding sets to true when the line is
         * excluded.
         */
        void onCheckedChanged(int position, boolean checkedState);
        void onItemClick(int position);
    }

    public SettingAdapter(Context context, ArrayList<SettingListType> arSrc, OnItemClickListener listener) {
        mContext = context;
        mSettingLists = arSrc;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For an unknown type v and holder stay null, so the method returns null and attaches no
        // row click listener.
        View v;
        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.card_setting_list_type_subject, parent, false);
                holder = new CardSettingListSubject(v);
                break;
            // Types 1, 2 and 4 share one layout and holder and differ only in what
            // onBindViewHolder shows or hides.
            case 1:
            case 2:
            case 4:
                v = inflater.inflate(R.layout.card_setting_list_type_more, parent, false);
                holder = new CardSettingListMore(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.card_setting_list_type_data, parent, false);
                holder = new CardSettingListData(v);
                break;
            // The checked listener is attached once per holder here rather than in binding, and it
            // reads the position when it fires, so a recycled holder reports its current row.
            case 5:
                v = inflater.inflate(R.layout.card_setting_list_type_checkbox, parent, false);
                holder = new CardSettingListCheckbox(v);
                CardSettingListCheckbox cbHolder = (CardSettingListCheckbox)holder;
                cbHolder.cb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final int position = cbHolder.getAdapterPosition();
                        if (mListener != null) {
                            mListener.onCheckedChanged(position, isChecked);
                        }
                    }
                });
                break;
            case 6:
                v = inflater.inflate(R.layout.card_setting_list_type_checkbox_subtitle, parent, false);
                holder = new CardSettingListCheckboxSubtitle(v);
                CardSettingListCheckboxSubtitle cbsHolder = (CardSettingListCheckboxSubtitle)holder;
                cbsHolder.cb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final int position = cbsHolder.getAdapterPosition();
                        if (mListener != null) {
                            mListener.onCheckedChanged(position, isChecked);
                        }
                    }
                });
                break;
            // Types 11 and 15 share the CardSettingListCheck holder with different layouts;
            // binding decides which row shows the check mark.
            case 11:
                v = inflater.inflate(R.layout.card_setting_list_type_check, parent, false);
                holder = new CardSettingListCheck(v);
                break;
            case 15:
                v = inflater.inflate(R.layout.card_setting_list_type_check2, parent, false);
                holder = new CardSettingListCheck(v);
                break;
            // footer, empty, profile and custom checkbox rows get no whole-row click listener
            case 7:
                v = inflater.inflate(R.layout.card_setting_list_type_footer, parent, false);
                holder = new CardSettingListFooter(v);
                return holder;
            // Empty rows reuse the footer holder class with their own layout.
            case 8:
                v = inflater.inflate(R.layout.card_setting_list_type_empty, parent, false);
                holder = new CardSettingListFooter(v);
                return holder;
            case 9:
                v = inflater.inflate(R.layout.card_setting_list_type_profile, parent, false);
                holder = new CardSettingListProfile(v);
                return holder;
            // Version rows reuse the data holder, and binding fills them the same way as type 3.
            case 10:
                v = inflater.inflate(R.layout.card_setting_list_type_version, parent, false);
                holder = new CardSettingListData(v);
                break;
            case 12:
                v = inflater.inflate(R.layout.card_setting_list_type_subject_small, parent, false);
                holder = new CardSettingListSubject(v);
                break;
            case 13:
                // The label reports its current selected state and does not toggle it; its look
                // changes when the row is rebound after the stored preference changes.
                v = inflater.inflate(R.layout.card_setting_list_type_custom_checkbox, parent, false);
                holder = new CardSettingListCustomCheckBox(v);
                CardSettingListCustomCheckBox ccbsHolder = (CardSettingListCustomCheckBox)holder;
                ccbsHolder.tv_checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = ccbsHolder.getAdapterPosition();
                        if (mListener != null) {
                            mListener.onCheckedChanged(position, ccbsHolder.tv_checkbox.isSelected());
                        }
                    }
                });
                return holder;
            case 14:
                v = inflater.inflate(R.layout.card_setting_list_type_description, parent, false);
                holder = new CardSettingListDescription(v);
                break;
            default:
                v = null;
                break;
        }

        if (holder != null && v != null) {
            // Copied into a final local because holder is reassigned above, and the anonymous
            // listener may only capture effectively final locals.
            final RecyclerView.ViewHolder finalHolder = holder;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clicking a checkbox row toggles its checkbox
                    if (viewType == 5) {
                        CheckBox cb = ((CardSettingListCheckbox) finalHolder).cb_checkbox;
                        cb.setChecked(!cb.isChecked());
                    } else if (viewType == 6) {
                        CheckBox cb = ((CardSettingListCheckboxSubtitle) finalHolder).cb_checkbox;
                        cb.setChecked(!cb.isChecked());
                    }

                    // For types 5 and 6 the toggle above has already fired onCheckedChanged
                    // through the CheckBox listener, so a row click delivers both callbacks, the
                    // checked change first.
                    final int position = finalHolder.getAdapterPosition();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was built for getItemViewType of this same position, so each cast below
        // assumes the entry's type has not changed since then.
        SettingListType listType = mSettingLists.get(position);
        switch (listType.type) {
            case 0:
                ((CardSettingListSubject) holder).tv_title.setText(listType.title);
                break;
            case 1:
                ((CardSettingListMore) holder).tv_title.setText(listType.title);
                ((CardSettingListMore) holder).iv_more.setVisibility(View.INVISIBLE);
                ((CardSettingListMore) holder).tv_data.setVisibility(View.GONE);
                break;
            case 2:
                ((CardSettingListMore) holder).tv_title.setText(listType.title);
                ((CardSettingListMore) holder).iv_more.setVisibility(View.VISIBLE);
                ((CardSettingListMore) holder).tv_data.setVisibility(View.GONE);
                break;
            case 4:
                ((CardSettingListMore) holder).tv_title.setText(listType.title);
                ((CardSettingListMore) holder).iv_more.setVisibility(View.VISIBLE);
                ((CardSettingListMore) holder).tv_data.setVisibility(View.VISIBLE);
                ((CardSettingListMore) holder).tv_data.setText(listType.subTitle);
                break;
            case 3:
            case 10:
                ((CardSettingListData) holder).tv_title.setText(listType.title);
                ((CardSettingListData) holder).tv_subtitle.setText(listType.subTitle);
                break;
            case 5:
                ((CardSettingListCheckbox) holder).tv_title.setText(listType.title);

                // Checkbox rows are matched by localized title, not by a key, and a type 5 row
                // with any other title keeps whatever checked state the recycled view had.
                // setChecked fires the listener set in onCreateViewHolder when the stored value
                // differs from the view's state, so onCheckedChanged can also run during binding.
                if (listType.title.equals(mContext.getString(R.string.use_realtime))) {
                    ((CardSettingListCheckbox) holder).cb_checkbox.setChecked(PreferenceManager.getBoolean("realtimeTable", true));
                } else if (listType.title.equals(mContext.getString(R.string.use_shinbundang))) {
                    ((CardSettingListCheckbox) holder).cb_checkbox.setChecked(PreferenceManager.getBoolean("includeSES34", true));
                }
                break;
            case 6:
                ((CardSettingListCheckboxSubtitle) holder).tv_title.setText(listType.title);
                ((CardSettingListCheckboxSubtitle) holder).tv_subtitle.setText(listType.subTitle);

                // Uses the same title matching as type 5, against the auto update and TTS strings,
                // with each preference defaulting to true.
                if (listType.title.equals(mContext.getString(R.string.use_auto_update_text))) {
                    ((CardSettingListCheckboxSubtitle) holder).cb_checkbox.setChecked(PreferenceManager.getBoolean("autoUpdate", true));
                } else if (listType.title.equals(mContext.getString(R.string.use_alarm_tts))) {
                    ((CardSettingListCheckboxSubtitle) holder).cb_checkbox.setChecked(PreferenceManager.getBoolean("useTTS", true));
                }
                break;
            case 11:
                // With no stored map_language, the device language from DeviceInfoUtil is used.
                // The row whose subTitle equals it gets the green title and a visible check, and
                // every other row is reset to the plain color because holders are recycled.
                String mapLanguage = PreferenceManager.getString("map_language", DeviceInfoUtil.getLanguage());
                ((CardSettingListCheck) holder).tv_title.setText(listType.title);
                if (mapLanguage.equals(listType.subTitle)) {
                    ((CardSettingListCheck) holder).tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.subway_green));
                    ((CardSettingListCheck) holder).iv_check.setVisibility(View.VISIBLE);
                } else {
                    ((CardSettingListCheck) holder).tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                    ((CardSettingListCheck) holder).iv_check.setVisibility(View.INVISIBLE);
                }
                break;
            case 15:
                // The stored walk speed is compared with the adapter position, not with a row
                // field, so the choices must sit at list indices equal to their stored values.
                // With the default 1 the row at index 1 is checked; with a stored 2, the row at
                // index 2.
                int walkSpeed = PreferenceManager.getInt("transfer_walk", 1);
                ((CardSettingListCheck) holder).tv_title.setText(listType.title);
                ((CardSettingListCheck) holder).tv_subtitle.setText(listType.subTitle);
                if(walkSpeed == position){
                    ((CardSettingListCheck) holder).tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.subway_green));
                    ((CardSettingListCheck) holder).tv_subtitle.setTextColor(ContextCompat.getColor(mContext, R.color.subway_green));
                    ((CardSettingListCheck) holder).iv_check.setVisibility(View.VISIBLE);
                } else {
                    ((CardSettingListCheck) holder).tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                    ((CardSettingListCheck) holder).tv_subtitle.setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));
                    ((CardSettingListCheck) holder).iv_check.setVisibility(View.INVISIBLE);
                }
                break;
            case 9:
                // Loads the stored profile image into the avatar view. The name falls back to the
                // request_login string when no nickname is stored.
                Glide.with(mContext)
                        .load(PreferenceManager.getString("userProfile", ""))
                        .into(((CardSettingListProfile) holder).iv_profile);
                ((CardSettingListProfile) holder).tv_name.setText(PreferenceManager.getString("userNickname", mContext.getString(R.string.request_login)));
                break;
            case 12:
                // the title of a small subject row holds its height in dp
                ViewGroup.LayoutParams params = ((CardSettingListSubject) holder).vg_layout.getLayoutParams();
                // A title that is not a decimal integer makes Integer.parseInt throw
                // NumberFormatException; a title of "8" gives a height of 8 dp converted to
                // pixels.
                params.height = DisplayUtils.fromDpToPixel(Integer.parseInt(listType.title));
                ((CardSettingListSubject) holder).vg_layout.setLayoutParams(params);
                break;
            case 13:
                // The line id resolved from the title becomes part of the preference key read
                // below.
                String lineId = DeviceInfoUtil.getLineId(mContext, listType.title);
                ((CardSettingListCustomCheckBox) holder).tv_title.setText(listType.title + " " + listType.subTitle);

                boolean lineInclude;
                // An empty subTitle reads "include" plus the line id, and any other subTitle reads
                // "include_exp" plus the line id. Both default to true, so a line counts as
                // included until a value is stored.
                if(listType.subTitle.isEmpty()) {
                    lineInclude = PreferenceManager.getBoolean("include" + lineId, true);
                } else {
                    lineInclude = PreferenceManager.getBoolean("include_exp" + lineId, true);
                }
                ((CardSettingListCustomCheckBox)holder).tv_checkbox.setSelected(!lineInclude);
                if(lineInclude) {
                    ((CardSettingListCustomCheckBox) holder).tv_checkbox.setText(mContext.getString(R.string.request_exclude));
                    ((CardSettingListCustomCheckBox) holder).tv_checkbox.setTextColor(ContextCompat.getColor(mContext, R.color.subway_divider24));
                } else {
                    ((CardSettingListCustomCheckBox) holder).tv_checkbox.setText(mContext.getString(R.string.is_excluded));
                    ((CardSettingListCustomCheckBox) holder).tv_checkbox.setTextColor(ContextCompat.getColor(mContext, R.color.subway_green3));
                }
                break;
            case 14:
                ((CardSettingListDescription) holder).tv_title.setText(listType.title);
                break;
            // Footer rows, empty rows and unknown types have nothing to bind.
            case 7:
            case 8:
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored type directly, so the values onCreateViewHolder switches on are
        // exactly the SettingListType.type values.
        return mSettingLists.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mSettingLists.size();
    }
}
