/*
 * Holds a string key and an integer code.
 */
package com.kakao.kakaometro.model.netModel.pickmeup;

public class PickmeupResult {
    public String key;
    public int code;
}
