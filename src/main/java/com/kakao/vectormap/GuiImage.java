package com.kakao.vectormap;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * GUI Image.<br/>
 * <pre>
 *     참고.
 *     - Image는 Resource, 특정 경로의 리소스 혹은 Bitmap 중 하나를 설정할 수 있습니다. <br/>
 *     - Resource를 설정하면 Path는 내부적으로 설정이 해제됩니다.
 *          GuiImage image = new GuiImage(resId);
 *          ...
 *          image.setImagePath(assetPath); // 내부적으로 resource값이 초기화되어 적용됨.
 *     - 마찬가지로 Path를 설정하면 Resource는 내부적으로 설정이 해제됩니다.
 *          GuiImage image = new GuiImage(assetPath);
 *          ...
 *          image.setImageResource(resId);  // 내부적으로 path값이 초기화되어 적용됨.
 *     - 생성자를 이용한 초기화도 마찬가지
 *          GuiImage image = new GuiImage(assetPath);   // Path를 사용해서 설정했으므로, 내부적으로 resource값이 초기화됨.
 *          GuiImage image = new GuiImage(R.drawable.test_img); // Resource를 사용해서 설정했으므로, 내부적으로 path값이 초기화됨.
 * </pre>
 */
public class GuiImage extends GuiView {
    /**
     * Only one source is meant to be set at a time. -1 marks no resource id, and null marks no
     * path or bitmap. Each constructor and setter resets the other two.
     */
    private int resourceId;     //!< Image res id.
    private String imgPath;     //!< Image path.
    private Bitmap mBitmap;     //!< Image bitmap
    /**
     * 0 means unset, and a 0 width or height is left out of the JSON.
     */
    private int width;          //!< image 출력 넓이.
    private int height;         //!< image 출력 높이.
    /**
     * Static area values are written only when positive. Zero and negative values are left out.
     */
    private int staticLeft;
    private int staticTop;
    private int staticRight;
    private int staticBottom;

    private static final String type = "image";

    /**
     * resource 를 사용하는 Gui Image
     * @param res_id
     */
    public GuiImage(int res_id) {
        super(type);
        // res_id is not checked. Passing -1 leaves the image with no source at all.
        resourceId = res_id;
        imgPath = null;
        mBitmap = null;
    }

    /**
     * asset path 를 사용하는 Gui Image
     * @param img_path
     */
    public GuiImage(String img_path) {
        super(type);
        imgPath = img_path;
        resourceId = -1;
        mBitmap = null;
    }

    /**
     * bitmap 을 사용하는 Gui Image
     * @param bitmap
     */
    public GuiImage(Bitmap bitmap) {
        super(type);
        mBitmap = bitmap;
        imgPath = null;
        resourceId = -1;
    }

    /**
     * Image resource 를 설정합니다.<br/>
     * @param res_id R.drawable.*
     */
    public void setImageResource(int res_id) {
        imgPath = null;
        mBitmap = null;
        resourceId = res_id;
    }

    /**
     * 현재 설정한 image resource 를 반환합니다.
     *
     * @return resource id
     * @see #setImageResource(int)
     */
    public int getImageResource() {
        return resourceId;
    }

    /**
     * Image asset path 를 설정합니다.<br/>
     * @param img_path assets path
     */
    public void setImagePath(String img_path) {
        resourceId = -1;
        mBitmap = null;
        imgPath = img_path;
    }

    /**
     * 현재 설정한 image path 를 반환합니다.
     *
     * @return path string
     * @see #setImagePath(String)
     */
    public String getImagePath() {
        return imgPath;
    }

    public void setBitmap(Bitmap bitmap) {
        imgPath = null;
        resourceId = -1;
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Image load 후 출력 넓이
     * @param width width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 설정된 image 출력 넓이를 반환합니다.
     *
     * @return width 값. set 함수로 설정된 값이 없으면 0.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Image load 후 출력 높이
     * @param height height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 설정된 image 출력 높이를 반환합니다.
     *
     * @return height 값. set 함수로 설정된 값이 없으면 0.
     */
    public int getHeight() {
        return height;
    }

    /**
     * staticLeft 와 staticTop 은 좌측 상단 초점을 기준으로 이미지를 절대 절대 좌측과 상단에서 거리 픽셀값
     * staticRight 와 staticBottom 은 우측 하단 초점을 기준으로 이미지를 절대 절대 우측과하단에서 거리 픽셀값
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setStaticArea(int left, int top, int right, int bottom) {
        this.staticLeft = left;
        this.staticTop = top;
        this.staticRight = right;
        this.staticBottom = bottom;
    }

    public int getStaticLeft() {
        return staticLeft;
    }

    public int getStaticTop() {
        return staticTop;
    }

    public int getStaticRight() {
        return staticRight;
    }

    public int getStaticBottom() {
        return staticBottom;
    }

    @Override
    protected void toJson(GuiJsonBuilder builder) throws IOException, RuntimeException {
        super.toJson(builder);

        // All three sources are passed. Two of them are always -1 or null, because each setter and
        // constructor clears them.
        String assetId = builder.mediator.addToAsset(
                new AssetOptions()
                        .setSource(this.imgPath)
                        .setSource(this.resourceId)
                        .setSource(mBitmap)
                );

        // The "assetId" key is written only when the mediator returns an id.
        if (assetId != null)
            builder.jsonWriter.name("assetId").value(assetId);
        // Only 0 is skipped here, so a negative width or height is still written. The static area
        // below skips negatives too.
        if (width != 0)
            builder.jsonWriter.name("width").value(width);
        if (height != 0)
            builder.jsonWriter.name("height").value(height);
        if (staticLeft > 0) {
            builder.jsonWriter.name("staticLeft").value(staticLeft);
        }
        if (staticTop > 0) {
            builder.jsonWriter.name("staticTop").value(staticTop);
        }
        if (staticRight > 0 ) {
            builder.jsonWriter.name("staticRight").value(staticRight);
        }
        if (staticBottom > 0) {
            builder.jsonWriter.name("staticBottom").value(staticBottom);
        }
    }

    @Override
    protected boolean equals(GuiView o) {
        if (!super.equals(o))
            return false;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GuiImage image = (GuiImage) o;

        // Compares the resource id, path, bitmap, size and static area on top of the GuiView fields.
        return resourceId == image.resourceId &&
                width == image.width &&
                height == image.height &&
                staticLeft == image.staticLeft &&
                staticTop == image.staticTop &&
                staticRight == image.staticRight &&
                staticBottom == image.staticBottom &&
                (imgPath == null ? image.imgPath == null : imgPath.equals(image.imgPath)) &&
                (mBitmap == null ? image.mBitmap == null : mBitmap.equals(image.mBitmap));
    }
}
