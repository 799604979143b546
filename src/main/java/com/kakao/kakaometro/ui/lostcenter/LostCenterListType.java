/*
 * Data for one list row. type picks the layout through the three constants. Heading and footer
 * rows carry null subwayLines, so they must never be bound as stations.
 */
package com.kakao.kakaometro.ui.lostcenter;

import java.util.ArrayList;

public class LostCenterListType {

    public static final int LOST_CENTER_LIST_TYPE_SUBJECT   = 0;
    public static final int LOST_CENTER_LIST_TYPE_STATION   = 1;
    public static final int LOST_CENTER_LIST_TYPE_FOOTER    = 2;

    int type;
    String title;
    String tel;
    String url;
    ArrayList<String> subwayLines;

    public LostCenterListType(int _type, String _title, ArrayList<String> _subwayLines, String _tel, String _url){
        type = _type;
        title = _title;
        subwayLines = _subwayLines;
        tel = _tel;
        url = _url;
    }
}
