// Stand-in for the Kakao SDK v2 UserApiClient, a sign-in service: no real login. Account login
// succeeds at once for one local account and stores a local token in TokenManagerProvider
// (access token "local-access-token", the one the local server stand-in accepts); logout and unlink
// clear it. KakaoTalk login needs the KakaoTalk app, which is looked up like the SDK does.
package com.kakao.sdk.user

import android.content.Context
import android.content.Intent
import com.kakao.sdk.auth.TokenManagerProvider
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.user.model.AccessTokenInfo
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.Profile
import com.kakao.sdk.user.model.User
import java.util.Date

class UserApiClient(private val tokenManagerProvider: TokenManagerProvider = TokenManagerProvider.instance) {

    fun isKakaoTalkLoginAvailable(context: Context): Boolean {
        val intent = Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY").addCategory(Intent.CATEGORY_DEFAULT)
        return context.packageManager.resolveActivity(intent, 0) != null
    }

    @JvmOverloads
    fun loginWithKakaoTalk(
        context: Context,
        requestCode: Int = 10012,
        nonce: String? = null,
        callback: (token: OAuthToken?, error: Throwable?) -> Unit
    ) {
        if (!isKakaoTalkLoginAvailable(context)) {
            callback(null, ClientError(ClientErrorCause.NotSupported, "KakaoTalk not installed"))
            return
        }
        // This stub only checks that KakaoTalk is installed and never opens it, unlike the Kakao
        // SDK; requestCode and nonce go unused.
        login(callback)
    }

    @JvmOverloads
    fun loginWithKakaoAccount(
        context: Context,
        prompts: List<Any>? = null,
        loginHint: String? = null,
        nonce: String? = null,
        callback: (token: OAuthToken?, error: Throwable?) -> Unit
    ) {
        // prompts, loginHint and nonce go unused here, while the Kakao SDK sends them to its
        // account login page.
        login(callback)
    }

    private fun login(callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        val now = System.currentTimeMillis()
        val token = OAuthToken(
            LOCAL_ACCESS_TOKEN,
            Date(now + ACCESS_TOKEN_LIFETIME_MS),
            "local-refresh-token",
            Date(now + 60L * 24 * 60 * 60 * 1000)
        )
        tokenManagerProvider.manager.setToken(token)
        callback(token, null)
    }

    fun accessTokenInfo(callback: (tokenInfo: AccessTokenInfo?, error: Throwable?) -> Unit) {
        val token = tokenManagerProvider.manager.getToken()
        if (token == null) {
            callback(null, ClientError(ClientErrorCause.TokenNotFound, "authentication tokens don't exist."))
            return
        }
        // expiresIn comes from the stored expiry, in seconds and negative once past, where the
        // Kakao SDK asks Kakao's token info API.
        val expiresIn = (token.accessTokenExpiresAt.time - System.currentTimeMillis()) / 1000
        callback(AccessTokenInfo(LOCAL_USER_ID, expiresIn, null), null)
    }

    fun me(callback: (user: User?, error: Throwable?) -> Unit) {
        if (tokenManagerProvider.manager.getToken() == null) {
            callback(null, ClientError(ClientErrorCause.TokenNotFound, "authentication tokens don't exist."))
            return
        }
        callback(User(LOCAL_USER_ID, Account(Profile(LOCAL_NICKNAME, null, null), null)), null)
    }

    fun logout(callback: (error: Throwable?) -> Unit) {
        signOut(callback)
    }

    fun unlink(callback: (error: Throwable?) -> Unit) {
        signOut(callback)
    }

    private fun signOut(callback: (error: Throwable?) -> Unit) {
        val hadToken = tokenManagerProvider.manager.getToken() != null
        tokenManagerProvider.manager.clear()
        callback(if (hadToken) null else ClientError(ClientErrorCause.TokenNotFound, "authentication tokens don't exist."))
    }

    companion object {
        const val LOCAL_ACCESS_TOKEN = "local-access-token"
        private const val LOCAL_USER_ID = 1L
        private const val LOCAL_NICKNAME = "local user"
        private const val ACCESS_TOKEN_LIFETIME_MS = 12L * 60 * 60 * 1000

        @JvmStatic
        val instance by lazy { UserApiClient() }
    }
}
