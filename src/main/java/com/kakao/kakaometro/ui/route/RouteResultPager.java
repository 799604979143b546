/*
 * Pages between two route options and turns route finder responses into the two RouteResult
 * objects the adapter shows. Page zero is the shortest-time route and every other position is the
 * minimum-transfer route. Both RouteResult instances are created once and shared with
 * RouteResultPagerAdapter, so each load clears and refills them in place and then calls
 * adapter.changeData. findRouteHasResultForOnline handles a fresh search: it resolves master
 * station ids, builds both results through generateRouteForOnline, sets the search metadata and
 * records history. onChangeData rebuilds both results from new route details without setting that
 * metadata again. Most other public methods forward straight to the adapter.
 */
package com.kakao.kakaometro.ui.route;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import app.history.FavoriteManager;
import app.res.ids.LayoutIds;
import app.route.RouteNode;
import app.route.RouteResult;
import app.routemap.SubwayManager;
import app.station.CurrentStationInfo;

import com.kakao.kakaometro.model.netModel.route.RouteFinderNode;
import com.kakao.kakaometro.model.netModel.route.RouteFinderPassingStation;
import com.kakao.kakaometro.model.netModel.route.RouteFinderResult;
import com.kakao.kakaometro.model.netModel.route.RouteFinderResultDetail;
import com.kakao.kakaometro.model.netModel.route.RouteFinderSearchType;
import com.kakao.kakaometro.model.netModel.route.RouteFinderSection;
import com.kakao.kakaometro.model.netModel.route.SectionDoorInfo;

import java.util.ArrayList;

public class RouteResultPager extends ViewPager {
    /**
     * Master station ids of the last request. viaStationId is empty when the request had only two
     * passing stations. generateRouteForOnline reads viaStationId to find the via station, so it
     * must be set before routes are generated.
     */
    private String startStationId;
    private String viaStationId;
    private String endStationId;
    private RouteResultPagerAdapter adapter;
    /**
     * Shared by reference with the adapter, so these two results are cleared and refilled but
     * never replaced.
     */
    private RouteResult routeResult;
    private RouteResult minTransferRouteResult;
    private Context context;

