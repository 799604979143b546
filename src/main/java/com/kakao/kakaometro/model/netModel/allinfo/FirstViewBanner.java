/*
 * Plain holder for a first-view banner's id, value, text and landing.
 */
package com.kakao.kakaometro.model.netModel.allinfo;

public class FirstViewBanner {
    public int id;
    public String value;
    public String alternativetext;
    public String landing;
    public String kamapcheck;
}
