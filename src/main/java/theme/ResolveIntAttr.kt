package theme

import android.content.Context
import androidx.annotation.AttrRes
import app.theme.resolveIntAttr as resolveThemeAttr

/** The value (a colour) that the theme attribute [attr] of this context's theme gives. */
fun Context.resolveIntAttr(@AttrRes attr: Int): Int = resolveThemeAttr(attr)
