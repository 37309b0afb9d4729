/*
 * Epoxy model view that shows one banner image loaded by Glide and reports taps on it. Epoxy calls
 * bindImage to set the URL and listener to set or clear the click callback. The click handler
 * reads imageUrl at tap time, so it reports the most recently bound image.
 */
package com.application.koinbazar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlinx.android.synthetic.main.banner_view.view.*

@SuppressLint("ViewConstructor")
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class BannerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet) {

    // Inflating with this view as the root attaches banner_view's children to this LinearLayout,
    // and the inflate call returns this same view.
    val mView: View = LayoutInflater.from(context).inflate(R.layout.banner_view, this)

    // bindImage must run before a tap, because reading this property before it is set throws.
    lateinit var imageUrl: String

    @ModelProp
    fun bindImage(image: String) {
        imageUrl = image

        val imageRQ: RequestBuilder<Drawable> = Glide.with(context).load(image)

        imageRQ.into(mView.image as ImageView)
    }

    @CallbackProp
    fun listener(listener: ((String) -> Unit)?) {
        // A null callback removes the click handler, so a reused view does not keep an old model's
        // listener.
        if (listener == null) {
            mView.image.setOnClickListener(null)

        } else {
            mView.image.setOnClickListener {
                listener(imageUrl)
            }
        }
    }
}
