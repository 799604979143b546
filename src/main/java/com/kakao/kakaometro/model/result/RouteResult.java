/*
 * Holds one computed subway route and turns it into map output. Route nodes are kept per section,
 * and the per-section lists (pass counts, directions, platforms) share the same section index.
 * Setters fill the fields, and getCombinedRouteList and getNextVisibleNode walk the nodes while
 * skipping certain node types. getRouteJSON and getRouteHtml walk only real stations: the first
 * builds an escaped JSON object with fast-transfer data from DBManager, and the second collects
 * line and station markup from SubwayWebInterface and sets its highlight box. Both reach the
 * database through MainActivity.getInstance().
 */
package com.kakao.kakaometro.model.result;

import android.content.Context;
import android.graphics.Rect;

import com.google.gson.stream.JsonWriter;
import com.kakao.kakaometro.model.platform.SectionPlatform;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.routemap.SubwayWebInterface;
import com.kakao.kakaometro.util.JsonUtils;
import com.kakao.kakaometro.util.LogUtils;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

public class RouteResult {
    /**
     * The outer index is the section and the inner list holds that section's nodes in travel
     * order; mSectionPlatform and mPassNodeCounts are read with the same section index i.
     */
    ArrayList<ArrayList<RouteNode>> mRouteNodes = new ArrayList<>();
    /**
     * Filled by addPassNodeCountInSection and read by getPassStationCountInSection with the same
     * section index.
     */
    ArrayList<Integer> mPassNodeCounts = new ArrayList<>();
    ArrayList<Boolean> mRouteSectionDirection = new ArrayList<>();
    ArrayList<SectionPlatform> mSectionPlatform = new ArrayList<>();
    int mSecond;
    int mTransferCount;
    int mCardFare;
    int mArriveTime;
    int mRealArrivalTime;
    int mDepartureTime;
    int mRealDepartureTime;
    int mDayType;
    int mTomorrowDayType;
    String mDepStationId;
    String mArrStationId;
    String mViaStationId;
    String mViaMasterStationId;
    boolean mType;
    boolean mFirstTrain;
    boolean mLastTrain;
    boolean mRequestFirstTrain;
    RouteType mRouteType;
    int mViaIndex;
    boolean mNeedViaMarker;

    ArrayList<StationPassInfo> passInfos;

    public void setSecond(final int second) {
        mSecond = second;
    }

    public void setTransferCount(final int cnt) {
        mTransferCount = cnt;
    }

    public void setCardFare(final int cardfare) {
        mCardFare = cardfare;
    }

    public void setArrivalTime(final int arrivalTime) {
        mArriveTime = arrivalTime;
    }

    public void setRealArrivalTime(final int arrivalTime) {
        mRealArrivalTime = arrivalTime;
    }

    public void setDepartureTime(final int departureTime) {
        mDepartureTime = departureTime;
    }

    public void setRealDepartureTime(final int departureTime) {
        mRealDepartureTime = departureTime;
    }

    public void setDepStationId(final String depStationId) {
        mDepStationId = depStationId;
    }

    public void setArrStationId(final String arrStationId) {
        mArrStationId = arrStationId;
    }

    public void setViaStationId(final String viaStationId) {
        mViaStationId = viaStationId;
    }

    public void setViaMasterStationId(final String viaMasterStationId) {
        mViaMasterStationId = viaMasterStationId;
    }

    /**
     * The flag and index are set together; clear resets them to false and -1, while a fresh
     * instance starts with false and 0.
     */
    public void setViaViewInfo(boolean needViaMarker, final int index) {
        mViaIndex = index;
        mNeedViaMarker = needViaMarker;
    }

    public int getViaViewIndex() {
        return mViaIndex;
    }

    public boolean needViaMarker() {
        return mNeedViaMarker;
    }

    public void setStationPassInfo(ArrayList<StationPassInfo> passInfo) {
        passInfos = passInfo;
    }

    public void setType(final boolean isFastRoute) {
        mType = isFastRoute;
    }

    public void setDayType(final int dayType) {
        mDayType = dayType;
    }

    public void setTomorrowDayType(final int tomorrowDayType) {
        mTomorrowDayType = tomorrowDayType;
    }

    public void setRouteType(RouteType routeType) {
        mRouteType = routeType;
    }

    public void setTrainFirstLast(final boolean isFirstTrain, final boolean isLastTrain) {
        mFirstTrain = isFirstTrain;
        mLastTrain = isLastTrain;
    }

