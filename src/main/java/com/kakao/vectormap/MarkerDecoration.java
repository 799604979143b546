package com.kakao.vectormap;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Marker에 Decoration 하기 위한 클래스
 */
public abstract class MarkerDecoration {
    /**
     * Set only by Image.setAssetId. It stays null for Text decorations and for images not yet
     * registered.
     */
    String assetId;

    int offsetX;
    int offsetY;

    /**
     * Gets marker offset.
     *
     * @return the marker offset
     */
    public Point getOffset() {
        // A new Point is built on each call, so changing it does not move the decoration. Use
        // setOffset for that.
        return new Point(offsetX, offsetY);
    }

    /**
     * getOffsetX
     * x 오프셋 얻기
     * @return int
     */
    int getOffsetX() {
        return this.offsetX;
    }

    /**
     * getOffsetY
     * y 오프셋 얻기
     *
     * @return int
     */
    int getOffsetY() {
        return this.offsetY;
    }

    /**
     * The kind of decoration is decided by its subclass, not by a stored flag.
     */
    boolean isTextDecoration() {
        return this instanceof Text;
    }

    /**
     * Marker에 text decoration을 위한 클래스
     * MarkerText를 wrapping하여 사용한다.
     */
    public static class Text extends MarkerDecoration {
        /**
         * Final, so every setter below changes this one object in place.
         */
        final MarkerText markerText;

        /**
           * Create decoration text.
           * Decoration 할 text 생성
           * @param text Decoration 할 text
         */
        public Text(String text) {
            // The text is not checked here. Null or empty text is stored as given.
            markerText = new MarkerText(text);
        }

        /**
         * Create decoration text.
         * Decoration 할 text 생성
         *
         * @param markerText the marker text
         */
        public Text(MarkerText markerText) {
            // The argument is copied, so later edits to the caller's object have no effect. Null
            // gives an empty text with default styling. The copy starts with hasStroke() false.
            if (markerText != null) {
                this.markerText = new MarkerText(markerText.getText(), markerText.getFontSize(), markerText.getTextColor(), markerText.getStrokeColor(), markerText.getStrokeThickness());
            } else {
                this.markerText = new MarkerText("");
            }
        }

        /**
         * Text를 반환한다.
         *
         * @return Text
         */
        public String getText() {
            return markerText.getText();
        }

        /**
         * Decoration 할 text의 폰트 사이즈를 반환한다.(px)
         *
         * @return font size
         */
        public int getFontSize() {
            return markerText.getFontSize();
        }

        /**
         * Decoration 할 text의 글자 색상을 반환한다.
         *
         * @return text color
         */
        public int getTextColor() {
            return markerText.getTextColor();
        }

        /**
         * 텍스트 스트로크 색 가져오기
         *
         * @return int
         */
        public int getStrokeColor() {
            return markerText.getStrokeColor();
        }

        /**
         * 텍스트 스트로크 두께 가져오기
         *
         * @return int
         */
        public int getStrokeThickness() {
            return markerText.getStrokeThickness();
        }

        /**
         * Decoration 할 text의 Stroke 색상 사용 여부를 확인한다.
         *
         * @return stroke 색 사용 여부
         */
        public boolean hasStroke() {
            // True only after setStrokeColor or setStrokeThickness on this decoration. The
            // constructor and setMarkerText do not carry the flag over.
            return markerText.hasStroke();
        }

        /**
         * Decoration 할 text 정보를 설정한다.
         *
         * @param markerText 변경된 text
         */
        public void setMarkerText(MarkerText markerText) {
            if (markerText != null) {
                // Values are copied into the existing instance, and its hasStroke flag is left as
                // it was. Null is ignored.
                this.markerText.set(markerText);
            }
        }

        /**
         * Decoration 할 Text를 설정한다.
         *
         * @param text Decoration 할 Text
         * @return decoration text
         */
        public Text setText(String text) {
            markerText.setText(text);
            return this;
        }

        /**
         * Decoration 할 text의 폰트 사이즈를 설정한다.
         *
         * @param fontSize 폰트 사이즈
         * @return decoration text
         */
        public Text setFontSize(int fontSize) {
            markerText.setFontSize(fontSize);
            return this;
        }

        /**
         * Decoration 할 text의 글자 색상을 설정한다.
         *
         * @param textColor 텍스트 색상
         * @return decoration text
         */
        public Text setTextColor(int textColor) {
            markerText.setTextColor(textColor);
            return this;
        }

        /**
         * 텍스트 테두리 색상을 설정합니다.
         *
         * @param strokeColor 텍스트 테두리 색상
         * @return Text
         */
        public Text setStrokeColor(int strokeColor) {
            // If the thickness is 0, MarkerText also raises it to 1.
            markerText.setStrokeColor(strokeColor);
            return this;
        }

        /**
         * 텍스트 윤곽선의 두께를 설정한다.
         *
         * @param strokeThickness 텍스트 테두리 두께
         * @return Text
         */
        public Text setStrokeThickness(int strokeThickness) {
            markerText.setStrokeThickness(strokeThickness);
            return this;
        }

