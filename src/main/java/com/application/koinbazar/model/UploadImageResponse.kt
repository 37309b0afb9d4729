/*
 * Carries an uploaded image's hash and URL as mutable strings.
 */
package com.application.koinbazar.model

class UploadImageResponse (var hash: String, var imageurl: String)
