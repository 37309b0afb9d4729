package com.application.koinbazar.model

/**
 * A blog entry: its image, title, keywords (shown as the subject) and HTML description (the
 * message).
 */
data class InfoModel(
    val newsImage: String,
    val title: String,
    val subject: String,
    val message: String
)