    public RouteResultPager(Context context) {
        super(context);
        this.context = context;
        setupAdapter();
    }
    public RouteResultPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupAdapter();
    }
    /**
     * Called from both constructors. The results are created before the adapter so the adapter
     * holds these same instances for the pager's lifetime.
     */
    private void setupAdapter(){
        routeResult = new RouteResult();
        minTransferRouteResult = new RouteResult();
        adapter = new RouteResultPagerAdapter(this, context, routeResult, minTransferRouteResult, LayoutIds.route_result_pager);
        setAdapter(adapter);
    }

    public void addOnChangedListener(RouteResultAdapter.RouteResultListener l){
        adapter.setListener(l);
    }
    public void changeFavoriteState(boolean add){
        adapter.changeFavoriteState(add);
    }
    public void checkSimpleList(){
        adapter.checkSimpleList();
    }
    public int findPositionById(int viewType, String id){
        return adapter.findPositionById(viewType, id);
    }
    /**
     * Expects at least one passing station, a non-null result_notifications, and a shortest_time
     * route with at least one section that holds at least one node. Empty lists make get throw
     * IndexOutOfBoundsException.
     */
    public void findRouteHasResultForOnline(RouteFinderResult routeFinderResult){
        routeResult.clear();
        minTransferRouteResult.clear();

        // The first and last passing stations are departure and arrival. With three or more
        // entries, index 1 is taken as the via station.
        RouteFinderPassingStation departureStation = routeFinderResult.request.passing_stations.get(0);
        RouteFinderPassingStation arrivalStation = routeFinderResult.request.passing_stations.get(routeFinderResult.request.passing_stations.size()-1);

        startStationId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(departureStation.station_id);
        endStationId =SubwayManager.getInstance().getSubwayInterface().getMasterStationId(arrivalStation.station_id);
        viaStationId = routeFinderResult.request.passing_stations.size() > 2 ? SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeFinderResult.request.passing_stations.get(1).station_id) : "";

        // An empty request finding_type counts as NORMAL, which makes generateRouteForOnline keep
        // the requested times instead of the route's own times.
        String type = TextUtils.isEmpty(routeFinderResult.request.finding_type) ? "NORMAL" : routeFinderResult.request.finding_type;

        RouteFinderSearchType searchType = routeFinderResult.results.search_type;

        String findingType = searchType.finding_type;
        String dayType = searchType.day_type;
        boolean isIncludeExcludedLine = searchType.result_notifications.contains("INCLUDE_EXCLUDED_SUBWAY");

        // The ids reach the adapter before the routes are built, and viaStationId is already set
        // for the via matching.
        adapter.setIds(startStationId, viaStationId, endStationId);
        // Requested times are numeric strings. An empty value becomes -1, and a non-numeric one
        // makes parseInt throw NumberFormatException.
        generateRouteForOnline(routeFinderResult.results.current.shortest_time, type,
                TextUtils.isEmpty(departureStation.time_departure) ? -1 : Integer.parseInt(departureStation.time_departure),
                TextUtils.isEmpty(arrivalStation.time_arrival) ? -1 : Integer.parseInt(arrivalStation.time_arrival), routeResult);

        // When the response has no min_transfer route, the shortest-time route is reused, so both
        // pages show the same path.
        generateRouteForOnline(routeFinderResult.results.current.min_transfer == null ? routeFinderResult.results.current.shortest_time : routeFinderResult.results.current.min_transfer, type,
                TextUtils.isEmpty(departureStation.time_departure) ? -1 : Integer.parseInt(departureStation.time_departure),
                TextUtils.isEmpty(arrivalStation.time_arrival) ? -1 : Integer.parseInt(arrivalStation.time_arrival), minTransferRouteResult);

        // isFirst and isLast come from the response's search type, while setIsRequestFirstTrain
        // uses the request type; both are stored.
        boolean isFirst = findingType.equals("FIRST");
        boolean isLast = findingType.equals("LAST");

        ArrayList<RouteFinderSection> sections = routeFinderResult.results.current.shortest_time.sections;
        // Departure is the first node of the first section and arrival is the last node of the
        // last section. These are the same values generateRouteForOnline already set from the same
        // sections.
        routeResult.setDepStationId(sections.get(0).nodes.get(0).station_id);
        routeResult.setArrStationId(sections.get(sections.size()-1).nodes.get(sections.get(sections.size()-1).nodes.size() - 1).station_id);
        routeResult.setFindingType(type);
        routeResult.setIsRequestFirstTrain(type.equals("FIRST"));
        routeResult.setTrainFirstLast(isFirst, isLast);
        // true marks the shortest-time result and false the minimum-transfer one.
        routeResult.setType(true);
        routeResult.setDayType(dayType);
        routeResult.setIncludeExcludedLine(isIncludeExcludedLine);

        sections = routeFinderResult.results.current.min_transfer == null ? routeFinderResult.results.current.shortest_time.sections : routeFinderResult.results.current.min_transfer.sections;
        minTransferRouteResult.setDepStationId(sections.get(0).nodes.get(0).station_id);
        minTransferRouteResult.setArrStationId(sections.get(sections.size()-1).nodes.get(sections.get(sections.size()-1).nodes.size() - 1).station_id);
        minTransferRouteResult.setFindingType(type);
        minTransferRouteResult.setIsRequestFirstTrain(type.equals("FIRST"));
        minTransferRouteResult.setTrainFirstLast(isFirst, isLast);
        minTransferRouteResult.setType(false);
        minTransferRouteResult.setDayType(dayType);
        minTransferRouteResult.setIncludeExcludedLine(isIncludeExcludedLine);

        // Redraw runs only after both results are fully filled.
        adapter.changeData();

        // History is recorded with master ids, and the via id is empty when there was no via
        // station.
        FavoriteManager.getInstance(context).insertHistory(startStationId, endStationId, viaStationId);
    }
    /**
     * Appends one node list, one direction flag and one SectionDoorInfo per section to
     * routeResult, so index i of each list refers to the same section. The caller clears
     * routeResult first. Transfer count is sections minus one, so three sections give two
     * transfers. Server times of 0 are stored as -1.
     */
    public void generateRouteForOnline(RouteFinderResultDetail shortestTime, String defineType, int dep, int arr, RouteResult routeResult){
        int sectionCount = shortestTime.sections.size();
        routeResult.setDepStationId(shortestTime.sections.get(0).nodes.get(0).station_id);
        routeResult.setArrStationId(shortestTime.sections.get(shortestTime.sections.size()-1).nodes.get(shortestTime.sections.get(shortestTime.sections.size()-1).nodes.size() - 1).station_id);
        routeResult.setSecond(shortestTime.time_expected_sec);
        routeResult.setTransferCount(sectionCount - 1);
        routeResult.setCardFare(shortestTime.fare);
        routeResult.setRealDepartureTime(shortestTime.time_departure == 0 ? -1 : shortestTime.time_departure);
        routeResult.setRealArrivalTime(shortestTime.time_arrival == 0 ? -1 : shortestTime.time_arrival);

        routeResult.setViaMasterStationId(viaStationId);
        // A via index of -1 means "not found yet". The loops below test for it, so only the first
        // matching station is recorded.
        routeResult.setViaViewInfo(false, -1);

        // NORMAL 검색은 요청한 시간을, 그 외에는 경로의 시간을 사용
        if(defineType.equals("NORMAL")) {
            // dep and arr can be -1 when the request gave no time. onChangeData passes 0 as arr.
            routeResult.setDepartureTime(dep);
            routeResult.setArrivalTime(arr);
        }
        else {
            routeResult.setDepartureTime(shortestTime.time_departure == 0 ? -1 : shortestTime.time_departure);
            routeResult.setArrivalTime(shortestTime.time_arrival == 0 ? -1 : shortestTime.time_arrival);
        }

        for (int i = 0; i < sectionCount; i++) {
            RouteFinderSection section = shortestTime.sections.get(i);
            String lineId = section.train_info.line_id;
            String lineName = section.train_info.line_name;
            String platformNumber = section.transfer_info.platform_number;
            String endStationId = section.train_info.end_station_id;
            String endStationName = section.train_info.end_station_name;
            // A missing door direction is stored as UNKNOWN.
            String doorDirection = TextUtils.isEmpty(section.getoff_info.door_direction) ? "UNKNOWN" : section.getoff_info.door_direction;

            String trainRunningType = section.train_info.train_running_type;
            int transferTime = section.transfer_info.transfer_sec;
            // This is the section's transfer type, not the search finding type. For a transfer
            // node it is replaced with the next section's value.
            String finding_type = section.transfer_info.transfer_type;

            ArrayList<RouteNode> nodes = new ArrayList<>();
            int passNodeCount = 0;
            for (int j = 0; j < section.nodes.size(); j++) {
                // The last node of a section has an empty next-station id.
                String nextStationId = j < section.nodes.size()-1 ? section.nodes.get(j+1).station_id : "";
                // 1 means first train and 2 means last train, with first winning if both are set;
                // 0 means neither.
                int isFirstOrLastTrain = section.train_info.first_train ? 1 : section.train_info.last_train ? 2 : 0;
                RouteFinderNode node = section.nodes.get(j);
                String stationId = node.station_id;
                String stationName = node.station_name;
                int timeDeparture = node.time_departure;
                int timeArrival = node.time_arrival;
                Point location = node.location;
                timeDeparture = timeDeparture == 0 ? -1 : timeDeparture;
                timeArrival = timeArrival == 0 ? -1 : timeArrival;

                // 노드 타입: 10/11/12 구간 시작, 20 도착, 21/30 환승, 40 중간역, 41 통과역
                // 구간의 첫 노드
                if(j == 0) {
                    // The first section starts with 10. Later sections start with 12 when their
                    // transfer_type is NONE and 11 otherwise. For example, sections with transfer
                    // types X, NONE, Y start with 10, 12, 11.
                    int type = i == 0 ? 10 : finding_type.equals("NONE") ? 12 : 11;
                    RouteNode routeNode = new RouteNode(context, type, lineId, lineName, stationId, nextStationId,
                            stationName, timeDeparture, timeArrival, endStationId, endStationName,
                            trainRunningType, transferTime, finding_type, isFirstOrLastTrain, location);
                    nodes.add(routeNode);

                    // Matches when viaStationId is in the transfer-station set of this node's
                    // master station. At a section start, the flag stored with section index i is
                    // whether the transfer type is NONE.
                    if(routeResult.getViaViewIndex() == -1 &&
                            SubwayManager.getInstance().getSubwayInterface().getTransferStations(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationId)).contains(viaStationId)) {
                        routeResult.setViaViewInfo(finding_type.equals("NONE"), i);
                        routeResult.setViaStationId(stationId);
                    }
                }
                // 구간의 마지막 노드
                else if (j == section.nodes.size()-1) {
                    // The last node of the last section becomes the arrival node.
                    if (i == sectionCount-1) {
                        nodes.add(new RouteNode(context, 20, lineId, lineName, stationId, nextStationId,
                                stationName, timeDeparture, timeArrival, endStationId, endStationName,
                                trainRunningType, transferTime, finding_type, isFirstOrLastTrain, location));
                    }
                    else{
                        // This test always holds here because i is below sectionCount-1. The next
                        // section's transfer time and type are copied so the transfer nodes
                        // describe the transfer that follows.
                        if (sectionCount > i+1) {
                            transferTime = shortestTime.sections.get(i+1).transfer_info.transfer_sec;
                            finding_type = shortestTime.sections.get(i+1).transfer_info.transfer_type;
                        }
                        // Each transfer adds two nodes for the same station, first type 21 and
                        // then type 30.
                        nodes.add(new RouteNode(context, 21, lineId, lineName, stationId, nextStationId,
                                stationName, timeDeparture, timeArrival, endStationId, endStationName,
                                trainRunningType, transferTime, finding_type, isFirstOrLastTrain, location));
                        nodes.add(new RouteNode(context, 30, lineId, lineName, stationId, nextStationId,
                                stationName, timeDeparture, timeArrival, endStationId, endStationName,
                                trainRunningType, transferTime, finding_type, isFirstOrLastTrain, location));
                    }
                }
                else {
                    // Intermediate nodes carry transfer time 0. A via match here always stores
                    // true with section index i.
                    nodes.add(new RouteNode(context, 40, lineId, lineName, stationId, nextStationId,
                            stationName, timeDeparture, timeArrival, endStationId, endStationName,
                            trainRunningType, 0, finding_type, isFirstOrLastTrain, location));

                    if(routeResult.getViaViewIndex() == -1 &&
                            SubwayManager.getInstance().getSubwayInterface().getTransferStations(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationId)).contains(viaStationId)) {
                        routeResult.setViaViewInfo(true, i);
                        routeResult.setViaStationId(stationId);
                    }
                }

                // passing node 추가
                if(section.nodes.get(j).passing_station_ids != null) {
                    for (int k = 0; k < section.nodes.get(j).passing_station_ids.size(); k++) {
                        nodes.add(new RouteNode(context, 41, lineId, lineName,
                                section.nodes.get(j).passing_station_ids.get(k), nextStationId,
                                SubwayManager.getInstance().getSubwayInterface().getStationName(section.nodes.get(j).passing_station_ids.get(k)),
                                timeDeparture, timeArrival, endStationId, endStationName, trainRunningType, 0, finding_type, isFirstOrLastTrain, location));
                        passNodeCount++;
                    }
                }
            }
            routeResult.addPassNodeCountInSection(i, passNodeCount);
            routeResult.getRouteList().add(nodes);
            // Each section is recorded with direction true.
            routeResult.getRouteSectionDirection().add(true);

            // At most the first two door entries are joined with ", ", so three doors A, B, C give
            // "A, B".
            String transferDoor = "";
            String getoffDoor = "";
            if(section.transfer_info != null && section.transfer_info.fast_transfer_doors != null) {
                for(int doorIdx = 0; doorIdx < Math.min(section.transfer_info.fast_transfer_doors.size(), 2); doorIdx++) {
                    transferDoor += section.transfer_info.fast_transfer_doors.get(doorIdx) + ", ";
                }
            }
            if(section.getoff_info != null && section.getoff_info.fast_getoff_doors != null) {
                for(int doorIdx = 0; doorIdx < Math.min(section.getoff_info.fast_getoff_doors.size(), 2); doorIdx++) {
                    getoffDoor += section.getoff_info.fast_getoff_doors.get(doorIdx) + ", ";
                }
            }
            // Removes the trailing separator left by the loop.
            if(!transferDoor.isEmpty() && transferDoor.lastIndexOf(", ") > 0){
                transferDoor = transferDoor.substring(0, transferDoor.lastIndexOf(", "));
            }
            if(!getoffDoor.isEmpty() && getoffDoor.lastIndexOf(", ") > 0){
                getoffDoor = getoffDoor.substring(0, getoffDoor.lastIndexOf(", "));
            }

            SectionDoorInfo sectionDoorInfo = new SectionDoorInfo();
            sectionDoorInfo.setPlatformNo(platformNumber);
            sectionDoorInfo.setFastTransferInfo(transferDoor);
            sectionDoorInfo.setFastAlightingInfo(getoffDoor);
            sectionDoorInfo.setDoorDirection(doorDirection);

            routeResult.getSectionDoorInfo().add(sectionDoorInfo);
        }
    }

    /**
     * Position 0 returns the shortest-time result, and any other position returns the
     * minimum-transfer result.
     */
    public RouteResult getRouteResult(int position){
        return position == 0 ? routeResult : minTransferRouteResult;
    }
    public void initializeAllCardPositionExcept(int position){
        adapter.initializeAllCardPositionExcept(position);
    }
    /**
     * Rebuilds both results with type NORMAL. Each departure time comes from the route's own
     * time_departure (0 stored as 0, not -1), and the arrival time is set to 0. Finding type, day
     * type and station ids are not set again here.
     */
    public void onChangeData(RouteFinderResultDetail firstType, RouteFinderResultDetail secondType, boolean isUpdateTime){
        routeResult.clear();
        minTransferRouteResult.clear();

        generateRouteForOnline(firstType, "NORMAL", firstType.time_departure, 0, routeResult);
        generateRouteForOnline(secondType, "NORMAL", secondType.time_departure, 0, minTransferRouteResult);

        // When the time was updated, both results drop the first/last-train flags.
        if(isUpdateTime) {
            routeResult.setTrainFirstLast(false, false);
            minTransferRouteResult.setTrainFirstLast(false, false);
        }

        adapter.changeData();
    }
    public void refreshAllData(){
        adapter.refreshAllData();
    }
    public void refreshScrollYOffset(int height){
        adapter.refreshScrollYOffset(height);
    }
    public void requestOrientation(){
        adapter.requestOrientation();
    }
    public void setCurrentStation(int index, CurrentStationInfo currentStation){
        adapter.setCurrentStation(index, currentStation);
    }
    public void setEnableExpandIcon(int position, boolean isEnable){
        adapter.setEnableExpandIcon(position, isEnable);
    }
    public void setReportListVisibility(boolean viaAndTime, boolean reportStation){
        adapter.setReportListVisibility(viaAndTime, reportStation);
    }
    public void setSummaryView(RouteResultSummaryView summaryView){
        adapter.setSummaryView(summaryView);
    }
    public void smoothScrollTop(){
        adapter.smoothScrollTop();
    }
}
