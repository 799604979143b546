package app.network;

import android.text.TextUtils;

import com.kakao.kakaometro.model.netModel.common.Response;
import com.kakao.kakaometro.model.netModel.timetable.SubwayTimetableResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Station timetables (KakaoApi.fetchSubwayTimetable), parsed into the per-hour view models and kept
 * per station until clear(). The callback runs on the main thread; a failed request gives an
 * ERROR-typed response.
 */
public final class TimetableApi {

    private static final TimetableApi INSTANCE = new TimetableApi();

    private final Map<String, SubwayTimetableResponse> lastResponses = new HashMap<>();

    private TimetableApi() {}

    public static TimetableApi getInstance() {
        return INSTANCE;
    }

    public SubwayTimetableResponse getLastResponse(String stationId) {
        return lastResponses.get(stationId);
    }

    public void clear() {
        lastResponses.clear();
    }

    /**
     * Returns false, sending nothing, when there is no station id to ask for.
     */
    public boolean fetch(String stationId, String sessionId, Consumer<? super SubwayTimetableResponse> callback) {
        if (TextUtils.isEmpty(stationId)) {
            return false;
        }
        SubwayTimetableResponse response = new SubwayTimetableResponse(stationId);
        response.setSessionId(sessionId);
        KakaoApi.fetchSubwayTimetable(stationId)
                .map(result -> {
                    result.parse();
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    response.setSubwayTimetableResult(result);
                    response.type = Response.SUCCESS;
                    lastResponses.put(stationId, response);
                    callback.accept(response);
                }, throwable -> {
                    response.type = Response.ERROR;
                    callback.accept(response);
                });
        return true;
    }
}
