/*
 * Feeds a ViewPager with one page per SwiperModel, each showing the model's image resource, title
 * and description. instantiateItem inflates and fills the page, adds it to the container and
 * returns the view itself as the page key. isViewFromObject matches that key, and destroyItem
 * casts it back to a View and removes it.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.application.koinbazar.R
import com.application.koinbazar.model.SwiperModel

class ViewpagerAdapter(private val models: ArrayList<SwiperModel>, private val context: Context) :
    PagerAdapter() {

    override fun getCount(): Int {
        return models.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)

        val view = layoutInflater.inflate(R.layout.referralswipe_list, container, false)
        val baseImage = view.findViewById<ImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.tittle)
        val des = view.findViewById<TextView>(R.id.description)

        baseImage.setImageResource(models[position].image)
        title.text = models[position].tittle
        des.text = models[position].des

        // The view must be attached before it is returned, because that returned view is the same
        // object destroyItem later removes from the container.
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)

    }
}
