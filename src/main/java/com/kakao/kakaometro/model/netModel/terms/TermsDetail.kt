package com.kakao.kakaometro.model.netModel.terms

import java.util.Date

/**
 * 약관별 세부 정보.
 */
data class TermsDetail(
    val auditor: String,
    val createdAt: Date,
		val id: Int,
		val language: String,
		val name: String,
		val termsMetaId: Int,
    val updatedAt: Date,
		val url: String
)
