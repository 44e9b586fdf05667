package com.jalvolor.util

/**
 * Implemented where method call's execution takes longer than expected
 */
class MethodExecuteTimeout : Exception {
    constructor() : super()

    @Suppress("UnusedPrivateMember")
    constructor(msg: String, cause: Throwable) : super(msg, cause)
}
