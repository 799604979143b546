package app.terms

import com.kakao.kakaometro.model.netModel.terms.TermsResult

/**
 * Terms checks on a fetched TermsResult.
 */
object AppInfo {
    /**
     * True when a term the user has not agreed to is newer than the last one shown on the
     * agreement screen (AgreementActivity stores the highest id it showed).
     */
    @JvmStatic
    fun hasExtraTermsToShow(result: TermsResult, lastSeenTermsMaxId: Int): Boolean =
        result.termsListToAgree.any { it.termsMeta.id > lastSeenTermsMaxId }
}
