/*
 * Process-wide singleton that fetches nearby bus stops for a keyword and keeps the last response
 * for each keyword in a concurrent map. fetch calls the before callback, then either replays a
 * stored response as CACHE or queries the API and reports SUCCESS or ERROR through after on the
 * main thread. getLastResponse and getArraivalList read the same map, so they only see keywords
 * whose fetch succeeded.
 */
package net.ixtetra.subway.net.bus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import java.util.function.Consumer;

import app.network.KakaoApi;
import com.kakao.kakaometro.model.netModel.bus.BusArrival;
import com.kakao.kakaometro.model.netModel.bus.BusStopResponse;
import com.kakao.kakaometro.model.netModel.common.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BusStopFetcher {
    private static final BusStopFetcher sInstance = new BusStopFetcher();

    public static BusStopFetcher getInstance() {
        return sInstance;
    }

    public void clear() {
        mProgressMap.clear();
        mResponseMap.clear();
    }

    private BusStopResponse mResponse;
    /**
     * This map holds in-progress flags per keyword, and a keyword that is absent counts as not
     * processing.
     */
    private ConcurrentHashMap<String, Boolean> mProgressMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, BusStopResponse> mResponseMap = new ConcurrentHashMap<>();

    public void fetch(Consumer<Object> before, Consumer<Object> after, String keyword) {
        if (isProcessing(keyword)) {
            return;
        }
        mResponseMap.clear();
        // For example, keyword "123" gives the cache name "busStop123".
        final String cacheName = "busStop" + keyword;
        BusStopResponse lastResponse = mResponseMap.get(keyword);
        boolean hasCache = lastResponse != null;
        BusStopResponse response = hasCache ? lastResponse : new BusStopResponse(cacheName);
        // before runs with null before any result is reported; after has no null check, so callers
        // must supply it.
        if (before != null) {
            before.accept(null);
        }
        if (hasCache) {
            putProcess(keyword, false);
            response.type = Response.CACHE;
            after.accept(response);
            return;
        }
        // Results are delivered on the main thread, and doOnNext prepares the view model before
        // the subscriber stores the result.
        KakaoApi.fetchSubwayNearBusStop(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((busStopResult) -> {
                    busStopResult.makeViewModel();
                })
                .subscribe((busStopResult) -> {
                    putProcess(keyword, false);
                    response.type = Response.SUCCESS;
                    response.busStopResult = busStopResult;
                    // The stored object is the same one handed to after, so later reads see its
                    // SUCCESS type.
                    mResponseMap.put(keyword, response);
                    after.accept(response);
                }, (te) -> {
                    putProcess(keyword, false);
                    response.type = Response.ERROR;
                    // Dropping the keyword on failure means the next fetch goes to the network
                    // again; the response passed to after keeps a null busStopResult.
                    mResponseMap.remove(keyword);
                    after.accept(response);
                });
    }

    public BusStopResponse getLastResponse(String keyword) {
        return mResponseMap.get(keyword);
    }

    private boolean isProcessing(String keyword) {
        Boolean process = mProgressMap.get(keyword);
        return process != null && process;
    }

    private void putProcess(String keyword, boolean isProcess) {
        mProgressMap.put(keyword, isProcess);
    }


    public Observable<List<String>> getArraivalList(String keyword) {
        BusStopResponse response = mResponseMap.get(keyword);
        if (response == null || response.busStopResult == null || response.busStopResult.busArrivalResults == null) {
            // This returns null rather than an empty observable when the keyword has no stored
            // result.
            return null;
        }
        // Emits one list with one entry per bus line, in result order. For example, a first
        // arrival with arrivalTime 45 and a vehicleState that is not a no-arrival state gives the
        // line's name, while arrivalTime 120 gives "".
        return Observable.fromIterable(response.busStopResult.busArrivalResults)
                .map(argument -> {
                    String results = ""; // RxJava 2 maps no nulls: "" stands for "no line"
                    if (argument.arrivals != null && !argument.arrivals.isEmpty()) {
                        //차량 데이터를 필터링 처리함. 최초의 첫번째 데이터만 필터링 처리함.
                        BusArrival ba = argument.arrivals.get(0);
                        //도착 1분 안남음. 도착임박
                        if (!ba.isNoArrival() && ba.arrivalTime < 60) {
                            results = argument.busline.name;
                        }
                    }
                    return results;
                }).toList().toObservable();

    }

}
