package com.jalvolor.ui.activities.activitydetail.viewmodel

import androidx.lifecycle.Observer

// Wraps a one-arg lambda as a LiveData Observer.
internal class FunctionObserver<T : Any?>(private val function: (T) -> Unit) : Observer<T> {
    /**
     * Every emitted value is passed straight to the function, including null when T is nullable.
     */
    override fun onChanged(value: T) = function(value)

    // Two wrappers of the same function are the same observer.
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    /**
     * The hash follows equals, so a set or map holds wrappers of one function as one entry.
     */
    override fun hashCode(): Int = function.hashCode()
}
