/*
 * Holds one side-menu row: an icon drawable id, a display name, a background color value, a layout
 * type and a new-item flag. MenuListAdapter reads these to choose and style the row, and uses each
 * instance as a key into its child map.
 */
package app.menu;

public class MenuGroup
{
    /**
     * Layout type values 0 to 9 for the type field, which MenuListAdapter.getGroupView switches on
     * to pick a row style.
     */
    public static final int MENUMODEL_NORMAL = 0;
    public static final int MENUMODEL_MARGIN_BOTTOM = 1;
    public static final int MENUMODEL_MARGIN_TOP = 2;
    public static final int MENUMODEL_COPYRIGHT  = 3;
    public static final int MENUMODEL_SMALL  = 4;
    public static final int MENUMODEL_MARGIN_TOP_SMALL  = 5;
    public static final int MENUMODEL_NORMAL_SMALL  = 6;
    public static final int MENUMODEL_MARGIN_BOTTOM_SMALL  = 7;
    public static final int MENUMODEL_BANNER  = 8;
    public static final int MENUMODEL_MARGIN_TOP_BOTTOM  = 9;

    int iconImg;
    String  iconName;
    /**
     * Its meaning depends on type: the adapter resolves it as a color resource id in margin rows
     * but applies it as a raw color in banner rows.
     */
    int backgroundColor;
    int type;
    boolean isNew;

    public MenuGroup(int iconImg,  String str, int backgroundColor, int type, boolean isNew)
    {
        this.iconImg = iconImg;
        iconName = str;
        this.backgroundColor = backgroundColor;
        this.type = type;
        this.isNew = isNew;
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconImg() {
        return iconImg;
    }

    public String getIconName()
    {
        return iconName;
    }

    public boolean getIsNew()
    {
        return isNew;
    }

    public int getType()
    {
        return type;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }

    public void setIconName(String iconName)
    {
        this.iconName = iconName;
    }
}
