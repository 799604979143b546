package com.kakao.maps;

import android.graphics.Bitmap;

/**
 * 지도상의 폴리라인 스타일을 생성하기 위한 클래스입니다.
 *
 */
public final class MapPolylineStyle {
    private Bitmap mNormalTextureBitmap;
    private Bitmap mHighlightedTextureBitmap;

    private int mNormalWidth;
    private int mHighlightedWidth;
    private int mNormalTextureResourceId;
    private int mHighlightedTextureResourceId;
    private String mNormalTextureAssetPath;
    private String mHighlightedTextureAssetPath;

    /**
     * Package-private: instances are built only through Builder.build.
     */
    MapPolylineStyle(int normalWidth, int highlightedWidth, int normalTextureResourceId, int highlightedTextureResourceId, String normalTextureAsset, String highlightedTextureAsset, Bitmap normalTextureBitmap, Bitmap highlightedTextureBitmap) {
        this.mNormalWidth = normalWidth;
        this.mHighlightedWidth = highlightedWidth;
        this.mHighlightedTextureAssetPath = highlightedTextureAsset;
        this.mHighlightedTextureBitmap = highlightedTextureBitmap;
        this.mHighlightedTextureResourceId = highlightedTextureResourceId;
        this.mNormalTextureAssetPath = normalTextureAsset;
        this.mNormalTextureBitmap = normalTextureBitmap;
        this.mNormalTextureResourceId = normalTextureResourceId;
    }

    /**
     * 기본 라인의 넓이를 얻습니다.
     *
     * @return 기본 라인의 넓이
     */
    public int getLineWidth() {
        return mNormalWidth;
    }

    /**
     * 하이라트 라인의 넓이를 얻습니다.
     *
     * @return 하이라이트 라인의 넓이
     */
    public int getHighlightLineWidth() {
        return mHighlightedWidth;
    }

    /**
     * 기본 라인의 DrawableID를 얻습니다.
     *
     * @return 기본 라인의 DrawableID
     */
    public int getTextureResourceId() {
        return mNormalTextureResourceId;
    }

    /**
     * 기본 라인의 assetPath를 얻습니다.
     *
     * @return 기본 라인의 assetPath
     */
    public String getTextureAssetPath() {
        return mNormalTextureAssetPath;
    }

    /**
     * 기본 라인의 Bitmap 정보를 얻습니다.
     *
     * @return 기본 라인의 Bitmap
     */
    public Bitmap getTextureBitmap() {
        return mNormalTextureBitmap;
    }

    /**
     * 하이라이트 라인의 DrawableID를 얻습니다.
     *
     * @return 하이라이트 라인의 DrawableID
     */
    public int getHighlightTextureResourceId() {
        // With no highlight texture of any kind, falls back to the normal id. Normal 5 with no
        // highlight texture returns 5.
        return hasHighlightTexture() ? mHighlightedTextureResourceId : mNormalTextureResourceId;
    }

    private boolean hasHighlightTexture() {
        return mHighlightedTextureResourceId != 0 || Strings.isNotEmpty(mHighlightedTextureAssetPath) || mHighlightedTextureBitmap != null;
    }

    /**
     * 하이라이트 라인의 assetPath를 얻습니다.
     *
     * @return 하이라이트 라인의 assetPath
     */
    public String getHighlightTextureAssetPath() {
        // With no highlight texture of any kind, falls back to the normal path.
        return hasHighlightTexture() ? mHighlightedTextureAssetPath : mNormalTextureAssetPath;
    }

    /**
     * 하이라이트 라인의 Bitmap 정보를 얻습니다.
     *
     * @return 하이라이트 라인의 Bitmap
     */
    public Bitmap getHighlightTextureBitmap() {
        // With no highlight texture of any kind, falls back to the normal bitmap.
        return hasHighlightTexture() ? mHighlightedTextureBitmap : mNormalTextureBitmap;
    }

    /**
     * 폴리라인 스타일을 생성할 때 사용하는 Builder 클래스입니다.
     */
    public static class Builder {
        /**
         * Both widths default to 10 and no texture is set. build throws until a line texture is
         * given.
         */
        private Bitmap lineBitmap;
        private Bitmap highlightBitmap;
        private int lineWidth = 10;
        private int highlightWidth = 10;
        private int lineResourceId = 0;
        private int highlightResourceId = 0;
        private String lineAssetPath = "";
        private String highlightAssetPath = "";

