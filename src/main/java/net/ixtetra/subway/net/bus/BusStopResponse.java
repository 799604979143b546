/*
 * Response that carries a fetched bus stop result alongside the shared cache and cancel state.
 */
package net.ixtetra.subway.net.bus;

import net.ixtetra.subway.net.Response;

public class BusStopResponse extends Response {

    public BusStopResponse(String cacheName) {
        super(cacheName);
    }


    public BusStopResult busStopResult;

}
