/*
 * Shows the loaded image in an ImageView: the drawable is read from and written to the view, and
 * two targets wrapping the same view compare equal.
 */
package app.imageloading

import android.graphics.drawable.Drawable
import android.widget.ImageView

open class ImageViewDrawableTarget(override val view: ImageView) : LifecycleDrawableTarget<ImageView>() {

    override val drawable: Drawable? get() = view.drawable

    override fun setDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    override fun equals(other: Any?): Boolean = this === other || (other is ImageViewDrawableTarget && view == other.view)

    override fun hashCode(): Int = view.hashCode()
}
