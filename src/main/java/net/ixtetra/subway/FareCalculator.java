/*
 * Estimates a fare for a route given as PathItem segments, using track distances from
 * DatabaseLoader milestones. calculate collapses the path into one entry per run of same-line
 * segments, each prefixed by the line character, then adds the distance between consecutive
 * entries and surcharges that depend on the line. Distances come from a shortest-path search over
 * transfer stations, or from a direct milestone difference on lines counted as isolated. The
 * locale suffix chooses the rules: empty uses distance bands and line surcharges, "b" and "j" use
 * two-step fares, "d" and "g" return a fixed amount.
 */
package net.ixtetra.subway;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.SortedMap;

/**
 * Petty implementation for most conditions.
 */
public final class FareCalculator {
	
	/**
	 * Queue entry ordered by distance so far, so poll always yields the nearest unsettled station.
	 */
	private static final class PettyDijkstraNode implements Comparable<PettyDijkstraNode> {
		float key;
		String str;
		
		public PettyDijkstraNode(float k, String v) {
			key = k;
			str = new String(v);
		}
		
		@Override
		public int compareTo(PettyDijkstraNode another) {
			return key < another.key ? -1 : (key > another.key ? 1 : 0);
		}
	}
	
	/**
	 * Dijkstra search where a station's neighbours are all stations on each of its non-isolated
	 * lines and an edge costs the milestone difference on that line. Stations with fewer than two
	 * lines are skipped unless they are the target, so paths run through transfer stations only.
	 * Returns 0 for equal stations and when the end is never reached.
	 */
	private static float distance(final String start, final String end) {
		if (start.equals(end)) return 0.0f;
		
		final DatabaseLoader dLoader = DatabaseLoader.getInstance();
		final PriorityQueue<PettyDijkstraNode> queue = new PriorityQueue<PettyDijkstraNode>();
		final HashSet<String> visit = new HashSet<String>();
		
		queue.add(new PettyDijkstraNode(0.0f, start));
		
		while(!queue.isEmpty()) {
			PettyDijkstraNode pdn = queue.poll();
			final float thisdist = pdn.key;
			final String thisstn = pdn.str;
			
			// A station may be queued several times; only its first poll, the one with the
			// smallest distance, is expanded.
			if (visit.contains(thisstn)) continue;
			visit.add(thisstn);
			
			if (thisstn.equals(end)) {
				return thisdist;
			}
			
			final Set<String> lines = dLoader.milestoneKeys(thisstn); 
			
			for (final String line : lines) {
				if (isIsolated(line.charAt(0))) continue;
				final Set<String> nextstns = dLoader.stationsOnMilestone(line);
				
				for (final String nextstn : nextstns) {
					if (visit.contains(nextstn)) continue;
					final Set<String> nextlines = dLoader.milestoneKeys(nextstn);
					if (nextlines.size() < 2 && !nextstn.equals(end)) continue; 
					queue.add(new PettyDijkstraNode(thisdist + Math.abs(dLoader.milestone(thisstn, line) - dLoader.milestone(nextstn, line)), nextstn));
				}
			}
		}
		
		// hopeless
		return 0.0f;
	}
	
	/**
	 * Distance along a single isolated line; the line character becomes the one-letter milestone
	 * key.
	 */
	private static float isolatedDist(final String start, final String end, final char line) {
		if (start.equals(end)) return 0.0f;

		final String sline = new StringBuilder().append(line).toString();
		final DatabaseLoader dLoader = DatabaseLoader.getInstance();
		
		return Math.abs(dLoader.milestone(start, sline) - dLoader.milestone(end, sline));		
	}
	
	/**
	 * With locale "b" only line K is isolated; otherwise lines A, S and 9 are.
	 */
	private static boolean isIsolated(char line) {
		if (DatabaseLoader.getInstance().getLocaleSuffix().equals("b")) {
			return line == 'K';
		}
		return (line == 'A' || line == 'S' || line == '9');
	}
	
