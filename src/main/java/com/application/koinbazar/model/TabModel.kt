/*
 * Mutable data holder pairing an Int position with a name; equality compares both.
 */
package com.application.koinbazar.model

data class TabModel(var pos: Int, var name: String) {

}
