package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Two wrappers around the same lambda compare equal, so LiveData treats them as one observer.
 */
internal class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(it: T?) = function(it)

        // Observers wrapping the same function are considered equal
        override fun equals(other: Any?): Boolean {
            if (other !is Observer<*> || other !is FunctionAdapter)
                return false
            if (getFunctionDelegate() != other.getFunctionDelegate()) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Matches equals, since both depend only on the wrapped function.
            return getFunctionDelegate().hashCode()
        }


    }
