/*
 * Derives pending terms, the largest meta id and location consent from the fetched terms list.
 */
package com.kakao.kakaometro.model.netModel.terms

data class TermsResult(
    val contents: List<Terms>,
    val isNew: Boolean
) {
	
	val termsListToAgree:List<Terms>
		get() = contents.filter { !it.didAgree } //아직 동의하지 않은 약관을 반환함.
	
	val maxIdOfAllTerms:Int
		get() {
			// Throws when contents is empty, because maxOrNull then returns null.
			return contents
				.map { it.termsMeta.id }
				.maxOrNull() ?: throw NoSuchElementException()
		}
	
	val isLocationTermAgreed:Boolean
		get(){
			// A missing location term or userTerms gives null, which equals "AGREE" turns into
			// false.
			return contents
				.firstOrNull { it.termsMeta.code == TermsMeta.CODE_LOCATION_TERM }
				?.userTerms?.agreeType
				.equals("AGREE")
		}
	
	companion object{
		const val TYPE_MANDATORY = "MANDATORY"
		const val TYPE_OPTIONAL = "OPTIONAL"
	}
}
