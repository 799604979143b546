/*
 * Renders a settings screen from a list of SettingItem rows, where each item's integer type picks
 * the layout and holder built in onCreateViewHolder and decides how onBindViewHolder fills it.
 * Many rows take their state from Prefs or AppUtils at bind time: toggles, excluded lines, chosen
 * languages, walking distance and profile. So the list shows stored values, not values carried in
 * the items. User actions flow back through the Listener as adapter positions, reported as
 * onItemClick or onCheckedChanged. The adapter only reads Prefs and never writes them.
 */
package app.settings;

import prefs.Prefs;
import app.res.ids.ColorIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringIds;
import app.util.AccessibilityUtils;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.ResourceUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;

public class SettingListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Raw List; each element is cast to SettingItem where it is read, so every element must be a
     * SettingItem.
     */
    private final List items;
    /**
     * May be null; every callback checks it first, so with a null listener user actions are simply
     * dropped.
     */
    private final Listener listener;

    /**
     * Callbacks receive adapter positions, not items; positions come from getAdapterPosition and
     * can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound when the event fires.
     */
    public interface Listener {
        void onCheckedChanged(int position, boolean isChecked);
        void onItemClick(int position);
    }

    public SettingListAdapter(Context context, List<SettingItem> items, Listener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so these numbers must match the cases in
        // onCreateViewHolder and onBindViewHolder.
        return ((SettingItem) this.items.get(position)).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        RecyclerView.ViewHolder holder = null;

        // Several types share a holder class: 1, 2 and 4 use MoreHolder, 0 and 12 use
        // SubjectHolder, and 11 and 16 share the check layout. A type not listed leaves holder
        // null, and the method returns null.
        switch (viewType) {
            case 0:
                view = inflater.inflate(LayoutIds.card_setting_list_type_subject, parent, false);
                holder = new SubjectHolder(view);
                break;

            // These three share one layout; onBindViewHolder tells them apart by how it shows
            // moreIcon and moreData.
            case 1:
            case 2:
            case 4:
                view = inflater.inflate(LayoutIds.card_setting_list_type_more, parent, false);
                holder = new MoreHolder(view);
                break;

            case 3:
                view = inflater.inflate(LayoutIds.card_setting_list_type_data, parent, false);
                holder = new DataHolder(view);
                break;

            case 5:
                view = inflater.inflate(LayoutIds.card_setting_list_type_checkbox, parent, false);
                CheckboxViewHolder checkboxHolder = new CheckboxViewHolder(view);
                holder = checkboxHolder;
                // The listener is set once per holder rather than per bind, so it reads the
                // holder's current position when it fires instead of capturing a position.
                checkboxHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    this.onCheckboxChanged(checkboxHolder, buttonView, isChecked);
                });
                break;

            case 6:
                view = inflater.inflate(LayoutIds.card_setting_list_type_checkbox_subtitle, parent, false);
                CheckboxSubtitleHolder subtitleHolder = new CheckboxSubtitleHolder(view);
                holder = subtitleHolder;
                subtitleHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    this.onSubtitleCheckboxChanged(subtitleHolder, buttonView, isChecked);
                });
                break;

            // Types 7, 8, 9 and 13 return here and skip the row click listener added after the
            // switch; 7 and 8 have no bind case either, so their layouts are shown as inflated.
            case 7:
                View footerView = inflater.inflate(LayoutIds.card_setting_list_type_footer, parent, false);
                return new EmptyHolder(footerView);

            case 8:
                View emptyView = inflater.inflate(LayoutIds.card_setting_list_type_empty, parent, false);
                return new EmptyHolder(emptyView);

            case 9:
                View profileView = inflater.inflate(LayoutIds.card_setting_list_type_profile, parent, false);
                return new ProfileHolder(profileView);

            case 10:
                view = inflater.inflate(LayoutIds.card_setting_list_type_version, parent, false);
                DataHolder versionHolder = new DataHolder(view);
                holder = versionHolder;
                // The version row still uses DataHolder but is announced as plain text, and like
                // type 0 it gets no row click listener below.
                AccessibilityUtils.setupAccessibility(versionHolder.itemView, SettingListAdapter::describeAsTextView);
                break;

            case 11:
            case 16:
                view = inflater.inflate(LayoutIds.card_setting_list_type_check, parent, false);
                holder = new CheckViewHolder(view);
                break;

            case 12:
                view = inflater.inflate(LayoutIds.card_setting_list_type_subject_small, parent, false);
                holder = new SubjectHolder(view);
                break;

            case 13:
                View checkboxView = inflater.inflate(LayoutIds.card_setting_list_type_custom_checkbox, parent, false);
                CustomCheckboxHolder customCheckboxHolder = new CustomCheckboxHolder(checkboxView);
                // A click listener is used here instead of a change listener, so the callback
                // reports the selected flag rather than a checked state.
                customCheckboxHolder.checkBox.setOnClickListener(v -> {
                    this.onCustomCheckboxClicked(customCheckboxHolder, v);
                });
                return customCheckboxHolder;

            case 14:
                view = inflater.inflate(LayoutIds.card_setting_list_type_description, parent, false);
                holder = new DescriptionHolder(view);
                break;

            case 15:
                view = inflater.inflate(LayoutIds.card_setting_list_type_check2, parent, false);
                holder = new CheckViewHolder(view);
                break;
        }

        // Types 0 and 10 get no row click handler. viewType is captured by the lambda so
        // onItemClicked can branch on it without looking up the item.
        if (holder != null && view != null) {
            if (viewType != 0 && viewType != 10) {
                RecyclerView.ViewHolder finalHolder = holder;
                view.setOnClickListener(v -> {
                    this.onItemClicked(viewType, finalHolder, v);
                });
            }
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The switch goes by item.type, not by holder class; each cast relies on
        // onCreateViewHolder having built the matching holder for that type.
        SettingItem item = (SettingItem) this.items.get(position);

        switch (item.type) {
            case 0:
                SubjectHolder subjectHolder = (SubjectHolder) holder;
                subjectHolder.layout.setContentDescription(item.title);
                subjectHolder.subjectText.setText(item.title);
                break;

            case 1:
            case 2:
                MoreHolder moreHolder = (MoreHolder) holder;
                moreHolder.itemView.setContentDescription(item.title);
                moreHolder.moreText.setText(item.title);
                // Type 1 uses INVISIBLE, which keeps the icon's space so the text lines up with
                // type 2 rows. moreData is GONE for both types, so it takes no space.
                moreHolder.moreIcon.setVisibility(item.type != 1 ? View.VISIBLE : View.INVISIBLE);
                moreHolder.moreData.setVisibility(View.GONE);
                break;

            case 3:
            case 10:
                // The spoken label joins title and subtitle with a comma only when the subtitle is
                // non-empty, then trims. Title "A" with subtitle "B" gives "A, B"; a null or empty
                // subtitle gives just "A".
                String dataLabel = item.title;
                if (item.subtitle != null && !item.subtitle.isEmpty()) {
                    dataLabel = dataLabel + ", " + item.subtitle;
                }
                DataHolder dataHolder = (DataHolder) holder;
                dataHolder.itemView.setContentDescription(dataLabel.trim());
                dataHolder.nameText.setText(item.title);
                dataHolder.dataText.setText(item.subtitle);
                break;

            case 4:
                String moreLabel = item.title;
                if (item.subtitle != null && !item.subtitle.isEmpty()) {
                    moreLabel = moreLabel + ", " + item.subtitle;
                }
                MoreHolder moreHolderWithData = (MoreHolder) holder;
                moreHolderWithData.itemView.setContentDescription(moreLabel.trim());
                moreHolderWithData.moreText.setText(item.title);
                // Unlike types 1 and 2, type 4 shows the icon and puts the subtitle in moreData.
                moreHolderWithData.moreIcon.setVisibility(View.VISIBLE);
                moreHolderWithData.moreData.setVisibility(View.VISIBLE);
                moreHolderWithData.moreData.setText(item.subtitle);
                break;

            case 5:
                CheckboxViewHolder checkboxHolder = (CheckboxViewHolder) holder;
                checkboxHolder.titleView.setText(item.title);
                // A row is matched to its preference by comparing its title with localized
                // strings. A title matching neither leaves the box in whatever state the view
                // already had. Both preferences count as true when never stored.
                if (item.title.equals(ResourceUtils.getString(StringIds.use_realtime))) {
                    // setChecked runs while the change listener from onCreateViewHolder is
                    // attached. When the stored value differs from the box's current state, the
                    // listener receives onCheckedChanged for this position during binding.
                    checkboxHolder.checkBox.setChecked(Prefs.getBoolean("realtimeTable", true));
                } else if (item.title.equals(ResourceUtils.getString(StringIds.use_shinbundang))) {
                    checkboxHolder.checkBox.setChecked(Prefs.getBoolean("includeSES34", true));
                }
                break;

            case 6:
                String subtitleLabel = item.title;
                if (item.subtitle != null && !item.subtitle.isEmpty()) {
                    subtitleLabel = subtitleLabel + ", " + item.subtitle;
                }
                CheckboxSubtitleHolder subtitleHolder = (CheckboxSubtitleHolder) holder;
                // Unlike the labels for types 3 and 4, this one is not trimmed.
                subtitleHolder.subtitleContainer.setContentDescription(subtitleLabel);
                subtitleHolder.text1.setText(item.title);
                subtitleHolder.text2.setText(item.subtitle);
                if (item.title.equals(ResourceUtils.getString(StringIds.use_alarm_tts))) {
                    subtitleHolder.checkBox.setChecked(Prefs.getBoolean("useTTS", true));
                }
                break;

            case 9:
                // Both values come straight from Prefs; the item's title and subtitle are not used
                // for this row.
                String profileUrl = Prefs.getString("userProfile", null);
                String profileName = Prefs.getString("userNickname", null);
                com.bumptech.glide.Glide.with(this.context).load(profileUrl).into(((ProfileHolder) holder).profileImage);
                ((ProfileHolder) holder).profileName.setText(profileName);
                break;

            case 11:
                String selectedMapLanguage = AppUtils.getMapLanguage();
                CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
                checkViewHolder.titleView.setText(item.title);
                // item.subtitle holds the value compared by equals with the current map language.
                // A match gets green text, a visible icon and a fixed prefix on the spoken label.
                // Otherwise the row gets the default color and an INVISIBLE icon, which keeps the
                // layout from shifting.
                if (selectedMapLanguage.equals(item.subtitle)) {
                    checkViewHolder.titleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.subway_green));
                    checkViewHolder.iconView.setVisibility(View.VISIBLE);
                    holder.itemView.setContentDescription("선택됨, " + item.title);
                } else {
                    checkViewHolder.titleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.fb_01));
                    checkViewHolder.iconView.setVisibility(View.INVISIBLE);
                    holder.itemView.setContentDescription(item.title);
                }
                break;

            case 12:
                // The item title holds the spacer height in dp
                SubjectHolder spacerHolder = (SubjectHolder) holder;
                ViewGroup.LayoutParams layoutParams = spacerHolder.layout.getLayoutParams();
                // Integer.parseInt throws NumberFormatException if the title is not a whole
                // number; a title of "16" passes 16 to DisplayUtils.fromDpToPixel.
                layoutParams.height = DisplayUtils.fromDpToPixel(Integer.parseInt(item.title));
                spacerHolder.layout.setLayoutParams(layoutParams);
                // Screen readers skip the spacer and anything inside it.
                spacerHolder.layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                break;

            case 13:
                // The line id, derived from the title, becomes the suffix of this line's inclusion
                // preference key.
                String lineId = AppUtils.getLineId(this.context, item.title);
                String lineName = item.title + " " + item.subtitle;
                CustomCheckboxHolder customCheckboxHolder = (CustomCheckboxHolder) holder;
                customCheckboxHolder.text.setText(lineName);

                // An empty subtitle picks the "include" key and a non-empty one the "include_exp"
                // key. With a line id of "2", the keys are "include2" and "include_exp2". A
                // missing preference counts as included.
                String preferenceKey = item.subtitle.isEmpty() ? "include" + lineId : "include_exp" + lineId;
                boolean isIncluded = Prefs.getBoolean(preferenceKey, true);

                // This runs on every bind, so it is reapplied each time a holder is reused. It
                // reports the control as a button that is never selected, so screen readers depend
                // on the content descriptions set below.
                AccessibilityUtils.setupAccessibility(customCheckboxHolder.checkBox, info -> {
                    info.setClassName(Button.class.getName());
                    info.setSelected(false);
                    return null;
                });

                // Button text, color and spoken label all switch on isIncluded, with one fixed set
                // of strings for each state.
                if (isIncluded) {
                    customCheckboxHolder.checkBox.setText(ResourceUtils.getString(StringIds.request_exclude));
                    customCheckboxHolder.checkBox.setTextColor(ContextCompat.getColor(this.context, ColorIds.subway_divider24));
                    customCheckboxHolder.checkBox.setContentDescription(lineName + ", 제외하기");
                } else {
                    customCheckboxHolder.checkBox.setText(ResourceUtils.getString(StringIds.is_excluded));
                    customCheckboxHolder.checkBox.setTextColor(ContextCompat.getColor(this.context, ColorIds.subway_green3));
                    customCheckboxHolder.checkBox.setContentDescription(lineName + ", 제외 취소하기");
                }

                StringBuilder textDescription = new StringBuilder();
                textDescription.append(lineName);
                if (!isIncluded) {
                    textDescription.append(", 제외됨");
                }
                customCheckboxHolder.text.setContentDescription(textDescription.toString());
                // The selected flag mirrors exclusion and is true for an excluded line;
                // onCustomCheckboxClicked reports this flag to the listener.
                customCheckboxHolder.checkBox.setSelected(!isIncluded);
                break;

            case 14:
                ((DescriptionHolder) holder).descriptionText.setText(item.title);
                break;

            case 15:
                // Unlike the language rows, the choice is matched by adapter position, not by item
                // content. With the default of 1, the item at position 1 is marked, so each row's
                // position in items must equal the value it stands for.
                int selectedWalkDistance = Prefs.getInt("transfer_walk", 1);
                CheckViewHolder walkDistanceHolder = (CheckViewHolder) holder;
                walkDistanceHolder.titleView.setText(item.title);
                walkDistanceHolder.subtitleView.setText(item.subtitle);

                if (selectedWalkDistance == position) {
                    walkDistanceHolder.titleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.subway_green));
                    walkDistanceHolder.subtitleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.subway_green));
                    walkDistanceHolder.iconView.setVisibility(View.VISIBLE);

                    String itemDesc = "선택됨, " + item.title;
                    if (item.subtitle != null && !item.subtitle.isEmpty()) {
                        itemDesc = itemDesc + ", " + item.subtitle;
                    }
                    holder.itemView.setContentDescription(itemDesc);
                } else {
                    walkDistanceHolder.titleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.fb_01));
                    // When not selected, the subtitle gets a different color from the title.
                    walkDistanceHolder.subtitleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.fg_02));
                    walkDistanceHolder.iconView.setVisibility(View.INVISIBLE);

                    String itemDesc = item.title;
                    if (item.subtitle != null && !item.subtitle.isEmpty()) {
                        itemDesc = itemDesc + ", " + item.subtitle;
                    }
                    holder.itemView.setContentDescription(itemDesc);
                }
                break;

            case 16:
                // Same scheme as type 11, but compared with the app language instead of the map
                // language.
                String selectedLanguage = AppUtils.getLanguage();
                CheckViewHolder languageHolder = (CheckViewHolder) holder;
                languageHolder.titleView.setText(item.title);
                if (selectedLanguage.equals(item.subtitle)) {
                    languageHolder.titleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.subway_green));
                    languageHolder.iconView.setVisibility(View.VISIBLE);
                    holder.itemView.setContentDescription("선택됨, " + item.title);
                } else {
                    languageHolder.titleView.setTextColor(ContextCompat.getColor(this.context, ColorIds.fb_01));
                    languageHolder.iconView.setVisibility(View.INVISIBLE);
                    holder.itemView.setContentDescription(item.title);
                }
                break;
        }
    }

    private void onItemClicked(int type, RecyclerView.ViewHolder holder, View itemView) {
        // For toggle rows, a tap anywhere on the row flips the checkbox, which fires its change
        // listener. The listener therefore gets onCheckedChanged and then onItemClick for the same
        // position.
        if (type == 5) {
            CheckboxViewHolder checkboxHolder = (CheckboxViewHolder) holder;
            checkboxHolder.checkBox.setChecked(!checkboxHolder.checkBox.isChecked());
        } else if (type == 6) {
            CheckboxSubtitleHolder subtitleHolder = (CheckboxSubtitleHolder) holder;
            subtitleHolder.checkBox.setChecked(!subtitleHolder.checkBox.isChecked());
        }

        // The position is read at click time because the holder may have been rebound to another
        // item since it was created.
        int position = holder.getAdapterPosition();
        if (this.listener != null) {
            this.listener.onItemClick(position);
        }
    }

    private void onCheckboxChanged(CheckboxViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        int position = holder.getAdapterPosition();
        if (this.listener != null) {
            this.listener.onCheckedChanged(position, isChecked);
        }
    }

    private void onSubtitleCheckboxChanged(CheckboxSubtitleHolder holder, CompoundButton buttonView, boolean isChecked) {
        int position = holder.getAdapterPosition();
        if (this.listener != null) {
            this.listener.onCheckedChanged(position, isChecked);
        }
    }

    /**
     * The click is reported through onCheckedChanged with whatever isSelected returns when the
     * click arrives; binding sets it to true for an excluded line.
     */
    private void onCustomCheckboxClicked(CustomCheckboxHolder holder, View checkboxView) {
        int position = holder.getAdapterPosition();
        if (this.listener != null) {
            this.listener.onCheckedChanged(position, holder.checkBox.isSelected());
        }
    }

    /**
     * Target of the method reference used for the version row; it announces the row as a TextView
     * and returns null because the callback's declared result type is Unit.
     */
    private static Unit describeAsTextView(AccessibilityNodeInfo info) {
        info.setClassName(TextView.class.getName());
        return null;
    }
}
