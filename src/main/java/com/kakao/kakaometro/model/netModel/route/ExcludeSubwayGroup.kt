/*
 * Groups ExcludeSubway entries that share a train type, and derives flags from that type code.
 */
package com.kakao.kakaometro.model.netModel.route

import com.google.gson.annotations.SerializedName

data class ExcludeSubwayGroup(
    @SerializedName("train_type")
    val trainType: String,
    @SerializedName("train_type_name")
    val trainTypeName: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("exclude_subways")
    val excludeSubways: List<ExcludeSubway>,
    val order: Int
) {
    /**
     * True only for an exact, case-sensitive match on "G".
     */
    val isGeneralTrain: Boolean
        get() = trainType == "G"

    /**
     * True only when trainType equals "E"; any other code leaves both flags false.
     */
    val isExpressTrain: Boolean
        get() = trainType == "E"

}
