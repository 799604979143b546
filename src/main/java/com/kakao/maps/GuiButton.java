/*
 * Models a button view with at most one child, a background that is either a color or an image, a
 * pressed tint and a disabled tint. The setters only store values, and toString writes them as
 * JSON. It first lets the group and base-view serializer write the common fields. That serializer
 * skips the children array because this type is "button", so the one child is written here under
 * "child". Equality adds the background and tint fields to the base and child comparison done by
 * GuiViewGroup.
 */
package com.kakao.maps;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 버튼 컴포넌트입니다.
 * 하나의 자식 View를 가질 수 있습니다.
 */
public class GuiButton extends GuiViewGroup {

    /**
     * GuiViewGroup.toString compares the type against this exact string to skip its children
     * array, so changing it would make the child appear twice.
     */
    private static final String type = "button";
    /**
     * The two setBackground overloads keep bgImage and bgColor exclusive: setting one clears the
     * other.
     */
    private GuiImage bgImage;
    private GuiImage bgPressedImage;
    private GuiColor bgColor;
    private GuiColor pressedTint;
    private GuiColor disabledTint;

    public GuiButton() {
        super(type);
    }

    /**
     * 배경 색상을 설정합니다.
     * 설정된 배경 이미지는 해제됩니다.
     *
     * @param color 배경 색상 설정.
     */
    public void setBackground(GuiColor color) {
        if (bgImage != null) {
            bgImage = null;
        }
        bgColor = color;
    }

    /**
     * 이미지로 배경을 설정합니다.
     * 설정된 배경 색상은 해제됩니다.
     *
     * @param image 배경 이미지 설정
     */
    public void setBackground(GuiImage image) {
        if (bgColor != null) {
            bgColor = null;
        }
        bgImage = image;
    }

    /**
     * 버튼이 눌려졌을때 배경 색상을 설정합니다.
     *
     * @param color 눌려진 배경 설정
     */
    public void setPressedBackground(GuiColor color) {
        if (bgPressedImage != null) {
            bgPressedImage = null;
        }
        pressedTint = color;
    }

    /**
     * 비활성 상태일 경우에 적용될 색상을 설정한다.
     *
     * @param color 비활성 상태 색상
     */
    public void setDisabledColor(GuiColor color) {
        disabledTint = color;
    }

    /**
     * 자식 GuiView를 리턴한다.
     *
     * @return 자식 GuiView. 자식이 하나가 아닌 경우에 null을 리턴.
     */
    public GuiView getChild() {
        // A button built through addChild holds zero or one child, so this returns null until a
        // child is added.
        if (children != null && children.size() == 1) {
            return children.get(0);
        }
        return null;
    }

    /**
     * 자식 View를 추가합니다.
     * 기존 자식은 제거됩니다.
     *
     * @param child 버튼 내부 컴포넌트 추가
     */
    public void addChild(GuiView child) {
        // The list is created lazily, so a fresh button has null children rather than an empty
        // list.
        if (children == null) {
            children = new ArrayList<GuiView>();
        }
        // Clearing before adding keeps the button at one child; calling addChild twice leaves only
        // the second view.
        children.clear();
        children.add(child);
    }

    @Override
    public void toString(IAssetController controller, JsonWriter writer) throws IOException {
        // Writes type, id, non-default margins and aligns; no children array is written, because
        // this type is "button".
        super.toString(controller, writer);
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
        if (bgPressedImage != null) {
            writer.name("bgPressedImage");
            writer.beginObject();
            bgPressedImage.toString(controller, writer);
            writer.endObject();
        }
        if (pressedTint != null) {
            writer.name("pressedTint");
            writer.beginObject();
            pressedTint.toString(writer);
            writer.endObject();
        }
        if (disabledTint != null) {
            writer.name("disabledTint");
            writer.beginObject();
            disabledTint.toString(writer);
            writer.endObject();
        }
        // Only the first element is written, wrapped in its own object under "child".
        if (children != null && !children.isEmpty()) {
            writer.name("child");
            writer.beginObject();
            children.get(0).toString(controller, writer);
            writer.endObject();
        }
    }

    @Override
    protected boolean equals(GuiView view) {
        boolean result = false;
        // The group check already compares base fields and children in order, so two buttons with
        // different child content are unequal.
        if (!super.equals(view)) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (getClass() == view.getClass()) {
            GuiButton button = (GuiButton) view;
            if ((bgImage == null ? button.bgImage == null : bgImage.equals(button.bgImage)) &&
                    (bgPressedImage == null ? button.bgPressedImage == null : bgPressedImage.equals(button.bgPressedImage)) &&
                    (bgColor == null ? button.bgColor == null : bgColor.equals(button.bgColor)) &&
                    (pressedTint == null ? button.pressedTint == null : pressedTint.equals(button.pressedTint)) &&
                    (disabledTint == null ? button.disabledTint == null : disabledTint.equals(button.disabledTint))) {
                result = true;
            }
        }
        return result;
    }
}
