/*
 * Supplies the dark theme's colours and drawables by resolving night resources against the Context
 * each method receives. It reports its id through the companion's themeId.
 */
package com.calviria.example.themes

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.application.koinbazar.R

/**
 * Dark variant of MyAppTheme, the counterpart of LightTheme.
 */
class NightTheme : MyAppTheme {

    /**
     * id() is 1 for every instance, read from themeId.
     */
    override fun id(): Int = themeId

    override fun activityBackgroundColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.background_night)

    override fun activityBackgroundColorBackTop(context: Context): Int =
        ContextCompat.getColor(context, R.color.theme_night)

    override fun activityTextColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.chart_text_color_night)

    override fun activityStatusColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.theme_night)

    /**
     * Returns drawables, not colours: the button background and the back arrow, each null when
     * ContextCompat finds none.
     */
    override fun activityThemeButtonColor(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.tool_back_curve)

    override fun activityThemeButtonColorTint(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_back_arrow)

    /**
     * Kept in the companion so the id can be read without an instance.
     */
    companion object {
        val themeId: Int
            get() = 1
    }
}
