package com.kakao.kakaometro.model.netModel.arrivalInfo;

import app.res.ids.StringResources;

import android.text.TextUtils;

import app.util.ResourceUtils;

public class VehicleArrival {

    public String arrivalMsg;   // 서버에 입력 된 안내 문구
    public int arrivalTime;     // 열차 도착 예정 시간
    public String collectDateTime;
    public String vehicleArrivalState;
    public String trainType;   // 열차 타입 D: 급행/특급 열차
    public String trainSubType; // 특급 구분 null 일반급행 E
    public String trainNo;      // 차량번호, (null일 수도 있음)
    public boolean lastVehicle; // 마지막 차량 여부(true면 막차 표시)
    // 첫차 여부
    public boolean firstVehicle;

    public String direction;
    public String endStationId;

    /**
     * Only trainType "D" gets a badge: subtype "E" gives the limited-express text, any other
     * subtype (null included) gives the express text. trainType must be non-null, because a String
     * switch on null throws.
     */
    public String getBadge() {
        switch(trainType) {
            case "D" :
                return ResourceUtils.getString(TextUtils.equals(trainSubType, "E") ? StringResources.limited_express_in_bracket : StringResources.express_in_bracket);
            default :
                return "";
        }
    }
}
