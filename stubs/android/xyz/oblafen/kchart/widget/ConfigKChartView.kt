// Stand-in for the kchart library's (xyz.oblafen.kchart) configurable chart, which no registry
// serves: a frame around one candle view (KChartView) and its adapter. startLoad asks the subclass
// for its entries (onRefreshData) and hands them to the adapter; a failed load is left as it is.
package xyz.oblafen.kchart.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import xyz.oblafen.kchart.adapter.KLineChartAdapter
import xyz.oblafen.kchart.base.IDateTimeFormatter
import xyz.oblafen.kchart.customize.BaseKLineEntity

abstract class ConfigKChartView : FrameLayout {
    private val mAdapter = KLineChartAdapter()
    private val mKChartView = KChartView(context, mAdapter)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    init {
        mAdapter.chartView = mKChartView
        addView(mKChartView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getMAdapter(): KLineChartAdapter? = mAdapter

    fun getMKChartView(): KChartView = mKChartView

    fun setDateTimeFormatter(formatter: IDateTimeFormatter) {
        mKChartView.dateTimeFormatter = formatter
        mKChartView.invalidate()
    }

    fun startLoad() = onRefreshData({ entries, _ -> mAdapter.resetData(entries) }, { })

    /** Hands the entries to onLoadSuccess (with whether more can be loaded), or calls onLoadFail with a retry. */
    abstract fun onRefreshData(onLoadSuccess: (List<BaseKLineEntity>, Boolean) -> Unit, onLoadFail: (() -> Unit) -> Unit)

    /** The chart's period changed from oldTime to newTime. */
    abstract fun onSwitchTime(oldTime: Long, newTime: Long)
}
