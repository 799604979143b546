package com.kakao.kakaometro.model.netModel.timetable;

import com.kakao.kakaometro.model.netModel.common.Response;

/**
 * Response whose subwayTimetableResult stays null until setSubwayTimetableResult is called.
 */
public final class SubwayTimetableResponse extends Response {
    private SubwayTimetableResult subwayTimetableResult;

    public SubwayTimetableResponse(String str) {
        super(str);
    }

    public final SubwayTimetableResult getSubwayTimetableResult() {
        return this.subwayTimetableResult;
    }

    public final void setSubwayTimetableResult(SubwayTimetableResult subwayTimetableResult) {
        this.subwayTimetableResult = subwayTimetableResult;
    }
}
