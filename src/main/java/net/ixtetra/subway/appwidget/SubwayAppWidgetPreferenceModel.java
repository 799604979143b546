/*
 * Serializable settings record for one widget. It holds station identity, the ids and names of the
 * linked stations on each side, display choices (type, opacity, emoticon), the last refresh time,
 * a status value and an alarm counter. Two setStationDirectionInfo overloads fill the station
 * fields, one from a network station result and one from a DirectionInfo; only the DirectionInfo
 * overload sets isBranch, and neither changes isLeft or the display settings. The instance
 * initializer gives every constructor an opacity of 100 and emoticon index 0.
 */
package net.ixtetra.subway.appwidget;

import app.station.DirectionInfo;

import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;

import java.io.Serializable;

public class SubwayAppWidgetPreferenceModel implements Serializable {

    /**
     * Java serialization rejects instances written under a different value, so changing it breaks
     * reading any records already serialized.
     */
    private static final long serialVersionUID = 3710289459123541454L;

    private int alarmCountToDimText; // 텍스트를 비활성화할 알람 횟수
    private String id; // 현재 설정 역의 ID
    private String name; // 현재 설정 역의 이름
    private boolean isLeft; // 단일방향의 주방향 (true = 상행, false = 하행)
    private boolean isBranch; // 분기역인지 여부

    private String key;
    private String lineId; // 역의 노선 ID
    private String widgetType; // 위젯 타입 (1x1, 2x1, 4x1)
    /**
     * Milliseconds from Date.getTime when set by the widget model; 0 means never refreshed.
     */
    private long lastRefreshTime; // 업데이트 시간

    /**
     * Written and read only through setWidgetStatus and getWidgetStatus.
     */
    private int status;
    private int widgetOpacity; // 위젯 투명도

    private int emoticonIndex;

    // 상행방향역의 ID
    private String leftStationIds;
    // 하행방향역의 ID
    private String rightStationIds;

    // 상행 역 이름
    private String leftStationName;
    // 하행 역 이름
    private String rightStationName;


    {
        // Runs before either constructor body; all other fields keep the Java defaults of null, 0
        // or false.
        widgetOpacity = 100;
        emoticonIndex = 0;
    }

    /**
     * Leaves every station field null until one of the setStationDirectionInfo overloads or the
     * setters fill them.
     */
    public SubwayAppWidgetPreferenceModel() {
    }

    public int getAlarmCountToDimText() {
        return alarmCountToDimText;
    }

    public int getEmoticonIndex() {
        return emoticonIndex;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public String getLeftStationIds() {
        return leftStationIds;
    }

    public String getLeftStationName() {
        return leftStationName;
    }

    public String getLineId() {
        return lineId;
    }

    public String getName() {
        return name;
    }

    public String getRightStationIds() {
        return rightStationIds;
    }

    public String getRightStationName() {
        return rightStationName;
    }

    public int getWidgetOpacity() {
        return widgetOpacity;
    }

    public int getWidgetStatus() {
        return status;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public boolean isBranch() {
        return isBranch;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setAlarmCountToDimText(int alarmCountToDimText) {
        this.alarmCountToDimText = alarmCountToDimText;
    }

    public void setBranch(boolean isBranch) {
        this.isBranch = isBranch;
    }

    public void setEmoticonIndex(int emoticonIndex) {
        this.emoticonIndex = emoticonIndex;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public void setLeftStationIds(String leftStationIds) {
        this.leftStationIds = leftStationIds;
    }

    public void setLeftStationName(String leftStationName) {
        this.leftStationName = leftStationName;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRightStationIds(String rightStationIds) {
        this.rightStationIds = rightStationIds;
    }

    public void setRightStationName(String rightStationName) {
        this.rightStationName = rightStationName;
    }

    /**
     * Needs getBaseinfos and getLinkedStations to return non-null objects; prev stations map to
     * the left fields and next stations to the right fields, and isBranch is left unchanged.
     */
    public void setStationDirectionInfo(SubwayStationResult result) {
        id = result.getStationId();
        name = result.getBaseinfos().getStationMainName();
        lineId = result.getLineId();

        leftStationIds = result.getLinkedStations().getPrevStationIds();
        rightStationIds = result.getLinkedStations().getNextStationIds();

        leftStationName = result.getLinkedStations().getPrevStationMainNames();
        rightStationName = result.getLinkedStations().getNextStationMainNames();
    }

    public void setWidgetOpacity(int widgetOpacity) {
        this.widgetOpacity = widgetOpacity;
    }

    public void setWidgetStatus(int status) {
        this.status = status;
    }

    public void setWidgetType(String type) {
        widgetType = type;
    }

    /**
     * Copies the station fields at construction, after the initializer has set opacity and
     * emoticon.
     */
    public SubwayAppWidgetPreferenceModel(DirectionInfo directionInfo) {
        setStationDirectionInfo(directionInfo);
    }

    /**
     * Copies every station field including isBranch, overwriting earlier values even with nulls;
     * isLeft and display settings stay as they were.
     */
    public void setStationDirectionInfo(DirectionInfo directionInfo) {
        id = directionInfo.getStationId();
        name = directionInfo.getStationName();
        lineId = directionInfo.getLineId();
        leftStationIds = directionInfo.getLeftStationIds();
        rightStationIds = directionInfo.getRightStationIds();
        isBranch = directionInfo.isBranch();
        leftStationName = directionInfo.getLeftStationName();
        rightStationName = directionInfo.getRightStationName();
    }
}
