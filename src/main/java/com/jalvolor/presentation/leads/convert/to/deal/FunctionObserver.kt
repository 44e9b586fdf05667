package com.jalvolor.presentation.leads.convert.to.deal

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * [Observer] that forwards every change to [callback]; equality and hash code follow the wrapped function.
 */
internal class FunctionObserver(private val callback: (observed: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = callback

    override fun onChanged(t: Any?) {
        callback.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        // Two wrappers around the same function are equal, as is any Observer that is also a
        // FunctionAdapter with that function.
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    /**
     * Hashes the delegate so that equal wrappers also hash alike.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
