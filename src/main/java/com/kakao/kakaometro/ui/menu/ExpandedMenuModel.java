/*
 * Holds one menu entry's data: an icon resource, a label, a background colour, a type code and a
 * new-item flag. The constructor sets all of them, and afterwards only the label and icon can be
 * changed through setters.
 */
package com.kakao.kakaometro.ui.menu;

public class ExpandedMenuModel {
    /**
     * The type codes are plain ints from 0 to 8. The constructor does not check that _type is one
     * of them, so any int is stored as given.
     */
    public static final int MENUMODEL_NORMAL = 0;
    public static final int MENUMODEL_MARGIN_BOTTOM = 1;
    public static final int MENUMODEL_MARGIN_TOP = 2;
    public static final int MENUMODEL_COPYRIGHT = 3;
    public static final int MENUMODEL_SMALL = 4;
    public static final int MENUMODEL_MARGIN_TOP_SMALL = 5;
    public static final int MENUMODEL_NORMAL_SMALL = 6;
    public static final int MENUMODEL_MARGIN_BOTTOM_SMALL = 7;
    public static final int MENUMODEL_BANNER = 8;

    String iconName = "";
    /**
     * The -1 defaults are never seen by callers, because field initializers run before the only
     * constructor, which overwrites every field.
     */
    int iconImg = -1;
    int backgroundColor = -1;
    // Menu Type (Normal, Margin_bottom, Margin_top)
    int type = MENUMODEL_NORMAL;

    boolean isNew = false;

    // Constructor
    public ExpandedMenuModel(int _iconImg, String _iconName, int _backgroundColor, int _type, boolean _isNew) {
        this.iconImg = _iconImg;
        this.iconName = _iconName;
        this.backgroundColor = _backgroundColor;
        this.type = _type;
        this.isNew = _isNew;
    }

    ////////////////////////////////////////////////////
    // Getters
    ////////////////////////////////////////////////////
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getType() {
        return type;
    }

    public String getIconName(){
        return iconName;
    }

    public void setIconName(String _iconName){
        iconName = _iconName;
    }

    public int getIconImg() {
        return iconImg;
    }

    public void setIconImg(int _iconImg) {
        iconImg = _iconImg;
    }

    public boolean getIsNew() {
        return isNew;
    }
}
