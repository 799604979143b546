// Stand-in for the Kakao SDK v2 user models: token info and the signed-in user (one local account).
package com.kakao.sdk.user.model

data class AccessTokenInfo(val id: Long?, val expiresIn: Long, val appId: Int?)

data class User(val id: Long?, val kakaoAccount: Account?)

data class Account(val profile: Profile?, val email: String?)

data class Profile(val nickname: String?, val thumbnailImageUrl: String?, val profileImageUrl: String?)
