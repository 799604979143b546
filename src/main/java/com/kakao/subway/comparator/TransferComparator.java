/*
 * Orders search states for a fewest-transfers search: by accumulated plus estimated remaining
 * transfers, then by accumulated time including wait and penalty, then by accumulated transfer
 * seconds, then by accumulated wait, and returns 0 only when all four tie.
 */
package com.kakao.subway.comparator;

import com.kakao.subway.domain.BoardingInfo;

import java.util.Comparator;

public class TransferComparator implements Comparator<BoardingInfo> {
    /**
     <li>1. 환승시 수단변경 회수
     <li>2. 환승시 (탑승 시간 + 패널티가 필요한 시간)
     <li>3. 환승시 환승시간
     <li>4. acc 대기시간
     */
    @Override
    public int compare(BoardingInfo o1, BoardingInfo o2) {
        int result = (o1.getAccTransferCount() + o1.getHeuristicRemainTransferCount()) -
                (o2.getAccTransferCount() + o2.getHeuristicRemainTransferCount());
        if (result == 0) {
            result = (o1.getAccSecondsIncludeWait() + o1.getAccPanalty()) -
                    (o2.getAccSecondsIncludeWait() + o2.getAccPanalty());
        }
        if (result == 0) {
            result = o1.getAccTransferSeconds() - o2.getAccTransferSeconds();
        }
        if (result == 0) {
            // The operands are swapped so that the state with the longer accumulated wait sorts
            // first.
            result = o2.getAccWaitSeconds() - o1.getAccWaitSeconds();
        }
        return result;
    }
}
