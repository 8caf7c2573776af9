package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

// ── Recipe ────────────────────────────────────────────────────────────────────

data class RecipeDto(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("local_name_sasak") val localNameSasak: String,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("portion_guide") val portionGuide: String,
    @SerializedName("modification_tips") val modificationTips: String,
    @SerializedName("meal_type") val mealType: String,
)
