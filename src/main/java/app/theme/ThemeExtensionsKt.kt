/*
 * Helpers for Context and themes: they read attribute values from the context's theme as raw data,
 * drawables or colours, walk wrapper chains to the hosting Activity, and map the light or dark
 * mode to its style resources and palette in an AppTheme.
 */
@file:JvmName("ThemeExtensionsKt")

package app.theme

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.jalvolor.R
import theme.CuiTheme
import theme2.DarkPalette
import theme2.LightPalette

/**
 * Returns only the data word; callers may pass in a TypedValue so it can be reused across lookups.
 */
fun Context.resolveIntAttr(@AttrRes attrColor: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.resolveDrawableAttr(@AttrRes attrColor: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Drawable? {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    // The resolved resourceId must name a drawable, which AppCompatResources then loads.
    return AppCompatResources.getDrawable(this, typedValue.resourceId)
}

// Unwraps ContextWrappers until an Activity is found; throws if there is none
fun Context.findActivity(): Activity {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("No Activity found in the context chain")
}

/**
 * The when has no else branch, so each CuiTheme mode needs its own branch here.
 */
fun CuiTheme.toAppTheme(): AppTheme {
    return when (this) {
        CuiTheme.LIGHT -> AppTheme(
            CuiTheme.LIGHT,
            R.style.AppTheme,
            R.style.AppThemePopup,
            LightPalette
        )
        CuiTheme.DARK -> AppTheme(
            CuiTheme.DARK,
            R.style.AppThemeDark,
            R.style.AppThemeDarkPopup,
            DarkPalette
        )
    }
}

/**
 * The colour an attribute of this context's theme gives, following a reference to a colour resource.
 */
fun Context.resolveColorAttr(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    // A non-zero resourceId means the attribute pointed to a colour resource; otherwise data
    // already holds the colour.
    return if (typedValue.resourceId != 0) ContextCompat.getColor(this, typedValue.resourceId) else typedValue.data
}
