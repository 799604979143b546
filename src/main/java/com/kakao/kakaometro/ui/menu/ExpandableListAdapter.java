package com.kakao.kakaometro.ui.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kakao.kakaometro.libcore.R;
import app.util.DisplayUtils;
import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used on every bind, both to inflate rows and to resolve colors and strings, so it must stay
     * valid for as long as the adapter is attached.
     */
    private Context mContext;
    /**
     * Group models in display order; a group position indexes this list directly. It is the
     * caller's own list object, so renames through setListDataHeader are visible to the caller
     * too.
     */
    private ArrayList<ExpandedMenuModel> mListDataHeader;
    /**
     * Child titles keyed by the group model object; every lookup passes the element taken from
     * mListDataHeader at that position, so HashMap key matching on ExpandedMenuModel decides which
     * list is found.
     */
    private HashMap<ExpandedMenuModel, ArrayList<String>> mListDataChild;
    /**
     * Child position to highlight. It is compared only against childPosition, so the same index is
     * marked in every group that has children.
     */
    private int mCurLocation = 0;

    /**
     * Stores the references as given, with no checks; both the list and the map must be non-null
     * because getGroupCount and getChildrenCount dereference them directly.
     */
    public ExpandableListAdapter(Context context, ArrayList<ExpandedMenuModel> listDataHeader, HashMap<ExpandedMenuModel, ArrayList<String>> listChildData, int curLocation) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.mCurLocation = curLocation;
    }

    @Override
    public int getGroupCount() {
        // The count comes from the header list alone, so a map entry whose key is not in that list
        // is never shown.
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Starts at zero so that a null group, or a group with no entry in the map, reports no
        // children and expanding it shows nothing.
        int count = 0;
        ExpandedMenuModel group = (ExpandedMenuModel) getGroup(groupPosition);
        if (group != null) {
            ArrayList<String> child = mListDataChild.get(group);
            if (child != null) {
                count = mListDataChild.get(group).size();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the list; the null
        // checks in other methods only cover a null element stored in the list.
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Precondition: the group needs a child list in the map. The list view only asks for child
        // positions below getChildrenCount, and that count is zero when the list is missing.
        ExpandedMenuModel group = (ExpandedMenuModel) getGroup(groupPosition);
        return group == null ? null : mListDataChild.get(group).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group IDs are positions, which is why hasStableIds returns false: renaming or reordering
        // groups changes what an ID refers to.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups (child 0 of every group has ID 0), so they are unique
        // only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView may come from a row of any other type, so each case below sets
        // the visibility of all five sections itself rather than relying on the inflated defaults.
        ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the inflater drops the root layout params from the XML, and the
            // list supplies default params for the row.
            convertView = infalInflater.inflate(R.layout.menu_group_layout, null);
        }

        // Layout depends on the menu item type; type 8 is the side banner
        switch (headerTitle.getType()) {
            // Type 0: a plain 48 dp item row with a 30 dp icon, 16 dp text and no spacers.
            case 0:
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_exist).getLayoutParams()).height = DisplayUtils.fromDpToPixel(48.F);
                // getLayoutParams returns the live params object; passing the edited object back
                // through setLayoutParams requests a new layout, so the changed height takes
                // effect.
                convertView.findViewById(R.id.menu_group_exist).setLayoutParams(convertView.findViewById(R.id.menu_group_exist).getLayoutParams());
                convertView.findViewById(R.id.menu_group_exist).setBackgroundResource(R.drawable.press_white_07);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setText(headerTitle.getIconName());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).height = DisplayUtils.fromDpToPixel(30.F);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).width = DisplayUtils.fromDpToPixel(30.F);
                convertView.findViewById(R.id.menu_group_icon).setLayoutParams(convertView.findViewById(R.id.menu_group_icon).getLayoutParams());
                // The icon is set as a background resource, so getIconImg must return a drawable
                // resource ID.
                convertView.findViewById(R.id.menu_group_icon).setBackgroundResource(headerTitle.getIconImg());
                break;
            // Type 1: the same 48 dp row as type 0, followed by a 10 dp bottom spacer filled with
            // the model's color.
            case 1:
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_exist).getLayoutParams()).height = DisplayUtils.fromDpToPixel(48.F);
                convertView.findViewById(R.id.menu_group_exist).setLayoutParams(convertView.findViewById(R.id.menu_group_exist).getLayoutParams());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_margin_bottom).getLayoutParams()).height = DisplayUtils.fromDpToPixel(10.F);
                convertView.findViewById(R.id.menu_group_margin_bottom).setLayoutParams(convertView.findViewById(R.id.menu_group_margin_bottom).getLayoutParams());
                // getBackgroundColor goes through ContextCompat.getColor here, so for this type it
                // must hold a color resource ID, not a raw ARGB value.
                convertView.findViewById(R.id.menu_group_margin_bottom).setBackgroundColor(ContextCompat.getColor(mContext, headerTitle.getBackgroundColor()));
                convertView.findViewById(R.id.menu_group_exist).setBackgroundResource(R.drawable.press_white_07);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setText(headerTitle.getIconName());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).height = DisplayUtils.fromDpToPixel(30.F);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).width = DisplayUtils.fromDpToPixel(30.F);
                convertView.findViewById(R.id.menu_group_icon).setLayoutParams(convertView.findViewById(R.id.menu_group_icon).getLayoutParams());
                convertView.findViewById(R.id.menu_group_icon).setBackgroundResource(headerTitle.getIconImg());
                break;
            // Type 2: a 48 dp row under a 10 dp top spacer, which is also filled with the model's
            // color resource.
            case 2:
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.VISIBLE);
                // For the first group the spacer's divider line is made transparent, so no line is
                // drawn above the top of the menu; every later type-2 row gets a visible divider.
                if (groupPosition == 0) {
                    convertView.findViewById(R.id.menu_group_margin_top_line).setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
                } else {
                    convertView.findViewById(R.id.menu_group_margin_top_line).setBackgroundColor(ContextCompat.getColor(mContext, R.color.subway_divider22));
                }
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_exist).getLayoutParams()).height = DisplayUtils.fromDpToPixel(48.F);
                convertView.findViewById(R.id.menu_group_exist).setLayoutParams(convertView.findViewById(R.id.menu_group_exist).getLayoutParams());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_margin_top).getLayoutParams()).height = DisplayUtils.fromDpToPixel(10.F);
                convertView.findViewById(R.id.menu_group_margin_top).setLayoutParams(convertView.findViewById(R.id.menu_group_margin_top).getLayoutParams());
                convertView.findViewById(R.id.menu_group_margin_top).setBackgroundColor(ContextCompat.getColor(mContext, headerTitle.getBackgroundColor()));
                convertView.findViewById(R.id.menu_group_exist).setBackgroundResource(R.drawable.press_white_07);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setText(headerTitle.getIconName());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).height = DisplayUtils.fromDpToPixel(30.F);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).width = DisplayUtils.fromDpToPixel(30.F);
                convertView.findViewById(R.id.menu_group_icon).setLayoutParams(convertView.findViewById(R.id.menu_group_icon).getLayoutParams());
                convertView.findViewById(R.id.menu_group_icon).setBackgroundResource(headerTitle.getIconImg());
                break;
            // Type 4: a shorter 40 dp row on a gray press background with 16 dp text. Unlike the
            // other row types it does not set the icon size, so the icon keeps the size currently
            // in its layout params.
            case 4:
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_exist).getLayoutParams()).height = DisplayUtils.fromDpToPixel(40.F);
                convertView.findViewById(R.id.menu_group_exist).setLayoutParams(convertView.findViewById(R.id.menu_group_exist).getLayoutParams());
                convertView.findViewById(R.id.menu_group_exist).setBackgroundResource(R.drawable.press_gray_07);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setText(headerTitle.getIconName());
                convertView.findViewById(R.id.menu_group_icon).setBackgroundResource(headerTitle.getIconImg());
                break;
            // Type 5: a secondary 40 dp row with 14 dp text and a 24 dp icon, under a 15.5 dp top
            // spacer whose divider line uses subway_divider9.
            case 5:
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_exist).getLayoutParams()).height = DisplayUtils.fromDpToPixel(40.F);
                convertView.findViewById(R.id.menu_group_exist).setLayoutParams(convertView.findViewById(R.id.menu_group_exist).getLayoutParams());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_margin_top).getLayoutParams()).height = DisplayUtils.fromDpToPixel(15.5F);
                convertView.findViewById(R.id.menu_group_margin_top).setLayoutParams(convertView.findViewById(R.id.menu_group_margin_top).getLayoutParams());
                convertView.findViewById(R.id.menu_group_margin_top).setBackgroundColor(ContextCompat.getColor(mContext, headerTitle.getBackgroundColor()));
                // Type 5 always sets the divider color, so a view recycled from a type-2 row at
                // group 0 does not keep the transparent line.
                convertView.findViewById(R.id.menu_group_margin_top_line).setBackgroundColor(ContextCompat.getColor(mContext, R.color.subway_divider9));
                convertView.findViewById(R.id.menu_group_exist).setBackgroundResource(R.drawable.press_alpha_07);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setText(headerTitle.getIconName());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).height = DisplayUtils.fromDpToPixel(24.F);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).width = DisplayUtils.fromDpToPixel(24.F);
                convertView.findViewById(R.id.menu_group_icon).setLayoutParams(convertView.findViewById(R.id.menu_group_icon).getLayoutParams());
                convertView.findViewById(R.id.menu_group_icon).setBackgroundResource(headerTitle.getIconImg());
                break;
            // Type 6: the same secondary styling as type 5 (40 dp row, 14 dp text, 24 dp icon),
            // with no spacer.
            case 6:
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_exist).getLayoutParams()).height = DisplayUtils.fromDpToPixel(40.F);
                convertView.findViewById(R.id.menu_group_exist).setLayoutParams(convertView.findViewById(R.id.menu_group_exist).getLayoutParams());
                convertView.findViewById(R.id.menu_group_exist).setBackgroundResource(R.drawable.press_alpha_07);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setText(headerTitle.getIconName());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).height = DisplayUtils.fromDpToPixel(24.F);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).width = DisplayUtils.fromDpToPixel(24.F);
                convertView.findViewById(R.id.menu_group_icon).setLayoutParams(convertView.findViewById(R.id.menu_group_icon).getLayoutParams());
                convertView.findViewById(R.id.menu_group_icon).setBackgroundResource(headerTitle.getIconImg());
                break;
            // Type 7: a secondary 40 dp row followed by a 19 dp bottom spacer.
            case 7:
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_exist).getLayoutParams()).height = DisplayUtils.fromDpToPixel(40.F);
                convertView.findViewById(R.id.menu_group_exist).setLayoutParams(convertView.findViewById(R.id.menu_group_exist).getLayoutParams());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_margin_bottom).getLayoutParams()).height = DisplayUtils.fromDpToPixel(19.F);
                convertView.findViewById(R.id.menu_group_margin_bottom).setLayoutParams(convertView.findViewById(R.id.menu_group_margin_bottom).getLayoutParams());
                // A color of 0 is fully transparent ARGB, so this spacer adds empty space rather
                // than a colored band.
                convertView.findViewById(R.id.menu_group_margin_bottom).setBackgroundColor(0);
                convertView.findViewById(R.id.menu_group_exist).setBackgroundResource(R.drawable.press_alpha_07);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) convertView.findViewById(R.id.menu_group_text)).setText(headerTitle.getIconName());
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).height = DisplayUtils.fromDpToPixel(24.F);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.menu_group_icon).getLayoutParams()).width = DisplayUtils.fromDpToPixel(24.F);
                convertView.findViewById(R.id.menu_group_icon).setLayoutParams(convertView.findViewById(R.id.menu_group_icon).getLayoutParams());
                convertView.findViewById(R.id.menu_group_icon).setBackgroundResource(headerTitle.getIconImg());
                break;
            case 8:
                // The item section is hidden and only the banner section is shown, so the text and
                // icon setup used by the other types is skipped.
                convertView.findViewById(R.id.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_exist).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(R.id.menu_group_sidebanner).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.menu_group_sidebanner).setBackgroundColor(headerTitle.getBackgroundColor());
                // Here the icon name field is the load source for Glide, not display text;
                // Glide.with(mContext) ties the request to that context's lifecycle.
                Glide.with(mContext).load(headerTitle.getIconName()).into((ImageView) convertView.findViewById(R.id.menu_group_sidebanner_img));
                break;
            default:
                break;
        }

        // Reset to AUTO first, because a recycled row may still carry the NO setting applied below
        // to titles that start with "http".
        ViewCompat.setImportantForAccessibility(convertView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        // Only the first group shows the arrow. Its icon and spoken hint follow isExpanded, so the
        // description tells the user whether tapping will collapse or expand.
        if (groupPosition == 0) {
            convertView.findViewById(R.id.menu_group_more).setVisibility(View.VISIBLE);
            if (isExpanded) {
                convertView.findViewById(R.id.menu_group_more).setBackgroundResource(R.drawable.sidebar_ico_arr_close);
                convertView.setContentDescription(headerTitle.getIconName() + " " + mContext.getString(R.string.alter_collapse));
            } else {
                convertView.findViewById(R.id.menu_group_more).setBackgroundResource(R.drawable.sidebar_ico_arr_open);
                convertView.setContentDescription(headerTitle.getIconName() + " " + mContext.getString(R.string.alter_expand));
            }
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space reserved in the layout for every
            // group after the first.
            convertView.findViewById(R.id.menu_group_more).setVisibility(View.INVISIBLE);
            // An item flagged as new is announced with the new suffix, and the link and app checks
            // below are skipped for it.
            if (headerTitle.getIsNew()) {
                convertView.findViewById(R.id.menu_group_notice_new).setVisibility(View.VISIBLE);
                convertView.setContentDescription(headerTitle.getIconName() + " " + mContext.getString(R.string.alter_new));
            } else {
                convertView.findViewById(R.id.menu_group_notice_new).setVisibility(View.INVISIBLE);
                String menuTitle = headerTitle.getIconName();
                // A title starting with "http" is treated as an address rather than readable text,
                // so the row is hidden from accessibility services instead of getting a
                // description.
                if (menuTitle.startsWith("http")) {
                    ViewCompat.setImportantForAccessibility(convertView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else if (menuTitle.equals(mContext.getString(R.string.bus_application)) || menuTitle.equals(mContext.getString(R.string.map_application)) || menuTitle.equals(mContext.getString(R.string.navi_application)) || menuTitle.equals(mContext.getString(R.string.driver_application)) || menuTitle.equals(mContext.getString(R.string.taxi_application))) {
                    convertView.setContentDescription(headerTitle.getIconName() + " " + mContext.getString(R.string.alter_app_launch));
                } else {
                    // Every other row is announced as a button.
                    convertView.setContentDescription(headerTitle.getIconName() + " " + mContext.getString(R.string.alter_btn));
                }
            }
        }

        // Banner rows all share the fixed tag "banner" and other rows are tagged with their title,
        // so code holding only the view can tell them apart.
        convertView.setTag(headerTitle.getType() == 8 ? "banner" : headerTitle.getIconName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast assumes the map stores Strings, as the field type requires; getChild throws if
        // this group has no child list.
        final String childText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_child_layout, null);
        }

        ((TextView) convertView.findViewById(R.id.menu_child_text)).setText(childText);
        // With mCurLocation 2, the third child of every expanded group turns subway_green, shows
        // the check icon, and is announced with the checked prefix; all other children use fg_01
        // with the icon hidden.
        if (mCurLocation == childPosition) {
            ((TextView) convertView.findViewById(R.id.menu_child_text)).setTextColor(ContextCompat.getColor(mContext, R.color.subway_green));
            convertView.findViewById(R.id.menu_child_icon).setVisibility(View.VISIBLE);
            convertView.setContentDescription(mContext.getString(R.string.alter_checked) + " " + childText + " " + mContext.getString(R.string.alter_btn));
        } else {
            ((TextView) convertView.findViewById(R.id.menu_child_text)).setTextColor(ContextCompat.getColor(mContext, R.color.fg_01));
            convertView.findViewById(R.id.menu_child_icon).setVisibility(View.INVISIBLE);
            convertView.setContentDescription(childText + " " + mContext.getString(R.string.alter_btn));
        }

        // Only the last child shows the bottom margin view, which separates the expanded block
        // from the next group. Both branches set visibility because rows are recycled.
        if (isLastChild) {
            convertView.findViewById(R.id.menu_child_margin).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.menu_child_margin).setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child accepts clicks; nothing here disables a single item.
        return true;
    }

    /**
     * itemId is a group position. Out-of-range values are ignored with no error: in a list of 3
     * groups, setListDataHeader(3, "x") does nothing, while setListDataHeader(0, "x") renames the
     * first model.
     */
    public void setListDataHeader(int itemId, String text) {
        if (itemId >= 0 && itemId < getGroupCount()) {
            mListDataHeader.get(itemId).setIconName(text);
            // Makes the list rebind its visible rows, so the new title, its content description
            // and its view tag appear without rebuilding the adapter.
            notifyDataSetChanged();
        }
    }

    public String getListDataHeader(int itemId) {
        // Returns "" for an out-of-range position instead of throwing, so a missing group and an
        // empty title look the same to callers.
        return itemId >= 0 && itemId < getGroupCount() ? mListDataHeader.get(itemId).getIconName() : "";
    }
}
