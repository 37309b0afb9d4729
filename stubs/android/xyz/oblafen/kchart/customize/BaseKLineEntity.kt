// Stand-in for the kchart library's (xyz.oblafen.kchart) chart entry, which no registry serves: a
// candle with its volume (IKMLine) and the date text that the chart's date formatter turns into
// its label.
package xyz.oblafen.kchart.customize

import xyz.oblafen.kchart.entity.IKMLine

abstract class BaseKLineEntity : IKMLine {
    abstract val dateTime: String?

    override val price: Float
        get() = closePrice
}
