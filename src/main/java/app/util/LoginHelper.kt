/*
 * Wraps the SDK's token storage and UserApiClient to report sign-in state, check the current token
 * and start login. isLogin only tests whether an access token is stored and does not contact the
 * server. refreshToken asks UserApiClient for access token info and passes the answer to
 * LoginCallback. On success LoginCallback runs onNext, on an invalid-token error it resets the
 * login state and shows a confirm dialog, and on any other failure it runs onError. connectLogin
 * picks the login method and passes the caller's callback straight to the SDK.
 */
package app.util

import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.auth.TokenManagerProvider
import io.reactivex.functions.Consumer
import timber.log.Timber
import app.res.ids.StringResources
import app.settings.SettingFragment
import com.kakao.kakaometro.ui.common.BaseFragment
import com.kakao.kakaometro.ui.main.MainActivity
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.KakaoSdkError
import com.kakao.sdk.user.model.AccessTokenInfo
import android.content.DialogInterface
import core.AppContext

object LoginHelper {
    /**
     * Returns null when no token is stored. The stored token is not checked for expiry here.
     */
    fun getAccessToken(): String? {
        val tokenManager = TokenManagerProvider.instance.manager
        val token = tokenManager.getToken()
        var accessToken: String? = null
        if (token != null) {
            accessToken = token.accessToken
        }
        return accessToken
    }

    fun isLogin(): Boolean {
        return getAccessToken() != null
    }

    fun refreshToken(
        fragment: BaseFragment,
        onNext: Consumer<Void?>,
        onError: Consumer<Void?>
    ) {
        // No new token is requested here; the call only checks the current token. Both consumers
        // receive null rather than a value.
        UserApiClient.instance.accessTokenInfo(
            LoginCallback(
                onNext,
                onError,
                fragment
            )
        )
    }

    fun connectLogin(
        isKakaoAccount: Boolean,
        callback: Function2<OAuthToken?, Throwable?, Unit>
    ) {
        // Falls back to the application's activity when MainActivity has no current instance.
        val mainActivity = MainActivity.getInstance() ?: AppContext.getApplication().activity
        // When isKakaoAccount is true, account login is always used. Otherwise app login is tried
        // first if isKakaoTalkLoginAvailable allows it, and account login is the fallback.
        if (isKakaoAccount) {
            UserApiClient.instance.loginWithKakaoAccount(mainActivity, callback = callback)
        } else {
            val userApiClient = UserApiClient.instance
            // 카카오톡으로 로그인
            if (userApiClient.isKakaoTalkLoginAvailable(mainActivity)) {
                UserApiClient.instance.loginWithKakaoTalk(mainActivity, callback = callback)
            } else {
                UserApiClient.instance.loginWithKakaoAccount(mainActivity, callback = callback)
            }
        }
    }

    private class LoginCallback(
        private val onNext: Consumer<Void?>,
        private val onError: Consumer<Void?>,
        private val fragment: BaseFragment
    ) : Function2<AccessTokenInfo?, Throwable?, Unit> {
        /**
         * If both arguments are null, neither callback runs. Exceptions thrown by onNext or
         * onError are logged and swallowed.
         */
        override fun invoke(accessTokenInfo: AccessTokenInfo?, throwable: Throwable?) {
            if (accessTokenInfo != null) {
                try {
                    onNext.accept(null)
                } catch (e: Exception) {
                    Timber.w(e)
                }
            } else if (throwable != null) {
                val sdkError = throwable as? KakaoSdkError
                // Only an invalid-token SDK error resets the login state. Any other error,
                // including a throwable that is not a KakaoSdkError, goes to onError.
                if (sdkError?.isInvalidTokenError() == true) {
                    MainActivity.getInstance().setPreferenceNotLoginState()
                    AlertDialogHelper.getInstance().show(
                        ResourceUtils.getString(StringResources.confirm),
                        "",
                        ResourceUtils.getString(StringResources.unlink_message),
                        { _: DialogInterface, _: Int ->
                            val fragment = MainActivity.getInstance().supportFragmentManager
                                .findFragmentByTag("SETTING")
                            // If no fragment is tagged SETTING, the cast yields null and init is
                            // skipped. The fragment passed to refreshToken is closed either way.
                            val settingFrg = fragment as? SettingFragment
                            settingFrg?.init()
                            this@LoginCallback.fragment.close()
                        },
                        null
                    )
                } else {
                    try {
                        onError.accept(null)
                    } catch (e: Exception) {
                        Timber.w(e)
                    }
                }
            }
        }
    }
}
