package com.kakao.maps;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Gui를 구성하는 View의 최상위 abstract 클래스입니다.
 */
public abstract class GuiView {

    /**
     * May be null, in which case getTag falls back to the hash code.
     */
    protected String tag;
    /**
     * GuiView 타입.
     */
    protected String type;

    /**
     * Margins default to 0, and toString leaves out every zero margin.
     */
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    /**
     * The defaults TOP and LEFT are never written, so a reader must assume them when the keys are
     * absent.
     */
    private VerticalAlign verticalAlign = VerticalAlign.TOP;
    private HorizontalAlign horizontalAlign = HorizontalAlign.LEFT;

    /**
     * GuiView를 생성한다.
     *
     * @param type 해당 GuiView의 타입.
     */
    public GuiView(String type) {
        this.type = type;
    }

    /**
     * GuiView의 left, top, right, bottom에 margin을 설정한다.
     *
     * @param left   View 좌측의 margin 값
     * @param top    View 상측의 margin 값
     * @param right  View 우측의 margin 값
     * @param bottom View 하측의 margin 값
     */
    public void setMargin(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    /**
     * GuiView의 수직 기본 위치를 설정한다.
     * 디폴트는 최상단에 배치된다.
     *
     * @param vertAlign 해당 View의 수직 위치값
     */
    public void setVerticalAlign(VerticalAlign vertAlign) {
        verticalAlign = vertAlign;
    }

    /**
     * 설정한 GuiView의 세로 배치 방향을 리턴한다.
     *
     * @return 설정한 세로 배치 방향.
     */
    public VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * GuiView의 수평 기본 위치를 설정한다.
     * 디폴트는 가장 왼쪽에 배치된다.
     *
     * @param horiAlign 해당 GuiView의 수평 위치값
     */
    public void setHorizontalAlign(HorizontalAlign horiAlign) {
        horizontalAlign = horiAlign;
    }

    /**
     * GuiView의 수평 기본 위치를 리턴한다.
     *
     * @return 설정한 수평 위치.
     */
    public HorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * GuiView를 참조할 수 있는 고유한 tag를 등록한다.
     *
     * @param tag 해당 GuiView의 유니크한 tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * GuiView의 고유한 tag 값을 리턴한다.
     *
     * @return 설정한 고유한 tag 값. 미 설정의 경우 해쉬코드 값을 String으로 리턴.
     */
    public String getTag() {
        // hashCode is not overridden in these classes, so the fallback id differs per instance.
        return tag == null ? String.valueOf(hashCode()) : tag;
    }

    /**
     * Gui View의 모든 설정을 writer에 쓴다.
     *
     * @param assetController 이미지 에셋을 등록할 controller
     * @param writer          gui로 변환할 writer
     * @throws IOException 쓰기에 실패한 경우
     */
    public void toString(IAssetController assetController, JsonWriter writer) throws IOException {
        // Writes key/value pairs only, and the caller opens and closes the object. Subclasses call
        // this first and then append their own keys.
        writer.name("type").value(type);
        writer.name("id").value(getTag());
        // Only zero is skipped, so negative margins are still written.
        if (marginLeft != 0) {
            writer.name("marginLeft").value(marginLeft);
        }
        if (marginTop != 0) {
            writer.name("marginTop").value(marginTop);
        }
        if (marginRight != 0) {
            writer.name("marginRight").value(marginRight);
        }
        if (marginBottom != 0) {
            writer.name("marginBottom").value(marginBottom);
        }
        // Alignments are written only when they differ from the defaults.
        if (horizontalAlign != HorizontalAlign.LEFT) {
            writer.name("halign").value(horizontalAlign.getValue());
        }
        if (verticalAlign != VerticalAlign.TOP) {
            writer.name("valign").value(verticalAlign.getValue());
        }
    }

    /**
     * This overloads Object.equals rather than overriding it, so collections and removeChild never
     * call it. The tag is not compared.
     */
    protected boolean equals(GuiView view) {
        boolean result = false;
        if (view == null) {
            return false;
        }
        if (getClass() == view.getClass()) {
            GuiView guiView = view;
            if (type.equals(guiView.type) && marginLeft == guiView.marginLeft &&
                    marginTop == guiView.marginTop && marginRight == guiView.marginRight &&
                    marginBottom == guiView.marginBottom && horizontalAlign == guiView.horizontalAlign && verticalAlign == guiView.verticalAlign) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Vertical Align 설정을 위한 Enum
     */
    public enum VerticalAlign {
        TOP("top"),
        MIDDLE("middle"),
        BOTTOM("bottom");

        private final String value;

        VerticalAlign(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.getValue();
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the serialized lowercase strings, and anything else throws
         * IllegalArgumentException.
         */
        public static VerticalAlign getEnum(String value) {
            if (value.equals(TOP.getValue())) {
                return TOP;
            } else if (value.equals(MIDDLE.getValue())) {
                return MIDDLE;
            } else if (value.equals(BOTTOM.getValue())) {
                return BOTTOM;
            } else {
                throw new IllegalArgumentException("No Enum specified for this value");
            }
        }
    }

    /**
     * Horizontal Align 설정을 위한 Enum
     */
    public enum HorizontalAlign {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private final String value;

        HorizontalAlign(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.getValue();
        }

        public String getValue() {
            return value;
        }

        public static HorizontalAlign getEnum(String value) {
            if (value.equals(LEFT.getValue())) {
                return LEFT;
            } else if (value.equals(CENTER.getValue())) {
                return CENTER;
            } else if (value.equals(RIGHT.getValue())) {
                return RIGHT;
            } else {
                throw new IllegalArgumentException("No Enum specified for this value");
            }
        }
    }
}
