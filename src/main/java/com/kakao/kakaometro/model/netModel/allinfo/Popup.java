/*
 * Plain holder that pairs a version string with a message.
 */
package com.kakao.kakaometro.model.netModel.allinfo;

public class Popup {
    public String version;
    public String msg;
}