	/**
	 * Returns 0 below the first fixed station's K milestone, 1 below the second, and 2 at or
	 * beyond it.
	 */
	private static int lineKdistrict(final String stn) {
		final DatabaseLoader dLoader = DatabaseLoader.getInstance();
		final float milestone = dLoader.milestone(stn, "K");
		final float dongducheon = dLoader.milestone("평강", "K");
		final float juansan = dLoader.milestone("인제대", "K");
		
		if (milestone < dongducheon) {
			return 0;
		}
		else if (milestone < juansan) {
			return 1;
		}
		
		return 2;
	}
	
	/**
	 * Uses the first line key of one fixed station and returns true only when the given station is
	 * on that line at or past that station's milestone.
	 */
	private static boolean line1outside(final String stn) {
		final DatabaseLoader dLoader = DatabaseLoader.getInstance();
		final String line = dLoader.milestoneKeys("평택").toArray(new String[0])[0];
		final boolean disjoin = dLoader.milestoneKeys(stn).contains(line);
		if (disjoin == false) return false;
		final float disjoinmile = dLoader.milestone("평택", line);
		final float stnmile = dLoader.milestone(stn, line);
		
		return (disjoinmile <= stnmile);
	}
	
	/**
	 * A station's zone is the digit just before its name in geAreakm; the fare comes from the
	 * lower-triangular table with the larger zone minus one as row and the smaller as column, e.g.
	 * zones 5 and 2 give fareList[4][2] = 1350. Returns 0 for the same station or a name not
	 * found.
	 */
	private static int lineAfare(final String start, final String end) {
		if (start.equals(end)) return 0;
		
		final String geAreakm = "0서울역1공덕2홍대입구3디지털미디어시티4김포공항5계양6검암7운서8공항화물청사9인천국제공항";
		final int startndx = geAreakm.indexOf(start);
		final int endndx = geAreakm.indexOf(end);
		if (startndx < 0 || endndx < 0) return 0;
		
		final int x = geAreakm.charAt(startndx - 1) - '0';
		final int y = geAreakm.charAt(endndx - 1) - '0';

		final int[][] fareList = {
				{ 1050 },
				{ 1050, 1050 },
				{ 1050, 1050, 1050 },
				{ 1250, 1250, 1150, 1150 },
				{ 1450, 1350, 1350, 1250, 1050 },
				{ 1550, 1450, 1450, 1350, 1150, 1050 },
				{ 3250, 3150, 3150, 3050, 2850, 2450, 1700 },
				{ 3650, 3550, 3550, 3450, 3250, 2850, 2100, 900 },
				{ 3950, 3850, 3850, 3750, 3550, 3050, 2400, 900, 900 }
		};

		return (x > y ? fareList[x-1][y] : fareList[y-1][x]);
	}
	
