/*
 * A zero-argument function object that returns the constant 2 on every call.
 */
package com.jalvolor.contactslist.presentation

import kotlin.jvm.internal.Lambda

internal object ConstantTwoProvider : Lambda<Int>(0), () -> Int {
    override fun invoke(): Int = 2
}
