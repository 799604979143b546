package com.kakao.maps;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.Objects;

/**
 * 이미지를 출력하는 View 객체입니다.
 */
public class GuiImage extends GuiView {

    private static final String type = "image";
    /**
     * Exactly one image source is active at a time. Constructors and setters reset the other two
     * to -1 or null.
     */
    private int resourceId;
    private String imgPath;
    private Bitmap mBitmap;
    private int width;
    private int height;
    private int staticLeft;
    private int staticTop;
    private int staticRight;
    private int staticBottom;

    /**
     * 출력할 resource id을 입력하여 객체를 생성합니다.
     *
     * @param resourceId 출력할 drawable resource id
     */
    public GuiImage(int resourceId) {
        super(type);
        this.resourceId = resourceId;
        this.imgPath = null;
        this.mBitmap = null;
    }

    /**
     * 출력 이미지의 경로를 입력하여 객체를 생성합니다.
     *
     * @param imagePath 출력 이미지 경로.
     */
    public GuiImage(String imagePath) {
        super(type);
        this.imgPath = imagePath;
        // -1 marks the resource id as unset, and getImageResource returns it in that case.
        this.resourceId = -1;
        this.mBitmap = null;
    }

    /**
     * 출력 이미지의 Bitmap을 입력하여 객체를 생성합니다.
     *
     * @param bitmap 출력할 이미지의 Bitmap
     */
    public GuiImage(Bitmap bitmap) {
        super(type);
        this.mBitmap = bitmap;
        this.imgPath = null;
        this.resourceId = -1;
    }

    /**
     * 출력할 리소스 이미지 id을 지정한다.
     * path, bitmap 설정을 덮어쓴다.
     *
     * @param resourceId 출력할 drawable resource id
     */
    public void setImageResource(int resourceId) {
        this.imgPath = null;
        this.mBitmap = null;
        this.resourceId = resourceId;
    }

    /**
     * 출력할 리소스 이미지 id을 리턴한다.
     *
     * @return 이미지 리소스 id. 미설정 시 -1.
     */
    public int getImageResource() {
        return this.resourceId;
    }

    /**
     * 출력할 이미지 경로를 지정한다.
     * resource id, bitmap 설정을 덮어쓴다.
     *
     * @param imagePath 출력 이미지 경로
     */
    public void setImagePath(String imagePath) {
        this.resourceId = -1;
        this.mBitmap = null;
        this.imgPath = imagePath;
    }

    /**
     * 출력할 이미지 경로를 리턴한다.
     *
     * @return 이미지 경로.
     */
    public String getImagePath() {
        return this.imgPath;
    }

    /**
     * 출력할 이미지의 Bitmap을 지정한다. <br>
     * resource id, path 설정을 덮어쓴다.
     *
     * @param bitmap 출력할 이미지의 Bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.imgPath = null;
        this.resourceId = -1;
        this.mBitmap = bitmap;
    }

    /**
     * 설정한 이미지의 비트맵을 리턴한다.
     *
     * @return 이미지 비트맵
     */
    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    /**
     * 이미지의 너비를 설정한다.
     *
     * @param width 이미지 너비 설정
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 설정한 이미지의 너비를 리턴한다.
     *
     * @return 설정한 이미지 너비.
     */
    public int getWidth() {
        return width;
    }

    /**
     * 이미지의 높이를 설정한다.
     *
     * @param height 이미지의 높이 설정
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 설정한 이미지의 높이를 리턴한다.
     *
     * @return 설정한 이미지의 높이.
     */
    public int getHeight() {
        return height;
    }

    /**
     * 이미지가 늘어나더라도 늘어나지 않을 고정 영역을 설정한다.
     *
     * @param staticLeft   고정영역 left
     * @param staticTop    고정영역 top
     * @param staticRight  고정영역 right
     * @param staticBottom 고정영역 bottom
     */
    public void setStaticArea(int staticLeft, int staticTop, int staticRight, int staticBottom) {
        // Parameter order is left, top, right, bottom, the same as GuiView.setMargin.
        this.staticLeft = staticLeft;
        this.staticTop = staticTop;
        this.staticRight = staticRight;
        this.staticBottom = staticBottom;
    }

    /**
     * 설정한 이미지의 left 고정영역을 리턴한다.
     *
     * @return 이미지의 left 고정영역.
     */
    public int getStaticLeft() {
        return staticLeft;
    }

    /**
     * 설정한 이미지의 top 고정영역을 리턴한다.
     *
     * @return 이미지의 top 고정영역.
     */
    public int getStaticTop() {
        return staticTop;
    }

    /**
     * 설정한 이미지의 right 고정영역을 리턴한다.
     *
     * @return 이미지의 right 고정영역.
     */
    public int getStaticRight() {
        return staticRight;
    }

    /**
     * 설정한 이미지의 bottom 고정영역을 리턴한다.
     *
     * @return 이미지의 bottom 고정영역.
     */
    public int getStaticBottom() {
        return staticBottom;
    }

    @Override
    public void toString(IAssetController controller, JsonWriter writer) throws IOException {
        super.toString(controller, writer);
        // All three sources are passed, with the inactive ones at -1 or null. The returned id is
        // what the JSON refers to, and a null id leaves the key out.
        String assetId = controller.addToAsset(new AssetOptions().setSource(imgPath).setSource(resourceId)
                .setSource(mBitmap));
        if (assetId != null) {
            writer.name("assetId").value(assetId);
        }
        // Zero width or height is treated as unset and left out, so an explicit size of 0 cannot
        // be sent.
        if (width != 0) {
            writer.name("width").value(width);
        }
        if (height != 0) {
            writer.name("height").value(height);
        }
        // Static insets are written only when positive, so zero and negative values are both left
        // out. For example, setStaticArea(10, 0, 10, 0) writes only staticLeft and staticRight.
        if (staticLeft > 0) {
            writer.name("staticLeft").value(staticLeft);
        }
        if (staticTop > 0) {
            writer.name("staticTop").value(staticTop);
        }
        if (staticRight > 0) {
            writer.name("staticRight").value(staticRight);
        }
        if (staticBottom > 0) {
            writer.name("staticBottom").value(staticBottom);
        }

    }

    @Override
    protected boolean equals(GuiView view) {
        boolean result = false;
        if (!super.equals(view)) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (getClass() == view.getClass()) {
            GuiImage img = (GuiImage) view;
            // Images are equal when the base fields, resource id, size, static area, path and bitmap
            // all match. imgPath and mBitmap may be null on either side.
            if (resourceId == img.resourceId && width == img.width && height == img.height &&
                    this.staticLeft == img.staticLeft && this.staticTop == img.staticTop && this.staticRight == img.staticRight &&
                    this.staticBottom == img.staticBottom && Objects.equals(this.imgPath, img.imgPath) &&
                    Objects.equals(this.mBitmap, img.mBitmap)
            ) {
                result = true;
            }
        }
        return result;
    }
}
