// Stand-in for com.thekhaeng.pushdownanim.PushDownAnim, a press-animation library that no registry
// serves. Only the members that the project calls: the view shrinks while it is pressed and grows
// back on release, and clicks go to the given listener as usual.
package com.thekhaeng.pushdownanim

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

class PushDownAnim private constructor(private val view: View) {
    private var mode = MODE_SCALE
    private var scale = 0.97f
    private var durationPush = 50L
    private var durationRelease = 125L

    init {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> animateTo(v, pressedScale(v), durationPush)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animateTo(v, 1f, durationRelease)
            }
            false // the view goes on to handle the touch, and so calls its click listener
        }
    }

    /** MODE_SCALE: the pressed view is scaled by the factor; MODE_STATIC_DP: it shrinks by that many dp. */
    fun setScale(mode: Int, scale: Float) = apply { this.mode = mode; this.scale = scale }

    fun setDurationPush(duration: Long) = apply { durationPush = duration }

    fun setDurationRelease(duration: Long) = apply { durationRelease = duration }

    fun setOnClickListener(listener: View.OnClickListener?) = apply { view.setOnClickListener(listener) }

    private fun pressedScale(v: View): Float {
        if (mode != MODE_STATIC_DP) return scale
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scale, v.resources.displayMetrics)
        return if (v.width > px) (v.width - px) / v.width else 1f
    }

    private fun animateTo(v: View, to: Float, duration: Long) {
        v.animate().scaleX(to).scaleY(to).setDuration(duration).start()
    }

    companion object {
        const val MODE_SCALE = 0
        const val MODE_STATIC_DP = 1

        @JvmStatic
        fun setPushDownAnimTo(view: View) = PushDownAnim(view)
    }
}
