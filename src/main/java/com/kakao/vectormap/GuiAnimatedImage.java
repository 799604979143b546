/*
 * GUI content that writes an animated image into the GUI JSON: its type, duration, repeat count,
 * optional size and an array of asset ids. The ids are registered through the builder's mediator.
 * Size starts at 0×0 until a caller sets it.
 */
package com.kakao.vectormap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuiAnimatedImage extends GuiView {
    private double duration;
    private int repeatCount;
    private final List<Integer> resourceIds;
    private int width;
    private int height;

    public GuiAnimatedImage(double duration, int repeatCount, List<Integer> resourceIds) {
        // The type name goes to GuiView, whose toJson runs first when this class serializes.
        super(type);
        this.duration = duration;
        this.repeatCount = repeatCount;
        this.width = 0;
        this.height = 0;
        this.resourceIds = new ArrayList<Integer>();
        // The frames are copied, so the caller's list must be non-null, and later edits to that
        // list are not seen.
        this.resourceIds.addAll(resourceIds);
    }

    private static final String type = "animatedImage";

    public double getDuration() {
        return this.duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getRepeatCount() {
        return this.repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void toJson(GuiJsonBuilder builder) throws IOException, RuntimeException {
        super.toJson(builder);
        // Duration is written multiplied by 1000, so 0.5 becomes 500.0.
        builder.jsonWriter.name("duration").value(duration * 1000);
        builder.jsonWriter.name("repeat").value(repeatCount);

        // Non-positive sizes are omitted from the JSON.
        if(this.width > 0) {
            builder.jsonWriter.name("width").value(width);
        }
        if(this.height > 0) {
            builder.jsonWriter.name("height").value(height);
        }

        AssetOptions assetOptions = new AssetOptions();
        builder.jsonWriter.name("imageArray");
        builder.jsonWriter.beginArray();
        for(Integer resourceId : resourceIds) {
            // Each frame is registered as an asset through one AssetOptions, which is cleared
            // after every use. Empty ids are skipped, so three frames with one empty result give
            // two entries, and no frames give an empty array.
            String resourcedId = builder.mediator.addToAsset(assetOptions.setSource(resourceId.intValue()));
            assetOptions.clear();
            if(Strings.isNotEmpty(resourcedId)) {
                builder.jsonWriter.value(resourcedId);
            }
        }
        builder.jsonWriter.endArray();

    }
}
