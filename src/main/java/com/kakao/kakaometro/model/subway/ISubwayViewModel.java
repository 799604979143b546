/*
 * Read-only accessors for a station's name, line and station ids, and its previous and next
 * station names.
 */
package com.kakao.kakaometro.model.subway;

public interface ISubwayViewModel {

    String getName();

    String getLineId();

    String getStationId();

    String getNextStationName();

    String getPrevStationName();
}
