package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A family member linked to the patient, as the patient's summary lists them.
 */
data class CarePartnerMemberDto(
    @SerializedName("id") val id: Long,
    @SerializedName("full_name") val fullName: String,
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("role") val role: String,
    @SerializedName("linked_at") val linkedAt: String? = null
)
