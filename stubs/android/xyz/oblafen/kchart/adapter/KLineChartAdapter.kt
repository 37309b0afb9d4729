// Stand-in for the kchart library's (xyz.oblafen.kchart) chart adapter, which no registry serves:
// the candles that its chart view draws, oldest first.
package xyz.oblafen.kchart.adapter

import xyz.oblafen.kchart.customize.BaseKLineEntity
import xyz.oblafen.kchart.widget.KChartView

class KLineChartAdapter {
    private val data = mutableListOf<BaseKLineEntity>()
    internal var chartView: KChartView? = null

    fun getMKChartView(): KChartView? = chartView

    fun getOriginalData(): MutableList<BaseKLineEntity> = data

    fun addData(entries: List<BaseKLineEntity>) {
        data.addAll(entries)
        chartView?.invalidate()
    }

    internal fun resetData(entries: List<BaseKLineEntity>) {
        data.clear()
        addData(entries)
    }
}
