// Stand-in for the Kakao SDK v2 share module (ShareClient, WebSharerClient, SharingResult):
// sharing through KakaoTalk needs the KakaoTalk app (looked up like the SDK does; absent here it
// reports NotSupported); the web sharer URL is built locally from the template, nothing is sent.
package com.kakao.sdk.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.share.model.SharingResult
import com.kakao.sdk.template.model.DefaultTemplate

class ShareClient {
    fun isKakaoTalkSharingAvailable(context: Context): Boolean =
        context.packageManager.resolveActivity(talkIntent(Uri.parse("kakaolink://send")), 0) != null

    @JvmOverloads
    fun shareDefault(
        context: Context,
        defaultTemplate: DefaultTemplate,
        serverCallbackArgs: Map<String, String>? = null,
        callback: (sharingResult: SharingResult?, error: Throwable?) -> Unit
    ) {
        if (!isKakaoTalkSharingAvailable(context)) {
            callback(null, ClientError(ClientErrorCause.NotSupported, "KakaoTalk not installed"))
            return
        }
        val uri = Uri.parse("kakaolink://send").buildUpon()
            .appendQueryParameter("template_json", Gson().toJson(defaultTemplate))
            .build()
        // The Kakao SDK validates the template with Kakao's server before building this intent;
        // this stub skips that, ignores serverCallbackArgs and returns empty warning and argument
        // maps.
        callback(SharingResult(talkIntent(uri), emptyMap(), emptyMap()), null)
    }

    private fun talkIntent(uri: Uri) = Intent(Intent.ACTION_SEND, uri).setPackage("com.kakao.talk")

    companion object {
        @JvmStatic
        val instance by lazy { ShareClient() }
    }
}

class WebSharerClient {
    @JvmOverloads
    fun makeDefaultUrl(defaultTemplate: DefaultTemplate, serverCallbackArgs: Map<String, String>? = null): Uri =
        Uri.Builder().scheme("https").authority("sharer.kakao.com").path("picker/link")
            .appendQueryParameter("app_key", if (KakaoSdk.isInitialized) KakaoSdk.appKey else "")
            .appendQueryParameter("validation_action", "default")
            .appendQueryParameter("validation_params", Gson().toJson(mapOf("template_object" to defaultTemplate)))
            .build()

    companion object {
        @JvmStatic
        val instance by lazy { WebSharerClient() }
    }
}
