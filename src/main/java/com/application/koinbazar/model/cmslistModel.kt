/*
 * Pairs a name string with a content string in a mutable data class.
 */
package com.application.koinbazar.model

data class cmslistModel(var name:String,var content:String) {
}
