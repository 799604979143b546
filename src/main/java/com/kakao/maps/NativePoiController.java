/*
 * Keeps the app-side POI objects in a map keyed by id and mirrors show, hide, update and remove
 * requests to native code, always with the mediator's module handle and a view name. Showing or
 * updating a POI first registers its background image through the shared asset controller and
 * converts its position to WTM coordinates. For POIs with MapText entries, it also flattens those
 * entries into parallel per-line arrays. The map lookup decides whether a request does anything:
 * show, hide, update and remove ignore unknown ids. Ids for new POIs come from a counter that this
 * controller owns.
 */
package com.kakao.maps;

import java.util.HashMap;
import java.util.Iterator;

class NativePoiController implements INativePoiController
{
    //====================================================
    // S T A T I C  &  C O N S T A N T S
    //====================================================
        private final static int MAX_POI_COUNT = 16;
        
    //====================================================
    // F I E L D S
    //====================================================
        private IMediator mediator;
        private IAssetController assetController;
        /**
         * Its initial capacity is MAX_POI_COUNT, which only sizes the HashMap; more POIs can still
         * be added.
         */
        private HashMap<String, MapPOI> poiMap;
        /**
         * Starting value for generateId: the first call returns 10000, the next 10001, and so on.
         */
        private int poiId = 10000;
    //====================================================
    // M E T H O D S
    //====================================================
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |     ctor, dtor and delegate constructors      |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        public NativePoiController(IMediator mediator) {
            this.mediator = mediator;
            // Read once here, so the mediator must create its asset controller before this
            // constructor runs.
            this.assetController = mediator.getAssetController();
            this.poiMap = new HashMap<String, MapPOI>(MAX_POI_COUNT);
        }
        
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |                Public Methods                 |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

        @Override
        public MapPOI addPoi(MapPOI item) {
            // An existing entry with the same id is replaced, and the return value is the item
            // just stored.
            poiMap.put(item.getId(), item);        
            return poiMap.get(item.getId());
        }

        @Override
        public MapPOI getPoi(String id) {            
            return poiMap.get(id);
        }

        @Override
        public MapPOI[] getAllPoi() {
            // The array is sized from the map and filled in HashMap iteration order, which callers
            // should not rely on.
            MapPOI[] itemArray = new MapPOI[poiMap.size()];
            int i = 0;

            for (Iterator<MapPOI> itor = poiMap.values().iterator(); itor.hasNext(); ) {
                itemArray[i++] = itor.next();
            }
            
            return itemArray; 
        }

        @Override
        public void showPoi(String viewName, String id, boolean autoMove) {
            MapPOI item = poiMap.get(id);
            
            // Nothing happens when the id is unknown or isShow() already reports the POI as shown.
            if (item != null && !item.isShow())
            {
                String assetImg = "";               
                if(item.hasBackgroundImage()){
                    // The asset id returned by the asset controller is what native code uses for
                    // the image; without a background image, assetImg stays empty.
                    assetImg = assetController.addToAsset(new AssetOptions()
                        .setSource(item.getImageResourceId())
                        .setSource(item.getImageAssetPath())
                        .setSource(item.getImageBitmap())                        
                        .setOverwrite(false));
                }
                
                // Both coordinates are read in WTM before they are passed to native code.
                double x = item.getPosition().getX(MapCoordConstants.MapCoordType.WTM);
                double y = item.getPosition().getY(MapCoordConstants.MapCoordType.WTM);
                
                if(item.hasDecoration()){
                    for(MapPOIDecoration dec : item.getDecoration()){
                        if(dec instanceof MapPOIDecoration.Image){
                            MapPOIDecoration.Image decImg = (MapPOIDecoration.Image)dec;
                            // Image decorations get their asset id from the asset controller
                            // before the decoration array is handed to native code.
                            decImg.setAssetId(assetController);
                        }
                    }
                }
                
                
                MapText[] mapTextArray = item.getMapText();
                
                if(mapTextArray.length > 0){
                    int idx = 0;
                    // The per-line arrays are sized from the line count of item.getText(), split
                    // on \n or \r\n, so that count must be at least the total number of lines
                    // across all MapText entries or the loop below runs past the arrays.
                    int lineCount = item.getText().split("\\r?\\n").length;
                    String[] texts = new String[lineCount];
                    int[] fontSize = new int[lineCount];
                    int[] textColor = new int[lineCount];
                    int[] textSColor = new int[lineCount];
                    int[] textSThick = new int[lineCount];
                    
                    // Each line of a MapText takes that entry's font and colors; for example,
                    // entries "Cafe\nOpen" and "24h" give texts [Cafe, Open, 24h], with the first
                    // style at indexes 0 and 1 and the second at index 2.
                    for(MapText mapText : mapTextArray){
                        String[] tempArray = mapText.getText().split("\\r?\\n");

                        for(String temp : tempArray){
                            texts[idx] = temp;
                            fontSize[idx] = mapText.getFontSize();
                            textColor[idx] = mapText.getTextColor();
                            textSColor[idx] = mapText.getStrokeColor();
                            textSThick[idx] = mapText.getStrokeThickness();
                            ++idx;
                        }                        
                    }
                    // autoMove is passed as the native addToViewport argument.
                    createTextPoi(mediator.getAppModuleHandle(), viewName, item.getId(), item, assetImg, texts, fontSize, textColor, textSColor, textSThick, x,y, autoMove, item.getDecoration());
                }else{
                    createPoi(mediator.getAppModuleHandle(), viewName, item.getId(), item, assetImg, x,y, autoMove, item.getDecoration());
                }
                // The POI is marked visible only after the native create call returns.
                item.setVisible(true);
            }            
        } 

