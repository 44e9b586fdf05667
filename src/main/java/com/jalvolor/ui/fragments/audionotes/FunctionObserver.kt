package com.jalvolor.ui.fragments.audionotes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = callback(value)

    override val functionDelegate: Function<*>
        get() = callback

    /**
     * Two observers wrapping the same lambda are equal, so a new wrapper can remove an earlier
     * one.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode() = functionDelegate.hashCode()
}
