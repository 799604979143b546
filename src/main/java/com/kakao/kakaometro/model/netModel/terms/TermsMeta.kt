/*
 * Describes one term's server metadata; TermsResult reads id for the largest value and code to
 * find the location term.
 */
package com.kakao.kakaometro.model.netModel.terms

import java.util.Date

/**
 * 서버의 약관 메타정보
 */
data class TermsMeta(
    val alwaysExpose: Boolean,
    val auditor: String,
    val code: String,
    val createdAt: Date,
    val id:Int,
    val type: String,
    val updatedAt: Date,
    val version: Double
){
	companion object {
		/**
		 * Expected values for type; the class itself never checks them.
		 */
		const val TYPE_OPTIONAL = "OPTIONAL"
		const val TYPE_MANDATORY = "MANDATORY"
		
		const val CODE_PRIVACY_POLICY_TERM = "PRIVACY_POLICY"
		
		const val CODE_SERVICE_TERM = "KAKAOSUBWAY_TERMS"
		const val CODE_LOCATION_TERM = "KAKAOSUBWAY_LOCATION"
		
	}
}
