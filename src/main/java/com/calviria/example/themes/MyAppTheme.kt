/*
 * Extends the library's AppTheme with per-activity lookups that each take a Context, so
 * implementations can resolve resources.
 */
package com.calviria.example.themes

import android.content.Context
import android.graphics.drawable.Drawable
import com.calviria.animatedThemeManager.AppTheme

interface MyAppTheme : AppTheme {

    fun activityBackgroundColor(context: Context): Int
    fun activityBackgroundColorBackTop(context: Context): Int
    fun activityTextColor(context: Context): Int
    fun activityStatusColor(context: Context): Int
    /**
     * Drawables are nullable, so callers must handle a missing resource.
     */
    fun activityThemeButtonColor(context: Context): Drawable?
    fun activityThemeButtonColorTint(context: Context): Drawable?
}
