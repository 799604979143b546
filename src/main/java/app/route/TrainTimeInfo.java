/*
 * Holds one train's timing: departure and arrival times, end station name, subway id, running type
 * and prevNext, all set by the constructor. The first four have setters. trainRunningType and
 * prevNext are package-visible fields with getters only.
 */
package app.route;

public class TrainTimeInfo {
	private int depTime;
	private int arrTime;
	private String endStationName;
	private String subwayId;

	/**
	 * These have no setters, though code in app.route can still assign them directly.
	 */
	String trainRunningType;
	int prevNext;

	public TrainTimeInfo(int depTime, int arrTime, String endStationName, String subwayId, String trainRunningType, int prevNext) {
		this.depTime = depTime;
		this.arrTime = arrTime;
		this.endStationName = endStationName;
		this.subwayId = subwayId;
		this.trainRunningType = trainRunningType;
		this.prevNext = prevNext;
	}

	public int getArrTime() {
		return arrTime;
	}

	public int getDepTime() {
		return depTime;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public int getPrevNext()
	{
		return prevNext;
	}

	public String getSubwayId() {
		return subwayId;
	}

	public String getTrainRunningType() {
		return trainRunningType;
	}

	public void setArrTime(int arrTime) {
		this.arrTime = arrTime;
	}

	public void setDepTime(int depTime) {
		this.depTime = depTime;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public void setSubwayId(String subwayId) {
		this.subwayId = subwayId;
	}
}