        /**
         * 라인의 넓이를 설정합니다.
         *
         * @param lineWidth 라인의 넓이
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        /**
         * 하이라이트 라인의 넓이를 설정합니다.
         *
         * @param highlightLineWidth 하이라이트 라인의 넓이
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setHighlightLineWidth(int highlightLineWidth) {
            highlightWidth  = highlightLineWidth;
            return this;
        }

        /**
         * 라인의 리소스 ID를 설정합니다.
         *
         * @param drawableResourceId 라인의 Drawable Resource Id
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setLineTexture(int drawableResourceId) {
            // Only positive ids are accepted. Accepting one clears the path and the bitmap, so
            // only one line source is active; rejected input keeps the previous source.
            if (drawableResourceId > 0) {
                this.lineAssetPath = "";
                this.lineBitmap = null;
                this.lineResourceId = drawableResourceId;
            }
            return this;
        }

        /**
         * 라인의 assetPath를 설정합니다.
         *
         * @param assetPath 라인의 assetPath 값
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setLineTexture(String assetPath) {
            // An empty path is ignored. A non-empty one replaces the id and the bitmap.
            if (Strings.isNotEmpty(assetPath)) {
                this.lineResourceId = 0;
                this.lineBitmap = null;
                this.lineAssetPath = assetPath;
            }
            return this;
        }

        /**
         * 라인의 Bitmap을 설정합니다.
         *
         * @param bitmap 라인의 Bitmap
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setLineTexture(Bitmap bitmap) {
            // A null bitmap is ignored. Otherwise it replaces the id and the path.
            if (bitmap != null) {
                this.lineResourceId = 0;
                this.lineAssetPath = "";
                this.lineBitmap = bitmap;
            }
            return this;

        }

        /**
         * 하이라이트 라인의 리소스 ID를 설정합니다.
         *
         * @param drawableResourceId 하이라이트 라인의 Drawable Resource Id
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setHighlightLineTexture(int drawableResourceId) {
            // Same rules as setLineTexture. The highlight texture is optional because the style's
            // getters fall back to the normal one.
            if (drawableResourceId > 0) {
                this.highlightAssetPath = "";
                this.highlightBitmap = null;
                this.highlightResourceId = drawableResourceId;
            }
            return this;
        }

        /**
         * 하이라이트 라인의 assetPath를 설정합니다.
         *
         * @param assetPath 하이라이트 라인의 assetPath 값
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setHighlightLineTexture(String assetPath) {
            if (Strings.isNotEmpty(assetPath)) {
                this.highlightResourceId = 0;
                this.highlightBitmap = null;
                this.highlightAssetPath = assetPath;
            }
            return this;
        }

        /**
         * 하이라이트 라인의 Bitmap을 설정한다.
         * @param bitmap 하이라이트 라인의 bitmap
         * @return Builder 객체
         */
        public MapPolylineStyle.Builder setHighlightLineTexture(Bitmap bitmap) {
            if (bitmap != null) {
                this.highlightResourceId = 0;
                this.highlightAssetPath = "";
                this.highlightBitmap = bitmap;
            }
            return this;
        }

        /**
         * 설정한 내용의 폴리라인 스타일을 생성한다.
         *
         * @return 설정한 내용의 폴리라인 스타일
         */
        public MapPolylineStyle build() throws RuntimeException {

            // Only a normal line texture is required. The message names MapPolylineStyle even
            // though the cause is a missing line texture.
            if (this.lineResourceId == 0 && Strings.isEmpty(lineAssetPath) && lineBitmap == null) {
                throw new RuntimeException("MapPolylineStyle is null. MapPolylineStyle Required.");
            }

            return new MapPolylineStyle(this.lineWidth, this.highlightWidth, this.lineResourceId, this.highlightResourceId, this.lineAssetPath, this.highlightAssetPath, lineBitmap, highlightBitmap);
        }

        /**
         * 설정한 스타일을 초기화합니다.
         */
        public void clear() {
            // Widths return to the defaults of 10. After clear, build throws until a line texture
            // is set again.
            this.lineWidth = 10;
            this.highlightWidth = 10;
            this.lineResourceId = 0;
            this.highlightResourceId = 0;
            this.lineAssetPath = "";
            this.highlightAssetPath = "";
            this.lineBitmap = null;
            this.highlightBitmap = null;
        }
    }

}
