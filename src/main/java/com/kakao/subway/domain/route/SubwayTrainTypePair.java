/*
 * Pairs a line id with a train type and folds a line's sequence number and the type's index into
 * one flat index, with each type's block of line slots laid end to end.
 */
package com.kakao.subway.domain.route;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SubwayTrainTypePair {
    private String subwayId;
    private TrainType trainType;

    /**
     * Example: sizeOfSubways 10, EXPRESS (index 1), subwaySeqId 3 gives 1*10+3 = 13; the results
     * stay distinct only while subwaySeqId is below sizeOfSubways.
     */
    public int getUniqueIndex(int subwaySeqId, int sizeOfSubways) {
        int trainTypeSeqId = trainType.getIndex();
        return trainTypeSeqId * sizeOfSubways + subwaySeqId;
    }

    /**
     * Same formula, for callers that hold the raw type byte instead of a TrainType.
     */
    public static int getUniqueIndex(int subwaySeqId, byte trainType, int sizeOfSubways) {
        return trainType * sizeOfSubways + subwaySeqId;
    }
}
