/*
 * Contract for a named point with integer x and y coordinates.
 */
package com.kakao.kakaometro.model;

public interface IPoiModel {
    public String getName();
    public int getX();
    public int getY();
}
