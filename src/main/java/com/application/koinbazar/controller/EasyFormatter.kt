/*
 * A chart date formatter that returns the date string unchanged and turns null into an empty
 * string.
 */
package com.application.koinbazar.controller

import xyz.oblafen.kchart.base.IDateTimeFormatter

class EasyFormatter : IDateTimeFormatter {
    override fun format(date: String?): String {
        return date ?: "";
    }
}
