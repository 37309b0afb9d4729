// Stand-in for com.selrelin.slider.Slider (the slider library, which no registry serves): a paged
// horizontal row of Epoxy models with a row of indicator dots under it, shown through an
// AsyncSimpleController. When infinite, a copy of the last model stands before the first and a
// copy of the first after the last, and paging onto a copy jumps to the model it copies; with a
// cycle delay the row moves on by one page each time. Only the members that SliderModel_ calls.
package com.selrelin.slider

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyModel

class Slider(context: Context) : LinearLayout(context) {
    private val ownController = AsyncSimpleController()
    private var controller = ownController
    private val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    private val recycler = RecyclerView(context)
    private val dots = LinearLayout(context)
    private var infinite = false
    private var cycleDelay = 0L
    private var dotColor = 0
    private var selectedDotColor = 0
    private var copier: ((EpoxyModel<*>) -> EpoxyModel<*>)? = null
    /** The models given by setModels, without the copies. */
    var models: List<EpoxyModel<*>> = emptyList()
        private set
    private var shownCount = 0
    private val cycle = object : Runnable {
        override fun run() {
            val next = layoutManager.findFirstVisibleItemPosition() + 1
            recycler.smoothScrollToPosition(if (next < shownCount) next else 0)
            postDelayed(this, cycleDelay)
        }
    }

    init {
        orientation = VERTICAL
        recycler.layoutManager = layoutManager
        PagerSnapHelper().attachToRecyclerView(recycler)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, state: Int) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) settle()
            }
        })
        dots.gravity = Gravity.CENTER
        addView(recycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(dots, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** A null controller leaves the slider with its own. */
    fun controller(controller: AsyncSimpleController?) {
        this.controller = controller ?: ownController
        if (recycler.adapter !== this.controller.adapter) recycler.adapter = this.controller.adapter
    }

    fun setInfinite(infinite: Boolean) { this.infinite = infinite }

    fun cycleDelay(delay: Long) { cycleDelay = delay }

    fun indicatorDotColor(color: Int) { dotColor = color; paintDots() }

    fun indicatorSelectedDotColor(color: Int) { selectedDotColor = color; paintDots() }

    fun setCopier(copier: ((EpoxyModel<*>) -> EpoxyModel<*>)?) { this.copier = copier }

    fun setIndicatorVisible(visible: Boolean) { dots.visibility = if (visible) View.VISIBLE else View.GONE }

    fun setModels(models: List<EpoxyModel<*>>) { this.models = models }

    /** Hands the models (with the copies when infinite) to the controller and starts the cycle. */
    fun setModelsToController() {
        if (recycler.adapter == null) controller(null)
        val copy = copier
        val shown = if (infinite && copy != null && models.size > 1) {
            listOf(copy(models.last()).id(models.last().id(), -1L)) + models + copy(models.first()).id(models.first().id(), -2L)
        } else models
        shownCount = shown.size
        controller.setModels(shown)
        dots.removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        models.forEach { _ -> dots.addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) }) }
        layoutManager.scrollToPosition(if (shown.size > models.size) 1 else 0)
        paintDots()
        removeCallbacks(cycle)
        if (cycleDelay > 0 && shownCount > 1) postDelayed(cycle, cycleDelay)
    }

    fun viewRecycled() = removeCallbacks(cycle)

    // After a page settles on a copy, jump to the model it copies.
    private fun settle() {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (shownCount > models.size && (position == 0 || position == shownCount - 1)) {
            layoutManager.scrollToPosition(if (position == 0) models.size else 1)
        }
        paintDots()
    }

    private fun paintDots() {
        val position = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
        val selected = if (shownCount > models.size) (position - 1 + models.size) % models.size else position
        for (i in 0 until dots.childCount) {
            dots.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == selected) selectedDotColor else dotColor)
            }
        }
    }
}
