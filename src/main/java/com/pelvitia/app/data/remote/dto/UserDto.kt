/*
 * User record read by Gson; id, name, phone and role are non-null, while the three family fields
 * may be absent.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The null defaults apply only when Kotlin code builds this; Gson leaves any absent key null.
 */
data class UserDto(
    @SerializedName("id") val id: Long,
    @SerializedName("full_name") val fullName: String,
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("role") val role: String,
    @SerializedName("family_code") val familyCode: String? = null,
    @SerializedName("family_code_expires_at") val familyCodeExpiresAt: String? = null,
    @SerializedName("linked_patient_id") val linkedPatientId: Long? = null,
)
