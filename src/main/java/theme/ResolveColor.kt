package theme

import android.content.Context
import androidx.core.content.ContextCompat
import app.theme.resolveColorAttr

/**
 * The colour that [colorId] names in this context's theme: a theme attribute is resolved, a
 * colour resource is read.
 */
fun Context.resolveColor(colorId: Int): Int =
    if (resources.getResourceTypeName(colorId) == "attr") {
        resolveColorAttr(colorId)
    } else {
        ContextCompat.getColor(this, colorId)
    }
