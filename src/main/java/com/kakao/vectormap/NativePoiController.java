/*
 * Bridges Java marker objects to the native map engine. Each public call first checks that the
 * mediator is initialized, then passes the engine handle and plain values to the matching native
 * method. A HashMap keyed by marker id keeps the Marker objects shown through this controller so
 * that getMarker can return them. showPoi adds entries, removePoi and removeAllPoi drop them, and
 * onMapDestroy empties the map. Show and update share parsePoiContent, which turns a Marker into
 * coordinates, an asset id and parallel text arrays. Each of them then calls the text or the plain
 * native variant depending on whether the marker has text.
 */
package com.kakao.vectormap;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class NativePoiController implements INativePoiController, MapDestroyable {

    /**
     * Prefix for generated ids; getPoiId appends the running counter to it.
     */
    static final String ID_PREFIX = "marker_";
    /**
     * Matches a line break written as LF or CRLF, so "A\r\nB" splits into "A" and "B";
     * String.split also drops trailing empty pieces, so "A\n" gives one line.
     */
    private final String REGEX = "\\r?\\n";

    private IMediator mediator;
    /**
     * Maps marker id to the Marker shown through showPoi; it is only read locally by getMarker,
     * while existence checks go to the engine.
     */
    private Map<String, Marker> markerMap;
    /**
     * Counter for generated ids; the first call to getPoiId returns "marker_1000".
     */
    private int poiId = 1000;

    public NativePoiController(IMediator mediator) {
        this.mediator = mediator;
        this.markerMap = new HashMap<>();
    }

    /**
     * Shows a marker once: an already shown marker or one with an undefined position is skipped,
     * otherwise it is registered locally and created in the engine.
     */
    @Override
    public void showPoi(String layerId, Marker poi, boolean animation) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // A marker that reports itself as shown returns here without touching the map or the
        // engine.
        if (poi.isShow())
            return;

        // An undefined coordinate type cannot be converted to WTM values, so the call only logs a
        // warning and nothing is stored.
        if (poi.getPosition().getType() == MapCoordType.Undefined) {
            Log.w("VectorMap", "show Marker Failed. MapPoint is invalid.");
            return;
        }


        // Registered under its id before the native create; a later marker with the same id
        // replaces this entry.
        this.markerMap.put(poi.getId(), poi);
        final PoiContent content = parsePoiContent(poi);

        // The text variant carries five parallel arrays, one slot per text line, alongside the
        // same position and anchor values as the plain variant.
        if (poi.hasText()) {
            createTextPoi(this.mediator.getAppEngineHandle(), layerId, poi.getId(), poi.getPoiType(), content.assetId, poi.getRank(), poi.getHorizontalAnchorPoint(), poi.getVerticalAnchorPoint(), content.x, content.y, poi.getDecoration(), content.textArray, content.fontSizeArray, content.colorArray, content.strokeColorArray, content.strokeWidthArray, animation);
        } else {
            createPoi(this.mediator.getAppEngineHandle(), layerId, poi.getId(), poi.getPoiType(), content.assetId, poi.getRank(), poi.getHorizontalAnchorPoint(), poi.getVerticalAnchorPoint(), content.x, content.y, poi.getDecoration(), animation);
        }
    }

    /**
     * Removes the marker from the engine first and then from the local map; removing an id that
     * the map lacks leaves the map unchanged.
     */
    @Override
    public void removePoi(String layerId, Marker poi) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        removePoi(this.mediator.getAppEngineHandle(), layerId, poi.getId(), poi.getPoiType());
        this.markerMap.remove(poi.getId());
    }

    /**
     * Drops local entries for the markers that the engine reports on this layer, then clears the
     * layer in the engine.
     */
    @Override
    public void removeAllPoi(String layerId) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // This loop must run before the native removeAll, because afterwards hasPoi would no
        // longer find the markers; entries for other layers stay because hasPoi is asked with this
        // layerId.
        for (Iterator<Marker> it = this.markerMap.values().iterator(); it.hasNext(); ) {
            Marker marker = it.next();
            if (hasPoi(this.mediator.getAppEngineHandle(), layerId, marker.getPoiType(), marker.getId())) {
                it.remove();
            }
        }
        removeAllPoi(this.mediator.getAppEngineHandle(), layerId);
    }

    /**
     * Unlike showPoi, this skips the isShow check and leaves the local map untouched; it re-parses
     * the marker so new text, image and position reach the engine.
     */
    @Override
    public void updatePoi(String layerId, Marker poi, boolean animation) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        if (poi.getPosition().getType() == MapCoordType.Undefined) {
            Log.w("VectorMap", "show Marker Failed. MapPoint is invalid.");
            return;
        }

        final PoiContent content = parsePoiContent(poi);

        if (poi.hasText()) {
            updateTextPoi(this.mediator.getAppEngineHandle(), layerId, poi.getId(), poi.getPoiType(), content.assetId, poi.getRank(), poi.getHorizontalAnchorPoint(), poi.getVerticalAnchorPoint(), content.x, content.y, poi.getDecoration(), content.textArray, content.fontSizeArray, content.colorArray, content.strokeColorArray, content.strokeWidthArray, animation);
        } else {
            updatePoi(this.mediator.getAppEngineHandle(), layerId, poi.getId(), poi.getPoiType(), content.assetId, poi.getRank(), poi.getHorizontalAnchorPoint(), poi.getVerticalAnchorPoint(), content.x, content.y, poi.getDecoration(), animation);
        }
    }

    /**
     * Sets a per-layer font scale in the engine; the value is passed through unchecked.
     */
    @Override
    public void setFontScale(String layerId, float fontScale) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        setFontScale(this.mediator.getAppEngineHandle(), layerId, fontScale);
    }

    @Override
    public float getFontScale(String layerId) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        return getFontScale(this.mediator.getAppEngineHandle(), layerId);
    }

    /**
     * Toggles visibility for every marker of one poiType on a layer, handled entirely by the
     * engine.
     */
    @Override
    public void setPoiTypeVisible(String layerId, String poiType, boolean visible) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        setMarkerTypeVisible(this.mediator.getAppEngineHandle(), layerId, poiType, visible);
    }

    /**
     * Asks the engine rather than markerMap, so the answer reflects native state.
     */
    @Override
    public boolean hasMarker(String layerId, String poiType, String poiId) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        return hasPoi(this.mediator.getAppEngineHandle(), layerId, poiType, poiId);
    }

    /**
     * Reads only the local map; an unknown id, or any id after onMapDestroy, yields null.
     */
    @Override
    public Marker getMarker(String poiId) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        return this.markerMap.get(poiId);
    }

    /**
     * Post-increment gives each call a new id ("marker_1000", "marker_1001", ...); the counter is
     * not checked against markerMap.
     */
    @Override
    public String getPoiId() {
        return String.valueOf(ID_PREFIX + this.poiId++);
    }

    @Override
    public void onMapDestroy() {
        this.markerMap.clear();
    }

    /**
     * Native entry points; each takes the engine handle from the mediator as its first argument.
     */
    native void createPoi(long engineHandle, String layerId, String poiId, String poiType, String assetId, int rank, double anchorX, double anchorY, double x, double y, MarkerDecoration[] decorations, boolean animation);

    native void createTextPoi(long engineHandle, String layerId, String poiId, String poiType, String assetId, int rank, double anchorX, double anchorY, double x, double y, MarkerDecoration[] decorations, String[] text, int[] fontSize, int[] color, int[] strokeColor, int[] strokeThickness, boolean animation);

    native void removePoi(long engineHandle, String layerId, String poiId, String poiType);

    native void removeAllPoi(long engineHandle, String layerId);

    native void updatePoi(long engineHandle, String layerId, String poiId, String poiType, String assetId, int rank, double anchorX, double anchorY, double x, double y, MarkerDecoration[] decorations, boolean animation);

    native void updateTextPoi(long engineHandle, String layerId, String poiId, String poiType, String assetId, int rank, double anchorX, double anchorY, double x, double y, MarkerDecoration[] decorations, String[] text, int[] fontSize, int[] color, int[] strokeColor, int[] strokeThickness, boolean animation);

    native void setFontScale(long engineHandle, String layerId, float fontScale);

    native float getFontScale(long engineHandle, String layerId);

    native void setMarkerTypeVisible(long engineHandle, String layerId, String poiType, boolean visible);

    native boolean hasPoi(long engineHandle, String layerId, String poiType, String poiId);

    /**
     * Converts a Marker into the values the native calls need, registering image assets with the
     * mediator along the way.
     */
    private PoiContent parsePoiContent(Marker poi) throws RuntimeException {
        PoiContent content = new PoiContent();
        // Positions go to the engine as WTM x and y.
        content.x = poi.getPosition().getWtmX();
        content.y = poi.getPosition().getWtmY();

        // An asset is added only for a background image; otherwise assetId keeps its default "".
        if (poi.hasBackgroundImage()) {
            content.assetId = this.mediator.addToAsset(new AssetOptions()
                            .setSource(poi.getImageResourceId())
                            .setSource(poi.getImageAssetPath())
                            .setSource(poi.getImageBitmap())
            );
        }

        if (poi.hasText()) {
            // Array size comes from splitting getText() on line breaks, and each line then fills
            // one slot of all five arrays.
            int markerTextCount = poi.getText().split(REGEX).length;
            content.textArray = new String[markerTextCount];
            content.fontSizeArray = new int[markerTextCount];
            content.colorArray = new int[markerTextCount];
            content.strokeColorArray = new int[markerTextCount];
            content.strokeWidthArray = new int[markerTextCount];

            int index = 0;
            // Fills slots in order across all MarkerText entries: for "A\nB" in bold then "C",
            // slots 0 and 1 hold A and B with the first entry's font size and colors, and slot 2
            // holds C with the second entry's style.
            for (MarkerText markerText : poi.getMapText()) {
                String[] textArray = markerText.getText().split(REGEX);
                for (String text : textArray) {
                    content.textArray[index] = text;
                    content.fontSizeArray[index] = markerText.getFontSize();
                    content.colorArray[index] = markerText.getTextColor();
                    content.strokeColorArray[index] = markerText.getStrokeColor();
                    content.strokeWidthArray[index] = markerText.getStrokeThickness();
                    index++;
                }
            }
        }

        // Image decorations get their asset id resolved through the mediator here, changing the
        // decoration objects that are later passed to the native call.
        if (poi.hasDecoration()) {
            for (MarkerDecoration decoration : poi.decorations) {
                if (decoration instanceof MarkerDecoration.Image) {
                    MarkerDecoration.Image image = (MarkerDecoration.Image) decoration;
                    image.setAssetId(mediator);
                }
            }
        }
        return content;
    }

    /**
     * Holder for parsed marker values; the text arrays stay null when the marker has no text and
     * are then used only by the text variant.
     */
    class PoiContent {
        double x;
        double y;
        String assetId = "";
        String[] textArray = null;
        int[] fontSizeArray = null;
        int[] colorArray = null;
        int[] strokeColorArray = null;
        int[] strokeWidthArray = null;
    }
}
