/*
 * Request body that Gson writes with snake_case JSON keys, pairing four demographic strings with
 * four answer maps keyed by strings.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Knowledge answers are booleans, while attitude, SDSCA and WHOQOL answers are integers;
 * occupationOther is the only optional field and defaults to null.
 */
data class QuestionnaireSubmitRequest(
    @SerializedName("age_group")
    val ageGroup: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("education")
    val education: String,
    @SerializedName("occupation")
    val occupation: String,
    @SerializedName("occupation_other")
    val occupationOther: String? = null,
    @SerializedName("knowledge_answers")
    val knowledgeAnswers: Map<String, Boolean>,
    @SerializedName("attitude_answers")
    val attitudeAnswers: Map<String, Int>,
    @SerializedName("sdsca_answers")
    val sdscaAnswers: Map<String, Int>,
    @SerializedName("whoqol_answers")
    val whoqolAnswers: Map<String, Int>
)
