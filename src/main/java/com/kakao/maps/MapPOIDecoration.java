package com.kakao.maps;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * MapView에 아이템을 나타내는 POIItem의 꾸밈을 나타내는 클래스
 *
 */
public abstract class MapPOIDecoration {
    /**
     * Shared by Text and Image and changed in place by their setOffset methods. It starts at (0,
     * 0).
     */
    final Point offset = new Point(0, 0);

    /**
     * 오프셋을 반환합니다.
     *
     * @return 오프셋을 적용시킬 POIItem의 포인트
     */
    public Point getOffset() {
        // Returns a copy, so changing the returned Point does not move the decoration. Use
        // setOffset instead.
        return new Point(offset.x, offset.y);
    }

    /**
     * 데코레이션이 문자열인가를 확인함.
     *
     * @return 문자열 타입이면 true를 아니면 false를 반환.
     */
    boolean isTextDecoration() {
        return this instanceof MapPOIDecoration.Text;
    }

    int getOffsetX() {
        return offset.x;
    }

    int getOffsetY() {
        return offset.y;
    }

    /**
     * MapView에 나타내는 POIItem에 문자열로 꾸밈을 적용.
     */
    public static class Text extends MapPOIDecoration {
        /**
         * The reference never changes. setMapText copies values into this instance instead of
         * replacing it.
         */
        private final MapText mapText;

        /**
         * 문자열으로 이루어진 MapPOIDecoration
         *
         * @param value POIItem에 표시할 문자열
         */
        public Text(String value) {
            // The font size, color and stroke come from the MapText defaults: size 20, opaque
            // black, no stroke.
            mapText = new MapText(value);
        }

        /**
         * 문자열으로 이루어진 MapPOIDecoration
         *
         * @param mapText POIItem에 표시할 MapText
         */
        public Text(MapText mapText) {
            // Copies the values, so later changes to the caller's MapText do not reach this
            // decoration. A null argument gives an empty text with the default style.
            if (mapText != null) {
                this.mapText = new MapText(mapText.getText(), mapText.getFontSize(), mapText.getTextColor(), mapText.getStrokeColor(), mapText.getStrokeThickness());
            } else {
                this.mapText = new MapText("");
            }
        }

        /**
         * 문자열을 반환합니다.
         *
         * @return 문자열
         */
        public String getText() {
            return mapText.getText();
        }

        /**
         * 현재 설정되어 있는 문자열의 크기를 반환합니다.
         *
         * @return 문자열의 크기
         */
        public int getFontSize() {
            return mapText.getFontSize();
        }

        /**
         * 현재 설정되어 있는 문자열의 색상을 반환합니다.
         *
         * @return 문자열의 색상
         */
        public int getTextColor() {
            return mapText.getTextColor();
        }

        /**
         * 현재 설정되어있는 문자열의 stroke 색상을 반환합니다.
         *
         * @return 문자열의 stroke 색상
         */
        public int getStrokeColor() {
            return mapText.getStrokeColor();
        }

        /**
         * 현재 설정되어있는 문자열의 stroke 굵기를 반환합니다.
         *
         * @return 문자열의 stroke 굵기
         */
        public int getStrokeThickness() {
            return mapText.getStrokeThickness();
        }

        /**
         * MapText가 Stroke(외곽선)이 있는지 여부를 반환합니다.
         *
         * @return Strok 있는지 여부(true: 있음, false: 없음)
         */
        public boolean hasStroke() {
            return mapText.hasStroke();
        }

        /**
         * MapText를 설정합니다.
         *
         * @param mapText 설정하려는 MapText
         */
        public void setMapText(MapText mapText) {
            // A null argument is ignored and the current text is kept.
            if (mapText != null) {
                this.mapText.set(mapText);
            }
        }

