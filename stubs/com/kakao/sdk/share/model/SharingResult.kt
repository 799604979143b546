// Stand-in for the Kakao SDK v2 SharingResult: the intent that opens KakaoTalk with the message.
package com.kakao.sdk.share.model

import android.content.Intent

data class SharingResult(val intent: Intent, val warningMsg: Map<String, String>, val argumentMsg: Map<String, String>)
