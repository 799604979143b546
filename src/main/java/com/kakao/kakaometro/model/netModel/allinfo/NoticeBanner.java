/*
 * Plain holder for a notice banner's value, background color and landing.
 */
package com.kakao.kakaometro.model.netModel.allinfo;

public class NoticeBanner {
    public String value;
    public String kamapcheck;
    public String backgroundcolor;
    public String landing;
}
