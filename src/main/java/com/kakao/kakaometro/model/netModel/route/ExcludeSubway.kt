/*
 * Describes one subway line entry, mapping snake_case JSON keys onto Kotlin properties through
 * Gson's SerializedName annotations.
 */
package com.kakao.kakaometro.model.netModel.route

import com.google.gson.annotations.SerializedName

/**
 * The unannotated fields, parameter and order, bind to JSON keys of the same name.
 */
data class ExcludeSubway (
    @SerializedName("line_id")
    val lineId: String,
    @SerializedName("line_name")
    val lineName: String,
    @SerializedName("train_type")
    val trainType: String,
    @SerializedName("train_type_name")
    val trainTypeName: String,
    @SerializedName("display_name")
    val displayName: String,
    val parameter: String,
    val order: Int
)
