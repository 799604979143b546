package com.kakao.maps;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 자식 View들을 가로 또는 세로 방향으로 배치하는 레이아웃입니다.
 */
public class GuiLayout extends GuiViewGroup {

    private GuiImage bgImage;
    private GuiColor bgColor;

    private boolean showSplitLine;
    private GuiColor splitLineColor;

    /**
     * 방향이 설정되지 않았을 경우 가로 방향으로 적용
     */
    public GuiLayout() {
        // A layout's type string also holds its orientation, and HORIZONTAL is the default.
        super(Orientation.HORIZONTAL.getValue());
    }

    /**
     * 방향을 설정하여 생성한다.
     *
     * @param orientation HORIZONTAL 또는 VERTICAL
     */
    public GuiLayout(Orientation orientation) {
        super(orientation.getValue());
        this.type = orientation.getValue();
    }

    /**
     * 가로/세로 방향을 설정합니다.
     *
     * @param orientation HORIZONTAL 또는 VERTICAL
     */
    public void setOrientation(Orientation orientation) {
        // Rewrites type, which toString emits and getOrientation reads back.
        this.type = orientation.getValue();
    }

    /**
     * 설정한 레이아웃 방향을 리턴한다.
     *
     * @return 레이아웃 방향.
     */
    public Orientation getOrientation() {
        // getEnum throws IllegalArgumentException if type is neither layout value.
        return Orientation.getEnum(type);
    }

    /**
     * 배경 색상을 설정합니다.
     * 설정된 배경 이미지는 해제됩니다.
     *
     * @param color 배경 색상
     */
    public void setBackground(GuiColor color) {
        // Background color and image exclude each other, so setting one drops the other.
        if (bgImage != null) {
            bgImage = null;
        }
        bgColor = color;
    }

    /**
     * 배경 색상를 리턴한다.
     *
     * @return 배경 색상.
     */
    public GuiColor getBackgroundColor() {
        return bgColor;
    }

    /**
     * 배경 이미지를 설정합니다.
     * 설정된 배경 색상은 해제됩니다.
     *
     * @param image 배경 이미지.
     */
    public void setBackground(GuiImage image) {
        if (bgColor != null) {
            bgColor = null;
        }
        bgImage = image;
    }

    /**
     * 설정한 배경 이미지를 리턴한다.
     *
     * @return 배경 이미지.
     */
    public GuiImage getBackgroundImage() {
        return bgImage;
    }

    /**
     * 자식 View들을 추가합니다.
     * 순서대로 배치됩니다.
     *
     * @param views 자식들.
     */
    public void addChildren(GuiView... views) {
        if (this.children == null) {
            children = new ArrayList<GuiView>();
        }
        // Views are appended after existing children in argument order, and the same view may be
        // added twice. A null array throws NullPointerException.
        Collections.addAll(children, views);
    }

    /**
     * 자식을 제거한다.
     *
     * @param view 제거할 자식
     */
    public void removeChild(GuiView view) {
        if (this.children != null) {
            // Removes only the first occurrence. Matching uses Object.equals, not the protected
            // equals(GuiView) overload.
            this.children.remove(view);
        }
    }

    /**
     * 등록된 모든 자식을 제거한다.
     */
    public void removeChildren() {
        if (this.children != null) {
            this.children.clear();
        }
    }

    /**
     * 자식들 사이에 구분선을 보이게 할지 설정한다.
     *
     * @param isShow 구분선 출력 여부. 디폴트 false.
     */
    public void showSplitLine(boolean isShow) {
        this.showSplitLine = isShow;
    }

    /**
     * 자식 구분선 색상을 설정한다.
     *
     * @param color 자식 구분선 색상 설정.
     */
    public void setSplitLineColor(GuiColor color) {
        this.splitLineColor = color;
    }

    /**
     * 자식 구분선 출력 여부를 리턴한다.
     *
     * @return true - 자식 구분선 출력. false - 미출력.
     */
    public boolean isShowSplitLine() {
        return showSplitLine;
    }

    /**
     * 자식 구분선 색상을 리턴한다.
     *
     * @return 자식 구분선 색상.
     */
    public GuiColor getSplitLineColor() {
        return splitLineColor;
    }

    @Override
    public void toString(IAssetController controller, JsonWriter writer) throws IOException {
        super.toString(controller, writer);
        // Always written, even when false, unlike the optional keys below.
        writer.name("showSplitLine").value(showSplitLine);
        if (splitLineColor != null) {
            writer.name("splitLineColor");
            writer.beginObject();
            splitLineColor.toString(writer);
            writer.endObject();
        }
        if (bgImage != null) {
            writer.name("bgImage");
            writer.beginObject();
            bgImage.toString(controller, writer);
            writer.endObject();
        }
        if (bgColor != null) {
            writer.name("bgColor");
            writer.beginObject();
            bgColor.toString(writer);
            writer.endObject();
        }
    }

    /**
     * Orientation 설정을 위한 enum
     */
    public enum Orientation {
        /**
         * These strings are the serialized type values for layouts.
         */
        HORIZONTAL("horizontalLayout"),
        VERTICAL("verticalLayout");
        private final String value;

        Orientation(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.getValue();
        }

        public String getValue() {
            return value;
        }

        public static Orientation getEnum(String value) {
            // value must not be null, and any string other than the two listed throws.
            if (value.equals(HORIZONTAL.getValue())) {
                return HORIZONTAL;
            } else if (value.equals(VERTICAL.getValue())) {
                return VERTICAL;
            } else {
                throw new IllegalArgumentException("No Enum specified for this value.");
            }
        }
    }

}
