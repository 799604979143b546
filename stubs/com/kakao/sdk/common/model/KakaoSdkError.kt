// Stand-in for the Kakao SDK v2 error types: the errors the login/share stand-ins report.
package com.kakao.sdk.common.model

sealed class KakaoSdkError(override val message: String?) : RuntimeException(message) {
    /** True when the stored token is missing or no longer accepted: the caller must log in again. */
    fun isInvalidTokenError(): Boolean {
        if (this is ApiError && this.reason == ApiErrorCause.InvalidToken) return true
        if (this is ClientError && this.reason == ClientErrorCause.TokenNotFound) return true
        return false
    }
}

enum class ClientErrorCause { Cancelled, IllegalState, BadParameter, TokenNotFound, NotSupported, Unknown }

enum class ApiErrorCause { InternalError, IllegalParams, InvalidToken, NotSupported, Unknown }

class ClientError(val reason: ClientErrorCause, msg: String = reason.name) : KakaoSdkError(msg)

class ApiError(val statusCode: Int, val reason: ApiErrorCause, msg: String = reason.name) : KakaoSdkError(msg)
