/*
 * Pairs an agreement type string with one terms meta id.
 */
package com.kakao.kakaometro.model.netModel.terms

data class TermsNewState(
    val agreeType:String,
    val termsMetaId:Int,
)
