/*
 * Feeds an ExpandableListView with side-menu rows: each MenuGroup in groups is a group row, and
 * childMap maps that same MenuGroup object to its list of child labels. getGroupView switches on
 * the group's type to show or hide panes, size them in dp and style the text, then sets spoken
 * descriptions. getChildView draws each child label and marks the one at selectedIndex. Rows are
 * recycled, so each branch sets the visibility and styling it relies on. setListDataHeader renames
 * a group in place and asks the list to redraw.
 */
package app.menu;

import app.res.ids.ColorIds;
import app.res.ids.DrawableRes;
import app.res.ids.ResourceIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AccessibilityUtils;
import app.util.DisplayUtils;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
public class MenuListAdapter extends BaseExpandableListAdapter
{
    /**
     * Used to inflate row layouts, resolve color resources and start Glide image loads.
     */
    private Context context;

    /**
     * Raw types, so each element is cast to MenuGroup on read. The constructor stores the caller's
     * list reference rather than a copy.
     */
    private ArrayList groups;
    /**
     * Keyed by MenuGroup instance. MenuGroup defines no equals or hashCode of its own, so a lookup
     * only succeeds with the very object stored in groups.
     */
    private HashMap childMap;
    /**
     * Compared only with childPosition and never with the group position, so the same child index
     * is highlighted in every group that has that many children.
     */
    private int selectedIndex;

    public MenuListAdapter(Context context, ArrayList<MenuGroup> groups, HashMap<MenuGroup, ArrayList<String>> childMap, int selectedIndex)
    {
        this.context = context;
        this.groups = groups;
        this.childMap = childMap;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Finds the group object first, then indexes its child list; getChildView casts the result
        // to String.
        MenuGroup group = (MenuGroup) this.getGroup(groupPosition);
        if (group == null)
        {
            return null;
        }

        return ((ArrayList)childMap.get(group)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are plain child positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent)
    {
        final String childText = (String) getChild(groupPosition, childPosition);

        // Inflate only when the list has no recycled row to hand back. A recycled row keeps the
        // colors and visibilities from whatever it last showed, which is why both branches below
        // set every one of them.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.menu_child_layout, null);
        }

        ((TextView) convertView.findViewById(ResourceIds.menu_child_text)).setText(childText);
        AccessibilityUtils.setA11YButtonType(convertView);



        // Example: with selectedIndex 2, child 2 gets green text, a visible check icon and a
        // description starting with the checked string. Any other child gets the default color and
        // an INVISIBLE icon that still takes space. Its description starts with a fixed Korean
        // label meaning "not selected".
        if(selectedIndex == childPosition) {


            ((TextView) convertView.findViewById(ResourceIds.menu_child_text)).setTextColor(ContextCompat.getColor(context, ColorIds.subway_green));
            convertView.findViewById(ResourceIds.menu_child_icon).setVisibility(View.VISIBLE);
            convertView.setContentDescription(ResourceUtils.getString(StringResources.alter_checked) + ", " + childText);
        } else  {
            ((TextView) convertView.findViewById(ResourceIds.menu_child_text)).setTextColor(ContextCompat.getColor(context, ColorIds.fg_01));
            convertView.findViewById(ResourceIds.menu_child_icon).setVisibility(View.INVISIBLE);
            convertView.setContentDescription("선택안됨," + childText);
        }

        // Only the last child of a group shows the bottom spacer. GONE on the others removes its
        // space entirely rather than just hiding it.
        if (isLastChild)
        {
            convertView.findViewById(ResourceIds.menu_child_margin).setVisibility(View.VISIBLE);
        }
        else
        {
            convertView.findViewById(ResourceIds.menu_child_margin).setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Returns 0 both for a bad group and for a group with no entry in childMap. A group
        // without children therefore renders as a row that has nothing to expand.
        MenuGroup group = (MenuGroup) this.getGroup(groupPosition);
        if (group == null)
        {
            return 0;
        }

        ArrayList children = (ArrayList) childMap.get(group);
        if (children == null)
        {
            return 0;
        }

        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // An out-of-range position throws IndexOutOfBoundsException from ArrayList rather than
        // returning null.
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // group is used below without a null check, so every element of groups must be a non-null
        // MenuGroup.
        MenuGroup group = (MenuGroup) this.getGroup(groupPosition);

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.menu_group_layout, null);
        }