        /**
         * Decoration text의 기준점을 설정한다.
         *
         * @param offset 텍스트의 기준위치
         * @return decoration text
         */
        public Text setOffset(Point offset) {
            // A null offset keeps the previous offset.
            if (offset != null) {
                offsetX = offset.x;
                offsetY = offset.y;
            }

            return this;
        }

        /**
         * Decoration text의 오프셋 설정
         *
         * @param offsetX X축의 오프셋
         * @param offsetY Y축의 오프셋
         * @return Text
         */
        public Text setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;

            return this;
        }
    }

    /**
     * Marker에 image decoration을 위한 클래스
     */
    public static class Image extends MarkerDecoration {

        /**
         * Decoration 할 image resource id.
         */
        private int resourceId;

        /**
         * asset 안에 설치된 Decoration 할 Image 의 위치
         */
        private String assetPath;

        /**
         * Decoration 할 Bitmap
         */
        private Bitmap bitmap;

        /**
         * Create decoration image.
         * Decoration 할 image 생성
         * @param resourceId Decoration 할 Image resource id
         */
        public Image(int resourceId) {
            // A non-positive id sets nothing, leaving resourceId 0 with assetPath and bitmap null.
            if (resourceId > 0) {
                this.assetPath = "";
                this.bitmap = null;
                this.resourceId = resourceId;
            }
        }

        /**
         * asset 이미지로 생성
         * Decoration 할 image 생성
         *
         * @param assetPath asset 안에 설치된 Decoration 할 Image 의 위치
         */
        public Image(String assetPath) {
            if (Strings.isNotEmpty(assetPath)) {
                this.resourceId = 0;
                this.bitmap = null;
                this.assetPath = assetPath;
            }
        }

        /**
         * Bitmap 이미지로 생성
         * Decoration 할 image 생성
         *
         * @param bitmap Decoration 할 Bitmap
         */
        public Image(Bitmap bitmap) {
            if (bitmap != null) {
                this.resourceId = 0;
                this.assetPath = "";
                this.bitmap = bitmap;
            }
        }

        /**
         * Decoration 적용할 이미지 리소스 ID를 반환합니다.
         *
         * @return image resouce id
         */
        public int getResourceId() {
            return resourceId;
        }

        /**
         * regist resource image.
         * 리소스 이미지를 등록합니다.
         *
         * @param resourceId Decoration 할 Image resource id
         */
        public void setImage(int resourceId) {
            // Each setImage clears the other two sources so only one is active. Invalid input is
            // ignored, and the previous image stays.
            if (resourceId > 0) {
                this.assetPath = "";
                this.bitmap = null;
                this.resourceId = resourceId;
            }
        }

        /**
        * asset 안에 설치된 Decoration 할 Image 위치 반환
        *
            * @return Decoration 할 이미지의 위치
        */
        public String getAssetPath() {
            return assetPath;
        }

        /**
            * asset 이미지를 등록합니다.
            * regist asset image.
            *
         * @param assetPath asset 안에 설치된 Decoration 할 Image 의 위치
         */
        public void setImage(String assetPath) {
            if (Strings.isNotEmpty(assetPath)) {
                this.resourceId = 0;
                this.bitmap = null;
                this.assetPath = assetPath;
            }
        }

        /**
         * Decoration 할 bitmap 오브젝트 반환
         *
         * @return decoration image
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Bitmap 이미지를 등록합니다.
         * regist bitmap image.
         *
         * @param bitmap Decoration 할 Bitmap
         */
        public void setImage(Bitmap bitmap) {
            if (bitmap != null) {
                this.resourceId = 0;
                this.assetPath = "";
                this.bitmap = bitmap;
            }
        }

        /**
         * Decoration image의 기준점을 설정한다.
         *
         * @param offset Image decoration 기준점이 될 포인트
         * @return regist image
         */
        public Image setOffset(Point offset) {
            if (offset != null) {
                offsetX = offset.x;
                offsetY = offset.y;
            }

            return this;
        }

        /**
            * Decoration image의 오프셋 설정
         * @param offsetX X축의 오프셋
         * @param offsetY Y축의 오프셋
         * @return Image
         */
        public Image setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;

            return this;
        }

        /**
         * 이미지를 asset 으로 등록하고 asset id를 설정한다.
         *
         * @param mediator 이미지를 등록할 mediator
         */
        void setAssetId(IMediator mediator) {
            // All three sources are passed in turn, and only one is ever non-empty. The id
            // returned is what getAssetId reports afterwards.
            assetId = mediator.addToAsset(new AssetOptions()
                    .setSource(resourceId)
                    .setSource(assetPath)
                    .setSource(bitmap));
        }

        /**
         * Gets asset id.
         *
         * @return the asset id
         */
        String getAssetId() {
            return assetId;
        }
    }
}
