/*
 * Keeps the Java-side registry of info windows and relays their state to the native map engine.
 * Each window's content is serialized to JSON by getJsonString through one shared GuiJsonBuilder.
 * That JSON is handed to a native call along with the engine handle from the mediator, the view
 * name, the window id, the WTM position, the pixel offset and the tail offset. guiMap records the
 * windows that have been added, keyed by id, so showInfoWindow can tell whether a window only
 * needs to become visible or must first be added. Every public operation except createInfoWindow,
 * getInfoWindow and getGuiId first checks mediator.isInitialized() and throws a RuntimeException
 * if it is false.
 */
package com.kakao.vectormap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class InfoWindowController implements IInfoWindowController, IGuiController, MapDestroyable {

    /**
     * Prefix for generated ids; combined with the counter in getGuiId it yields ids such as
     * gui_iw2000.
     */
    static final String INFO_WINDOW_ID_PREFIX = "gui_iw";
    private IMediator mediator;
    private GuiJsonBuilder builder;
    /**
     * Counter for generated ids, starting at 2000 and advanced once per getGuiId call, so ids from
     * one controller stay distinct until the int overflows.
     */
    private int guiId = 2000;
    /**
     * Windows added to the engine through this controller, keyed by id; entries are put in
     * createInfoWindow and showInfoWindow and taken out in remove.
     */
    private Map<String, InfoWindow> guiMap;
    /**
     * One flag for the whole controller rather than one per window: showInfoWindow sets it, and
     * hide and remove clear it, whichever window they target.
     */
    private boolean isVisible = false;

    InfoWindowController(IMediator mediator) throws RuntimeException {
        this.mediator = mediator;

        guiMap = new HashMap<>();
        // A builder that fails to construct turns the checked IOException into an unchecked
        // RuntimeException, so construction aborts rather than leaving the controller without a
        // builder.
        try {
            builder = new GuiJsonBuilder(mediator);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String getJsonString(InfoWindow gui) {
        String jsonString;
        try {
            // The builder is shared by all calls, so begin is called before any value is added;
            // the JSON always carries the infowindow template and gains main and tail entries only
            // when those contents are non-null.
            builder.begin();
            builder.addValue("template", "infowindow");

            if (gui.mainContent != null) {
                builder.addContent("main", gui.mainContent);
            }

            if (gui.tailContent != null) {
                builder.addContent("tail", gui.tailContent);
            }

            jsonString = builder.build();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return jsonString;
    }

    @Override
    public InfoWindow createInfoWindow(String viewName, IGuiJsonableOptions guiOptions)
            throws RuntimeException {
        // The options are cast to InfoWindowOptions, so any other IGuiJsonableOptions type throws
        // ClassCastException; the id comes from getGuiId, for example gui_iw2000 for the first
        // window.
        InfoWindow ret = new InfoWindow(this, viewName, getGuiId(INFO_WINDOW_ID_PREFIX), (InfoWindowOptions) guiOptions);
        if (ret != null) {
            String jsonString = getJsonString(ret);
            if (Strings.isNotEmpty(jsonString)) {
                int tailOverlap = ret.getTailOffset();
                // The window is added hidden and without bringing it into view, since the last two
                // flags are false; once it is in guiMap, showInfoWindow only flips its visibility.
                addInfoWindow(mediator.getAppEngineHandle(), viewName, ret.getId(), jsonString,
                        ret.getPosition().getWtmX(), ret.getPosition().getWtmY(), ret.getOffset().x, ret.getOffset().y,
                        tailOverlap, false, false);
                // Registration happens only after the native add, so a window whose JSON came out
                // empty is still returned but is neither added nor stored.
                guiMap.put(ret.getId(), ret);
            }
        }

        return ret;
    }

    @Override
    public void updateInfoWindow(String viewName, InfoWindow gui) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        if (gui != null) {
            String jsonString = getJsonString(gui);
            if (Strings.isNotEmpty(jsonString)) {
                // Uses the window's own viewName field rather than the viewName argument, and
                // passes gui.isShow() so an update keeps the current visibility; guiMap is left
                // unchanged.
                updateInfoWindow(mediator.getAppEngineHandle(), gui.viewName, gui.id, jsonString,
                        gui.getPosition().getWtmX(), gui.getPosition().getWtmY(), gui.getOffset().x, gui.getOffset().y, gui.tailOffset, gui.isShow());
            }
        }
    }

    @Override
    public void showInfoWindow(String viewName, InfoWindow gui, boolean moveCameraToShow) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // gui must be non-null because gui.id is read directly. A window already registered is
        // only made visible and its content is not resent, so content changes must go through
        // updateInfoWindow.
        if (guiMap.containsKey(gui.id)) {
            setVisible(mediator.getAppEngineHandle(), viewName, gui.id, true, moveCameraToShow);
        } else {
            String jsonString = getJsonString(gui);
            if (Strings.isNotEmpty(jsonString)) {
                int tailOverlap = gui.getTailOffset();
                // A window not yet registered is added already visible, with moveCameraToShow
                // forwarded as the bring-into-view flag, and is then registered.
                addInfoWindow(mediator.getAppEngineHandle(), viewName, gui.getId(), jsonString,
                        gui.getPosition().getWtmX(), gui.getPosition().getWtmY(), gui.getOffset().x, gui.getOffset().y,
                        tailOverlap, true, moveCameraToShow);
                guiMap.put(gui.getId(), gui);
            }
        }

        // Set even when the JSON came out empty and nothing was added.
        isVisible = true;
    }

    @Override
    public InfoWindow getInfoWindow(String id) {
        InfoWindow ret = guiMap.get(id);
        return ret;
    }

    @Override
    public void hide(String viewName, String id) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Hides the window in the engine but keeps it in guiMap, so a later showInfoWindow only
        // calls setVisible again.
        setVisible(mediator.getAppEngineHandle(), viewName, id, false, false);
        isVisible = false;
    }

    @Override
    public void remove(String viewName, String id) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // The native window is removed before the map entry; after this, showInfoWindow would
        // rebuild the JSON and add the window from scratch.
        removeInfoWindow(mediator.getAppEngineHandle(), viewName, id);
        guiMap.remove(id);
        isVisible = false;
    }

    @Override
    public void moveOffset(String viewName, String id, int x, int y) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        setOffset(mediator.getAppEngineHandle(), viewName, id, x, y);
    }

    @Override
    public void moveTo(String viewName, String id, double x, double y) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        jumpAt(mediator.getAppEngineHandle(), viewName, id, x, y);
    }

    @Override
    public void animateTo(String viewName, String guiId, double x, double y, boolean isConsecutive, int animationDuration) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        moveAt(mediator.getAppEngineHandle(), viewName, guiId, x, y, isConsecutive, animationDuration);
    }

    @Override
    public boolean isVisible(String viewName, String id) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        return getVisible(mediator.getAppEngineHandle(), viewName, id);
    }

    @Override
    public String getGuiId(String prefix) {
        // Post-increment uses the current counter and then advances it: with guiId at 2000 and
        // prefix gui_iw the result is gui_iw2000, and the next call gives gui_iw2001.
        return String.valueOf(prefix + guiId++);
    }

    // ------------------------------------------------------------------------------------------
    // Native methods
    // ------------------------------------------------------------------------------------------

    native void addInfoWindow(long appEngineObj, String viewName, String guiId, String jsonString, double x, double y,
                              int offsetX, int offsetY, int tailOverlap, boolean isVisible, boolean willAutoBringIntoView);

    native void updateInfoWindow(long appEngineObj, String viewName, String guiId, String jsonString, double x, double y,
                                 int offsetX, int offsetY, int tailOverlap, boolean isVisible);

    native void removeInfoWindow(long appEngineObj, String viewName, String guiId);

    native void setVisible(long appEngineObj, String viewName, String guiId, boolean isVisible, boolean willAutoBringIntoView);

    native boolean getVisible(long appEngineObj, String viewName, String guiId);

    native void setOffset(long appEngineObj, String viewName, String guiId, int offsetX, int offsetY);

    native void jumpAt(long appEngineObj, String viewName, String guiId, double x, double y);

    native void moveAt(long appEngineObj, String viewName, String guiId, double x, double y, boolean isConsecutive, int animationDuration);

    // ------------------------------------------------------------------------------------------
    // Overridden methods
    // ------------------------------------------------------------------------------------------
    @Override
    public void onMapDestroy() {
        // Clears and drops the builder and the registry; the native windows themselves are not
        // removed here.
        builder.clear();
        builder = null;

        guiMap.clear();
        guiMap = null;
    }
}
