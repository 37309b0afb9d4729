// Stand-in for com.selrelin.slider.AsyncSimpleController (the slider library, which no registry
// serves): an Epoxy controller that shows the list of models it is given, building and diffing
// them off the main thread.
package com.selrelin.slider

import com.airbnb.epoxy.EpoxyAsyncUtil
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel

open class AsyncSimpleController :
    EpoxyController(EpoxyAsyncUtil.getAsyncBackgroundHandler(), EpoxyAsyncUtil.getAsyncBackgroundHandler()) {
    @Volatile
    private var models: List<EpoxyModel<*>> = emptyList()

    fun setModels(models: List<EpoxyModel<*>>) {
        this.models = models
        requestModelBuild()
    }

    override fun buildModels() = models.forEach { it.addTo(this) }
}
