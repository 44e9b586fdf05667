/*
 * Wraps a function as a LiveData Observer that passes each onChanged value to it. Equality and
 * hash code follow the wrapped function, so two wrappers of one function are equal.
 */
package com.jalvolor.person.presentation.edit

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            // Any observer that is also a FunctionAdapter can match, even one of another class, if
            // it wraps an equal function.
            if (other !is Observer<*> || other !is FunctionAdapter) {
                return false
            }
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }
