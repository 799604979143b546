/*
 * Outcome codes for a route query: success, no result, internal error or bad parameters.
 */
package com.kakao.subway.domain.route;

public enum ResultCode {
    OK, RESULT_NOT_FOUND, INTERNAL_ERROR, PARAMETER_ERROR
}
