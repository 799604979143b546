/*
 * Base for views that hold child views in a list, which subclasses create and fill. It writes the
 * children as a JSON "children" array in list order and compares two groups child by child.
 */
package com.kakao.vectormap;

import java.io.IOException;
import java.util.List;

public abstract class GuiViewGroup extends GuiView {
    /**
     * Stays null until a subclass adds its first child.
     */
    protected List<GuiView> children;

    public GuiViewGroup(String type) {
        super(type);
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * Returns the held list itself, or null before any child is added.
     */
    public List<GuiView> getChildren() {
        return children;
    }

    @Override
    protected void toJson(GuiJsonBuilder builder) throws IOException, RuntimeException {
        super.toJson(builder);

        if (type.equals("button")) {
            // GuiButton 은 자신의 child 를 별도로 JSON 에 기록하므로 여기서는 children 배열을 만들지 않습니다.
            return;
        }
        if (children == null || children.isEmpty())
            return;

        builder.jsonWriter.name("children");
        builder.jsonWriter.beginArray();
        // Each child gets its own JSON object and fills it through its own toJson.
        for (GuiView view : children) {
            builder.jsonWriter.beginObject();

            view.toJson(builder);

            builder.jsonWriter.endObject();
        }
        builder.jsonWriter.endArray();
    }

    @Override
    protected boolean equals(GuiView o) {
        if (!super.equals(o))
            return false;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GuiViewGroup that = (GuiViewGroup) o;

        // A null list equals only a null list, so a group emptied after adding children differs
        // from one that never had any.
        if (children == null) {
            return that.children == null;
        } else if (that.children != null) {
            // 개수가 같고 같은 위치의 child 끼리 모두 같아야 동일한 것으로 판단.
            if (children.size() != that.children.size())
                return false;
            for (int i = 0; i < children.size(); i++) {
                GuiView v1 = children.get(i);
                GuiView v2 = that.children.get(i);
                // Both are typed GuiView, so this calls the equals(GuiView) overload, dispatched
                // to the child's own class.
                if (!v1.equals(v2))
                    return false;
            }

            return true;
        } else {
            return false;
        }
    }
}
