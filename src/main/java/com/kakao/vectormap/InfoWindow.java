package com.kakao.vectormap;

import android.util.Log;

import java.util.List;

/**
 * A class for placing GUIs on a map.
 */
public class InfoWindow extends GuiContainer {
	/**
	 * Copied from the options at construction. Reassigning fields of the options object later does
	 * not change this window.
	 */
	GuiView mainContent;
	GuiView tailContent;
	int tailOffset;

    /* package */ InfoWindow(final IGuiController delegate, final String viewName, final String id,
                             final InfoWindowOptions options) {
        // mapPoint may still be null at this point. show rejects a null mapPoint.
        super(delegate, viewName, id, options.offset, options.mapPoint);

        mainContent = options.mainLayout;
        tailContent = options.tailView;
        tailOffset = options.tailOffset;
    }

    /**
     * Get the main content layout of InfoWindow.
     *
     * @return Main content layout of InfoWindow.
     */
    public GuiLayout getMainLayout() {
        // Assumes the main content is a GuiLayout. Any other type makes the cast throw
        // ClassCastException, as in getChildren and getChild.
        return (GuiLayout)mainContent;
    }

    /**
     * Get the tail image of InfoWindow.
     *
     * @return Tail image of InfoWindow.
     */
    public GuiImage getTailView() {
        // Assumes the tail is a GuiImage. Any other type makes the cast throw ClassCastException.
        return (GuiImage)tailContent;
    }

    /**
     * Get the list of children views presented in the main content area.
     *
     * @return Children views of the main content container.
     */
    public List<GuiView> getChildren() {
        return ((GuiLayout) mainContent).getChildren();
    }

    /**
     * Get the child view presented in the main content area whose id matches,
     * searching nested view groups as well.
     *
     * @param tag Id of GUI view.
     * @return Child view of main container, or null if none matches.
     */
    public GuiView getChild(String tag) {
        // Depth-first search in which each child is checked before its descendants. When ids
        // repeat, the first match in that order wins.
        if(((GuiLayout)mainContent).getChildCount() > 0) {
            List<GuiView> children = ((GuiLayout)mainContent).getChildren();
            for(GuiView child: children) {
                if(child.getId().equals(tag)) return child;
                else if(child instanceof GuiViewGroup) {
                    GuiView grand = findChild((GuiViewGroup)child, tag);
                    if(grand != null) return grand;
                }
            }

            return null;

        } else {
            return null;
        }
    }

    /**
     * Recursive helper for getChild. An empty group yields null, and recursion depth equals the
     * nesting depth of the layout tree.
     */
    private GuiView findChild(GuiViewGroup group, String tag) {
        if(group.getChildCount() > 0) {
            List<GuiView> children = group.getChildren();
            for(GuiView child: children) {
                if(child.getId().equals(tag)) return child;
                else if(child instanceof GuiViewGroup) {
                    GuiView grand = findChild((GuiViewGroup)child, tag);
                    if(grand != null) return grand;
                }
            }

            return null;

        } else {
            return null;
        }
    }

    /**
     * Get the tail offset of InfoWindow.
     *
     * @return Tail offset value.
     */
    public int getTailOffset() {
        return tailOffset;
    }

    /**
     * Show the info window on the map without auto move.
     */
    public void show() {
        show(false);
    }

    /**
     * Show the info window on the map.
     * @param autoMove Auto screen move option, default is false.
     */
    public void show(boolean autoMove) {
        // Failures, including a null mapPoint, are logged under "VectorMap" and not rethrown. The
        // caller therefore gets no signal that nothing was shown.
        try {
            if(mapPoint == null)
                throw new RuntimeException("MapPoint is null. MapPoint required.");
            ((IInfoWindowController)delegate).showInfoWindow(viewName, this, autoMove);
        } catch (RuntimeException e){
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Update the InfoWindow on the map with its current state.
     */
    public void invalidate() {
        // Errors from the controller are logged and swallowed, as in show.
        try {
            ((IInfoWindowController)delegate).updateInfoWindow(viewName, this);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }
}
