package com.kakao.vectormap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks animations registered with the native engine in guiMap, keyed by id. Nearly every call
 * throws when the mediator is not initialized. After onMapDestroy, builder and guiMap are null, so
 * a later create, show, start, pause or stop throws NullPointerException.
 */
public class FrameAnimationController implements IFrameAnimationController, IGuiController, MapDestroyable {
    static final String FRAME_ANIMATION_ID_PREFIX = "gui_ani";
    private IMediator mediator;
    private Map<String, FrameAnimation> guiMap;
    private GuiJsonBuilder builder;

    /**
     * Ids count up from 2000 for every id handed out and are never reset: the first is
     * "gui_ani2000", the next "gui_ani2001".
     */
    private int guiId = 2000;
    private boolean isVisible = false;

    /**
     * Animation 을 추가 합니다.
     *
     * @param options 설정값
     * @return Frame Animation
     */
    @Override
    public FrameAnimation createFrameAnimation(String viewName, IGuiJsonableOptions options) throws RuntimeException {
        FrameAnimation gui = new FrameAnimation(this, viewName, getGuiId(FRAME_ANIMATION_ID_PREFIX), (FrameAnimationOptions)options);
        if(gui != null) {
            final String json = getJsonString(gui);
            if (Strings.isNotEmpty(json)) {
                // The animation is added hidden. It enters guiMap only when the JSON is non-empty;
                // otherwise the object is still returned, but start, pause and stop ignore its id.
                addAnimatedImage(mediator.getAppEngineHandle(), viewName, gui.getId(), json,
                        gui.getPosition().getWtmX(), gui.getPosition().getWtmY(),
                        gui.getOffset().x,  gui.getOffset().y, false, false);
                guiMap.put(gui.getId(), gui);
            }
        }
        return gui;
    }


