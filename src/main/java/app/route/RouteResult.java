/*
 * Collects one route search result. Scalar fields for times, stations, fare, transfer count and
 * flags are set through setters. routeList holds the route's sections, each a list of RouteNode,
 * and three more lists hold direction, pass counts and door info per section. getCombinedRouteList
 * and getNextVisibleNode pick the nodes to show from those sections, and getRouteHtml walks the
 * same nodes against a RouteMapView to build line and station drawing strings, place transfer
 * markers and store the route's bounding box in mapView.jsonHighlight. clear empties the four
 * lists before reuse.
 */
package app.route;

import android.graphics.Rect;

import com.kakao.kakaometro.model.netModel.route.SectionDoorInfo;

import app.routemap.SubwayManager;
import app.routemap.RouteMapView;

import java.util.ArrayList;

import app.util.JsonUtils;
import app.util.Logger2;

public class RouteResult
{
	int departureTime;
	int realDepartureTime;
	int arrivalTime;
	int realArrivalTime;
	String depStationId;
	String arrStationId;
	String viaStationId;
	String viaMasterStationId;
	String dayType;
	boolean type;
	String findingType;
	boolean firstTrain;
	boolean lastTrain;
	boolean requestFirstTrain;
	boolean includeExcludedLine;
	int cardFare;

	int tomorrowDayType;

	int transferCount;
	int second;

	boolean needViaMarker;
	int viaViewIndex;

	/**
	 * Sections in travel order; a section's END_BEFORE_TRANSPER node is read together with the
	 * first node of the next section to decide whether the two sections join without a transfer.
	 */
	ArrayList<ArrayList<RouteNode>> routeList = new ArrayList<ArrayList<RouteNode>>();
	ArrayList<Boolean> routeSectionDirection = new ArrayList<Boolean>();
	/**
	 * Filled by addPassNodeCountInSection and read back by section index.
	 */
	ArrayList<Integer> passStationCounts = new ArrayList<Integer>();
	/**
	 * Indexed like routeList: getRouteHtml reads entry j for section j when it places a transfer
	 * marker.
	 */
	ArrayList<SectionDoorInfo> sectionDoorInfo = new ArrayList<SectionDoorInfo>();

	public RouteResult()
	{
	}

	/**
	 * Inserts at position section and shifts later counts up. A position beyond the current size
	 * throws IndexOutOfBoundsException, which is swallowed, so nothing is stored. Example: with
	 * two counts stored, section 2 appends and section 5 is dropped.
	 */
	public void addPassNodeCountInSection(int section, int passCount)
	{
		try
		{
			passStationCounts.add(section, passCount);
		}
		catch (IndexOutOfBoundsException iobe)
		{
		}

		// 에러 무시
	}

	/**
	 * Resets only the lists and the via state; times, station ids, fare and flags keep their
	 * values until set again.
	 */
	public void clear()
	{
		routeList.clear();
		passStationCounts.clear();
		routeSectionDirection.clear();
		sectionDoorInfo.clear();

		needViaMarker = false;
		viaViewIndex = -1;
	}

	public String getArrStationId()
	{
		return arrStationId;
	}

	public int getArrivalTime()
	{
		return arrivalTime;
	}

	public int getCardFare()
	{
		return cardFare;
	}

	/**
	 * Flattens all sections in order. It drops TRANSPER and PASS nodes, and also an
	 * END_BEFORE_TRANSPER whose next section starts with START_AFTER_NO_TRANSPER, so a continued
	 * ride reads as one run. Example: [START, PASS, END_BEFORE_TRANSPER] followed by
	 * [START_AFTER_NO_TRANSPER, END] gives START, START_AFTER_NO_TRANSPER, END.
	 */
	public ArrayList<RouteNode> getCombinedRouteList()
	{
		ArrayList<RouteNode> combinedRouteList = new ArrayList<RouteNode>();
		for (int i = 0; i < routeList.size(); i++)
		{
			for (int j = 0; j < routeList.get(i).size(); j++)
			{
				// 지나는 정거장, 환승역, 또다른 시작역은 표시하지 않는다.
				RouteNode thisNode = routeList.get(i).get(j);
				// The END_BEFORE_TRANSPER test reads the first node of section i + 1, so such a
				// node is expected only in a section that has a successor.
				if (thisNode.getType() == RouteNode.CARD_TYPE_ROUTE_RESULT_TRANSPER
						|| thisNode.getType() == RouteNode.CARD_TYPE_ROUTE_RESULT_PASS
						|| (thisNode.getType() == RouteNode.CARD_TYPE_ROUTE_RESULT_END_BEFORE_TRANSPER
								&& routeList.get(i + 1).get(0)
										.getType() == RouteNode.CARD_TYPE_ROUTE_RESULT_START_AFTER_NO_TRANSPER))
					continue;
				combinedRouteList.add(thisNode);
			}
		}
		return combinedRouteList;
	}

