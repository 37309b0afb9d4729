package com.application.koinbazar.model

/**
 * Fields are mutable, and equality covers both, so mutating breaks hash-based lookups.
 */
data class CourseRVModal(
    // string variable for course name and int variable for img.
    var courseName: String,
    var courseImg: Int
)
