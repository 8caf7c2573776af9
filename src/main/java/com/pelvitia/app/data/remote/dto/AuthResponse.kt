/*
 * Payload of register and login: the user plus a session token.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("user") val user: UserDto,
    @SerializedName("token") val token: String
)
