/*
 * Describes one numbered learning unit with a video, two audio URLs, a case study and a cultural
 * tag; it starts not completed, with no completion time.
 */
package com.pelvitia.app.domain.model

data class LearningUnit(
    val id: Long,
    val unitNumber: Int,
    val title: String,
    val description: String,
    val videoUrl: String,
    val audioSasakUrl: String,
    val audioIdUrl: String,
    val caseStudyTitle: String,
    val caseStudyContent: String,
    val culturalPillarTag: String,
    val isCompleted: Boolean = false,
    val completedAt: String? = null
)