        /**
         * POIItem에 표시할 문자열를 설정함.
         *
         * @param value 표시할 문자열
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Text setText(String value) {
            // Each setter writes through to the held MapText and returns this, so calls can be
            // chained.
            mapText.setText(value);
            return this;
        }

        /**
         * 문자열의 크기를 설정합니다.
         *
         * @param fontSize 문자열의 크기
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Text setFontSize(int fontSize) {
            mapText.setFontSize(fontSize);
            return this;
        }

        /**
         * 문자열의 색상을 설정합니다.
         *
         * @param textColor 문자열의 색상
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Text setTextColor(int textColor) {
            mapText.setTextColor(textColor);
            return this;
        }

        /**
         * 문자열 뒤에 나타날 stroke의 색상입니다.
         *
         * @param strokeColor stroke의 색상
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Text setStrokeColor(int strokeColor) {
            mapText.setStrokeColor(strokeColor);
            return this;
        }

        /**
         * stroke의 굵기를 설정합니다.
         *
         * @param strokeThickness stroke의 굵기로 1이상 사용 가능
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Text setStrokeThickness(int strokeThickness) {
            mapText.setStrokeThickness(strokeThickness);
            return this;
        }

        /**
         * 오프셋을 적용시킬 Point를 설정함.
         *
         * @param newPoint 오프셋으로 설정할 Point
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Text setOffset(Point newPoint) {
            // A null point is ignored and the offset stays unchanged.
            if (newPoint != null) {
                offset.set(newPoint.x, newPoint.y);
            }
            return this;
        }

        /**
         * 오프셋을 적용시킬 Point를 설정함.
         *
         * @param newX 표시할 Point의 x 좌표 값
         * @param newY 표시할 Point의 y 좌표 값
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Text setOffset(int newX, int newY) {
            offset.set(newX, newY);
            return this;
        }
    }

    /**
     * MapView에 나타내는 POIItem에 이미지로 꾸밈을 적용.
     */
    public static class Image extends MapPOIDecoration {
        /**
         * Only one of resourceId, assetPath and bitmap holds a source at a time. Every setter that
         * accepts its input clears the other two.
         */
        private int resourceId;
        private String assetPath;
        private Bitmap bitmap;
        private String assetId;

        /**
         * resource를 사용하는 이미지 데코레이션.
         *
         * @param resourceId 표시할 이미지의 resource Id 값
         */
        public Image(int resourceId) {
            // Only positive ids are accepted. For 0 or a negative id, all three fields keep their
            // Java defaults (0, null, null), so the image has no source.
            if (resourceId > 0) {
                this.resourceId = resourceId;
                this.assetPath = "";
                this.bitmap = null;
            }
        }

        /**
         * assetPath를 사용하는 이미지 데코레이션.
         *
         * @param assetPath 표시할 이미지의 assetPath 값
         */
        public Image(String assetPath) {
            // An empty path is ignored the same way.
            if (Strings.isNotEmpty(assetPath)) {
                this.resourceId = 0;
                this.assetPath = assetPath;
                this.bitmap = null;
            }
        }

        /**
         * Bitmap을 사용하는 이미지 데코레이션.
         *
         * @param bitmap 표시할 Bitmap 값
         */
        public Image(Bitmap bitmap) {
            if (bitmap != null) {
                this.resourceId = 0;
                this.assetPath = "";
                this.bitmap = bitmap;
            }
        }

        /**
         * 현재 설정된 resource Id 값을 반환합니다.
         *
         * @return resource Id
         */
        public int getResourceId() {
            return resourceId;
        }

        /**
         * resource를 사용하는 이미지 데코레이션.
         *
         * @param resourceId 표시할 이미지의 resource Id 값
         */
        public void setImage(int resourceId) {
            // Input that is rejected leaves the previous source in place.
            if (resourceId > 0) {
                this.resourceId = resourceId;
                this.assetPath = "";
                this.bitmap = null;
            }
        }

        /**
         * 현재 설정된 assetPath 값을 반환합니다.
         *
         * @return assetPath 값
         */
        public String getAssetPath() {
            return assetPath;
        }

        /**
         * assetPath를 사용하는 이미지 데코레이션.
         *
         * @param assetPath 표시할 이미지의 assetPath 값
         */
        public void setImage(String assetPath) {
            if (Strings.isNotEmpty(assetPath)) {
                this.resourceId = 0;
                this.assetPath = assetPath;
                this.bitmap = null;
            }
        }

        /**
         * 현재 설정된 bitmap을 반환합니다.
         *
         * @return bitmap
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * 	Bitmap을 사용하는 이미지 데코레이션.
         * @param bitmap 표시할 Bitmap 값
         */
        public void setImage(Bitmap bitmap) {
            if (bitmap != null) {
                this.resourceId = 0;
                this.assetPath = "";
                this.bitmap = bitmap;
            }
        }

        /**
         * 오프셋을 적용시킬 Point를 설정함.
         *
         * @param newPoint 오프셋으로 설정할 Point
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Image setOffset(Point newPoint) {
            if (newPoint != null) {
                offset.set(newPoint.x, newPoint.y);
            }
            return this;
        }

        /**
         * 오프셋을 적용시킬 Point를 설정함.
         *
         * @param newX 표시할 Point의 x 좌표 값
         * @param newY 표시할 Point의 y 좌표 값
         * @return 설정된 MapPOIDecoration
         */
        public MapPOIDecoration.Image setOffset(int newX, int newY) {
            offset.set(newX, newY);
            return this;
        }

        void setAssetId(IAssetController assetController) {
            // All three sources are passed. The unused ones are 0, "" or null, because the setters
            // clear them. assetController must not be null.
            assetId = assetController.addToAsset(new AssetOptions().setSource(resourceId).setSource(assetPath).setSource(bitmap).setOverwrite(false));
        }

        String getAssetId() {
            // Stays null until setAssetId has been called.
            return assetId;
        }
    }
}
