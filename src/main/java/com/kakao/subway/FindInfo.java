/*
 * Collects counters and timing for a route search: each add method raises one int counter by one,
 * while searchMillis, breakStatus and the first and last result path-loop counts have no add
 * method and are written through the generated setters.
 */
package com.kakao.subway;

import lombok.Data;

@Data
public class FindInfo {
    private int linkLoopCount = 0;
    private int pathLoopCount = 0;
    private int trainTimeLoopCount = 0;
    private double searchMillis  = 0;
    private int resultCount = 0;
    /**
     * Written through its setter rather than incremented.
     */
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
        this.filterByEndOperationDataCount++;
    }

    public void addLinkLoopCount() {
        this.linkLoopCount++;
    }

    public void addPathLoopCount() {
        this.pathLoopCount++;
    }

    public void addTrainTimeLoopCount() {
        this.trainTimeLoopCount++;
    }

    public void addFilterByArrivedDataCount() {
        this.filterByArrivedDataCount++;
    }
    public void addFilterByPrevDataCount() {
        this.filterByPrevDataCount++;
    }
    public void addFilterByIncludesDataCount() {
        this.filterByIncludesDataCount++;
    }
    public void addFilterByDistanceDataCount() {
        this.filterByDistanceDataCount++;
    }
    public void addResultCount() {
        this.resultCount++;
    }
    public void addQueueInsertCount() {
        this.queueInsertCount++;
    }

    public void addBoardingInfoCreateCount() {
        this.boardingInfoCreateCount++;
    }
}
