package com.kakao.maps;

import android.graphics.Bitmap;

/**
 * Stand-in for the older map SDK's POI: one marker built from a MapPOIBuilder, with the values
 * the POI controller hands to the engine, and its shown state.
 */
public class MapPOI {
    private final INativePoiController controller;
    private final String viewName;
    private final String id;
    private final String poiType;
    private final MapPoint position;
    private final int rank;
    private final int resourceId;
    private final String assetPath;
    private final Bitmap bitmap;
    private final double horizontalAnchorPoint;
    private final double verticalAnchorPoint;
    private final Object userObject;
    private final MapText[] mapTexts;
    private final MapPOIDecoration[] decorations;
    private boolean visible;

    MapPOI(INativePoiController controller, String viewName, int id, MapPOIBuilder builder) {
        this.controller = controller;
        this.viewName = viewName;
        this.id = String.valueOf(id);
        this.poiType = builder.poiType;
        this.position = builder.position;
        this.rank = builder.rank;
        this.resourceId = builder.resourceId;
        this.assetPath = builder.assetPath;
        this.bitmap = builder.bitmap;
        this.horizontalAnchorPoint = builder.horizontalAnchorPoint;
        this.verticalAnchorPoint = builder.verticalAnchorPoint;
        this.userObject = builder.userObject;
        this.mapTexts = builder.mapTexts.toArray(new MapText[0]);
        this.decorations = builder.decorations.toArray(new MapPOIDecoration[0]);
    }

    public String getId() {
        return id;
    }

    public String getViewName() {
        return viewName;
    }

    public String getPoiType() {
        return poiType;
    }

    public MapPoint getPosition() {
        return position;
    }

    public int getRank() {
        return rank;
    }

    public Object getUserObject() {
        return userObject;
    }

    int getImageResourceId() {
        return resourceId;
    }

    String getImageAssetPath() {
        return assetPath;
    }

    Bitmap getImageBitmap() {
        return bitmap;
    }

    double getHorizontalAnchorPoint() {
        return horizontalAnchorPoint;
    }

    double getVerticalAnchorPoint() {
        return verticalAnchorPoint;
    }

    boolean hasBackgroundImage() {
        return resourceId != 0 || (assetPath != null && !assetPath.isEmpty()) || bitmap != null;
    }

    MapText[] getMapText() {
        return mapTexts;
    }

    /** All text lines of the POI, one per line. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (MapText mapText : mapTexts) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(mapText.getText());
        }
        return text.toString();
    }

    MapPOIDecoration[] getDecoration() {
        return decorations;
    }

    boolean hasDecoration() {
        return decorations.length > 0;
    }

    public boolean isShow() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }
}
