package com.kakao.maps;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * InfoWindow is a pop up that floats over a map
 * and usually has the custom view or images.
 * An {@link InfoWindow} can be hidden or shown on the map.
 */

public class InfoWindow implements Gui{

    private GuiImage tailView;
    private GuiLayout mainLayout;
    private MapPoint mapPoint;
    private Point offset;
    private int tailOverlap;

    private IInfoWindowController infoWindowController;
    private String viewName;
    private String tag;
    /**
     * Result of the last show or hide call; it starts false, so a new window counts as hidden.
     */
    private boolean isShow;

    /**
     * Builds the native window immediately. The MapPoint and offset Point from the options are
     * kept by reference, not copied, so later updates mutate those same objects. The controller
     * must be non-null.
     */
    InfoWindow(IInfoWindowController ctrl, String viewName, String infoWindowTag, Options options){
        this.tag = infoWindowTag;
        this.mapPoint = options.mapPoint;
        this.mainLayout = options.mainLayout;
        this.offset = options.offset;
        this.tailOverlap = options.tailOverlap;
        this.tailView = options.tailView;
        this.viewName = viewName;
        this.infoWindowController = ctrl;
        infoWindowController.createInfoWindow(viewName, this);
    }

    /**
     * Return the position of this InfoWindow.
     */
    public MapPoint getPosition() {
        return mapPoint;
    }

    /**
     * Return a {@link GuiLayout} object of InfoWindow's root view.
     */
    public GuiLayout getMainLayout(){
        return mainLayout;
    }

    /**
     * Return a {@link GuiImage} Object of InfoWindow's Tail.
     */
    public GuiImage getTailView() {
        return tailView;
    }

    /**
     * Return array of InfoWindow's child view.
     */
    public ArrayList<GuiView> getChildren(){
        return mainLayout.getChildren();
    }

