/*
 * Plain holder for one banner's id, type, text and links.
 */
package com.kakao.kakaometro.model.netModel.allinfo;

public class Banner {
    public int id;
    public String type;
    public String alternativetext;
    public String value, landing;
    public String kamapcheck;
}
