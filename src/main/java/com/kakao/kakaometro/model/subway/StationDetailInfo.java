/*
 * Holds the detail record of one station: neighbour ids, facility counts and flags, addresses,
 * phone number, an exit list and a bounding rectangle. The constructor stores most arguments as
 * given, but turns the express marker into a boolean at once and parses the exit text into a JSON
 * array. The facility flags stay as strings and are compared with "Y" each time a getter runs.
 * getMbr parses its rectangle string on every call instead of keeping the result.
 */
package com.kakao.kakaometro.model.subway;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;

public class StationDetailInfo {
    String id;
    String sid;
    String lstation;
    String rstation;
    int platform; //승강장
    int toilet; //화장실
    int doorcode; //도어
    String fieldofficeexist; // 매표소 여부
    String elevatorexist; // 엘리베이터 존재 여부
    String wheelchairexist; //휠체어
    String meetingareaexist; //만남의 장소
    String mbr;
    String transparkingexist;
    String bicycleparkingexist;
    String minwonkiosk;
    String culturespaceexist;
    String tourlistinformationexist;
    String trainreservationexist;
    String address_ko;
    String address_en;
    String address_cn;
    String tel;
    String crossing;
    /**
     * Null when the constructor's exit text could not be parsed as a JSON array.
     */
    JSONArray exit_info;
    boolean isExpressStation;

    public StationDetailInfo(String id, String sid, String lstation, String rstation, String mbr,
                             int platform, int toilet, int doorcode,
                             String crossing, String fieldofficeexist, String elevatorexist,
                             String transparkingexist, String bicycleparkingexist,
                             String wheelchairexist, String meetingareaexist,
                             String trainreservationexist, String culturespaceexist, String tourlistinformationexist,
                             String minwonkiosk,
                             String address_ko,
                             String address_en,
                             String address_cn,
                             String tel, String exit_info, String isExpressStation) {
        this.id = id;
        this.sid = sid;
        this.lstation = lstation;
        this.rstation = rstation;
        this.mbr = mbr;
        this.platform = platform;
        this.toilet = toilet;
        this.doorcode = doorcode;
        this.crossing = crossing;
        this.fieldofficeexist = fieldofficeexist;
        this.elevatorexist = elevatorexist;
        this.transparkingexist = transparkingexist;
        this.bicycleparkingexist = bicycleparkingexist;
        this.wheelchairexist = wheelchairexist;
        this.meetingareaexist = meetingareaexist;
        this.trainreservationexist = trainreservationexist;
        this.culturespaceexist = culturespaceexist;
        this.tourlistinformationexist = tourlistinformationexist;
        this.minwonkiosk = minwonkiosk;
        this.address_ko = address_ko;
        this.address_en = address_en;
        this.address_cn = address_cn;
        this.tel = tel;
        // Only the exact string "Y" counts as express, so "y", "N" or an empty string give false;
        // a null argument throws a NullPointerException out of the constructor.
        this.isExpressStation = isExpressStation.equals("Y");
        try {
            // A malformed exit string only has its stack trace printed; the object is still built
            // with exit_info left null, so callers of getExitInfo must check for null.
            this.exit_info = new JSONArray(exit_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The line id is kept in sid, while id holds the current station.
     */
    public String getLineId() {
        return sid;
    }

    public String getCurStationId() {
        return id;
    }

    public String getLeftStationId() {
        return lstation;
    }

    public String getRightStationId() {
        return rstation;
    }

    public JSONArray getExitInfo() {
        return exit_info;
    }

    public int getPlatform() {
        return platform;
    }

    public int getToilet() {
        return toilet;
    }

    public int getDoorcode() {
        return doorcode;
    }

    /**
     * Each flag getter is true only for the exact string "Y", and it throws if the stored field is
     * null, since equals is called on the field.
     */
    public boolean getCrossing() {
        return crossing.equals("Y");
    }

    public boolean getFieldOfficeExist() {
        return fieldofficeexist.equals("Y");
    }

    public boolean getElevatorExist() {
        return elevatorexist.equals("Y");
    }

    public boolean getTransParkingExist() {
        return transparkingexist.equals("Y");
    }

    public boolean getBicycleParkingExist() {
        return bicycleparkingexist.equals("Y");
    }

    public boolean getWheelChairExist() {
        return wheelchairexist.equals("Y");
    }

    public boolean getMeetingAreaExist() {
        return meetingareaexist.equals("Y");
    }

    public boolean getTrainReservationExist() {
        return trainreservationexist.equals("Y");
    }

    public boolean getCultureSpaceExist() {
        return culturespaceexist.equals("Y");
    }

    public boolean getTouristInformationExist() {
        return tourlistinformationexist.equals("Y");
    }

    public boolean getMinwonkiosk() {
        return minwonkiosk.equals("Y");
    }

    public String getAddress() {
        return address_ko;
    }

    public String getTel() {
        return tel;
    }

    /**
     * mbr must hold four pipe-separated integers in the order left, top, right, bottom; the
     * pattern escapes the pipe because split takes a regular expression. The result is the
     * rectangle's centre truncated to int. For "100|200|300|400", x = 300 - 200 * 0.5 = 200 and y
     * = 400 - 200 * 0.5 = 300. Left 0 and right 5 give 5 - 2.5 = 2.5, cut to 2. Fewer than four
     * parts or a non-number throws.
     */
    public Point getMbr() {
        String[] mbrRect = mbr.split("\\|");

        int left = Integer.parseInt(mbrRect[0]);
        int top = Integer.parseInt(mbrRect[1]);
        int right = Integer.parseInt(mbrRect[2]);
        int bottom = Integer.parseInt(mbrRect[3]);

        return new Point((int) (right - (right - left) * 0.5), (int) (bottom - (bottom - top) * 0.5));
    }

    public boolean isExpressStation() {
        return isExpressStation;
    }
}
