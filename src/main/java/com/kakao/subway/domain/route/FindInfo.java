/*
 * Mutable statistics gathered during a route search. Lombok generates the getters, setters,
 * equals, hashCode and toString. Each add method raises its counter by exactly one. Values such as
 * searchMillis, breakStatus and the first and last result loop counts change only through the
 * generated setters. The increments are plain unsynchronized field updates.
 */
package com.kakao.subway.domain.route;

import lombok.Data;

@Data
public class FindInfo {

    private int linkLoopCount = 0;
    private int pathLoopCount = 0;
    private int trainTimeLoopCount = 0;

    private double searchMillis = 0;
    private int resultCount = 0;

    private int firstResultPathLoopCount = 0;
    private int lastResultPathLoopCount = 0;

    private int queueInsertCount = 0;

    private int boardingInfoCreateCount = 0;

    private int filterByPrevDataCount = 0;
    private int filterByArrivedDataCount = 0;
    private int filterByEndOperationDataCount = 0;
    private int filterByDistanceDataCount = 0;
    private int filterByIncludesDataCount = 0;

    /**
     * Stays null unless a caller sets it through the generated setter.
     */
    private String breakStatus = null;

    public void addFilterByEndOperationDataCount() {
        this.filterByEndOperationDataCount += 1;
    }

    public void addLinkLoopCount() {
        this.linkLoopCount += 1;
    }

    public void addPathLoopCount() {
        this.pathLoopCount += 1;
    }

    public void addTrainTimeLoopCount() {
        this.trainTimeLoopCount += 1;
    }

    public void addFilterByArrivedDataCount() {
        this.filterByArrivedDataCount += 1;
    }

    public void addFilterByPrevDataCount() {
        this.filterByPrevDataCount += 1;
    }

    public void addFilterByIncludesDataCount() {
        this.filterByIncludesDataCount += 1;
    }

    public void addFilterByDistanceDataCount() {
        this.filterByDistanceDataCount += 1;
    }

    public void addResultCount() {
        this.resultCount += 1;
    }

    public void addQueueInsertCount() {
        this.queueInsertCount += 1;
    }

    public void addBoardingInfoCreateCount() {
        this.boardingInfoCreateCount += 1;
    }

}
