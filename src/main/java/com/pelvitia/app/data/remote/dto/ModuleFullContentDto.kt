/*
 * Holds one learning unit's full content as Gson reads it: its text, a video link, two audio
 * links, a case study, its recipes and whether the user completed it.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only recipes and isCompleted have defaults, so Kotlin code may leave those two out when building
 * an instance.
 */
data class ModuleFullContentDto(
    @SerializedName("id")                  val id               : Long,
    @SerializedName("unit_number")         val unitNumber       : Int,
    @SerializedName("title")               val title            : String,
    @SerializedName("description")         val description      : String,
    @SerializedName("video_url")           val videoUrl         : String,
    @SerializedName("audio_sasak_url")     val audioUrlSasak    : String,
    @SerializedName("audio_id_url")        val audioUrlIndonesia: String,
    @SerializedName("case_study_title")    val caseStudyTitle   : String,
    @SerializedName("case_study_content") val caseStudyContent : String,
    @SerializedName("recipes")             val recipes          : List<RecipeDto> = emptyList(),
    @SerializedName("is_completed")        val isCompleted      : Boolean = false
)
