// Stand-in for the kchart library's (xyz.oblafen.kchart) price formatter, which no registry
// serves: a price with the pair's number of decimals (given as text, e.g. "2").
package xyz.oblafen.kchart.formatter

import java.util.Locale

class ValueFormatter(private val decimals: String) {
    fun format(value: Float): String = String.format(Locale.ENGLISH, "%.${decimals.toIntOrNull() ?: 2}f", value)
}
