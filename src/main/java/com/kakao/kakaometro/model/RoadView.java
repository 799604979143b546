package com.kakao.kakaometro.model;

/**
 * Plain data holder; fields are public and unchecked.
 */
public class RoadView {
    public int panoid;
    public int x;
    public int y;
    public String filename;
    public double pan;
    public int tilt;
}
