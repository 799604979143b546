/*
 * Turns an InfoWindow's layout into JSON and drives the native engine to create, show, hide, move
 * and offset it. Every native call passes the mediator's app module handle and the view name, and
 * the GUI is registered under one fixed name, so creating another InfoWindow on the same view
 * replaces the earlier one.
 */
package com.kakao.maps;

import java.io.IOException;

class InfoWindowController implements IInfoWindowController {

    private IMediator mediator;
    private GuiJsonBuilder builder;
    private final String INFOWINDOW_GUI_NAME = "InfoWindow";

    /**
     * Creating the JSON builder can fail with an IOException from the asset controller; it is
     * rethrown unchecked, so no controller exists without a working builder.
     */
    public InfoWindowController(IMediator mediator){
        this.mediator = mediator;
        try{
            builder = new GuiJsonBuilder(mediator.getAssetController());
        }catch (IOException e){
            throw new RuntimeException(e);
        }


    }

    @Override
    public void createInfoWindow(String viewName, InfoWindow infoWindow)
    throws RuntimeException{
        // Removing the earlier InfoWindow first lets InfoWindow.invalidate rebuild in place; if
        // the new JSON is null or empty, the view is left with no InfoWindow.
        if(MapEngineController.hasGui(mediator.getAppModuleHandle(), viewName, INFOWINDOW_GUI_NAME)){
            MapEngineController.removeGui(mediator.getAppModuleHandle(), viewName, INFOWINDOW_GUI_NAME);
        }
        try{
            String jsonString = builder.begin()
                                            .addContent("main", infoWindow.getMainLayout())
                                            .addContent("tail", infoWindow.getTailView())
                                        .build();
            if(jsonString != null && !jsonString.isEmpty()){
                // Position goes to the engine in WTM, with the offset and tail overlap read from
                // the InfoWindow as they are now.
                double x = infoWindow.getPosition().getX(MapCoordConstants.MapCoordType.WTM);
                double y = infoWindow.getPosition().getY(MapCoordConstants.MapCoordType.WTM);
                int offsetX = infoWindow.getOffset().x;
                int offsetY = infoWindow.getOffset().y;
                int tailOverlap = infoWindow.getTailOverlap();
                MapEngineController.createInfoWindow(mediator.getAppModuleHandle(), viewName, jsonString, x, y, offsetX, offsetY, tailOverlap);
            }
        }catch(IOException e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean showInfoWindow(String viewName, boolean moveMap) throws RuntimeException {

        boolean visibleResult = false;
        try{
            MapEngineController.setShowInfoWindow(mediator.getAppModuleHandle(), viewName, true, moveMap);
            // Reached only if the native call returns; InfoWindow stores this result as its shown
            // flag.
            visibleResult = true;
        }catch (Exception ex){
            throw new RuntimeException(ex);
        }
        return visibleResult;
    }

    @Override
    public boolean hideInfoWindow(String viewName) throws RuntimeException {
        boolean aliveResult = true;
        try{
            MapEngineController.setShowInfoWindow(mediator.getAppModuleHandle(), viewName,false, false);
            // Reports the hidden state as false, which InfoWindow.hide stores as isShow.
            aliveResult = false;
        }catch (Exception ex){
            throw new RuntimeException(ex);
        }
        return aliveResult;
    }

    @Override
    public void updateOffset(String viewName, int offsetX, int offsetY){
        MapEngineController.setInfoWindowOffset(mediator.getAppModuleHandle(), viewName, offsetX, offsetY);
    }

    @Override
    public void updatePosition(String viewName, double wtmX, double wtmY) {
        MapEngineController.setInfoWindowPosition(mediator.getAppModuleHandle(), viewName, wtmX, wtmY);
    }

    @Override
    public String getGuiId() {
        return INFOWINDOW_GUI_NAME;
    }
}
