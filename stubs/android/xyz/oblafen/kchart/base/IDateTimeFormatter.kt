// Stand-in for the date formatter interface of the kchart library (xyz.oblafen.kchart), which no
// registry serves: turns a chart entry's date into the text the chart shows.
package xyz.oblafen.kchart.base

interface IDateTimeFormatter {
    fun format(date: String?): String
}
