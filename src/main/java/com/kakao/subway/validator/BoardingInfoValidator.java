/*
 * Contract for search filters: isValid decides whether a candidate boarding is kept, and update
 * records a boarding for the checks that follow.
 */
package com.kakao.subway.validator;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.route.FindInfo;

/**
 *
 * 탑승정보 판별 검사 인터페이스
 */
public interface BoardingInfoValidator {
    boolean isValid(BoardingInfo boardingInfo, FindInfo findInfo, boolean secondarySearch);
    void update(BoardingInfo boardingInfo);
}
