/*
 * Holds a single mutable string, pairz, and nothing else.
 */
package com.application.koinbazar.model

class PairsModel(var pairz: String) {
}
