package uikit

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import app.theme.AppTheme
import app.theme.resolveColorAttr
import app.theme.toAppTheme
import theme.CuiTheme

/** The colour a theme attribute of this context's theme holds. */
@ColorInt
fun Context.getThemeAttrColor(@AttrRes attr: Int): Int = resolveColorAttr(attr)

/** The app theme of a light/dark mode (its Android styles and Compose palette). */
fun resolveTheme(themeMode: CuiTheme): AppTheme = themeMode.toAppTheme()

/** Whether this is the dark theme. */
val AppTheme.isDark: Boolean
    get() = pdTheme == CuiTheme.DARK