        AccessibilityUtils.setA11YButtonType(convertView.findViewById(ResourceIds.menu_group_text));

        switch (group.getType())
        {
            // A plain 48dp row on a white pressed background, with a 30dp icon and 16dp text and
            // no margin bands.
            case MenuGroup.MENUMODEL_NORMAL:
                convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setVisibility(View.GONE);


                // The height is written into the existing LayoutParams and then set back, because
                // setLayoutParams makes the view request a new layout.
                RelativeLayout.LayoutParams menu_group_exist_params = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_exist).getLayoutParams();
                menu_group_exist_params.height = DisplayUtils.fromDpToPixel(48);
                convertView.findViewById(ResourceIds.menu_group_exist).setLayoutParams(menu_group_exist_params);


                convertView.findViewById(ResourceIds.menu_group_exist).setBackgroundResource(DrawableRes.press_white_07);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextColor(ContextCompat.getColor(context, ColorIds.fb_01));
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setText(group.getIconName());

                RelativeLayout.LayoutParams menu_group_iconSmall_params = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_icon).getLayoutParams();
                menu_group_iconSmall_params.height = DisplayUtils.fromDpToPixel(30);
                menu_group_iconSmall_params.width = DisplayUtils.fromDpToPixel(30);
                convertView.findViewById(ResourceIds.menu_group_icon).setLayoutParams(menu_group_iconSmall_params);

                convertView.findViewById(ResourceIds.menu_group_icon).setBackgroundResource(group.getIconImg());


                break;
            // Three types share one body. Only the visibility of the two 10dp margin bands differs
            // between them.
            case MenuGroup.MENUMODEL_MARGIN_BOTTOM:
            case MenuGroup.MENUMODEL_MARGIN_TOP:
            case MenuGroup.MENUMODEL_MARGIN_TOP_BOTTOM:
                // MARGIN_TOP_BOTTOM shows both bands. Of the other two, MARGIN_BOTTOM gives a GONE
                // top band and a VISIBLE bottom band, and MARGIN_TOP gives the reverse.
                if(group.getType() == MenuGroup.MENUMODEL_MARGIN_TOP_BOTTOM )
                {
                    convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(View.VISIBLE);
                    convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(View.VISIBLE);
                }
                else
                {
                    convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(group.getType() == MenuGroup.MENUMODEL_MARGIN_BOTTOM ? View.GONE : View.VISIBLE);
                    convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(group.getType() == MenuGroup.MENUMODEL_MARGIN_BOTTOM ? View.VISIBLE : View.GONE);
                }

                convertView.findViewById(ResourceIds.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setVisibility(View.GONE);

                // In the first row the divider line on the top margin is painted transparent;
                // every later row paints it in the divider color.
                if(groupPosition == 0) {
                    convertView.findViewById(ResourceIds.menu_group_margin_top_line).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                } else {
                    convertView.findViewById(ResourceIds.menu_group_margin_top_line).setBackgroundColor(ContextCompat.getColor(context, ColorIds.subway_divider22));
                }

                RelativeLayout.LayoutParams menu_group_exist_paramsMarginType = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_exist).getLayoutParams();
                menu_group_exist_paramsMarginType.height = DisplayUtils.fromDpToPixel(48);
                convertView.findViewById(ResourceIds.menu_group_exist).setLayoutParams(menu_group_exist_paramsMarginType);

                RelativeLayout.LayoutParams menu_group_margin_top_params = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_margin_top).getLayoutParams();
                menu_group_margin_top_params.height = DisplayUtils.fromDpToPixel(10);
                convertView.findViewById(ResourceIds.menu_group_margin_top).setLayoutParams(menu_group_margin_top_params);
                // Both margin bands pass backgroundColor through ContextCompat.getColor, so for
                // these types it must be a color resource id.
                convertView.findViewById(ResourceIds.menu_group_margin_top).setBackgroundColor(ContextCompat.getColor(context, group.getBackgroundColor()));

                RelativeLayout.LayoutParams menu_group_margin_bottom_params = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_margin_bottom).getLayoutParams();
                menu_group_margin_bottom_params.height = DisplayUtils.fromDpToPixel(10);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setLayoutParams(menu_group_margin_bottom_params);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setBackgroundColor(ContextCompat.getColor(context, group.getBackgroundColor()));


                convertView.findViewById(ResourceIds.menu_group_exist).setBackgroundResource(DrawableRes.press_white_07);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextColor(ContextCompat.getColor(context, ColorIds.fb_01));
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setText(group.getIconName());

                RelativeLayout.LayoutParams menu_group_icon_params = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_icon).getLayoutParams();
                menu_group_icon_params.height = DisplayUtils.fromDpToPixel(30);
                menu_group_icon_params.width = DisplayUtils.fromDpToPixel(30);
                convertView.findViewById(ResourceIds.menu_group_icon).setLayoutParams(menu_group_icon_params);

                // The icon drawable comes from the group's iconImg and is set as the view's
                // background, not as an image source.
                convertView.findViewById(ResourceIds.menu_group_icon).setBackgroundResource(group.getIconImg());

                break;

            // A 40dp row on a gray pressed background with 16dp text. No icon size is set here, so
            // the icon keeps whatever size this recycled view last had.
            case MenuGroup.MENUMODEL_SMALL:
                convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setVisibility(View.GONE);

                RelativeLayout.LayoutParams menu_group_exist_params_small = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_exist).getLayoutParams();
                menu_group_exist_params_small.height = DisplayUtils.fromDpToPixel(40);
                convertView.findViewById(ResourceIds.menu_group_exist).setLayoutParams(menu_group_exist_params_small);

                convertView.findViewById(ResourceIds.menu_group_exist).setBackgroundResource(DrawableRes.press_gray_07);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextColor(ContextCompat.getColor(context, ColorIds.fb_01));
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setText(group.getIconName());
                convertView.findViewById(ResourceIds.menu_group_icon).setBackgroundResource(group.getIconImg());
                break;

            // A 40dp row below a 15.5dp top band in the group's color resource. It has its own
            // divider color, 14dp secondary-color text and a 24dp icon.
            case MenuGroup.MENUMODEL_MARGIN_TOP_SMALL:
                convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setVisibility(View.GONE);

                RelativeLayout.LayoutParams menu_group_exist_params_largesmall = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_exist).getLayoutParams();
                menu_group_exist_params_largesmall.height = DisplayUtils.fromDpToPixel(40);
                convertView.findViewById(ResourceIds.menu_group_exist).setLayoutParams(menu_group_exist_params_largesmall);


                RelativeLayout.LayoutParams menu_group_margin_top_params_largesmall = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_margin_top).getLayoutParams();
                menu_group_margin_top_params_largesmall.height = DisplayUtils.fromDpToPixel(15.5f);
                convertView.findViewById(ResourceIds.menu_group_margin_top).setLayoutParams(menu_group_margin_top_params_largesmall);

                convertView.findViewById(ResourceIds.menu_group_margin_top).setBackgroundColor(ContextCompat.getColor(context, group.getBackgroundColor()));
                // Among the small types, only this one sets the top divider line's color. The
                // others hide the top margin, so the line's previous color does not show.
                convertView.findViewById(ResourceIds.menu_group_margin_top_line).setBackgroundColor(ContextCompat.getColor(context, ColorIds.subway_divider9));
                convertView.findViewById(ResourceIds.menu_group_exist).setBackgroundResource(DrawableRes.press_alpha_07);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextColor(ContextCompat.getColor(context, ColorIds.fg_02));
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setText(group.getIconName());

                RelativeLayout.LayoutParams menu_group_icon_params_largesmall = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_icon).getLayoutParams();
                menu_group_icon_params_largesmall.height = DisplayUtils.fromDpToPixel(24);
                menu_group_icon_params_largesmall.width = DisplayUtils.fromDpToPixel(24);
                convertView.findViewById(ResourceIds.menu_group_icon).setLayoutParams(menu_group_icon_params_largesmall);

                convertView.findViewById(ResourceIds.menu_group_icon).setBackgroundResource(group.getIconImg());

                break;

            // Same text, icon and pressed styling as MARGIN_TOP_SMALL, but with both margin bands
            // hidden.
            case MenuGroup.MENUMODEL_NORMAL_SMALL:
                convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setVisibility(View.GONE);

                RelativeLayout.LayoutParams menu_group_exist_params_normallarge = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_exist).getLayoutParams();
                menu_group_exist_params_normallarge.height = DisplayUtils.fromDpToPixel(40);
                convertView.findViewById(ResourceIds.menu_group_exist).setLayoutParams(menu_group_exist_params_normallarge);


                convertView.findViewById(ResourceIds.menu_group_exist).setBackgroundResource(DrawableRes.press_alpha_07);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextColor(ContextCompat.getColor(context, ColorIds.fg_02));
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setText(group.getIconName());

                RelativeLayout.LayoutParams menu_groupicon_params_normallarge = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_icon).getLayoutParams();
                menu_groupicon_params_normallarge.height = DisplayUtils.fromDpToPixel(24);
                menu_groupicon_params_normallarge.width = DisplayUtils.fromDpToPixel(24);
                convertView.findViewById(ResourceIds.menu_group_icon).setLayoutParams(menu_groupicon_params_normallarge);

                convertView.findViewById(ResourceIds.menu_group_icon).setBackgroundResource(group.getIconImg());

                break;

            // A 40dp row followed by a 19dp bottom band, with text and icon styled like the other
            // small types.
            case MenuGroup.MENUMODEL_MARGIN_BOTTOM_SMALL:
                convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_exist).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(View.VISIBLE);
                convertView.findViewById(ResourceIds.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setVisibility(View.GONE);

                RelativeLayout.LayoutParams menu_group_exist_params_mlange = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_exist).getLayoutParams();
                menu_group_exist_params_mlange.height = DisplayUtils.fromDpToPixel(40);
                convertView.findViewById(ResourceIds.menu_group_exist).setLayoutParams(menu_group_exist_params_mlange);

                RelativeLayout.LayoutParams menu_group_margin_bottom_params_mlange = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_margin_bottom).getLayoutParams();
                menu_group_margin_bottom_params_mlange.height = DisplayUtils.fromDpToPixel(19);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setLayoutParams(menu_group_margin_bottom_params_mlange);

                // This band is always transparent. The group's backgroundColor is not used for it.
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setBackgroundColor(Color.TRANSPARENT);

                convertView.findViewById(ResourceIds.menu_group_exist).setBackgroundResource(DrawableRes.press_alpha_07);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextColor(ContextCompat.getColor(context, ColorIds.fg_02));
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) convertView.findViewById(ResourceIds.menu_group_text)).setText(group.getIconName());

                RelativeLayout.LayoutParams menu_group_iconlange_params_mlange = (RelativeLayout.LayoutParams)convertView.findViewById(ResourceIds.menu_group_icon).getLayoutParams();
                menu_group_iconlange_params_mlange.height = DisplayUtils.fromDpToPixel(24);
                menu_group_iconlange_params_mlange.width = DisplayUtils.fromDpToPixel(24);
                convertView.findViewById(ResourceIds.menu_group_icon).setLayoutParams(menu_group_iconlange_params_mlange);

                convertView.findViewById(ResourceIds.menu_group_icon).setBackgroundResource(group.getIconImg());

                break;

            case MenuGroup.MENUMODEL_BANNER:

                convertView.findViewById(ResourceIds.menu_group_margin_top).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_margin_bottom).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_exist).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_copyright).setVisibility(View.GONE);
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setVisibility(View.VISIBLE);

                // A banner's icon name holds the image URL
                convertView.findViewById(ResourceIds.menu_group_sidebanner).setBackgroundColor(group.getBackgroundColor());
                // The line above passes backgroundColor straight to setBackgroundColor, so for
                // banners it is a packed color value rather than a resource id. Glide loads the
                // image asynchronously. Calling into() on a recycled image view replaces any
                // earlier load still pending on it.
                Glide.with(context).load(group.getIconName()).into((ImageView) convertView.findViewById(ResourceIds.menu_group_sidebanner_img));
                break;


            default:
                break;
        }

        // Read after the switch, so the descriptions below are built from the title text just set.
        // For a banner row, this view still holds whatever text it had before recycling.
        TextView titleTextView = (TextView)convertView.findViewById(ResourceIds.menu_group_text);
        // Reset to AUTO first, because a recycled view may still carry the NO that the URL branch
        // below sets.
        ViewCompat.setImportantForAccessibility(convertView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        // Only the first group gets the expand arrow and a spoken expanded or collapsed state.
        // Every other group hides the arrow and may show the new badge instead.
        if (groupPosition == 0)
        {
            convertView.findViewById(ResourceIds.menu_group_more).setVisibility(View.VISIBLE);
            if (isExpanded)
            {
                convertView.findViewById(ResourceIds.menu_group_more).setBackgroundResource(DrawableRes.sidebar_ico_arr_close);

            }
            else
            {
                convertView.findViewById(ResourceIds.menu_group_more).setBackgroundResource(DrawableRes.sidebar_ico_arr_open);
            }

            // When expanded, the Korean word for "collapse" is appended; when collapsed, the word
            // for "expand". Example: a title "Home" that is expanded is described as "Home, 접기".
            String mode = isExpanded ? "접기" : "펼치기";

            titleTextView.setContentDescription(titleTextView.getText() +", "+mode);


        }
        else
        {
            convertView.findViewById(ResourceIds.menu_group_more).setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE, so the badge keeps its space whether or not it is
            // showing.
            convertView.findViewById(ResourceIds.menu_group_notice_new).setVisibility(group.getIsNew()? View.VISIBLE : View.INVISIBLE);

            // Names starting with "http" hide the whole row from accessibility services. The
            // listed external-app names get a Korean suffix meaning "opens an external app". The
            // two reservation entries use a separate description string before that same suffix.
            // Any other name is spoken as written.
            String t = group.getIconName();
            if(t.startsWith("http"))
            {
                ViewCompat.setImportantForAccessibility(convertView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            else if(t.equals(ResourceUtils.getString(StringResources.bus_application)) || t.equals(ResourceUtils.getString(StringResources.map_application)) || t.equals(ResourceUtils.getString(StringResources.navi_application)) || t.equals(ResourceUtils.getString(StringResources.driver_application)) || t.equals(ResourceUtils.getString(StringResources.taxi_application)))
            {
                titleTextView.setContentDescription(group.getIconName() +", 외부 앱으로 연결");
            }
            else if(t.equals(ResourceUtils.getString(StringResources.ktx_srt_reservation)))
            {

                titleTextView.setContentDescription(ResourceUtils.getString(StringResources.ktx_srt_reservation_content_description)+", 외부 앱으로 연결");
            }
            else if(t.equals(ResourceUtils.getString(StringResources.intercity_airport_bus_reservation)))
            {
                titleTextView.setContentDescription(ResourceUtils.getString(StringResources.intercity_airport_bus_reservation_content_description)+", 외부 앱으로 연결");
            }
            else
            {
                titleTextView.setContentDescription(group.getIconName());
            }

            // A new item gets a Korean suffix meaning "updated", appended to whichever description
            // was chosen above. Example: "Home" becomes "Home, 업데이트됨".
            if(group.getIsNew())
            {
                titleTextView.setContentDescription( titleTextView.getContentDescription() + ", 업데이트됨");

            }

        }

        // The tag identifies the row by its name, with the fixed string "banner" standing in for a
        // banner's URL.
        convertView.setTag(group.getType() == MenuGroup.MENUMODEL_BANNER ? "banner": group.getIconName());

        return convertView;
    }

    /**
     * Bounds-checked, unlike getGroup: an out-of-range position returns an empty string instead of
     * throwing.
     */
    public String getListDataHeader(int groupPosition)
    {

        if (groupPosition < 0 || groupPosition >= getGroupCount())
        {
            return "";
        }

        return ((MenuGroup) groups.get(groupPosition)).getIconName();
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are positions, so an id belongs to a slot in the list and not to a particular group.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child row is selectable, so the list delivers child clicks for all of them.
        return true;
    }

    /**
     * Renames the group object in place and ignores out-of-range positions. Because childMap is
     * keyed by identity, the renamed group still finds its children.
     */
    public void setListDataHeader(int groupPosition, String header)
    {

        if (groupPosition < 0 || groupPosition >= getGroupCount())
        {
            return;
        }

        ((MenuGroup) groups.get(groupPosition)).setIconName(header);
        // Without this call, a row already on screen would keep showing its old title until it is
        // next rebound.
        notifyDataSetChanged();
    }
}
