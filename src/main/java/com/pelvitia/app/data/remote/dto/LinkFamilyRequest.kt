/*
 * Request body that carries one family code, sent under the JSON key family_code.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LinkFamilyRequest(
    @SerializedName("family_code") val familyCode: String
)
