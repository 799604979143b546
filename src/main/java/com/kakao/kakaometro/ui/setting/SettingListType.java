/*
 * Holds one row of a settings list: a view type code from the constants below, a title and an
 * optional subtitle, all given to the constructor.
 */
package com.kakao.kakaometro.ui.setting;

public class SettingListType
{
    static final int SETTING_LIST_TYPE_SUBJECT                 = 0;
    static final int SETTING_LIST_TYPE_NORMAL                 = 		     1;
    static final int SETTING_LIST_TYPE_NORMAL_MORE           = 	     2;
    static final int SETTING_LIST_TYPE_NORMAL_DATA           = 	     3;
    static final int SETTING_LIST_TYPE_NORMAL_DATA_MORE  = 	     4;
    static final int SETTING_LIST_TYPE_CHECKBOX              = 	     5;
    static final int SETTING_LIST_TYPE_CHECKBOX_SUBTITLE    = 	     6;
    static final int SETTING_LIST_TYPE_FOOTER               = 	     7;
    static final int SETTING_LIST_TYPE_EMPTY                = 	     8;
    static final int SETTING_LIST_TYPE_PROFILE                =		 9;
	static final int SETTING_LIST_TYPE_NORMAL_VERSION         =              10;
	static final int SETTING_LIST_TYPE_CHECK 			        =			 11;
	static final int SETTING_LIST_TYPE_SUBJECT_SMALL =			 12;
	static final int SETTING_LIST_TYPE_CUSTOM_CHECKBOX 	     =			 13;
	static final int SETTING_LIST_TYPE_DESCRTIPION = 14;
	static final int SETTING_LIST_TYPE_CHECK2 = 15;
	
	/**
	 * Kept package-private so the fragments and adapter in this package read them directly;
	 * SettingFragment compares title to route clicks.
	 */
	int type;
	String title;
	/**
	 * Secondary text, such as a version string or a walking speed; null when the row has none.
	 */
	String subTitle;
	
	public SettingListType(int type, String title, String subTitle)
	{
		this.type = type;
		this.title = title;
		this.subTitle = subTitle;
	}
}
