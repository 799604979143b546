/*
 * Holds one integer result field.
 */
package com.kakao.kakaometro.model.netModel.common;

public class ResponseModel {
    public int result;
}
