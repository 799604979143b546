// Stand-in for the Kakao SDK v2 message-template models used by the pick-me-up share.
package com.kakao.sdk.template.model

interface DefaultTemplate {
    val objectType: String
}

data class Link(
    val webUrl: String? = null,
    val mobileWebUrl: String? = null,
    val androidExecutionParams: Map<String, String>? = null,
    val iosExecutionParams: Map<String, String>? = null
)

data class Content(
    val title: String? = null,
    val imageUrl: String? = null,
    val link: Link,
    val description: String? = null,
    val imageWidth: Int? = null,
    val imageHeight: Int? = null
)

data class Button(val title: String, val link: Link)

/**
 * Unlike the Kakao SDK's FeedTemplate, this one has no itemContent or social field.
 */
data class FeedTemplate(
    val content: Content,
    val buttons: List<Button>? = null,
    val buttonTitle: String? = null,
    override val objectType: String = "feed"
) : DefaultTemplate
