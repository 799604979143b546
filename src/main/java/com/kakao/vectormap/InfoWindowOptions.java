/*
 * Collects the settings for one info window through chained setters that each return this. These
 * cover a main GuiLayout with orientation, background, children and split-line settings, an
 * optional tail image, a pixel offset, a tail offset and the map position.
 */
package com.kakao.vectormap;

import android.graphics.Point;

public final class InfoWindowOptions implements IGuiJsonableOptions {

    GuiLayout mainLayout;
    GuiImage tailView;
    Point offset;
    MapPoint mapPoint;
    int tailOffset;

    /**
     * Defaults are an empty main layout, a (0,0) offset and a tail offset of 0; the tail image
     * stays null until setTailImage is called.
     */
    public InfoWindowOptions(MapPoint position) {
        mapPoint = position;
        mainLayout = new GuiLayout();
        offset = new Point(0, 0);
        tailOffset = 0;
    }

    public InfoWindowOptions setPosition(MapPoint position) {
        this.mapPoint = position;
        return this;
    }

    public InfoWindowOptions setOrientation(GuiLayout.Orientation orientation) {
        mainLayout.setOrientation(orientation);
        return this;
    }

    public InfoWindowOptions setBackground(GuiImage bg) {
        mainLayout.setBackground(bg);
        return this;
    }

    public InfoWindowOptions setBackground(GuiColor bg) {
        mainLayout.setBackground(bg);
        return this;
    }

    public InfoWindowOptions setChildren(GuiView... views) {
        // A null or empty argument leaves the layout unchanged instead of being passed on.
        if (views != null && views.length > 0) {
            mainLayout.addChildren(views);
        }
        return this;
    }

    public InfoWindowOptions setTailImage(GuiImage tailView) {
        this.tailView = tailView;
        return this;
    }

    public InfoWindowOptions setTailOffset(int tailOffset) {
        this.tailOffset = tailOffset;
        return this;
    }

    public InfoWindowOptions setShowSplitLine(boolean isShow) {
        mainLayout.showSplitLine(isShow);
        return this;
    }

    public InfoWindowOptions setSplitLineColor(GuiColor splitLineColor) {
        mainLayout.setSplitLineColor(splitLineColor);
        return this;
    }

    /**
     * Stores the given Point itself, so later changes to that Point object are seen through these
     * options.
     */
    public InfoWindowOptions setOffset(Point offset) {
        this.offset = offset;
        return this;
    }

}
