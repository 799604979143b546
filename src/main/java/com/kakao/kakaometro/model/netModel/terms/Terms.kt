package com.kakao.kakaometro.model.netModel.terms

import java.util.Locale

data class Terms(
    val terms: List<TermsDetail>,
    val termsMeta: TermsMeta,
    val userTerms: UserTerms?
) {
    val displayName: String
        get() = termsDetail.name

    val url: String
        get() = termsDetail.url

    /**
     * Throws NoSuchElementException when terms is empty, and displayName and url throw with it.
     */
    val termsDetail: TermsDetail
        get() {
            return terms.firstOrNull { it.language == Locale.getDefault().language } //1. 언어가 기기 언어와 현 약관의 가능한 언어목록중 맞는것 찾기
                ?: terms.firstOrNull { it.language == "ko" } //2. 없는 경우 한국어로 반환
                ?: terms.first() //3. 그래도 없는 경우 목록의 첫번째 약관 반환.
        }

    /**
     * A null userTerms counts as not agreed. The match is exact and case-sensitive.
     */
    val didAgree:Boolean //약관 동의 여부
        get() = userTerms?.agreeType == "AGREE"
}