    public void setIsRequestFirstTrain(final boolean isRequestFirstTrain) {
        mRequestFirstTrain = isRequestFirstTrain;
    }

    public int getDayType() {
        return mDayType;
    }

    public int getTomorrowDayType() {
        return mTomorrowDayType;
    }

    public int getSecond() {
        return mSecond;
    }

    public int getTransferCount() {
        return mTransferCount;
    }

    public int getCardFare() {
        return mCardFare;
    }

    public int getArrivalTime() {
        return mArriveTime;
    }

    public int getDepartureTime() {
        return mDepartureTime;
    }

    public int getRealDepartureTime() {
        return mRealDepartureTime;
    }

    public int getRealArrivalTime() {
        return mRealArrivalTime;
    }

    public String getDepStationId() {
        return mDepStationId;
    }

    public String getArrStationId() {
        return mArrStationId;
    }

    public String getViaStationId() {
        return mViaStationId;
    }

    /**
     * A null id is returned as an empty string, unlike the other id getters, which return their
     * field unchanged.
     */
    public String getViaMasterStationId() {
        return mViaMasterStationId == null ? "" : mViaMasterStationId;
    }

    public boolean getType() {
        return mType;
    }

    public RouteType getRouteType() {
        return mRouteType;
    }

    public boolean isFirstTrain() {
        return mFirstTrain;
    }

    public boolean isRequestFirstTrain() {
        return mRequestFirstTrain;
    }

    /**
     * Only the four lists and the via marker state are reset; times, fare, station ids and flags
     * keep their old values, so a reused instance needs them set again.
     */
    public void clear() {
        mRouteNodes.clear();
        mPassNodeCounts.clear();
        mRouteSectionDirection.clear();
        mSectionPlatform.clear();
        mNeedViaMarker = false;
        mViaIndex = -1;
    }

    public ArrayList<ArrayList<RouteNode>> getRouteList() {
        return mRouteNodes;
    }

    public ArrayList<Boolean> getRouteSectionDirection() {
        return mRouteSectionDirection;
    }

    public ArrayList<SectionPlatform> getSectionPlatformList() {
        return mSectionPlatform;
    }

    /**
     * ArrayList.add(index, ...) inserts and shifts later entries, and it accepts only 0..size; for
     * example, on a one-element list an index of 2 is dropped silently, so counts must arrive in
     * section order.
     */
    public void addPassNodeCountInSection(int index, final int cnt) {
        try {
            mPassNodeCounts.add(index, cnt);
        } catch (IndexOutOfBoundsException e) {
            // an out-of-range index is ignored
        }
    }

    /**
     * Flattens all sections into one list in travel order, leaving out nodes of type 30 and 41 and
     * any type 21 node whose next section begins with a type 12 node.
     */
    public ArrayList<RouteNode> getCombinedRouteList() {
        ArrayList<RouteNode> combineList = new ArrayList<>();

        for (int i = 0; i < mRouteNodes.size(); i++) {
            for (int j = 0; j < mRouteNodes.get(i).size(); j++) {
                RouteNode routeNode = mRouteNodes.get(i).get(j);
                // The type 21 test reads mRouteNodes.get(i + 1).get(0), so it relies on a type 21
                // node being followed by a non-empty section.
                if (routeNode.getType() != 30
                    && routeNode.getType() != 41
                    && !(routeNode.getType() == 21 && mRouteNodes.get(i + 1).get(0).getType() == 12)) {

                    combineList.add(routeNode);
                }
            }
        }

        return combineList;
    }

