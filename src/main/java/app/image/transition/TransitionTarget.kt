package app.image.transition

import android.graphics.drawable.Drawable
import app.imageloading.DrawableCallback

/** An [DrawableCallback] with an underlying [Drawable]. */
interface TransitionTarget : DrawableCallback {

    /** The target's current [Drawable]. */
    val drawable: Drawable?
}