	public String getDayType()
	{
		return dayType;
	}

	public String getDepStationId()
	{
		return depStationId;
	}

	public int getDepartureTime()
	{
		return departureTime;
	}

	public String getFindingType()
	{
		return findingType;
	}

	public boolean getIncludeExcludedLine()
	{
		return includeExcludedLine;
	}

	/**
	 * listIndex is the starting position in the section at baseIndex only; later sections are
	 * scanned from their start. If listIndex is past the end of that first section, null is
	 * returned.
	 */
	public RouteNode getNextVisibleNode(int baseIndex, int listIndex)
	{
		for (int j = baseIndex; j < routeList.size(); j++)
		{
			if (j == baseIndex && listIndex >= routeList.get(j).size())
				return null;

			// Only PASS nodes are skipped; a transfer, summary or any other type is returned.
			// Example: with baseIndex 0 and listIndex 2, where section 0 has three nodes and node
			// 2 is PASS, the search continues at section 1, node 0.
			for (int i = (j == baseIndex) ? listIndex : 0; i < routeList.get(j).size(); i++)
			{
				if (routeList.get(j).get(i).getType() != RouteNode.CARD_TYPE_ROUTE_RESULT_PASS)
					return routeList.get(j).get(i);
			}
		}

		return null;
	}

	/**
	 * Unboxes the stored count; asking for a section with no stored count throws
	 * IndexOutOfBoundsException.
	 */
	public int getPassStationCountInSection(int section)
	{
		return passStationCounts.get(section);
	}

	public int getRealArrivalTime()
	{
		return realArrivalTime;
	}

	public int getRealDepartureTime()
	{
		return realDepartureTime;
	}

