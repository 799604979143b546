package com.kakao.kakaometro.model.subway;

import java.util.ArrayList;

/**
 * One exit of a station: number, wcong position, landmark, express-side labels and nearby bus
 * stops. Only exitNo and landmark have getters.
 */
public class StationExitInfo {
	private String exitNo; //출구번호
	private long wcongX; //WCONGNAMUL X 좌표
	private long wcongY; //WCONGNAMUL Y 좌표
	private String landmark; //랜드마크
	private String express_exit_left;//급행 진입 시 좌측
	private String express_exit_right;//급행 진입 시 우측
	private ArrayList<BusStationInfo> bustList;//버스 정류장 정보
	
	public StationExitInfo(String _exitNo, long _wcongX, long _wcongY,
			String _landmark, String _express_exit_left, String _express_exit_right, ArrayList<BusStationInfo> _busList) {
		exitNo = _exitNo;
		wcongX = _wcongX;
		wcongY = _wcongY;
		landmark = _landmark;
		express_exit_left = _express_exit_left;
		express_exit_right = _express_exit_right;
		// The bus list is kept as the same reference that was passed in.
		bustList = _busList;
	}

	public String getExitNo() {
		return exitNo;
	}

	public String getLandmark() { return landmark; }
}
