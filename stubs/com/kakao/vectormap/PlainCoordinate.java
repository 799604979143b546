package com.kakao.vectormap;

/** Stand-in for the map SDK's plane coordinate (WTM or WCONG x/y) that MapPoint hands out. */
public class PlainCoordinate {
    public double x;
    public double y;

    public enum Type {
        WTM, WCONG
    }

    public PlainCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "PlainCoordinate(" + x + ", " + y + ")";
    }
}
