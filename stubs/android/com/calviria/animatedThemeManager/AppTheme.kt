// Stand-in for com.calviria.animatedThemeManager, a theme library that no registry serves.
package com.calviria.animatedThemeManager

/** A theme that a ThemeActivity can show; the id tells themes apart. */
interface AppTheme {
    fun id(): Int
}
