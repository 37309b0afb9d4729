// Stand-in for the kchart library's (xyz.oblafen.kchart) candle view, which no registry serves: a
// plain renderer of its adapter's candles, the newest at the right edge (a wick from low to high,
// a body from open to close, green when the close is not below the open, red otherwise), with the
// last price through the value formatter and the newest candle's date through the date formatter.
// Without the original's scrolling, zoom gestures and animation.
package xyz.oblafen.kchart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import xyz.oblafen.kchart.adapter.KLineChartAdapter
import xyz.oblafen.kchart.base.IDateTimeFormatter
import xyz.oblafen.kchart.formatter.ValueFormatter
import kotlin.math.max
import kotlin.math.min

class KChartView(context: Context, private val adapter: KLineChartAdapter) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var valueFormatter: ValueFormatter? = null
    internal var dateTimeFormatter: IDateTimeFormatter? = null
    private var scale = 1f

    fun setValueFormatter(formatter: ValueFormatter) {
        valueFormatter = formatter
        invalidate()
    }

    /** The candles' width: 1 is the normal width, 2 twice as wide. */
    fun setMScaleX(scaleX: Float) {
        scale = scaleX
        invalidate()
    }

    /** Draws the candles again (the original lets them grow in). */
    fun startAnimation() = invalidate()

    override fun onDraw(canvas: Canvas) {
        val candles = adapter.getOriginalData()
        if (candles.isEmpty() || width == 0) return
        val density = resources.displayMetrics.density
        val step = 8 * density * scale
        val shown = candles.takeLast(max(1, (width / step).toInt()))
        val text = 12 * density
        val top = text
        val bottom = height - 2 * text
        val high = shown.maxOf { it.highPrice }
        val low = shown.minOf { it.lowPrice }
        val range = if (high > low) high - low else 1f
        fun y(price: Float) = bottom - (price - low) / range * (bottom - top)
        paint.strokeWidth = density
        shown.forEachIndexed { i, c ->
            val x = width - (shown.size - i - 0.5f) * step
            paint.color = if (c.closePrice >= c.openPrice) Color.rgb(0x2E, 0xBD, 0x85) else Color.rgb(0xE5, 0x4B, 0x4B)
            canvas.drawLine(x, y(c.highPrice), x, y(c.lowPrice), paint)
            val bodyTop = min(y(c.openPrice), y(c.closePrice))
            canvas.drawRect(x - step * 0.35f, bodyTop, x + step * 0.35f, max(bodyTop + density, max(y(c.openPrice), y(c.closePrice))), paint)
        }
        paint.color = Color.DKGRAY
        paint.textSize = text
        paint.textAlign = Paint.Align.RIGHT
        val last = shown.last()
        canvas.drawText(valueFormatter?.format(last.closePrice) ?: last.closePrice.toString(), width.toFloat(), top, paint)
        canvas.drawText(dateTimeFormatter?.format(last.dateTime) ?: last.dateTime.orEmpty(), width.toFloat(), height - text / 2, paint)
    }
}
