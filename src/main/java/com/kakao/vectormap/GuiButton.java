package com.kakao.vectormap;

import java.io.IOException;
import java.util.ArrayList;

/**
 * GUI Button.<br/>
 * <pre>
 *     참고.
 *     - Button은 배경을 이미지 혹은 색으로 설정할 수 있습니다. 둘 중 나중에 설정한 값만 적용됩니다.
 *          GuiButton button = new GuiButton();
 *          ...
 *          button.setBackground(bgImg);
 *          button.setBackground(bgColor); // 이미지 설정은 해제되고 색 설정이 적용됨.
 *     - Pressed시 배경 색과 Disabled시 tint color를 별도로 설정할 수 있습니다.
 *          ...
 *          button.setPressedBackground(pressedTint); // Pressed시 색 설정 적용됨.
 *          button.setDisabledColor(disabledTint); // Disabled시 색 설정 적용됨.
 * </pre>
 */
public class GuiButton extends GuiViewGroup {
    
    /**
     * The background is either an image or a color. Each setBackground overload clears the other
     * field, so at most one of bgImage and bgColor is non-null and written to JSON.
     */
    private GuiImage bgImage;       //!< button background image.
    /**
     * setPressedBackground clears this field, so setting a pressed color replaces any pressed
     * image.
     */
    private GuiImage bgPressedImage;    //!< Active시 button background image.
    private GuiColor bgColor;
    private GuiColor pressedTint;   //!< Active시 button background color.
    private GuiColor disabledTint;  //!< Disable시 button tint color.

    private static final String type = "button";

    /**
     * GuiViewGroup.toJson checks for the fixed type "button" and skips writing a "children" array
     * for it.
     */
    public GuiButton() {
        super(type);
    }

    /**
     * 버튼 배경을 설정합니다.
     * @param color
     */
    public void setBackground(GuiColor color) {
        // Setting a color drops any earlier image. The last setBackground call wins.
        if (bgImage != null)
            bgImage = null;
        bgColor = color;
    }

    /**
     * 버튼 배경을 설정합니다.
     * @param image
     */
    public void setBackground(GuiImage image) {
        if (bgColor != null)
            bgColor = null;
        bgImage = image;
    }

    /**
     * Pressed(Active) 시 버튼 배경을 설정합니다.
     * @param color
     */
    public void setPressedBackground(GuiColor color) {
        if (bgPressedImage != null)
            bgPressedImage = null;
        pressedTint = color;
    }

    /**
     * Disabled시 버튼 tint color를 설정합니다.
     * @param color
     */
    public void setDisabledColor(GuiColor color) {
        disabledTint = color;
    }

    /**
     * 버튼에 배치될 GUI 컴포넌트를 설정합니다.<br/>
     * 이전에 설정된 컴포넌트는 모두 삭제되고, 새로 요청된 컴포넌트가 설정값이 됩니다.
     * @param view 배치될 GuiText, GuiImage or GuiLayout instance.
     */
    public void addChild(GuiView view) {
        if (children == null) {
            children = new ArrayList<GuiView>();
        }
        children.clear();
        children.add(view);
    }

    /**
     * 버튼에 설정된 GUI 컴포넌트를 반환합니다.
     * @return GUI 컴포넌트가 없으면 null, 있으면 해당 instance.
     */
    public GuiView getChild() {
        // Returns null unless the list holds exactly one entry. This also covers a list that was
        // emptied through getChildren().
        if (children == null || children.size() != 1)
            return null;
        return children.get(0);
    }

    @Override
    protected void toJson(GuiJsonBuilder builder) throws IOException, RuntimeException {
        super.toJson(builder);

        if (bgImage != null) {
            builder.jsonWriter.name("bgImage");
            builder.jsonWriter.beginObject();
            bgImage.toJson(builder);
            builder.jsonWriter.endObject();
        }

        if (bgColor != null) {
            builder.jsonWriter.name("bgColor");
            builder.jsonWriter.beginObject();
            bgColor.toJson(builder.jsonWriter);
            builder.jsonWriter.endObject();
        }

        if (bgPressedImage != null) {
            builder.jsonWriter.name("bgPressedImage");
            builder.jsonWriter.beginObject();
            bgPressedImage.toJson(builder);
            builder.jsonWriter.endObject();
        }

        if (pressedTint != null) {
            builder.jsonWriter.name("pressedTint");
            builder.jsonWriter.beginObject();
            pressedTint.toJson(builder.jsonWriter);
            builder.jsonWriter.endObject();
        }

        if (disabledTint != null) {
            builder.jsonWriter.name("disabledTint");
            builder.jsonWriter.beginObject();
            disabledTint.toJson(builder.jsonWriter);
            builder.jsonWriter.endObject();
        }

        // The single child is written as a nested object under "child", not inside a "children"
        // array.
        if (children != null && !children.isEmpty()) {
            builder.jsonWriter.name("child");
            builder.jsonWriter.beginObject();
            children.get(0).toJson(builder);
            builder.jsonWriter.endObject();
        }
    }

    @Override
    protected boolean equals(GuiView o) {
        // super.equals is GuiViewGroup's, which already compares type, margins, alignment and
        // children. This method adds the background and tint fields.
        if (!super.equals(o))
            return false;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GuiButton button = (GuiButton) o;

        return (bgImage == null ? button.bgImage == null : bgImage.equals(button.bgImage)) &&
                (bgPressedImage == null ? button.bgPressedImage == null : bgPressedImage.equals(button.bgPressedImage)) &&
                (bgColor == null ? button.bgColor == null : bgColor.equals(button.bgColor)) &&
                (pressedTint == null ? button.pressedTint == null : pressedTint.equals(button.pressedTint)) &&
                (disabledTint == null ? button.disabledTint == null : disabledTint.equals(button.disabledTint));
    }
}
