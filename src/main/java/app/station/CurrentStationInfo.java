package app.station;

/**
 * Where the get-off alarm stands: the station the train is at (or last passed), the next one, the
 * card type of that route node, and the state and marker texts shown with it. Built by
 * WifiRouteTracker and RouteResultFragment, posted on the event bus by AlarmService and read by
 * MainActivity, MainFragment and the route result screens. The empty one means "no alarm".
 */
public class CurrentStationInfo {
    private String stationId;
    private String nextStationId;
    private int cardType;
    private String type;
    private String message;
    private boolean upDirection;
    private int depTime;
    private boolean firstNodeIsLastStation;

    /** No alarm: empty station ids; the type and message stay null. */
    public CurrentStationInfo() {
        stationId = "";
        nextStationId = "";
        depTime = -1;
    }

    public CurrentStationInfo(String stationId, String nextStationId, int cardType, String type, String message, boolean upDirection, int depTime, boolean firstNodeIsLastStation) {
        this.stationId = stationId;
        this.nextStationId = nextStationId;
        this.cardType = cardType;
        this.type = type;
        this.message = message;
        this.upDirection = upDirection;
        this.depTime = depTime;
        this.firstNodeIsLastStation = firstNodeIsLastStation;
    }

    public String getStationId() {
        return stationId;
    }

    public String getNextStationId() {
        return nextStationId;
    }

    public int getCardType() {
        return cardType;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getDepTime() {
        return depTime;
    }

    /** The route's first station is the end of its line (AlarmService's firstNodeIsLastStation). */
    public boolean firstNodeIsLastStation() {
        return firstNodeIsLastStation;
    }
}
