/*
 * Holds one alert tied to a station and its next station, with a message type, message text,
 * direction flag and int card type. After construction only stationId, type and message can
 * change.
 */
package com.kakao.kakaometro.model.alarm;

/**
 * 경보를 표시하는 Alarm 객체
 */
public class Alarm {
    private String stationId;
    private String nextStationId;
    private String messageType;
    private String message;
    private boolean isUpDirection;
    private int cardType;

    /**
     * Only the two ids are set here. messageType and message stay null, cardType stays 0 and the
     * direction stays false.
     */
    public Alarm() {
        stationId = "";
        nextStationId = "";
    }

    /**
     * cardType comes before type in this parameter list. type is stored in messageType, the same
     * field setType and getType use.
     */
    public Alarm(String stationId, String nextStationId, int cardType, String type, String message, boolean isDirectionUp) {
        this.stationId = stationId;
        this.nextStationId = nextStationId;
        this.messageType = type;
        this.message = message;
        this.isUpDirection = isDirectionUp;
        this.cardType = cardType;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }


    public String getStationId() {
        return stationId;
    }

    public String getNextStationId() {
        return nextStationId;
    }

    public void setType(String type) {
        this.messageType = type;
    }

    public String getType() {
        return messageType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean getIsUpDirection() {
        return isUpDirection;
    }

    public int getCardType() {
        return cardType;
    }

}
