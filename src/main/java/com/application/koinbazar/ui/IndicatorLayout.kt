package com.application.koinbazar.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.application.koinbazar.R

/**
 * The row of page dots under the intro slides: one dot a page, the current page's dot selected.
 */
class IndicatorLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Old dots are removed first, so calling this again replaces the row instead of adding to it;
     * a count of 0 leaves it empty.
     */
    fun setIndicatorCount(count: Int) {
        removeAllViews()
        repeat(count) {
            addView(ImageView(context).apply {
                setImageResource(R.drawable.intro_indicator)
                // setPadding takes pixels, so the gap between dots does not scale with screen
                // density.
                setPadding(6, 0, 6, 0)
            })
        }
    }

    /**
     * A position outside 0 until childCount leaves every dot unselected.
     */
    fun selectCurrentPosition(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
    }
}
