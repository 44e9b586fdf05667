package com.jalvolor.models

/**
 * Covariant in T, so Loading and Error, typed Nothing, fit any LoadState<T>.
 */
sealed class LoadState<out T> {

    object Loading : LoadState<Nothing>()
    data class Success<out T>(val data: T) : LoadState<T>()
    data class Error(val exception: Exception) : LoadState<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Loading -> "Loading"
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
