// Stand-in for the AdFit SDK's NativeAdRequest (count, keywords, content and user targeting).
package com.kakao.adfit.ads.media

class NativeAdRequest(
    val adCount: Int = 1,
    val keyword: String? = null,
    val excludeKeyword: String? = null,
    val content: Content? = null,
    val user: User? = null,
) {
    class Content(
        val id: String? = null,
        val url: String? = null,
        val title: String? = null,
        val searchKeyword: String? = null,
        val keywords: List<String>? = null,
        val categoryTaxonomies: Int? = null,
        val categories: List<String>? = null,
        val sectionCategories: List<String>? = null,
    )

    class User(val keywords: List<String>? = null)
}