    /**
     * Return GuiView object of given name.
     */
    public GuiView getChild(String name){
        // Depth-first search by tag, where the first match wins. At this top level a group's own
        // tag is never compared; only its descendants are.
        if(mainLayout.getChildCount() > 0) {
            ArrayList<GuiView> list = mainLayout.getChildren();
            for (GuiView guiView : list) {
                if(guiView instanceof GuiViewGroup){
                    guiView = getChild((GuiViewGroup) guiView, name);
                    if(guiView != null)
                        return guiView;
                }
                else{
                    if(guiView.getTag().equals(name)){
                        return guiView;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Searches nested groups before comparing a group's own tag, so a matching descendant is
     * returned ahead of a matching ancestor.
     */
    private GuiView getChild(GuiViewGroup viewGroup, String name){
        if(viewGroup.getChildCount() > 0){
            ArrayList<GuiView> list = viewGroup.getChildren();
            for(GuiView view : list){
                if(view instanceof GuiViewGroup){
                    GuiView found = getChild((GuiViewGroup) view, name);
                    if(found != null)
                        return found;
                }
                if(view.getTag().equals(name)){
                    return view;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Invalidate this InfoWindow. It will be built again and shown again if it is showing.
     */
    public void invalidate(){
        // createInfoWindow removes the existing native window before building a new one from the
        // current layout.
        infoWindowController.createInfoWindow(viewName, this);
        // Re-shown only if it was showing, and without moving the map.
        if(isShow)
            this.isShow = infoWindowController.showInfoWindow(viewName, false);
    }

    /**
     * Update the Position of this InfoWindow.
     * @param mapPoint Latitude and Longitude
     */
    public void updatePosition(MapPoint mapPoint){
        // Copies into the held MapPoint instead of replacing it, so the object from getPosition
        // and the options sees the new position.
        this.mapPoint.setFromMapPoint(mapPoint);
        // The native side takes WTM coordinates.
        infoWindowController.updatePosition(viewName,
                this.mapPoint.getX(MapCoordConstants.MapCoordType.WTM),
                this.mapPoint.getY(MapCoordConstants.MapCoordType.WTM));
    }

    /**
     * Update the offset of this InfoWindow.
     * @param offset Offset of this InfoWindow.
     */
    public void updateOffset(Point offset){
        // If no offset was set, the argument Point is adopted by reference. Otherwise its values
        // are copied in, and an unchanged offset returns without a native call. A null argument
        // throws.
        if(this.offset == null){
            this.offset = offset;
        }
        else if(this.offset.equals(offset.x, offset.y)){
            return;
        }
        this.offset.set(offset.x, offset.y);
        infoWindowController.updateOffset(viewName, this.offset.x, this.offset.y);
    }
    /**
     * Return offset of this InfoWindow.
     */
    public Point getOffset(){
        return offset;
    }

    /**
     * Return Overlap Height of this InfoWindow.
     */
    public int getTailOverlap(){
        return tailOverlap;
    }

    /**
     * Show this InfoWindow.
     */
    public void show(){
        this.show(false);
    }

    /**
     * Show this InfoWindow.
     *
     * @param moveMap it decides whether to move KakaoMap to show completely
     */
    public void show(boolean moveMap){

        // A missing position is only printed as a stack trace, and so are controller failures;
        // isShow keeps its previous value and the caller sees no exception.
        try{
            if(mapPoint == null)
                throw new RuntimeException("MapPoint is null. MapPoint required.");
            this.isShow = infoWindowController.showInfoWindow(viewName, moveMap);
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * Hide this InfoWindow.
     */
    public void hide(){
        // When the window is not showing, the native hide call is skipped.
        if(isShow) {
            this.isShow = infoWindowController.hideInfoWindow(viewName);
        }
    }

    /**
     * Return whether is this InfoWindow shown of not.
     * @return showing for TRUE. hiding for FALSE.
     */
    public boolean isShow(){
        return this.isShow;
    }

    /**
     * Return a tag of this InfoWindow.
     */
    @Override
    public String getId(){
        return this.tag;
    }

    /**
     * Builder passed to the InfoWindow constructor. Setters return this for chaining, and the
     * layout setters change mainLayout directly.
     */
    public static class Options implements IGuiOptions{
        MapPoint mapPoint;
        GuiLayout mainLayout = new GuiLayout();
        GuiImage tailView;
        Point offset;
        int tailOverlap;

        /**
         * Defaults are an empty layout, no tail, offset (0,0) and tail overlap 0.
         */
        public Options(MapPoint mapPoint){
            this.mapPoint = mapPoint;
            this.mainLayout = new GuiLayout();
            this.offset = new Point(0, 0);
            this.tailOverlap = 0;
        }

        /**
         * Must be non-null: building the window reads its WTM coordinates, and show refuses a null
         * position.
         */
        public Options setPosition(MapPoint mapPoint){
            this.mapPoint = mapPoint;
            return this;
        }

        public Options setOrientation(GuiLayout.Orientation orientation){
            mainLayout.setOrientation(orientation);
            return this;
        }

        public Options setBackground(GuiImage background){
            mainLayout.setBackground(background);
            return this;
        }

        public Options setBackground(GuiColor background){
            mainLayout.setBackground(background);
            return this;
        }

        /**
         * A null or empty argument is ignored.
         */
        public Options setChildren(GuiView... views){
            if(views != null && views.length > 0)
                mainLayout.addChildren(views);
            return this;
        }

        public Options setTailBackground(GuiImage background){
            this.tailView = background;
            return this;
        }

        public Options setTailOverlap(int overlap){
            this.tailOverlap = overlap;
            return this;
        }

        public Options setShowSplitLine(boolean isShow){
            mainLayout.showSplitLine(isShow);
            return this;
        }

        public Options setSplitLineColor(GuiColor color){
            mainLayout.setSplitLineColor(color);
            return this;
        }

        /**
         * Must be non-null, since building the window reads its x and y. The InfoWindow later
         * mutates this same Point in updateOffset.
         */
        public Options setOffset(Point offset){
            this.offset = offset;
            return this;
        }

    }




}
