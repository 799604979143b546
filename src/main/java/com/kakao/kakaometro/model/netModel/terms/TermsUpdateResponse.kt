/*
 * Carries only a single boolean result flag.
 */
package com.kakao.kakaometro.model.netModel.terms

data class TermsUpdateResponse(
    val result:Boolean
)