    /**
     * Returns the first node not of type 41 at or after position pos in section index. For
     * sections [[x(41), y], [z]], (0, 0) gives y, while (0, 2) gives null because pos is past the
     * end; an index at or beyond the section count also gives null.
     */
    public RouteNode getNextVisibleNode(int index, int pos) {
        for (int i = index; i < mRouteNodes.size(); i++) {
            // pos applies only to the section at index; later sections are scanned from their
            // start. If pos is past the end of that first section, null is returned.
            if (i == index && pos >= mRouteNodes.get(i).size()) {
                return null;
            }

            for (int j = (i == index) ? pos : 0; j < mRouteNodes.get(i).size(); j++) {
                RouteNode routeNode = mRouteNodes.get(i).get(j);
                if (routeNode.getType() != 41) {
                    return routeNode;
                }
            }
        }

        return null;
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException when no count was added for this section.
     */
    public int getPassStationCountInSection(final int index) {
        return mPassNodeCounts.get(index);
    }

    /**
     * 경로 역들을 이용하여 JSON 형태로 리턴한다.
     *
     * @return 경로를 JSON형태로 저장하고 있는 문자열
     */
    public String getRouteJSON() {
        // Stays empty if any step throws, so callers get an empty string instead of partial JSON.
        String json = "";
        StringWriter stringWriter = null;

        try {
            stringWriter = new StringWriter();
            JsonWriter writer = new JsonWriter(stringWriter);

            writer.beginObject();

            // The running counter makes each key unique even when a master station repeats, for
            // example "X!1" and then "X!5".
            int count = 1;
            String fromPid = "";
            String toPid = "";
            for (int i = 0; i < mRouteNodes.size(); i++) {
                ArrayList<RouteNode> routeList = mRouteNodes.get(i);

                for (int j = 0; j < routeList.size(); j++) {
                    // Platform ids are captured before the isRealStation skip, so a non-real type
                    // 21 or type 11 node still sets up a transfer pair.
                    if (routeList.get(j).getType() == 21) {
                        fromPid = routeList.get(j).getPlatformId();
                    } else if (routeList.get(j).getType() == 11) {
                        toPid = routeList.get(j).getPlatformId();
                    }

                    if (!routeList.get(j).isRealStation()) {
                        continue;
                    }

                    String masterStationId = routeList.get(j).getMasterStationId();

                    JsonWriter jsonWriter = writer.name(String.format("%s!%d", masterStationId, count++));
                    jsonWriter.beginObject();

                    String data = "";
                    // Once both platform ids are known, the transfer info is looked up once,
                    // attached to the current station and cleared, so the next pair starts fresh.
                    if (!fromPid.isEmpty() && !toPid.isEmpty()) {
                        data = DBManager.getInstance(MainActivity.getInstance().getApplicationContext()).getFastTransferInfo(fromPid, toPid);

                        // 환승 정보가 없으면 로그를 남긴다.
                        if (data.isEmpty()) {
                            LogUtils.d("SUBWAY_RR", String.format("From : %s, To : %s 의 환승문 정보 없음", fromPid, toPid));
                        } else if (data.equals("0-0")) {
                            // A "0-0" result becomes a single space, so it is written as a string
                            // value rather than JSON null.
                            data = " ";
                        }

                        fromPid = toPid = "";
                    } else {
                        final int type = routeList.get(j).getType();
                        if (type == 41) {
                            // Without a pending platform pair, a type 41 station gets the fixed
                            // value "--".
                            data = "--";
                        }
                    }

                    jsonWriter.name("name").value(routeList.get(j).getStationNameForMap());

                    // The key already carries the master id, so "id" is written only when the
                    // station's own id differs from it.
                    if (!masterStationId.equals(routeList.get(j).getStationId())) {
                        jsonWriter.name("id").value(routeList.get(j).getStationId());
                    }

                    if (data.isEmpty()) {
                        jsonWriter.name("data").nullValue();
                    } else {
                        jsonWriter.name("data").value(data);
                    }

                    jsonWriter.endObject();
                }
            }

            writer.endObject();

            LogUtils.d("JSON", stringWriter.toString());

            // The raw JSON is logged first and then escaped through JsonUtils before it is
            // returned.
            json = JsonUtils.toEscapeString(stringWriter.toString());
        } catch (Exception e) {
            LogUtils.e("RouteResult", e.toString());
        }

        return json;
    }

    /**
     * 경로 contents를 html tag를 포함하여 리턴한다.
     *
     * @return html tag를 포함하는 경로 문자열
     */
    public String getRouteHtml(SubwayWebInterface subwayWebInterface) {
        String html = "";
        StringBuilder htmlLine = new StringBuilder();
        StringBuilder htmlStation = new StringBuilder();
        // Stays null until the first drawn station and then grows into the bounding box of the
        // drawn station positions.
        Rect rt = null;
        int centerX = 0;
        int centerY = 0;

        final int nSize = mRouteNodes.size();
        String fromPid = "";
        String toPid = "";
        Context context = MainActivity.getInstance().getApplicationContext();

        try {
            for (int i = 0; i < nSize; i++) {
                ArrayList<RouteNode> routeList = mRouteNodes.get(i);
                int nSubSize = routeList.size();
                for (int j = 0; j < nSubSize; j++) {
                    if (!routeList.get(j).isRealStation()) {
                        continue;
                    }

                    final String masterStationId = routeList.get(j).getMasterStationId();
                    // Type 41 and type 21 nodes are neither drawn as stations nor added to the
                    // bounding box.
                    if ((routeList.get(j).getType() != 41) && (routeList.get(j).getType() != 21)) {
                        final int[] xy = new int[2];
                        xy[0] = 0;
                        xy[1] = 0;
                        subwayWebInterface.getStaionPosition(masterStationId, xy);
                        // The first drawn station seeds the box and the center even if its
                        // position is zero, and later positions with a zero coordinate are left
                        // out. Example: a seed at (100,200) followed by (150,180) gives left 100,
                        // top 180, right 150, bottom 200.
                        if (rt == null) {
                            centerX = xy[0];
                            centerY = xy[1];
                            rt = new Rect(centerX, centerY, centerX, centerY);
                        } else if (xy[0] != 0 && xy[1] != 0) {
                            rt.union(xy[0], xy[1]);
                        }
                        htmlStation.append(subwayWebInterface.getStationDrawbyId(masterStationId));
                    }

                    if (routeList.get(j).getType() == 21) {
                        // Before a section that starts with type 12, no marker is shown; continue
                        // also skips the pairing and line drawing below for this node.
                        if (mRouteNodes.get(i + 1).get(0).getType() == 12) {
                            continue;
                        }

                        // Reads the platform entry of section i, so mSectionPlatform needs an
                        // entry for every section that has a type 21 station.
                        String data = mSectionPlatform.get(i).getFastTransferInfo();

                        if (data.isEmpty()) {
                            // 환승문 정보가 없으면
                            LogUtils.d("SUBWAY_RR", "환승문 정보 없음");
                        } else if (data.equals("0-0")) {
                            data = " ";
                        }

                        final int[] xy = new int[2];
                        xy[0] = 0;
                        xy[1] = 0;
                        subwayWebInterface.getStaionPosition(masterStationId, xy);

                        final String point = subwayWebInterface.getStationDrawbyId(masterStationId);
                        // Takes the drawing text from the first "(" up to the first ")", splits it
                        // on spaces and parses the second token. If that value exceeds the
                        // station's y, the marker gets 3, otherwise 5. A missing bracket or a bad
                        // number throws into the catch below.
                        final String subPoint = point.substring(point.indexOf("("), point.indexOf(")"));
                        final String[] pts = subPoint.split(" ");

                        final float pos = Float.parseFloat(pts[1]);
                        subwayWebInterface.showStationMarker(data.trim(), pos > xy[1] ? 3 : 5, xy[0], xy[1]);
                    }

                    // The first real station seeds fromPid, and each later station becomes toPid;
                    // the step at the end of the loop then shifts toPid into fromPid, so each pair
                    // is two consecutive stations.
                    if (fromPid.isEmpty()) {
                        fromPid = routeList.get(j).getStationId();
                    } else {
                        toPid = routeList.get(j).getStationId();
                    }

                    // stations sharing the same master station get no connecting line
                    if (!fromPid.isEmpty() && !toPid.isEmpty()
                            && !DBManager.getInstance(context).getMasterStationId(fromPid).equals(DBManager.getInstance(context).getMasterStationId(toPid))) {
                        // The smaller id goes first, so "B2" and "A1" both give "A1-B2" whichever
                        // way the train travels.
                        String lineId = fromPid;
                        if (fromPid.compareTo(toPid) < 0) {
                            lineId += "-" + toPid;
                        } else {
                            lineId = toPid + "-" + fromPid;
                        }

                        htmlLine.append(subwayWebInterface.getLineDrawbyId(lineId));
                    }

                    if (!toPid.isEmpty()) {
                        fromPid = toPid;
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends both loops, but the markup and box collected so far are still used
            // below.
            LogUtils.e("RouteResult", e.toString());
        }

        try {
            // Line markup comes before station markup in the result.
            html = htmlLine.toString() + htmlStation.toString();

            if (rt == null) {
                LogUtils.d("SUBWAY_RR", "");
            } else {
                // Writes the box bounds and the first station's center as escaped JSON; when no
                // station was drawn, jsonHighlight keeps its previous value.
                subwayWebInterface.jsonHighlight = JsonUtils.toEscapeString(String.format("{\"l\":%d, \"t\":%d, \"r\":%d, \"b\":%d, \"x\":%d, \"y\":%d}",
                        rt.left, rt.top, rt.right, rt.bottom, centerX, centerY));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return html;
    }
}
