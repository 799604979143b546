package com.kakao.subway.comparator;

import com.kakao.subway.domain.BoardingInfo;

import java.util.Comparator;

public class TimeComparator implements Comparator<BoardingInfo> {
    /**
     <li>1. acc 소요시간 + 추측
     <li>2. acc 환승 횟수
     <li>3. acc 환승시간
     <li>4. acc 대기시간
     <li>5. equal 비교불가
     */
    @Override
    public int compare(BoardingInfo o1, BoardingInfo o2) {
        // The primary key is the projected total: time so far with wait and penalty, plus
        // estimated remaining seconds. E.g. 600+60+900=1560 ranks before 700+0+1000=1700.
        int result = (o1.getAccSecondsIncludeWait() + o1.getAccPanalty() + o1.getHeuristicRemainSeconds() -
                (o2.getAccSecondsIncludeWait() + o2.getAccPanalty() + o2.getHeuristicRemainSeconds()));
        if (result == 0) {
            result = o1.getAccTransferCount() - o2.getAccTransferCount();
        }
        if (result == 0) {
            result = o1.getAccTransferSeconds() - o2.getAccTransferSeconds();
        }
        if (result == 0) {
            result = o2.getAccWaitSeconds() - o1.getAccWaitSeconds();//대기시간은 길어야 유리함
        }
        if (result == 0) {
            // Never returns 0, so full ties are still kept apart.
            result = -1;//결정을 못함
        }
        return result;
    }
}
