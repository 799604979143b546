/*
 * Manages polylines in the native engine. A LinkedHashMap from id to Polyline records which lines
 * have already been created natively. On first show, showPolyline builds the native line by
 * flattening its segments into parallel per-segment arrays; later shows only make it visible
 * again. Hiding keeps the map entry, while removing drops it. updatePolyline sends the highlight
 * flag together with the ids of all known polylines ordered by ascending rank, which compare
 * builds. Every public method except getId and onMapDestroy first checks that the mediator is
 * initialized.
 */
package com.kakao.vectormap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class NativePolylineController implements INativePolylineDelegate, MapDestroyable {
    /**
     * Used only as the map's initial capacity; the map grows beyond it.
     */
    private static final int MAX_POLYLINE_COUNT = 8;

    private IMediator mediator;
    /**
     * Insertion order matters, because compare starts from the key order before sorting by rank.
     */
    private LinkedHashMap<Integer, Polyline> polylineMap;
    /**
     * Id counter; getId returns 3000 first.
     */
    private int polylineId = 3000;

    public NativePolylineController(IMediator mediator) {
        this.mediator = mediator;
        this.polylineMap = new LinkedHashMap<>(MAX_POLYLINE_COUNT);
    }

    /**
     * Removes the line in the engine first, then forgets it locally so a later show would create
     * it anew.
     */
    @Override
    public void removePolyline(String layerId, int polylineId) throws RuntimeException {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        removeLines(this.mediator.getAppEngineHandle(), layerId, polylineId);
        this.polylineMap.remove(polylineId);
    }

    @Override
    public void removeAllPolyline(String layerId) throws RuntimeException {
        if (!this.mediator.isInitialized())
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Clears the layer in the engine, then drops only those local entries whose viewName
        // equals layerId; polylines of other layers stay known.
        removeAllLine(this.mediator.getAppEngineHandle(), layerId);
        for (Iterator<Polyline> it = polylineMap.values().iterator(); it.hasNext(); ) {
            if (layerId.equals(it.next().viewName)) {
                it.remove();
            }
        }
    }

    @Override
    public void showPolyline(String layerId, Polyline polyline) {
        if (!this.mediator.isInitialized())
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // A known id means the native line already exists, so it is only shown again; otherwise it
        // is created and then registered.
        if (polylineMap.containsKey(polyline.getId())) {
            showLines(this.mediator.getAppEngineHandle(), layerId, polyline.getId());
        } else {
            // createLine
            createLine(layerId, polyline);
            // Registered after createLine, so if creation throws, the id stays unknown and the
            // next show retries creation.
            polylineMap.put(polyline.getId(), polyline);
        }
    }

    @Override
    public void hidePolyline(String layerId, int polylineId) {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // The map entry is kept, so a later show takes the showLines path instead of recreating
        // the line.
        hideLines(this.mediator.getAppEngineHandle(), layerId, polylineId);
    }

    @Override
    public void updatePolyline(String layerId, Polyline polyline) {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // The rank order is computed over every polyline in the map, across layers, not just the
        // one being updated.
        updateLine(this.mediator.getAppEngineHandle(), layerId, polyline.getId(), polyline.isHighlighted(), compare());
    }

    @Override
    public boolean isVisible(String layerId, int polylineId) {
        if (!this.mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        return isVisible(this.mediator.getAppEngineHandle(), layerId, polylineId);
    }

    /**
     * Post-increment hands out 3000, 3001, and so on; the counter is not checked against the map.
     */
    @Override
    public int getId() {
        return polylineId++;
    }

    /**
     * Flattens each segment into per-index arrays, so index i of every array describes segment i.
     */
    private void createLine(String layerId, Polyline polyline) throws RuntimeException {
        List<PolylineSegment> segments = polyline.getSegments();
        int segmentLength = segments.size();
        // Jagged arrays: each segment's inner array has one entry per point of that segment.
        double[][] xArray = new double[segmentLength][];
        double[][] yArray = new double[segmentLength][];
        String[] normalImageIds = new String[segmentLength];
        boolean[] useNormalColor = new boolean[segmentLength];
        int[] normalColors = new int[segmentLength];
        int[] normalWidths = new int[segmentLength];
        String[] highlightImageIds = new String[segmentLength];
        boolean[] useHighlightColor = new boolean[segmentLength];
        int[] highlightColors = new int[segmentLength];
        int[] highlightWidths = new int[segmentLength];
        int[] polylineShapes = new int[segmentLength];

        for (int i = 0; i < segmentLength; i++) {
            PolylineSegment segment = segments.get(i);
            int pointLength = segment.getPoints().size();
            xArray[i] = new double[pointLength];
            yArray[i] = new double[pointLength];
            for (int j = 0; j < pointLength; j++) {
                xArray[i][j] = segment.getPoints().get(j).getWtmX();
                yArray[i][j] = segment.getPoints().get(j).getWtmY();
            }

            PolylineStyle polylineStyle = segment.getPolylineStyle();
            // Each segment's normal-style image is registered as an asset, and the returned id is
            // sent to the engine.
            normalImageIds[i] = this.mediator.addToAsset(new AssetOptions()
                    .setSource(polylineStyle.getImageResourceId())
                    .setSource(polylineStyle.getImageAssetPath())
                    .setSource(polylineStyle.getImageBitmap())
            );
            useNormalColor[i] = polylineStyle.useNormalColor;
            normalColors[i] = polylineStyle.getColor();
            normalWidths[i] = polylineStyle.getWidth();

            // Without a highlight style, the highlight slots copy the normal slots, so
            // highlighting such a segment draws it unchanged.
            if (polylineStyle.hasHighlightLineStyle()) {
                highlightImageIds[i] = this.mediator.addToAsset(new AssetOptions()
                        .setSource(polylineStyle.getHighlightImageResourceId())
                        .setSource(polylineStyle.getHighlightImageAssetPath())
                        .setSource(polylineStyle.getHighlightImageBitmap())
                );
                useHighlightColor[i] = polylineStyle.useHighlightColor;
                highlightColors[i] = polylineStyle.getHighlightColor();
                highlightWidths[i] = polylineStyle.getHighlightWidth();
            } else {
                highlightImageIds[i] = normalImageIds[i];
                useHighlightColor[i] = useNormalColor[i];
                highlightColors[i] = normalColors[i];
                highlightWidths[i] = normalWidths[i];
            }

            // The segment's line type is sent as its integer code.
            polylineShapes[i] = segment.getLineType().getValue();
        }

        // lineCount is the segment count; the last argument is passed as null.
        createLines(this.mediator.getAppEngineHandle(), layerId,
                polyline.getId(),
                segmentLength,
                xArray, yArray,
                normalImageIds, useNormalColor, normalColors, normalWidths,
                highlightImageIds, useHighlightColor, highlightColors, highlightWidths,
                polylineShapes,
                null);
    }

    /**
     * Returns every known polyline id ordered by ascending rank. For ids 3000 (rank 2) and 3001
     * (rank 1) it returns [3001, 3000]. An empty map yields an empty array.
     */
    private int[] compare() {
        int[] arrId;
        int size = polylineMap.keySet().size();
        // A single entry skips the sort and returns its id directly.
        if (size == 1) {
            Object obj = polylineMap.values().iterator().next();
            Polyline polyline = (Polyline) obj;
            arrId = new int[]{polyline.getId()};
        } else {
            arrId = new int[size];
            int keyIndex = 0;
            for (Integer polylineId : polylineMap.keySet()) {
                arrId[keyIndex] = polylineId;
                keyIndex++;
            }

            // For each position i, any later id with a lower rank is swapped in, so after pass i
            // position i holds the lowest rank among the remaining ids.
            for (int i = 0; i < size; i++) {
                for (int j = i + 1; j < size; j++) {
                    Polyline polylineSrc = polylineMap.get(arrId[i]);
                    Polyline polylineDest = polylineMap.get(arrId[j]);
                    if (polylineSrc.getRank() > polylineDest.getRank()) {
                        int temp = arrId[i];
                        arrId[i] = arrId[j];
                        arrId[j] = temp;
                    }
                }
            }
        }
        return arrId;
    }

    native void createLines(long engineHandle, String layerId, int polylineId, int lineCount, double[][] x, double[][] y, String[] normalAssetIds, boolean[] useNormalColors, int[] normalColors, int[] normalWidths, String[] highlightAssetIds, boolean[] useHighlightColors, int[] highlightColors, int[] highlightWidths, int[] shapes, int[] spaces);

    native void showLines(long engineHandle, String layerId, int polylineId);

    native void removeLines(long engineHandle, String layerId, int polylineId);

    native void removeAllLine(long engineHandle, String layerId);

    native void hideLines(long engineHandle, String layerId, int polylineId);

    native void updateLine(long engineHandle, String layerId, int polylineId, boolean isHighlighted, int[] arrId);

    native boolean isVisible(long engineHandle, String layerId, int polylineId);

    /**
     * Clears the entries and drops the map reference.
     */
    @Override
    public void onMapDestroy() {
        polylineMap.clear();
        polylineMap = null;
    }
}
