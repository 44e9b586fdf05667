package com.jalvolor.models

/**
 * Covariant in T, so Loading and Error, typed Nothing, fit any LoadState<T>.
 */
sealed class LoadState<out T> {

    object Loading : LoadState<Nothing>()
    data class Success<out T>(val data: T) : LoadState<T>()
    data class Error(val exception: Exception) : LoadState<Nothing>() {
        /** A failure that is no [Exception] (a coroutine handler's throwable) travels wrapped. */
        constructor(throwable: Throwable) : this(throwable as? Exception ?: Exception(throwable))
    }

    override fun toString(): String {
        return when (this) {
            is Loading -> "Loading"
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
