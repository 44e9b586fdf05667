package app.image.transition

import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import drawable.CrossfadeDrawable

/**
 * A [Transition] which cross-fades from the target's current drawable to the drawable of the [result].
 *
 * @param target The target whose drawable is cross-faded.
 * @param result The [ImageResult] whose drawable is shown.
 * @param durationMillis The transition duration in milliseconds.
 * @param preferExactIntrinsicSize Passed on to the [CrossfadeDrawable].
 */
class CrossfadeTransition @JvmOverloads constructor(
    private val target: TransitionTarget,
    private val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition {

    /**
     * A zero or negative duration throws IllegalArgumentException here, so a bad value fails at
     * construction instead of during the animation.
     */
    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // The fade starts from whatever the target shows now, which may be null. The fifth
        // argument is true for an error result, or when result.d() is false.
        val drawable = CrossfadeDrawable(
            target.drawable,
            result.drawable,
            result.request.J(),
            durationMillis,
            result !is SuccessResult || !result.d(),
            preferExactIntrinsicSize
        )

        // Only success and error results reach a callback; any other ImageResult type leaves the
        // target unchanged.
        when (result) {
            is SuccessResult -> target.onSuccess(drawable)
            is ErrorResult -> target.onError(drawable)
        }
    }

    /**
     * A [Transition.Factory] that creates [CrossfadeTransition]s.
     *
     * - [durationMillis] specifies the duration of the animation in milliseconds. The default value is 100.
     * - [preferExactIntrinsicSize] is passed on to each [CrossfadeTransition]. The default value is false.
     *
     * Results loaded from the memory cache get no cross-fade.
     */
    class Factory @JvmOverloads constructor(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        /**
         * This repeats the transition's check, so an invalid duration fails when the factory is
         * built rather than on the first image load.
         */
        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        /**
         * Error results and memory-cache hits get the NONE transition, and only other successful
         * loads fade. Because of this, the error branch in transition() runs only when a
         * CrossfadeTransition is built directly.
         */
        override fun create(target: TransitionTarget, result: ImageResult): Transition {
            if (result !is SuccessResult) return Transition.Factory.NONE.create(target, result)
            val isImmediate = result.dataSource == DataSource.MEMORY_CACHE
            return if (isImmediate) {
                Transition.Factory.NONE.create(target, result)
            } else {
                CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            }
        }

        /**
         * Factories with the same settings compare equal, and hashCode below must stay consistent
         * with that.
         */
        override fun equals(other: Any?) = other is Factory &&
            durationMillis == other.durationMillis &&
            preferExactIntrinsicSize == other.preferExactIntrinsicSize

        override fun hashCode(): Int {
            // Example: 100 and false give 31 * 100 + 1237 = 4337, because false hashes to 1237 on
            // the JVM.
            var result = durationMillis
            result = 31 * result + preferExactIntrinsicSize.hashCode()
            return result
        }
    }
}
