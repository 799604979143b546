/*
 * Plain holder for a side-menu banner's id, value, color and landing.
 */
package com.kakao.kakaometro.model.netModel.allinfo;

public class SideMenuBanner {
    public int id;
    public String value;
    public String kamapcheck;
    public String backgroundcolor;
    public String landing;
}
