/*
 * Shows each load state's drawable and runs an animatable one only while the lifecycle is started.
 * Every load callback goes through updateDrawable, which stops the old drawable, passes the new
 * one to the subclass's setDrawable, then starts or stops it by the flag that onStart and onStop
 * set.
 */
package app.imageloading

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.image.transition.TransitionTarget
import android.view.View

/**
 * A [ViewTarget] that updates the current [Drawable]
 * and starts any [Animatable]s while this target's lifecycle is started.
 */
abstract class LifecycleDrawableTarget<T : View> : ViewTarget<T>, TransitionTarget, DefaultLifecycleObserver {

    /**
     * False until the first lifecycle onStart, so a drawable loaded before then stays stopped.
     */
    private var started = false

    protected fun refreshAnimation() {
        val drawable = drawable as? Animatable ?: return
        if (started) {
            drawable.start()
        } else {
            drawable.stop()
        }
    }

    /**
     * Stops the outgoing drawable first, so it doesn't keep animating once it is replaced.
     */
    protected fun updateDrawable(drawable: Drawable?) {
        (this.drawable as? Animatable)?.stop()
        setDrawable(drawable)
        refreshAnimation()
    }

    override fun onError(error: Drawable?) = updateDrawable(error)
    override fun onStart(placeholder: Drawable?) = updateDrawable(placeholder)
    override fun onSuccess(result: Drawable) = updateDrawable(result)

    override fun onStart(owner: LifecycleOwner) {
        started = true
        refreshAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        refreshAnimation()
    }

    abstract fun setDrawable(drawable: Drawable?)
}
