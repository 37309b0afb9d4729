/*
 * Defines the light variant of MyAppTheme, where each method resolves a fixed color or drawable
 * resource through ContextCompat against the caller's context. The theme's id comes from a
 * companion constant of 0.
 */
package com.calviria.example.themes

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.application.koinbazar.R

class LightTheme : MyAppTheme {

    override fun id(): Int = themeId

    override fun activityBackgroundColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.background_light)

    override fun activityBackgroundColorBackTop(context: Context): Int =
        ContextCompat.getColor(context, R.color.theme_white)

    override fun activityTextColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.chart_text_color)

    /**
     * Uses the same theme_white resource as activityBackgroundColorBackTop, so the status bar and
     * top background match.
     */
    override fun activityStatusColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.theme_white)

    override fun activityThemeButtonColor(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.tool_back_curve)

    override fun activityThemeButtonColorTint(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_back_arrow)

    companion object {
        private const val ThemeId: Int = 0
        // Exposes the constant through a getter so callers can compare id() with
        // LightTheme.themeId without creating an instance.
        val themeId: Int
            get() = ThemeId
    }
}
