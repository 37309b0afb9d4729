/*
 * Provides a kchart ConfigKChartView whose constructors each install an EasyFormatter for date and
 * time text. It serves refresh requests straight from an in-memory list, with no loading step.
 * onRefreshData passes kLineDataList and hasNext to onLoadSuccess and never calls onLoadFail. An
 * empty list reaches the chart as an empty success result.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.application.koinbazar.controller.EasyFormatter
import com.application.koinbazar.model.entry.request.QuotationData
import xyz.oblafen.kchart.customize.BaseKLineEntity
import xyz.oblafen.kchart.widget.ConfigKChartView

class SimpleKChartView: ConfigKChartView {
    /**
     * The same list object is handed over on every refresh, so entries added to it appear on the
     * next onRefreshData. Its element type must be a BaseKLineEntity for that call to compile.
     */
    val kLineDataList = arrayListOf<QuotationData.KLineData.QuotaKlineBean>()
    /**
     * Goes to onLoadSuccess with the list. It stays false unless something sets it.
     */
    var hasNext: Boolean = false
    val close: Float = 3927.38f
    val date: String = "20181128"
    val high: Float = 3935.4f
    val low: Float = 3927.38f
    val open: Float = 3931.4f
    val period: Long = 1
    val sTimeStamp: Int = 1543364958
    val symbol: String = "BTC/USDT"
    val time: String = "09:29:18"
    val uTimeStamp: Int = 1543364990
    val volumes: Float = 0.107f

    constructor(context: Context) : super(context) {
        setDateTimeFormatter(EasyFormatter())
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        setDateTimeFormatter(EasyFormatter())
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        setDateTimeFormatter(EasyFormatter())
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        setDateTimeFormatter(EasyFormatter())
    }

    override fun onRefreshData(
        onLoadSuccess: (List<BaseKLineEntity>, Boolean) -> Unit,
        onLoadFail: (() -> Unit) -> Unit
    ) {
        Log.d("onRefreshDataz",  "xcsjcvsj")
        onLoadSuccess(kLineDataList, hasNext)
    }

    /**
     * Only logs the switch; oldTime and newTime are not used.
     */
    override fun onSwitchTime(oldTime: Long, newTime: Long) {
        Log.d("onRefreshDataz",  "switchtime")

    }


}
