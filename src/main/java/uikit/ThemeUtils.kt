package uikit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import app.theme.resolveColorAttr
import theme.CuiTheme
import theme2.DarkPalette
import theme2.LightPalette
import theme2.ThemeSpec

/** Theme lookups for views and for the Compose content that View screens host. */
object ThemeUtils {

    /** The colour a theme attribute of [context]'s theme holds. */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = context.resolveColorAttr(attr)

    /** Same as [resolveColor]. */
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int = resolveColor(context, attr)

    /** The activity [context] belongs to, unwrapping context wrappers; null outside an activity. */
    fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /** The app theme of a light/dark mode: its [ThemeChoice.colors] is the spec AppTheme takes. */
    fun themeFor(themeMode: CuiTheme): ThemeChoice =
        ThemeChoice(if (themeMode == CuiTheme.DARK) DarkPalette else LightPalette)

    class ThemeChoice(val colors: ThemeSpec)
}
