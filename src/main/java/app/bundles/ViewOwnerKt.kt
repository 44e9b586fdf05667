package app.bundles

import android.view.View
import views.ViewParentProvider

/** Returns the [ViewTreeOwner] tagged on this view or on the nearest ancestor that has one. */
fun View.findViewOwner(): ViewTreeOwner? {
    var v: View? = this
    while (v != null) {
        val owner = v.getTag(ViewTagKeys.viewOwner) as? ViewTreeOwner
        if (owner != null) return owner
        v = ViewParentProvider.parentOrNull(v) as? View
    }
    return null
}

/**
 * Passing null clears the tag, so findViewOwner then searches the ancestors.
 */
fun View.setViewOwner(owner: ViewTreeOwner?) {
    setTag(ViewTagKeys.viewOwner, owner)
}
