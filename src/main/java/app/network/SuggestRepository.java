/*
 * Turns one query into exactly one callback. fetch builds a SuggestResponse before the request,
 * moves delivery to the main thread, and fills that same response either with the result and
 * SUCCESS, or with ERROR alone.
 */
package app.network;

import com.kakao.kakaometro.model.netModel.common.Response;
import com.kakao.kakaometro.model.netModel.suggest.SuggestResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Station name suggestions (KakaoApi.fetchSearchSubwaySuggest). The caller keeps the Disposable to
 * drop an answer that a newer keystroke has made stale.
 */
public final class SuggestRepository {

    public static final SuggestRepository INSTANCE = new SuggestRepository();

    private SuggestRepository() {}

    public Disposable fetch(String query, String mapCode, Consumer<? super SuggestResponse> callback) {
        // Made up front so that the error path still hands back a response that carries the query.
        SuggestResponse response = new SuggestResponse(query);
        return KakaoApi.fetchSearchSubwaySuggest(query, mapCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    response.setSuggestResult(result);
                    response.type = Response.SUCCESS;
                    callback.accept(response);
                }, throwable -> {
                    // No suggest result is set here, so the caller checks type before reading
                    // suggestions.
                    response.type = Response.ERROR;
                    callback.accept(response);
                });
    }
}