    /**
     * Frame Animation 을 업데이트 합니다.
     *
     * @param gui Frame Animation
     */
    @Override
    public void updateFrameAnimation(String viewName, FrameAnimation gui) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        if(gui != null) {
            final String json = getJsonString(gui);
            if (Strings.isNotEmpty(json)) {
                // The visibility sent is whatever gui.isShow() reports.
                updateAnimatedImage(mediator.getAppEngineHandle(), gui.viewName, gui.id, json,
                        gui.getPosition().getWtmX(), gui.getPosition().getWtmY(),
                        gui.getOffset().x,  gui.getOffset().y, gui.isShow());
            }
        }
    }

    @Override
    public void showFrameAnimation(String viewName, FrameAnimation gui, boolean autoMove) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // A registered animation only has its visibility switched on. An unregistered one is added
        // already visible in a single call.
        if(guiMap.containsKey(gui.id)) {
            setVisible(mediator.getAppEngineHandle(), viewName, gui.id, true, autoMove);
        } else {
            final String json = getJsonString(gui);
            if (Strings.isNotEmpty(json)) {
                addAnimatedImage(mediator.getAppEngineHandle(), viewName, gui.getId(), json,
                        gui.getPosition().getWtmX(), gui.getPosition().getWtmY(),
                        gui.getOffset().x,  gui.getOffset().y, true, autoMove);
                guiMap.put(gui.getId(), gui);
            }
        }
        isVisible = true;
    }

    FrameAnimationController(IMediator mediator) throws RuntimeException {
        this.mediator = mediator;
        guiMap = new HashMap<String, FrameAnimation>();
        try {
            // IOException is rethrown unchecked, so construction fails without a builder.
            builder = new GuiJsonBuilder(mediator);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Frame Animation 을 재생 합니다.
     *
     * @param guiId Frame Animation id
     */
    @Override
    public void start(String viewName, String guiId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // An unknown id is ignored without error. The engine gets the content's id as the resource
        // id.
        if(guiMap.containsKey(guiId)) {
            FrameAnimation gui = guiMap.get(guiId);
            start(mediator.getAppEngineHandle(), viewName, guiId, gui.content.id);
        }
    }

    /**
     * Frame Animation 을 일시중지 합니다.
     *
     * @param guiId Frame Animation id
     */
    @Override
    public void pause(String viewName, String guiId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        if(guiMap.containsKey(guiId)) {
            FrameAnimation gui = guiMap.get(guiId);
            pause(mediator.getAppEngineHandle(), viewName, guiId, gui.content.id);
        }
    }

    /**
     * Frame Animation 을 재생 중지 합니다.
     *
     * @param guiId Frame Animation id
     */
    @Override
    public void stop(String viewName, String guiId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        if(guiMap.containsKey(guiId)) {
            FrameAnimation gui = guiMap.get(guiId);
            stop(mediator.getAppEngineHandle(), viewName, guiId, gui.content.id);
        }
    }

    /**
     * Frame Animation 객체를 가져옵니다.
     * @param guiId Frame Animation id
     * @return Frame Animation
     */
    @Override
    public FrameAnimation getFrameAnimation(String guiId) {
        return guiMap.get(guiId);
    }

    /**
     * Frame Animation 숨김 처리합니다.
     * 설정 값을 유지하기 때문에 다시 표시만 할 수 있습니다.
     *
     * @param guiId Frame Animation id
     */
    @Override
    public void hide(String viewName, String guiId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // The guiMap entry is kept, so a later show only switches visibility back on.
        setVisible(mediator.getAppEngineHandle(), viewName, guiId, false, false);
        isVisible = false;
    }

    /**
     * Frame Animation 를 제거합니다.
     * 다시 표시할 수 없으며, 설정값도 모두 제거됩니다.
     *
     * @param guiId Frame Animation id
     */
    @Override
    public void remove(String viewName, String guiId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // The native side is removed first; afterwards the id is unknown to start, pause and stop.
        removeAnimatedImage(mediator.getAppEngineHandle(), viewName, guiId);
        guiMap.remove(guiId);
        isVisible = false;
    }

    /**
     * Frame Animation 위치를 화면 좌표 기준의 오프셋 좌표로 이동합니다.
     *
     * @param guiId   Frame Animation id
     * @param offsetX Offset x
     * @param offsetY Offset y
     */
    @Override
    public void moveOffset(String viewName, String guiId, int offsetX, int offsetY) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // Only the engine is told. The guiMap entry's stored offset is not changed here, and a
        // later invalidate sends the stored values.
        setOffset(mediator.getAppEngineHandle(), viewName, guiId, offsetX, offsetY);
    }

    /**
     * Frame Animation 위치를 변경합니다.
     *
     * @param guiId Frame Animation id
     * @param x     wtm 좌표 x
     * @param y     wtm 좌표 y
     */
    @Override
    public void moveTo(String viewName, String guiId, double x, double y) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        jumpAt(mediator.getAppEngineHandle(), viewName, guiId, x, y);
    }

    /**
     * Frame Animation 최종 위치를 변경합니다.
     * Animation을 실행하여 표현합니다.
     *
     * @param guiId         Frame Animation id
     * @param x             wtm 좌표 x
     * @param y             wtm 좌표 y
     * @param isConsecutive 기 표현된 위치를 이어서 진행 할지 (카메라가 이동하고 있다면 현재 카메라의 위치를 reference로 하여 나타남)
     * @param duration      Animation 동작 시간 (ms), repeatCount * duration 의 시간만큼 animation 동작 후 지정된 위치로 설정됨
     */
    @Override
    public void animateTo(String viewName, String guiId, double x, double y, boolean isConsecutive, int duration) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // duration is in milliseconds.
        moveAt(mediator.getAppEngineHandle(), viewName, guiId, x, y, isConsecutive, duration);
    }

    /**
     * Frame Animation 표시 여부를 반환합니다.
     *
     * @param guiId Frame Animation id
     * @return isVisible 표시여부
     */
    @Override
    public boolean isVisible(String viewName, String guiId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        return getVisible(mediator.getAppEngineHandle(), viewName, guiId);
    }

    @Override
    public String getGuiId(String idPrefix) {
        // For example, prefix "gui_ani" with counter 2005 gives "gui_ani2005", and the counter
        // becomes 2006.
        return String.valueOf(idPrefix + guiId++);
    }

    @Override
    public void onMapDestroy() {
        builder.clear();
        builder = null;
        guiMap.clear();
        guiMap = null;
    }

    private String getJsonString(FrameAnimation gui) {
        try {
            // The shared builder is begun anew for each animation and tagged with template "gui".
            builder.begin();
            builder.addValue("template", "gui");
            // With no content, the JSON holds only the template entry.
            if(gui.content != null) {
                builder.addContent("root", gui.content);
            }
            String json = builder.build();
            return json;
        } catch (IOException e) {
            // FrameAnimation's wrappers catch this and log it.
            throw new RuntimeException(e);
        }
    }

    native void addAnimatedImage(long appEngineHandler, String viewName, String guiId, String json, double wtmX, double wtmY, int offsetX, int offsetY, boolean bVisible, boolean autoMove);
    native void updateAnimatedImage(long appEngineHandler, String viewName, String guiId, String json, double wtmX, double wtmY, int offsetX, int offsetY, boolean show);
    native void start(long appEngineHandler, String viewName, String guiId, String resourceId);
    native void pause(long appEngineHandler, String viewName, String guiId, String resourceId);
    native void stop(long appEngineHandler, String viewName, String guiId, String resourceId);
    native void removeAnimatedImage(long appEngineHandler, String viewName, String guiId);
    native void setVisible(long appEngineHandler, String viewName, String guiId, boolean bVisible, boolean autoMove);
    native boolean getVisible(long appEngineHandler, String viewName, String guiId);
    native void setOffset(long appEngineHandler, String viewName, String guiId, int offsetX, int offsetY);
    native void jumpAt(long appEngineHandler, String viewName, String guiId, double wtmX, double wtmY);
    native void moveAt(long appEngineHandler, String viewName, String guiId, double wtmX, double wtmY, boolean bConsecutive, int duration);
}
