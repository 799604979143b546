package app.network

import com.kakao.kakaometro.model.netModel.pickmeup.PickmeupResult
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Saves a pick-me-up share (/apis/share/save) and hands back the key of the shared page. Both
 * callbacks run on the main thread.
 */
object PickmeupRepository {
    fun fetchPickmeup(data: String?, onNext: (PickmeupResult) -> Unit, onError: (Throwable) -> Unit) {
        KakaoApi.pickMeUp(data ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onNext(it) }, { onError(it) })
    }
}
