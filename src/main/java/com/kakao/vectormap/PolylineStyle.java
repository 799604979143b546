/*
 * Holds the drawing settings for a polyline in two independent groups, a normal line and a
 * highlighted line. Each group has a width and one source of appearance: a resource id, an asset
 * path, a bitmap or a color. Every image or color setter in a group clears that group's other
 * sources, so at most one image source is kept per group. All setters return this so calls can be
 * chained. Getters read the settings back, and hasLineStyle or hasHighlightLineStyle report
 * whether a group has any source at all.
 */
package com.kakao.vectormap;

import android.graphics.Bitmap;

public final class PolylineStyle {

    /**
     * Width used by both groups until setWidth or setHighlightWidth replaces it; those setters
     * store any int without checking its range.
     */
    public static final int DEFAULT_LINE_WIDTH = 10;
    private final String DEFAULT_TEXTURE_PATH = "svc/image/routePattern_white_alpha.png";

    /**
     * True only after setColor; any image setter that accepts its argument sets it back to false,
     * and getColor reads it to decide what to return.
     */
    boolean useNormalColor;
    private int lineWidth = DEFAULT_LINE_WIDTH;
    private int normalColor;
    private int normalResourceId = 0;
    private Bitmap normalBitmap;
    private String normalAssetPath = "";

    private int highlightWidth = DEFAULT_LINE_WIDTH;
    boolean useHighlightColor;
    private int highlightColor;
    private int highlightResourceId = 0;
    private Bitmap highlightBitmap;
    private String highlightAssetPath = "";

    public PolylineStyle() {
    }

    public PolylineStyle setWidth(int width) {
        lineWidth = width;
        return this;
    }

    public PolylineStyle setHighlightWidth(int width) {
        highlightWidth = width;
        return this;
    }

    /**
     * Ids of zero or below are ignored and leave the current source in place, so setImage(0) after
     * setColor(c) still returns c from getColor.
     */
    public PolylineStyle setImage(int resourceId) {
        if (resourceId > 0) {
            normalAssetPath = "";
            normalBitmap = null;
            normalResourceId = resourceId;
            useNormalColor = false;
        }

        return this;
    }

    public PolylineStyle setImage(String imagePath) {
        if (Strings.isNotEmpty(imagePath)) {
            normalResourceId = 0;
            normalBitmap = null;
            normalAssetPath = imagePath;
            useNormalColor = false;
        }

        return this;
    }

    public PolylineStyle setImage(Bitmap bitmap) {
        if (bitmap != null) {
            normalResourceId = 0;
            normalAssetPath = "";
            normalBitmap = bitmap;
            useNormalColor = false;
        }

        return this;
    }

    /**
     * Unlike the image setters, color mode also points the asset path at DEFAULT_TEXTURE_PATH, so
     * getImageAssetPath returns that path instead of an empty string while a color is in use.
     */
    public PolylineStyle setColor(int color) {
        normalResourceId = 0;
        normalBitmap = null;
        normalAssetPath = DEFAULT_TEXTURE_PATH;
        normalColor = color;
        useNormalColor = true;
        return this;
    }

    public PolylineStyle setHighlightImage(int resourceId) {
        if (resourceId > 0) {
            highlightAssetPath = "";
            highlightBitmap = null;
            highlightResourceId = resourceId;
            useHighlightColor = false;
        }

        return this;
    }

    public PolylineStyle setHighlightImage(String imagePath) {
        if (Strings.isNotEmpty(imagePath)) {
            highlightResourceId = 0;
            highlightBitmap = null;
            highlightAssetPath = imagePath;
            useHighlightColor = false;
        }

        return this;
    }

    public PolylineStyle setHighlightImage(Bitmap bitmap) {
        if (bitmap != null) {
            highlightResourceId = 0;
            highlightAssetPath = "";
            highlightBitmap = bitmap;
            useHighlightColor = false;
        }

        return this;
    }

    public PolylineStyle setHighlightColor(int color) {
        highlightResourceId = 0;
        highlightBitmap = null;
        highlightAssetPath = DEFAULT_TEXTURE_PATH;
        highlightColor = color;
        useHighlightColor = true;
        return this;
    }

    public int getWidth() {
        return lineWidth;
    }

    public int getHighlightWidth() {
        return highlightWidth;
    }

    public int getImageResourceId() {
        return normalResourceId;
    }

    public String getImageAssetPath() {
        return normalAssetPath;
    }

    public Bitmap getImageBitmap() {
        return normalBitmap;
    }

    /**
     * Returns 0 unless color mode is active; for example, after setColor(c) and then setImage(5)
     * it returns 0 even though c is still stored in normalColor.
     */
    public int getColor() {
        return useNormalColor ? normalColor : 0;
    }

    public int getHighlightImageResourceId() {
        return highlightResourceId;
    }

    public String getHighlightImageAssetPath() {
        return highlightAssetPath;
    }

    public Bitmap getHighlightImageBitmap() {
        return highlightBitmap;
    }

    public int getHighlightColor() {
        return useHighlightColor ? highlightColor : 0;
    }

    /**
     * True if any of the four sources is present, so a new style with no source setter called
     * returns false; the width plays no part.
     */
    public boolean hasLineStyle() {
        return normalResourceId != 0 || Strings.isNotEmpty(normalAssetPath) || normalBitmap != null || useNormalColor;
    }

    public boolean hasHighlightLineStyle() {
        return highlightResourceId != 0 || Strings.isNotEmpty(highlightAssetPath) || highlightBitmap != null || useHighlightColor;
    }
}
