package com.pelvitia.app.domain.model

/** A support message in a patient's summary, as FeedbackDto carries it. */
data class FamilyFeedbackItem(
    val id: Long,
    val authorName: String,
    val role: String,
    val message: String,
    val createdAt: String
)
