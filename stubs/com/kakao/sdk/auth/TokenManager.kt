// Stand-in for the Kakao SDK v2 token store: TokenManageable, its default TokenManager (keeps the
// token in the app's SharedPreferences once KakaoSdk.init has run, else in memory for this
// process) and TokenManagerProvider, through which the app reads and clears it.
package com.kakao.sdk.auth

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.KakaoSdk
import java.util.Date

interface TokenManageable {
    fun setToken(token: OAuthToken)
    fun getToken(): OAuthToken?
    fun clear()
}

class TokenManager : TokenManageable {
    private var memoryToken: OAuthToken? = null

    private fun prefs() = KakaoSdk.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun setToken(token: OAuthToken) {
        memoryToken = token
        prefs()?.edit()
            ?.putString("accessToken", token.accessToken)
            ?.putLong("accessTokenExpiresAt", token.accessTokenExpiresAt.time)
            ?.putString("refreshToken", token.refreshToken)
            ?.putLong("refreshTokenExpiresAt", token.refreshTokenExpiresAt?.time ?: 0L)
            ?.apply()
    }

    override fun getToken(): OAuthToken? {
        val p = prefs() ?: return memoryToken
        val access = p.getString("accessToken", null) ?: return null
        val refreshAt = p.getLong("refreshTokenExpiresAt", 0L)
        return OAuthToken(
            access,
            Date(p.getLong("accessTokenExpiresAt", 0L)),
            p.getString("refreshToken", "") ?: "",
            if (refreshAt == 0L) null else Date(refreshAt)
        )
    }

    override fun clear() {
        memoryToken = null
        prefs()?.edit()?.clear()?.apply()
    }

    companion object {
        private const val PREFS = "com.kakao.sdk.token"

        @JvmStatic
        val instance by lazy { TokenManager() }
    }
}

class TokenManagerProvider(var manager: TokenManageable = TokenManager.instance) {
    companion object {
        @JvmStatic
        val instance by lazy { TokenManagerProvider() }
    }
}
