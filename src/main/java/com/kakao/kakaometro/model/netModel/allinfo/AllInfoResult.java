/*
 * Plain holder that groups a popup, four banner kinds and version info with notice and mapver2d
 * strings.
 */
package com.kakao.kakaometro.model.netModel.allinfo;

public class AllInfoResult {
    public Popup popup;
    public Banner banner;
    public FirstViewBanner firstview_banner;
    public NoticeBanner notice_banner;
    public SideMenuBanner sidemenu_banner;
    public VersionInfo version_info;
    public String notice;
    public String mapver2d;
}
