package ui

import android.content.Context
import androidx.annotation.AttrRes
import app.theme.AppTheme
import theme.CuiTheme
import app.theme.resolveIntAttr as resolveThemeInt
import app.theme.toAppTheme as appThemeOf

/** The value (a colour) a theme attribute of this context's theme holds. */
fun Context.resolveIntAttr(@AttrRes attr: Int): Int = resolveThemeInt(attr)

/** The app theme of a light/dark mode. */
fun CuiTheme.toAppTheme(): AppTheme = appThemeOf()
