package app.network;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Speech synthesis (/v2/synthesize on the voice host): SSML in, audio bytes out.
 */
public final class SpeechApi {

    private SpeechApi() {}

    public static Observable<ResponseBody> speak(RequestBody ssml) {
        return KakaoApi.speak(ssml);
    }
}
