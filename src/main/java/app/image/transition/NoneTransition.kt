/*
 * Passes the result's drawable straight to the target's success or error callback, without
 * animation.
 */
package app.image.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [Transition] which immediately sets the target's drawable. */
class NoneTransition(
    private val target: TransitionTarget,
    private val result: ImageResult
) : Transition {

    override fun transition() {
        // Without an else branch, a result that is neither SuccessResult nor ErrorResult reaches
        // neither callback.
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    /** A [Transition.Factory] that creates [NoneTransition]s. */
    class Factory : Transition.Factory {

        override fun create(target: TransitionTarget, result: ImageResult): Transition = NoneTransition(target, result)

        /**
         * Factories hold no state, so all are equal and hashCode comes from the class alone.
         */
        override fun equals(other: Any?) = other is Factory

        override fun hashCode() = Factory::class.java.hashCode()
    }
}
