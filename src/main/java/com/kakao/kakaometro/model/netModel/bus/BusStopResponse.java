/*
 * A Response whose cacheName goes to the base class and whose busStopResult field holds the bus
 * stop data.
 */
package com.kakao.kakaometro.model.netModel.bus;

import com.kakao.kakaometro.model.netModel.common.Response;

public class BusStopResponse extends Response {

    public BusStopResult busStopResult;

    public BusStopResponse(String cacheName) {
        super(cacheName);
    }
}
