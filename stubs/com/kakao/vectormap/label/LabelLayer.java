/*
 * Stores labels in the order they were added, under ids built from the layer id, "_label_" and a
 * counter, and shows each one as soon as it is added.
 */
package com.kakao.vectormap.label;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the v2 map SDK's label layer: holds its labels by id. */
public class LabelLayer {
    private final String layerId;
    private final Map<String, Label> labels = new LinkedHashMap<>();
    private int nextId;

    LabelLayer(String layerId) {
        this.layerId = layerId;
    }

    public String getLayerId() {
        return layerId;
    }

    public Label addLabel(LabelOptions options) {
        Label label = new Label(layerId + "_label_" + (nextId++), this, options);
        labels.put(label.getLabelId(), label);
        label.show();
        return label;
    }

    public Label getLabel(String labelId) {
        return labels.get(labelId);
    }

    public List<Label> getAllLabels() {
        return new ArrayList<>(labels.values());
    }

    public void remove(Label label) {
        labels.remove(label.getLabelId());
    }

    public void removeAll() {
        labels.clear();
    }
}
