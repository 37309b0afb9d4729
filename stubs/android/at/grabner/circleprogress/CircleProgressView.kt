// Stand-in for at.grabner.circleprogress.CircleProgressView, a progress-ring view that no registry
// serves. Only the members that the project calls: a ring filled to the value (0 to 100) with the
// value and its unit (%) written in the middle.
package at.grabner.circleprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * This stub reads no ring attributes from attrs, so a view laid out in XML starts grey, black and
 * at 0, unlike the library, which takes its colours and value from XML attributes.
 */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.GRAY }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = Color.BLACK }
    private var unitColor = Color.BLACK
    private var current = 0f

    fun setTextColor(color: Int) { textPaint.color = color; invalidate() }

    fun setUnitColor(color: Int) { unitColor = color; invalidate() }

    fun setBarColor(color: Int) { barPaint.color = color; invalidate() }

    fun setValue(value: Float) { current = value.coerceIn(0f, 100f); invalidate() }

    override fun onDraw(canvas: Canvas) {
        val size = min(width, height).toFloat()
        barPaint.strokeWidth = size / 10
        val inset = barPaint.strokeWidth / 2
        canvas.drawArc(RectF(inset, inset, size - inset, size - inset), -90f, current * 3.6f, false, barPaint)
        textPaint.textSize = size / 4
        val number = current.roundToInt().toString()
        val y = size / 2 - (textPaint.ascent() + textPaint.descent()) / 2
        canvas.drawText(number, size / 2, y, textPaint)
        val unitPaint = Paint(textPaint).apply { color = unitColor; textSize = size / 6; textAlign = Paint.Align.LEFT }
        canvas.drawText("%", size / 2 + textPaint.measureText(number) / 2, y, unitPaint)
    }
}
