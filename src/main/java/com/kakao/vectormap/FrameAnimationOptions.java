/*
 * Fluent settings for a frame animation: position, duration of one loop, repeat count, pixel size,
 * screen offset and frame resource ids. Each setter returns the same instance for chaining.
 * FrameAnimation reads the fields when it is constructed, so setter calls made afterwards do not
 * reach an existing animation.
 */
package com.kakao.vectormap;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FrameAnimationOptions implements IGuiJsonableOptions {
    MapPoint mapPoint;
    double duration;
    int repeatCount;
    int width;
    int height;
    Point offset;
    List<Integer> resourceIds;

    public FrameAnimationOptions(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
        // Defaults are duration 0, repeat 4, size 0×0 (which leaves size out of the JSON), offset
        // (0,0) and no frames.
        this.duration = 0;
        this.repeatCount = 4;
        this.width = 0;
        this.height = 0;
        this.offset = new Point(0, 0);
        this.resourceIds = new ArrayList<Integer>();
    }

    public FrameAnimationOptions setPosition(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
        return this;
        
    }
    
    /**
     * Animation 1회 재생 시간 설정
     *
     * @param duration 애니메이션 1회 재생시간
     * @return FrameAnimationOptions
     */
    public FrameAnimationOptions setDuration(double duration) {
        this.duration = duration;
        return this;
        
    }

    /**
     * Animation repeat 횟수 설정
     *
     * @param repeatCount 애니메이션 반복 횟수
     * @return FrameAnimationOptions
     */
    public FrameAnimationOptions setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
        
    }
    
    public FrameAnimationOptions setFrameImage(Integer...resourceIds) {
        // Both setFrameImage forms replace the frames rather than appending: calling with (a, b)
        // and then (c) leaves only c.
        this.resourceIds.clear();
        Collections.addAll(this.resourceIds, resourceIds);
        return this;
    }
    
    public FrameAnimationOptions setFrameImage(List<Integer> resourceIds) {
        this.resourceIds.clear();
        // The ids are copied into the options' own list, so later changes to the caller's list are
        // not seen.
        this.resourceIds.addAll(resourceIds);
        return this;
    }
    
    /**
     * Gui Offset 설정
     *
     * @param offset  gui offset
     * @return FrameAnimationOptions
     */
    public FrameAnimationOptions setOffset(Point offset) {
        this.offset = offset;
        return this;
        
    }
    
    /**
     * A zero or negative dimension is left out of the generated JSON.
     */
    public FrameAnimationOptions setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
