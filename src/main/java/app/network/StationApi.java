package app.network;

import com.kakao.kakaometro.model.netModel.common.Response;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Station detail lookups (KakaoApi.fetchStationDetail). The last answer of each station is kept,
 * so that a screen opened afterwards can read it without asking again. The callback always runs on
 * the main thread and gets an ERROR-typed response when the request fails.
 */
public final class StationApi {

    private static final StationApi INSTANCE = new StationApi();

    private final Map<String, SubwayStationResponse> lastResponses = new HashMap<>();

    private StationApi() {}

    public static StationApi getInstance() {
        return INSTANCE;
    }

    public SubwayStationResponse getLastResponse(String stationId) {
        return lastResponses.get(stationId);
    }

    public void fetch(String stationId, Consumer<? super SubwayStationResponse> callback) {
        SubwayStationResponse response = new SubwayStationResponse(stationId);
        KakaoApi.fetchStationDetail(stationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    response.setSubwayStationResult(result);
                    response.type = Response.SUCCESS;
                    lastResponses.put(stationId, response);
                    callback.accept(response);
                }, throwable -> {
                    response.type = Response.ERROR;
                    callback.accept(response);
                });
    }
}
