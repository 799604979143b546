/*
 * Collects the settings for one map POI through chained setters: type, position, rank, anchor
 * point, background image, text, decorations and a user object. Its fields are package-private so
 * other classes in the package can read the result directly. The three background sources,
 * resource id, asset path and bitmap, exclude one another, so each image setter clears the other
 * two. Anchors default to 0.5 horizontally and 0.9 vertically, and explicit anchor values are
 * clamped to the range 0 to 1.
 */
package com.kakao.maps;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

public final class MapPOIBuilder {

    /**
     * Default anchor: 0.5 is the horizontal middle of the image and 0.9 is near its bottom edge.
     */
    private final double HORIZONTAL_ANCHOR_POINT = 0.5;
    private final double VERTICAL_ANCHOR_POINT = 0.9;

    double horizontalAnchorPoint;
    double verticalAnchorPoint;
    MapPoint position;
    String poiType;

    ArrayList<MapPOIDecoration> decorations;
    int rank = 0;

    /**
     * 0 means no resource image; the image setters accept only positive ids.
     */
    int resourceId = 0;
    String assetPath;
    Bitmap bitmap;

    Object userObject;
    ArrayList<MapText> mapTexts;

    public MapPOIBuilder(MapPOIType innerType, MapPoint pos) {
        // default anchor point
        horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
        verticalAnchorPoint = VERTICAL_ANCHOR_POINT;

        // A predefined type is stored as the name PredefinedName returns, so both constructors
        // leave poiType as a String.
        poiType = PredefinedName.getPOIType(innerType);
        position = pos;

        mapTexts = new ArrayList<MapText>();
        decorations = new ArrayList<MapPOIDecoration>();
    }

    public MapPOIBuilder(String customType, MapPoint pos) {
        // default anchor point
        horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
        verticalAnchorPoint = VERTICAL_ANCHOR_POINT;

        poiType = customType;
        position = pos;

        mapTexts = new ArrayList<MapText>();
        decorations = new ArrayList<MapPOIDecoration>();
    }

    public MapPOIBuilder setRank(int rank) {
        this.rank = rank;

        return this;
    }

    /**
     * A non-positive id is ignored and leaves the previous image and anchor in place; a valid id
     * resets the anchor to the default.
     */
    public MapPOIBuilder setBackgroundImage(int resourceId) {
        if (resourceId > 0) {
            this.assetPath = "";
            this.bitmap = null;
            this.resourceId = resourceId;

            //set default anchor point
            horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
            verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
        }

        return this;
    }

    public MapPOIBuilder setBackgroundImage(int resourceId, double horizontalAnchorPoint, double verticalAnchorPoint) {
        if (resourceId > 0) {
            this.assetPath = "";
            this.bitmap = null;
            this.resourceId = resourceId;
            // Clamping example: 1.3 becomes 1.0 and -0.2 becomes 0, so the anchor always stays
            // inside the image.
            this.horizontalAnchorPoint = Math.min(Math.max(0, horizontalAnchorPoint), 1.0);
            this.verticalAnchorPoint = Math.min(Math.max(0, verticalAnchorPoint), 1.0);
        }

        return this;
    }

    public MapPOIBuilder setBackgroundImage(String assetPath) {
        // A null or empty path leaves the current image and anchor unchanged.
        if (Strings.isNotEmpty(assetPath)) {
            this.resourceId = 0;
            this.bitmap = null;
            this.assetPath = assetPath;

            //set default anchor point
            horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
            verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
        }

        return this;
    }

    public MapPOIBuilder setBackgroundImage(String assetPath, double horizontalAnchorPoint, double verticalAnchorPoint) {
        if (Strings.isNotEmpty(assetPath)) {
            this.resourceId = 0;
            this.bitmap = null;
            this.assetPath = assetPath;
            this.horizontalAnchorPoint = Math.min(Math.max(0, horizontalAnchorPoint), 1.0);
            this.verticalAnchorPoint = Math.min(Math.max(0, verticalAnchorPoint), 1.0);
        }

        return this;
    }

    public MapPOIBuilder setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            this.resourceId = 0;
            // Bitmap setters set assetPath to null, while the resource setters set it to an empty
            // string.
            this.assetPath = null;
            this.bitmap = bitmap;

            //set default anchor point
            horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
            verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
        }

        return this;
    }

    public MapPOIBuilder setBackgroundImage(Bitmap bitmap, double horizontalAnchorPoint, double verticalAnchorPoint) {
        if (bitmap != null) {
            this.resourceId = 0;
            this.assetPath = null;
            this.bitmap = bitmap;
            this.horizontalAnchorPoint = Math.min(Math.max(0, horizontalAnchorPoint), 1.0);
            this.verticalAnchorPoint = Math.min(Math.max(0, verticalAnchorPoint), 1.0);
        }

        return this;
    }

    /**
     * Stores a new MapText copied from the argument's values, and replaces any text set before.
     */
    public MapPOIBuilder setText(MapText text) {
        if (text != null) {
            mapTexts.clear();
            mapTexts.add(new MapText(text.getText(), text.getFontSize(), text.getTextColor(), text.getStrokeColor(), text.getStrokeThickness()));
        }

        return this;
    }

    public MapPOIBuilder setText(MapTextBuilder textBuilder) {
        if (textBuilder != null) {
            mapTexts.clear();
            // The MapText values built by the builder replace the existing list.
            Collections.addAll(mapTexts, textBuilder.toMapText());
        }

        return this;
    }

    /**
     * Replaces earlier decorations instead of appending; a null array is ignored and empty varargs
     * clear the list.
     */
    public MapPOIBuilder addDecoration(MapPOIDecoration... decorations) {
        if (decorations != null) {
            this.decorations.clear();
            Collections.addAll(this.decorations, decorations);
        }

        return this;
    }

    public MapPOIBuilder setUserObject(Object object) {
        // Accepts null, which removes any earlier user object.
        userObject = object;

        return this;
    }

    /**
     * Get rank of this MapPOIBuilder.
     * <p>
     * The default value of MapPOIBuilder's rank is 0.
     *
     * @return rank of this MapPOIBuilder.
     */
    public int getRank() {
        return rank;
    }

    /**
     * Resets rank, type, position, image source, user object, texts and anchors; because type and
     * position become null, a cleared builder has neither.
     */
    public void clear() {
        rank = 0;
        resourceId = 0;
        poiType = null;
        position = null;
        assetPath = null;
        userObject = null;

        mapTexts.clear();

        // default anchor point
        horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
        verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
    }
}
