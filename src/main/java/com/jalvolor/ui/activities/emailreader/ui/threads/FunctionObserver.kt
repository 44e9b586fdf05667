package com.jalvolor.ui.activities.emailreader.ui.threads

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Simple [Observer] implementation that uses a lambda function.
 */
internal class FunctionObserver<T>(private val function: (t: T?) -> Unit) : Observer<T?>, FunctionAdapter {

    /**
     * Exposes the wrapped lambda so equality and hashing follow the function, letting two
     * observers around one lambda count as the same.
     */
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: T?) {
        function(t)
    }

    // Two observers are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Hashes the delegate, consistent with equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
