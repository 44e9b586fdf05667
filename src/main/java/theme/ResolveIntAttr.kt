package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import app.theme.resolveIntAttr as resolveIntAttrOf

/**
 * app.theme's attribute lookup in the form the calendar view calls it by, with the context as the
 * first argument.
 */
fun resolveIntAttr(context: Context, attr: Int, typedValue: TypedValue, resolveRefs: Boolean): Int =
    context.resolveIntAttrOf(attr, typedValue, resolveRefs)

/** The value (a colour) that the theme attribute [attr] of this context's theme gives. */
fun Context.resolveIntAttr(@AttrRes attr: Int): Int = resolveIntAttrOf(attr)