        @Override
        public void hidePoi(String viewName, String id) {
            MapPOI item = poiMap.get(id);
            
            if (item != null)
            {
                // The native marker is removed but the map entry stays, so getPoi and hasPoi still
                // find this id.
                removeMarker(mediator.getAppModuleHandle(), viewName, item.getPoiType(), item.getId());
                item.setVisible(false);
            }
        } 

        @Override
        public boolean hasPoi(String id) {
            return poiMap.containsKey(id);
        }

        @Override
        public void removePoi(String viewName,String id) {
            MapPOI item = poiMap.get(id);
            
            if (item != null)
            {
                removeMarker(mediator.getAppModuleHandle(), viewName, item.getPoiType(), item.getId());
                item.setVisible(false);
                // Unlike hidePoi, this also drops the entry from the map, so later calls with this
                // id do nothing.
                poiMap.remove(id);
            }            
        }

        @Override
        public void removeAllPoi(String viewName) {
            // Only the POIs of viewName are removed; those of other views stay.
            for (Iterator<MapPOI> itor = poiMap.values().iterator(); itor.hasNext(); ) 
            {
                MapPOI item = itor.next();
                if (!viewName.equals(item.getViewName())) continue;
                removeMarker(mediator.getAppModuleHandle(), viewName, item.getPoiType(), item.getId());
                item.setVisible(false);
                // Removing through the iterator is what allows entries to be deleted while walking
                // the values view without a ConcurrentModificationException.
                itor.remove();
            }
        }
        
        @Override
        public void updatePoi(String viewName, String id, boolean animation){
            MapPOI item = poiMap.get(id);
            
            // Runs for any known POI, shown or not, rebuilds the image asset, position and text
            // arrays as showPoi does, and leaves the visibility flag unchanged.
            if (item != null)
            {
                String assetImg = "";               
                if(item.hasBackgroundImage()){
                    assetImg = assetController.addToAsset(new AssetOptions()
                        .setSource(item.getImageResourceId())
                        .setSource(item.getImageAssetPath())
                        .setSource(item.getImageBitmap())                        
                        .setOverwrite(false));
                }
                
                double x = item.getPosition().getX(MapCoordConstants.MapCoordType.WTM);
                double y = item.getPosition().getY(MapCoordConstants.MapCoordType.WTM);                
                
                MapText[] mapTextArray = item.getMapText();
                
                // The same line-count rule as in showPoi applies to these arrays.
                if(mapTextArray.length > 0){
                    int idx = 0;
                    int lineCount = item.getText().split("\\r?\\n").length;
                    String[] texts = new String[lineCount];
                    int[] fontSize = new int[lineCount];
                    int[] textColor = new int[lineCount];
                    int[] textSColor = new int[lineCount];
                    int[] textSThick = new int[lineCount];
                    
                    for(MapText mapText : mapTextArray){
                        String[] tempArray = mapText.getText().split("\\r?\\n");

                        for(String temp : tempArray){
                            texts[idx] = temp;
                            fontSize[idx] = mapText.getFontSize();
                            textColor[idx] = mapText.getTextColor();
                            textSColor[idx] = mapText.getStrokeColor();
                            textSThick[idx] = mapText.getStrokeThickness();
                            ++idx;
                        }                        
                    }
                    
                    updateTextPoi(mediator.getAppModuleHandle(), viewName, item.getId(), item, assetImg, texts, fontSize, textColor, textSColor, textSThick, x,y, item.getDecoration(), animation);
                }else{                
                    updatePoi(mediator.getAppModuleHandle(), viewName, item.getId(), item, assetImg, x, y, item.getDecoration(), animation);
                }                
            }
        }

        @Override
        public void setFontScale(String viewName, float scale) {
            // Resolves to the static native overload because of the extra long handle argument.
            setFontScale(mediator.getAppModuleHandle(), viewName, scale);
        }

        @Override
        public float getFontScale(String viewName) {
            return getFontScale(mediator.getAppModuleHandle(), viewName);
        }
        
        @Override
        public void setPoiTypeVisible(String viewName,String poiType, boolean visible){
            // Applies to every marker of poiType in the view, not to one POI, and changes no
            // visible flag stored here.
            setMarkerTypeVisible(mediator.getAppModuleHandle(), viewName,poiType, visible);
        }
        
        @Override
        public int generateId() {
            // The post-increment returns the current value and then advances it; this counter
            // belongs to this controller and is separate from the polyline tags.
            return poiId++;
        }    
        
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |               Package Methods                 |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        
        static native void createPoi(long intptr, String viewName, String id, MapPOI marker, String assetId, double x, double y, boolean addToViewport, MapPOIDecoration[] decoration);
        static native void createTextPoi(long intptr, String viewName, String id, MapPOI marker, String assetId, String[] text, int[] fontSize, int[] textColor, int[] textSColor, int[] textSThick, double x, double y, boolean addToViewport, MapPOIDecoration[] decorations);
        
        static native void updatePoi(long intptr, String viewName, String id, MapPOI marker, String assetId, double x, double y, MapPOIDecoration[] decoration, boolean animation);
        static native void updateTextPoi(long intptr, String viewName, String id, MapPOI marker, String assetId, String[] text, int[] fontSize, int[] textColor, int[] textSColor, int[] textSThick, double x, double y, MapPOIDecoration[] decorations, boolean animation);

        
        /**
         * removeMarker needs the POI type as well as its id, which is why callers pass
         * getPoiType().
         */
        static native void removeMarker(long intptr, String viewName, String type, String id);
        static native void setFontScale(long intptr, String viewName, float fontscale);
        static native float getFontScale(long intptr, String viewName);
        static native void setMarkerTypeVisible(long intptr, String viewName,String type, boolean visible);
}
