/*
 * Holds the phone number and password serialized to JSON for login.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("phone_number") val phoneNumber : String,
    @SerializedName("password")     val password    : String
)