	public static int calculate(PathItem[] path) {
		final DatabaseLoader dLoader = DatabaseLoader.getInstance();
		final String locale = dLoader.getLocaleSuffix();
		
		if (locale.equals("d") || locale.equals("g")) {
			return 1100;
		}

		final ArrayList<String> simpleRoute = new ArrayList<String>();
		
		for (int i = 0, j; i < path.length; i = j) {
			final SortedMap<Integer,String> route = path[i].route;
			simpleRoute.add(new StringBuilder().append(path[i].line).append(route.get(route.firstKey())).toString());

			for (j = i+1; j < path.length; ++j) {
				if (path[j-1].line != path[j].line) break;
			}
		}
		
		final SortedMap<Integer,String> route = path[path.length-1].route;
		simpleRoute.add(new StringBuilder().append(path[path.length-1].line).append(route.get(route.lastKey())).toString());

		float distance = 0.0f;
		int fare = 0;
		// One 700 surcharge applies if the route starts on S or any leg uses S, however many
		// times.
		boolean includeSBD = path[0].line == 'S' ? true: false;
		
		// for 지하철 추가요금
		int fare1 = 0;
		int fareA = 0;
		int fareK = 0;
		int fareEJ = 0;
		boolean EJonly = true;
		
		// Each pass prices the leg from entry i to entry i+1 on entry i's line.
		for (int i = 0; i < simpleRoute.size() - 1; ++i) {
			final String str = simpleRoute.get(i);
			final char line = str.charAt(0);
			final String stn = str.substring(1);
			final String nextstn = simpleRoute.get(i+1).substring(1);
			
			// 1. 추가요금 판별
			if (line == 'S') {
				// 뭐 비싼거 하나면 된다
				includeSBD = true;
			}
			
			if (locale.length() == 0) {
				if (line != 'E' && line != 'J') {
					EJonly = false;
				}
				
				if (line == '1') {
					// extra fare on line1 (locale 'b' is ignored)
					final boolean stnout = line1outside(stn);
					final boolean nextout = line1outside(nextstn);
					// When a leg crosses the boundary, distance counts only the inside part, and
					// the outside part costs 100 per started 4 km, e.g. 9 km gives ceil(2.25) = 3,
					// so 300; continue keeps the leg out of the normal distance sum.
					if (stnout != nextout) {
						if (stnout) {
							distance += distance("평택", nextstn);
							fare1 += (int)Math.ceil(distance(stn, "평택") / 4.0f) * 100;
						}
						else {
							distance += distance("평택", stn);
							fare1 += (int)Math.ceil(distance(nextstn, "평택") / 4.0f) * 100;
						}
						continue;
					}
				}
				else if (line == 'A') {
					// Only the part above 1050 is added, because the 1050 base is added once at
					// the end; e.g. 1350 adds 300.
					final int tmp = lineAfare(stn, nextstn);
					fareA += (tmp > 0 ? tmp - 1050 : 0);
				}
				else if (line == 'E' || line == 'J') {
					// Every E or J leg adds 1300, and the 1050 base is taken off later when all
					// legs were on E or J.
					fareEJ += 1300;
				}
			}
			else if (line == 'K' && locale.equals("b")) {
				// Each K leg adds 1200, or 1400 when it spans districts 0 and 2, after taking 700
				// off any earlier K total; e.g. 1200 then 1400 gives 500 + 1400 = 1900. K legs add
				// no distance.
				final int stndistrict = lineKdistrict(stn);
				final int nextdistrict = lineKdistrict(nextstn);
				if (fareK > 0) fareK -= 700;
				if (Math.abs(stndistrict - nextdistrict) < 2) {
					fareK += 1200;						
				}
				else {
					fareK += 1400;
				}

				continue;
			}
			
			// 3. 구간 키로수 합산
			if (isIsolated(line)) {
				distance += isolatedDist(stn, nextstn, line);				
			}
			else {
				distance += distance(stn, nextstn);
			}
		}
		
		// 5. 기본운임과 거리가산요금 반환
		if (locale.length() == 0) {
			// Base 1050, then 100 per started 5 km past 10 km up to 40, then 100 per started 10
			// km; e.g. 47 km adds six steps to reach 40 and one more, so 700.
			fare += 1050;
			if (includeSBD) {
				fare += 700;
			}

			float farecount = 10.0f;
			while(farecount < distance && farecount < 40.0f) {
				fare += 100;
				farecount += 5.0f;
			}
			while(farecount < distance) {
				fare += 100;
				farecount += 10.0f;
			}

			fare += fare1 + fareA + fareEJ;
			if (fareEJ > 0 && EJonly == true) fare -= 1050;

			return fare;
		}
		
		switch(locale.charAt(0)) {
			case 'b':
				// If any non-K distance exists, the base is 1200, or 1400 past 10 km, plus the K
				// total less 700; otherwise the K total alone.
				if (distance > 0.0f) {
					fare = distance > 10.0f ? 1400 : 1200;
					if (fareK > 0) fare += fareK - 700;
				}
				else {
					fare = fareK;
				}
				return fare;
			case 'j':
				return (distance > 10.0f ? 1200 : 1100);
			default:
				return fare;
		} // switch(locale)
	}
}
