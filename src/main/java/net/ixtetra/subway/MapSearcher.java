/*
 * Looks up stations in DatabaseFastLoader's shared set, either by name pattern or by map position.
 * query filters with isSameConsonant and sorts by MapItem's ordering. guess returns every station
 * near a point, and find returns the single nearest one within TOLERANCE.
 */
package net.ixtetra.subway;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class MapSearcher {
	
	private static final int TOLERANCE = 40;
	private static final int GUESSLIMIT = 100;
	
	public static List<MapItem> query(String str) {
		DatabaseFastLoader dLoader = DatabaseFastLoader.getInstance();

		ArrayList<MapItem> result = new ArrayList<MapItem>();
		for(MapItem mi : dLoader.MapItemSet()) {
			// A null pattern skips filtering, so every station is returned, sorted.
			if(str != null) {
				if(!mi.isSameConsonant(str)) continue;
			}
			
			result.add(mi);
		}
		
		Collections.sort(result);
		return result;
	}

	
	
	public static List<MapItem> guess(int x, int y, boolean reduced) {
		DatabaseFastLoader dLoader = DatabaseFastLoader.getInstance();
		
		List<MapItem> result = new ArrayList<MapItem>();
		
		HashSet<MapItem> miset = dLoader.MapItemSet();
		if(miset != null) {
			for(MapItem mi : miset) {
				
				int mx = mi.x;
				int my = mi.y;
				
				// Distances are compared squared, so 10000 means a radius of 100; reduced turns it
				// into 3600, a radius of 60.
				int limit = (10000);
				
				if(reduced) {
					//Scale the squared-distance limit by 9/25 (radius by 3/5)
					limit = limit * 9 / 25;
				}
				
				
				
				int distance = (x-mx)*(x-mx)+(y-my)*(y-my); //Squared distance
				if(distance < limit) result.add(mi);
			}
		}
		
		return result;
	}
	
	public static MapItem find(int x, int y) {
		DatabaseFastLoader dLoader = DatabaseFastLoader.getInstance();
		
		int min = Integer.MAX_VALUE;
		MapItem selection = null;
		
		HashSet<MapItem> miset = dLoader.MapItemSet();
		if(miset != null) {
			for(MapItem mi : miset) {
				
				int mx = mi.x;
				int my = mi.y;
				
				int distance = (x-mx)*(x-mx)+(y-my)*(y-my);
				
				// Only stations within 40 units (1600 squared) are candidates; if none is in
				// range, the result stays null.
				if(distance < TOLERANCE*TOLERANCE) {
					if(distance < min) {
						min = distance;
						selection = mi;
					}
				}
			}
		}
		else return null;		
		
		return selection;
	}
}
