/*
 * Keeps the app-side polylines in a map keyed by integer tag and mirrors show, hide, remove, rank
 * and highlight requests to native code with the mediator's module handle. Native calls go first,
 * and the local visible flags and entries are updated after them. Drawing order is sent as an
 * array of tags sorted by each stored line's rank, which compare builds from every line in the
 * map. Tags for new lines come from a counter this controller owns.
 */
package com.kakao.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

class NativePolylineController implements INativePolylineController
{
    //====================================================
    // S T A T I C  &  C O N S T A N T S
    //====================================================
        private final static int MAX_POLYLINE_COUNT = 8;
        
    //====================================================
    // F I E L D S
    //==================================================== 
        private IMediator mediator;
        /**
         * Its initial capacity comes from MAX_POLYLINE_COUNT, which does not cap how many lines
         * can be stored.
         */
        private HashMap<Integer, MapPolyline> polylineMap;
        /**
         * The first generateId result is 100000, then 100001, separate from the POI counter.
         */
        private int polylineId = 100000;
        private MapPolylineComparator rankComparator;        
    //====================================================
    // M E T H O D S
    //==================================================== 
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |     ctor, dtor and delegate constructors      |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        public NativePolylineController(IMediator mediator)
        {
            this.mediator = mediator;
            this.polylineMap = new HashMap<Integer, MapPolyline>(MAX_POLYLINE_COUNT);
            this.rankComparator = new MapPolylineComparator();
        }
        
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |                Public Methods                 |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        @Override
        public MapPolyline addPolyline(MapPolyline item) {
            // A line whose tag is already stored replaces the old entry; the returned object is
            // the item just stored.
            polylineMap.put(item.getTag(), item);        
            return polylineMap.get(item.getTag());
        }

        @Override
        public MapPolyline getPolyline(int tag) {
            return polylineMap.get(tag);
        }

        @Override
        public MapPolyline[] getAllPolylines() {
            MapPolyline[] itemArray = new MapPolyline[polylineMap.values().size()];
            int i = 0;

            for (Iterator<MapPolyline> itor = polylineMap.values().iterator(); itor.hasNext(); ) {
                itemArray[i++] = itor.next();
            }
            
            return itemArray; 
        }

        @Override
        public void removePolyline(String viewName, int... tags) {
            // All given tags go to native code, including ones not stored here; only stored tags
            // are then marked hidden and removed locally.
            removeLines(mediator.getAppModuleHandle(), viewName, tags);
            
            for (int tag : tags) {
                if (polylineMap.containsKey(tag)) {
                    polylineMap.get(tag).setVisible(false);
                    polylineMap.remove(tag);
                }
            }            
        }

        @Override
        public void removeAllPolylines(String viewName) {
            // Only the lines of viewName are removed; those of other views stay.
            ArrayList<Integer> tags = new ArrayList<Integer>();
            for (MapPolyline item : polylineMap.values()) {
                if (viewName.equals(item.viewName)) tags.add(item.getTag());
            }
            // Tags are copied out before removal because the map cannot be changed while its
            // values view is being iterated; the loop below unboxes them into the int[] that the
            // native call needs.
            Integer[] tagArray = tags.toArray(new Integer[tags.size()]);
            int[] polyArray = new int[tagArray.length];
            
            for(int i = 0 ; i < tagArray.length; ++i){
                polyArray[i] = tagArray[i];
            }
            
            removeLines(mediator.getAppModuleHandle(), viewName, polyArray);

            // Every tag here came from the map, so get never returns null in this loop.
            for(int tag : tagArray) {
                polylineMap.get(tag).setVisible(false);
                polylineMap.remove(tag);
            }
        }
        
        @Override
        public void showPolyline(String viewName, int... tags) {
            
            MapPolyline[] polylineArray = new MapPolyline[tags.length];
            
            // polylineArray keeps the position of each tag; a tag with no stored line leaves a
            // null slot at its index.
            for(int i = 0; i < tags.length; ++i){
                MapPolyline line = polylineMap.get(tags[i]);
                
                if(line != null){
                    polylineArray[i] = line;
                }   
            }
            
            // The rank order covers every stored line, not just the ones being shown; for example,
            // showing one of three lines still sends all three tags.
            showLines(mediator.getAppModuleHandle(), viewName, polylineArray, compare());

            for (int tag : tags) {
                if (polylineMap.containsKey(tag)) {
                    polylineMap.get(tag).setVisible(true);
                }
            }
        }
        
        @Override
        public void hidePolyline(String viewName, int... tags) {
            // Hidden lines stay in the map, so they can be shown again by tag.
            hideLines(mediator.getAppModuleHandle(), viewName, tags);
            
            for (int tag : tags) {
                if (polylineMap.containsKey(tag)) {
                    polylineMap.get(tag).setVisible(false);
                }
            }     
        }
        
        @Override
        public void updateRank(String viewName,int tag, int rank){
            if(polylineMap.containsKey(tag)){
                // Sends the full order that compare builds from each stored line's getRank;
                // nothing happens when the tag is unknown.
                setLineRank(mediator.getAppModuleHandle(), viewName, compare());
            }
        }
        
        @Override
        public void setHighlight(String viewName, int tag, boolean isHighlight) {
            if (polylineMap.containsKey(tag)){
                setHighlight(mediator.getAppModuleHandle(), viewName,tag,isHighlight);
            }
        }
        
        @Override
        public int generateId() {
            // Returns the current value, then advances it by one.
            return polylineId++;
        }
        
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |               Package Methods                 |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        static native void showLines(long intptr, String viewName, JMapPolyline[] list, int[] tagArray);
        static native void removeLines(long intptr, String viewName, int[] tags);
        static native void hideLines(long intptr, String viewName, int[] tags);
        static native void setLineRank(long intptr, String viewName, int[] tagArray);
        static native void setHighlight(long intptr, String viewNam, int tag,boolean onOff);
        
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        // |               Private Methods                 |
        // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        
        private int[] compare(){
            
            // Produces the tags of all stored lines in ascending rank order; for example, tag
            // 100000 with rank 3 and tag 100001 with rank 1 give [100001, 100000], and an empty
            // map gives an empty array.
            int[] rankArray ;
            
            // A single line needs no sorting, so its tag is read directly.
            if(polylineMap.size() == 1){
                rankArray = new int[1];
                rankArray[0] = polylineMap.values().iterator().next().getTag();
                
            }else{                
                int idx = 0;
                ArrayList<MapPolyline> rankList = new ArrayList<MapPolyline>(polylineMap.size());
                
                for(MapPolyline polyline : polylineMap.values()){
                    rankList.add(polyline);                
                }

                // Collections.sort is stable, but lines with equal ranks keep the HashMap's
                // iteration order, which is not defined.
                Collections.sort(rankList,rankComparator);            
                rankArray = new int[rankList.size()];
                
                for(int i = 0 ; i < rankList.size(); ++i){
                    // idx moves in step with i, so each sorted line's tag lands at its own index.
                    rankArray[idx++] = rankList.get(i).getTag();
                }
            }
            
            return rankArray;
        }        
        
    //====================================================
    // I N N E R  C L A S S E S
    //====================================================
        class MapPolylineComparator implements Comparator<MapPolyline>  
        {
            @Override
            public int compare(MapPolyline mp1, MapPolyline mp2) 
            {
                // Orders by ascending rank: a positive result puts mp1 after mp2, and equal ranks
                // compare as 0.
                return mp1.getRank() > mp2.getRank()? 1: (mp1.getRank() < mp2.getRank()? -1: 0);
            }        
        }
}
