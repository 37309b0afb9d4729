package com.application.koinbazar

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.ModelCollector
import com.application.koinbazar.ui.BannerIgnoreClick
import com.selrelin.slider.Slider
import com.selrelin.slider.SliderModel_
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerSliderTest {
    @Test
    fun theHomeSliderShowsItsBannerModelsInAPagedRowStartingAtTheFirst() {
        val app = RuntimeEnvironment.getApplication()
        val banners = listOf("banner-0.png", "banner-1.png", "banner-2.png")
        val models = banners.mapIndexed { i, url -> BannerViewModel_().id(i.toLong()).bindImage(url).listener(BannerIgnoreClick) }
        // Built as ui/BannerModelsBuilder builds it for the home screen.
        val sliderModel = SliderModel_().id("slider").cycleDelay(3000L).indicatorVisible(false)
            .models(models).infinite(true)
            .copier { BannerViewModel_().id(it.id()).bindImage(banners[it.id().toInt()]).listener(BannerIgnoreClick) }
        val home = object : EpoxyController() {
            override fun buildModels() = (this as ModelCollector).add(sliderModel)
        }
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); adapter = home.adapter }
        home.requestModelBuild()

        var row: RecyclerView? = null
        val deadline = System.currentTimeMillis() + 10_000
        while ((row?.adapter?.itemCount ?: 0) < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = (list.getChildAt(0) as Slider?)?.getChildAt(0) as RecyclerView?
            Thread.sleep(10)
        }
        val slider = list.getChildAt(0) as Slider
        assertEquals(models, slider.models)
        // The three banners with a copy of the last before them and of the first after them.
        assertEquals(5, row!!.adapter!!.itemCount)
        val page = (row.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals(1, page)
        assertEquals("banner-0.png", (row.layoutManager!!.findViewByPosition(page) as BannerView).imageUrl)
    }
}
