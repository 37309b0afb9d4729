package com.application.koinbazar.model

/**
 * The upload endpoint's answer: the stored image's hash and its URL.
 */
data class ImageResponse(
    val message: Message
)
