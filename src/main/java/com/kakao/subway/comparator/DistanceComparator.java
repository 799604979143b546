package com.kakao.subway.comparator;

import com.kakao.subway.domain.BoardingInfo;

import java.util.Comparator;

/**
 * Orders by accumulated distance, then transfer count, then time plus penalty, then longer wait;
 * the smaller value ranks first.
 */
public class DistanceComparator implements Comparator<BoardingInfo> {

    /**
     <li>1. acc 거리
     <li>2. acc 환승 횟수
     <li>3. acc 소요시간
     <li>4. acc 대기시간
     <li>5. equal 비교불가
     */
    @Override
    public int compare(BoardingInfo o1, BoardingInfo o2) {
        int result = o1.getAccDistance() - o2.getAccDistance();
        if (result == 0) {
            result = o1.getAccTransferCount() - o2.getAccTransferCount();
        }
        if (result == 0) {
            result = (o1.getAccSecondsIncludeWait() + o1.getAccPanalty()) -
                    (o2.getAccSecondsIncludeWait() + o2.getAccPanalty());
        }
        if (result == 0) {
            result = o2.getAccWaitSeconds() - o1.getAccWaitSeconds();//대기시간은 길어야 유리함
        }
        if (result == 0) {
            // Never returns 0, so two entries that tie on every key still count as distinct.
            result = -1;//결정을 못함
        }
        return result;
    }
}
