/*
 * Public telephone and url pair, both null until a caller sets them.
 */
package com.kakao.kakaometro.model.subway;

public class SubwayLostCenter {

    public String telephone;
    public String url;

    public SubwayLostCenter() {
        this.telephone = null;
        this.url = null;
    }
}
