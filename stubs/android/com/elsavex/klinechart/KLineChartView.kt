// Stand-in for the k-line chart library's (com.elsavex.klinechart) chart view, which no registry
// serves. The project hands it no candles (they go to SimpleKChartView); it only sets its
// indicators and the heights of its volume and indicator charts, so this plain view keeps those
// settings, takes the two heights (in dp) as its height and writes the chosen indicators' names.
package com.elsavex.klinechart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Locale

class KLineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private var mainType = "ma"
    private var subType = "macd"
    private var volChartHeight = 0f
    private var indicatorChartHeight = 0f
    private var noMore = false

    fun setMainIndicatorType(type: String) { mainType = type; invalidate() }

    fun setSubIndicatorType(type: String) { subType = type; invalidate() }

    fun setVolChartHeight(height: Float) { volChartHeight = height; requestLayout() }

    fun setIndicatorChartHeight(height: Float) { indicatorChartHeight = height; requestLayout() }

    /** No older candles are to be loaded. */
    fun setNoMore(noMore: Boolean) { this.noMore = noMore }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = ((volChartHeight + indicatorChartHeight) * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        paint.textSize = 12 * resources.displayMetrics.density
        canvas.drawText("VOL  ${mainType.uppercase(Locale.ENGLISH)}  ${subType.uppercase(Locale.ENGLISH)}", 0f, paint.textSize, paint)
    }
}