	/**
	 * 경로의 선과 역을 그리는 html 을 만들고, 경로의 영역을 mapView.jsonHighlight 에 넣는다.
	 *
	 * @return routeDrawLine|routeDrawStation 의 String join 값.
	 */
	public String getRouteHtml(RouteMapView mapView)
	{
		// Line and station drawings are kept in separate builders and joined at the end, lines
		// first.
		StringBuilder routeDrawLine = new StringBuilder();
		StringBuilder routeDrawStation = new StringBuilder();

		// 해당 경로의 최소 사각영역
		Rect rcHighlight = null;
		// 처음 그린 역의 위치
		int firstX = 0;
		int firstY = 0;

		String slineId1 = "";
		String slineId2 = "";

		try
		{
			for (int j = 0; j < routeList.size(); j++)
			{
				for (int i = 0; i < routeList.get(j).size(); i++)
				{
					// Non-station types such as TRANSPER and SUMMARY add nothing, not even a line
					// end.
					if (!routeList.get(j).get(i).isRealStation())
						continue;

					// 경로를 그릴 때 사용하는 역 마스터 아이디 구하기
					String staMasterId = SubwayManager.getInstance().getSubwayInterface()
							.getMasterStationId(routeList.get(j).get(i).getStationId());

					// 지나는 역과 환승 전 도착역은 역을 그리지 않는다.
					if (routeList.get(j).get(i).getType() != RouteNode.CARD_TYPE_ROUTE_RESULT_PASS
							&& routeList.get(j)
									.get(i)
									.getType() != RouteNode.CARD_TYPE_ROUTE_RESULT_END_BEFORE_TRANSPER)
					{
						// The first placed station seeds the box and fixes firstX and firstY even
						// if its position is zero; later stations widen the box only when both
						// coordinates are non-zero. Example: a first station at (100,200) then one
						// at (300,50) gives left 100, top 50, right 300, bottom 200.
						int[] pt = new int[] { 0, 0 };
						mapView.getStaionPosition(staMasterId, pt);
						if (rcHighlight != null)
						{
							if (pt[0] != 0 && pt[1] != 0)
								rcHighlight.union(pt[0], pt[1]);
						}
						else
						{
							firstX = pt[0];
							firstY = pt[1];
							rcHighlight = new Rect(firstX, firstY, firstX, firstY);
						}

						// 역 그리기
						routeDrawStation.append(mapView.getStationDrawbyId(staMasterId));
					}

					// An END_BEFORE_TRANSPER is not drawn as a station but gets a transfer marker.
					// The exception is when the next section continues without a transfer: then
					// the rest of this iteration, line drawing included, is skipped.
					if (routeList.get(j).get(i)
							.getType() == RouteNode.CARD_TYPE_ROUTE_RESULT_END_BEFORE_TRANSPER)
					{
						// 환승 없이 이어지는 구간이면 그냥 skip
						if (routeList.get(j + 1).get(0)
								.getType() == RouteNode.CARD_TYPE_ROUTE_RESULT_START_AFTER_NO_TRANSPER)
							continue;

						// 1. 환승역 표시 정보 구하기
						String marker = getSectionDoorInfo().get(j).getFastTransferInfo();

						// 2. 환승역 번호 출력.
						if (marker.isEmpty())
							Logger2.d("SUBWAY_RR", "환승문 정보 없음");
						else if (marker.equals("0-0"))
							marker = " "; // 자동 폭 맞추기로 너비에 따라 표시.

						// 3. 환승역 번호 마커 표시
						int[] pt = new int[] { 0, 0 };
						mapView.getStaionPosition(staMasterId, pt);
						String station_draw_by_id = mapView.getStationDrawbyId(staMasterId);
						// Takes the text from the first '(' up to the first ')', keeping the '(',
						// and splits it on spaces, so translate[1] is the second number. Example:
						// "translate(120 340)" gives ["(120", "340"]; with the station at y 360,
						// 340 is not greater, so markerOption is 5.
						String[] translate = station_draw_by_id.substring(station_draw_by_id.indexOf("("),
								station_draw_by_id.indexOf(")")).split(" ");
						// After the trim, "0-0" (already replaced by a space) and an empty marker
						// both reach showStationMarker as an empty string.
						String markerText = marker.trim();

						// translate 의 y 값이 역 위치보다 크지 않으면 마커 옵션 5, 아니면 3
						int markerOption;
						if (station_draw_by_id.contains("translate")
								&& !(Float.parseFloat(translate[1]) > pt[1]))
							markerOption = 5;
						else
							markerOption = 3;

						mapView.showStationMarker(markerText, markerOption, pt[0], pt[1]);
					}

					// 선 그리기
					if (slineId1.isEmpty())
					{
						slineId1 = routeList.get(j).get(i).getStationId();
					}
					else
					{
						slineId2 = routeList.get(j).get(i).getStationId();
					}
					if (!slineId1.isEmpty() && !slineId2.isEmpty() && !slineId1.equals(slineId2))
					{
						String currentLineId;
						// Putting the smaller id first, by String.compareTo, lets both travel
						// directions find the same segment; equal ids draw nothing. Example:
						// "0150" then "0133" gives "0133-0150".
						if (slineId1.compareTo(slineId2) < 0)
						{
							currentLineId = slineId1 + "-" + slineId2;
							routeDrawLine.append(mapView.getLineDrawbyId(currentLineId));
						}
						else
						{
							currentLineId = slineId2 + "-" + slineId1;
							routeDrawLine.append(mapView.getLineDrawbyId(currentLineId));
						}
					}

					if (!slineId2.isEmpty())
					{
						slineId1 = slineId2;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception ends the walk, for example an index past a list's end, or a drawing
			// string without '(' or with a non-numeric translate value. The strings and box built
			// so far are still used below.
			Logger2.e("RouteResult", e.toString());
		}

		// 생성된 html 태그를 리턴한다.
		String html = routeDrawLine.toString() + routeDrawStation.toString();

		// No station was placed, so jsonHighlight keeps whatever value it had.
		if (rcHighlight == null)
		{
			Logger2.d("SUBWAY_RR", "");
		}
		else
		{
			// Stores the box and the first station's point as JSON with keys l, t, r, b, x, y,
			// escaped by JsonUtils.toEscapeString.
			mapView.jsonHighlight = JsonUtils.toEscapeString(String.format(
					"{\"l\":%d, \"t\":%d, \"r\":%d, \"b\":%d, \"x\":%d, \"y\":%d}",
					rcHighlight.left, rcHighlight.top, rcHighlight.right, rcHighlight.bottom,
					firstX, firstY));

		}

		return html;
	}

	public ArrayList<ArrayList<RouteNode>> getRouteList()
	{
		return routeList;
	}

	public ArrayList<Boolean> getRouteSectionDirection()
	{
		return routeSectionDirection;
	}

	public int getSecond()
	{
		return second;
	}

	public ArrayList<SectionDoorInfo> getSectionDoorInfo()
	{
		return sectionDoorInfo;
	}

	public int getTomorrowDayType()
	{
		return tomorrowDayType;
	}

	public int getTransferCount()
	{
		return transferCount;
	}

	public boolean getType()
	{
		return type;
	}

	/**
	 * Returns an empty string instead of null, so callers can compare or concatenate without a
	 * null check.
	 */
	public String getViaMasterStationId()
	{
		if (viaMasterStationId == null)
			return "";

		return viaMasterStationId;
	}

	public String getViaStationId()
	{
		return viaStationId;
	}

	public int getViaViewIndex()
	{
		return viaViewIndex;
	}

	public boolean isFirstTrain()
	{
		return firstTrain;
	}

	public boolean isRequestFirstTrain()
	{
		return requestFirstTrain;
	}

	public boolean needViaMarker()
	{
		return needViaMarker;
	}

	public void setArrStationId(String arrStationId)
	{
		this.arrStationId = arrStationId;
	}

	public void setArrivalTime(int arrivalTime)
	{
		this.arrivalTime = arrivalTime;
	}

	public void setCardFare(int cardFare)
	{
		this.cardFare = cardFare;
	}

	public void setDayType(String dayType)
	{
		this.dayType = dayType;
	}

	public void setDepStationId(String depStationId)
	{
		this.depStationId = depStationId;
	}

	public void setDepartureTime(int departureTime)
	{
		this.departureTime = departureTime;
	}

	public void setFindingType(String findingType)
	{
		this.findingType = findingType;
	}

	public void setIncludeExcludedLine(boolean includeExcludedLine)
	{
		this.includeExcludedLine = includeExcludedLine;
	}

	public void setIsRequestFirstTrain(boolean requestFirstTrain)
	{
		this.requestFirstTrain = requestFirstTrain;
	}

	public void setRealArrivalTime(int realArrivalTime)
	{
		this.realArrivalTime = realArrivalTime;
	}

	public void setRealDepartureTime(int realDepartureTime)
	{
		this.realDepartureTime = realDepartureTime;
	}

	public void setSecond(int second)
	{
		this.second = second;
	}

	public void setTomorrowDayType(int tomorrowDayType)
	{
		this.tomorrowDayType = tomorrowDayType;
	}

	/**
	 * Sets both flags in one call; only firstTrain is read back, through isFirstTrain.
	 */
	public void setTrainFirstLast(boolean first, boolean last)
	{
		firstTrain = first;
		lastTrain = last;
	}

	public void setTransferCount(int transferCount)
	{
		this.transferCount = transferCount;
	}

	public void setType(boolean type)
	{
		this.type = type;
	}

	public void setViaMasterStationId(String viaMasterStationId)
	{
		this.viaMasterStationId = viaMasterStationId;
	}

	public void setViaStationId(String viaStationId)
	{
		this.viaStationId = viaStationId;
	}

	/**
	 * Sets the pair read by needViaMarker and getViaViewIndex; clear resets it to false and -1.
	 */
	public void setViaViewInfo(boolean _needViaMarker, int _viaViewIndex)
	{
		viaViewIndex = _viaViewIndex;
		needViaMarker = _needViaMarker;
	}
}
