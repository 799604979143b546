/*
 * Base class for views that hold an ordered list of children. It serializes them as a "children"
 * array of objects, except for buttons, which write their child themselves. Equality extends the
 * base-view check with an element-by-element comparison of the children in order.
 */
package com.kakao.maps;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 자식을 가질 수 있는 View의 abstract 클래스입니다.
 */
public abstract class GuiViewGroup extends GuiView {

    /**
     * Stays null until a subclass creates it; null and an empty list are treated differently by
     * equals.
     */
    protected ArrayList<GuiView> children;

    public GuiViewGroup(String type) {
        super(type);
    }

    /**
     * 추가된 자식의 개수를 리턴한다.
     *
     * @return 추가된 자식의 개수
     */
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * Returns the live list, not a copy, so changes to it affect later serialization; may be null.
     */
    public ArrayList<GuiView> getChildren() {
        return children;
    }

    @Override
    public void toString(IAssetController controller, JsonWriter writer) throws IOException {
        super.toString(controller, writer);
        // 버튼은 자식을 "child"로 따로 기록한다
        if (!type.equals("button") && children != null && !children.isEmpty()) {
            writer.name("children");
            writer.beginArray();
            for (GuiView v : children) {
                writer.beginObject();
                v.toString(controller, writer);
                writer.endObject();
            }
            writer.endArray();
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
            GuiViewGroup viewGroup = (GuiViewGroup) view;
            // Both null counts as equal; only one null falls through with result false.
            if (children == null) {
                if (viewGroup.children == null) {
                    return true;
                }
            } else if (viewGroup.children != null) {
                // Equal sizes ensure otherIterator.next() cannot run out inside the loop below.
                if (children.size() != viewGroup.children.size()) {
                    return false;
                }
                Iterator<GuiView> otherIterator = viewGroup.children.iterator();
                // 각 자식이 상대의 같은 순서 자식과 같아야 한다
                for (GuiView thisChild : children) {
                    // The argument is a GuiView, so this calls the protected equals(GuiView)
                    // overload and compares child content rather than identity.
                    if (!thisChild.equals(otherIterator.next())) {
                        return false;
                    }
                }
                result = true;
            }
        }
        return result;
    }
}
