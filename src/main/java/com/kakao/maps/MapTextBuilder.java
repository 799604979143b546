/*
 * Collects MapText entries in insertion order; append chains more, and toMapText copies them into
 * a new array.
 */
package com.kakao.maps;

import java.util.ArrayList;

public class MapTextBuilder {
    private final ArrayList<MapText> mapTexts = new ArrayList<>();

    public MapTextBuilder(MapText mapText) {
        mapTexts.add(mapText);
    }

    /**
     * Wraps the string in a MapText with the default font size, color and no stroke.
     */
    public MapTextBuilder(String text) {
        mapTexts.add(new MapText(text));
    }

    public MapTextBuilder append(MapText mapText) {
        mapTexts.add(mapText);
        return this;
    }

    public MapText[] toMapText() {
        return mapTexts.toArray(new MapText[mapTexts.size()]);
    }
}
