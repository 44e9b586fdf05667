package com.jalvolor.presentation.leads.editing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a plain function to a LiveData observer, comparing equal by the wrapped function.
private class FunctionObserver<T>(
  private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
  override fun onChanged(value: T) = function.invoke(value)

  /**
   * Two wrappers of one function are equal, so either one matches the other's registration.
   */
  override fun equals(other: Any?): Boolean =
    if (other is Observer<*> && other is FunctionAdapter) {
      functionDelegate == other.functionDelegate
    } else {
      false
    }

  /**
   * Hash follows the delegate to stay consistent with equals.
   */
  override fun hashCode(): Int = functionDelegate.hashCode()

  override val functionDelegate: Function<*>
    get() = function
}
