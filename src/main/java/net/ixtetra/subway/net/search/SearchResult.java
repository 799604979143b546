/*
 * Holds one search's bus stops and the page state used to show and extend them. makeViewModel
 * needs request set, and firstCollection too when request.page is positive. It records loaded
 * pages per collection index and builds collectionList, which here can only hold BUSSTOP. merge
 * adds a later page's bus stops, and only bus stops count as results.
 */
package net.ixtetra.subway.net.search;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import net.ixtetra.subway.net.bus.BusStop;

public class SearchResult {
    public static final int IDX_PLACE = 0;
    public static final int IDX_ADDRESS = 1;
    public static final int IDX_BUSLINE = 2;
    public static final int IDX_BUSSTOP = 3;

    public int categoryCount;
    /**
     * Maps a collection index to the highest page loaded for it; SparseIntArray.get gives 0 for a
     * missing index.
     */
    public SparseIntArray pageMap;

    public ViewType viewType;
    public Collection firstCollection;

    public Request request;
    public LinkedList<Collection> collectionList;
    public ArrayList<BusStop> busstops;

    public enum ViewType {
        LIST,
        MAP_CENTER,
        MAP_ALL
    }

    public enum Collection {
        PLACE(IDX_PLACE),
        ADDRESS(IDX_ADDRESS),
        BUSLINE(IDX_BUSLINE),
        BUSSTOP(IDX_BUSSTOP);
        public int idx;

        Collection(int idx) {
            this.idx = idx;
        }
    }

    public void makeViewModel() {
        makeViewModel(false);
    }

    public void makeViewModel(boolean isRouteSearch) {
        // Bus stops start at page 1. When request.page is positive it is stored for
        // firstCollection, overwriting that entry if firstCollection is BUSSTOP, e.g. page 3 gives
        // {3: 3}.
        pageMap = new SparseIntArray();
        pageMap.put(IDX_BUSSTOP, 1);

        if(request.page > 0) {
            pageMap.put(firstCollection.idx, request.page);
        }

        collectionList = new LinkedList<Collection>() {{
            if(hasBusStops()) add(Collection.BUSSTOP);
        }};

        // firstCollection is moved to the front only when it is already in the list, so
        // categoryCount ends as 0 or 1.
        int firstLocation = collectionList.indexOf(firstCollection);
        if(firstLocation != -1) {
            collectionList.remove(firstLocation);
            collectionList.addFirst(firstCollection);
        }
        categoryCount = collectionList.size();
    }

    public void merge(SearchResult otherResult) {
        // Keeps the larger bus stop page, e.g. 2 and 3 give 3, and appends the other result's bus
        // stops when it has any.
        pageMap.put(IDX_BUSSTOP, Math.max(pageMap.get(IDX_BUSSTOP), otherResult.pageMap.get(IDX_BUSSTOP)));
        if(otherResult.hasBusStops()) {
            busstops.addAll(otherResult.busstops);
        }
    }

    @Nullable
    public Collection findCollectionByIdx(int idx) {
        Iterator<Collection> iterator = collectionList.iterator();
        while (iterator.hasNext()) {
            Collection collection = iterator.next();
            if (collection.idx == idx) {
                return collection;
            }
        }
        return null;
    }

    public boolean hasBusStops() {
        return busstops != null && busstops.size() > 0;
    }

    public boolean hasResult() {
        return hasBusStops();
    }

    public ArrayList<BusStop> getPoiItemList(Collection collection) {
        return collection == Collection.BUSSTOP ? busstops : null;
    }

}
