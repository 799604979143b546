package sdk

import android.content.Context
import app.res.ids.StringResources
import com.kakao.sdk.common.KakaoSdk

/**
 * Starts the Kakao login SDK with the app key from resources (App.onCreate calls it last).
 */
object SdkInitializer {
    fun init(context: Context) {
        KakaoSdk.init(context, context.getString(StringResources.kakao_app_key))
    }
}
