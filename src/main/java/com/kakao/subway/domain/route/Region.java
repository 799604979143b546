/*
 * Lists the supported regions, each with a two-digit city code string and an index from 0 to 4 in
 * declaration order.
 */
package com.kakao.subway.domain.route;

public enum Region {
    SEOUL("01", 0), BUSAN("21", 1), DAEGU("22", 2), GWANGJU("24", 3), DAEJEON("25", 4);

    private String cityCode;
    private int index;

    Region(String cityCode, int index) {
        this.cityCode = cityCode;
        this.index = index;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getIndex() {
        return index;
    }
}
