/*
 * Holds a banner's link and message, either of which may be null.
 */
package com.kakao.kakaometro.model.netModel.allinfo

data class TopBanner(
    val link: String?,
    val msg: String?
)
