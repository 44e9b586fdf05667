package app.image.transition

import coil.request.ImageResult

/** An interface that implements an image transition. */
interface Transition {

    /**
     * Delivers the result's drawable to the target.
     */
    fun transition()

    /** A factory which creates a [Transition]. */
    fun interface Factory {

        fun create(target: TransitionTarget, result: ImageResult): Transition

        companion object {
            @JvmField
            val NONE: Factory = NoneTransition.Factory()
        }
    }
}
