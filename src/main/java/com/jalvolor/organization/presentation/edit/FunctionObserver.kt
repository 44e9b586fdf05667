/*
 * Wraps a lambda as a LiveData Observer that forwards each value, with equality and hash taken
 * from the lambda.
 */
package com.jalvolor.organization.presentation.edit

import androidx.lifecycle.Observer

private class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T> {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
